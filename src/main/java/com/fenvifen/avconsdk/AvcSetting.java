/*
 * Wraps the app's default SharedPreferences to read and write string and boolean settings, shared
 * through a lazily created singleton. Each setter opens an editor, applies its values and calls
 * commit, which writes synchronously before returning.
 */
package com.fenvifen.avconsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Iterator;
import java.util.Map;

public class AvcSetting {
    private Context mContext;
    private static volatile AvcSetting mSetting;
    private SharedPreferences mSharedSettings;

    /**
     * Double-checked locking on the volatile field creates one instance; the context passed on
     * later calls is ignored.
     */
    public static AvcSetting the(Context context) {
        if (mSetting == null) {
            synchronized (AvcSetting.class) {
                if (mSetting == null) {
                    mSetting = new AvcSetting(context);
                }
            }
        }
        return mSetting;
    }

    /**
     * Being public, this constructor lets callers build extra wrappers over the same preferences
     * file.
     */
    public AvcSetting(Context context) {
        mContext = context;
        mSharedSettings = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Writes all entries in one commit, so several keys are stored together; a null map throws
     * NullPointerException.
     */
    public void setSetting(Map<String, String> settings) {
        Iterator<Map.Entry<String, String>> iterator = settings.entrySet().iterator();
        SharedPreferences.Editor editor = mSharedSettings.edit();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public void setSetting(String tag, String value) {
        SharedPreferences.Editor editor = mSharedSettings.edit();
        editor.putString(tag, value);
        editor.commit();
    }

    public String getSetting(String tag, String defaultValue) {
        return mSharedSettings.getString(tag, defaultValue);
    }

    public void setSetting(String tag, boolean value) {
        SharedPreferences.Editor editor = mSharedSettings.edit();
        editor.putBoolean(tag, value);
        editor.commit();
    }

    public boolean getSetting(String tag, boolean defaultValue) {
        return mSharedSettings.getBoolean(tag, defaultValue);
    }
}
