package com.fenvifen.im.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fenvifen.im.BuildConfig;
import com.fenvifen.im.R;
import com.fenvifen.im.bean.Size;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's settings, kept in the default SharedPreferences. Typed settings use the
 * R.string.pref_key_* keys where the code listens for them; the SDK's own setting_pref_* keys are
 * left to the SDK.
 */
public class PreferenceHelper {
    private static final String KEY_ACCOUNT = "pref_user_account";
    private static final String KEY_PASSWORD = "pref_user_password";
    private static final String KEY_USE_MCU = "pref_use_mcu";
    private static final String KEY_AUDIO_PROTOCOL = "pref_audio_protocol";
    private static final String KEY_VIDEO_PROTOCOL = "pref_video_protocol";
    private static final String KEY_VIDEO_MODE = "pref_video_mode";
    private static final String KEY_USE_CAMERA_ID = "pref_use_camera_id";

    private static PreferenceHelper sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    // listeners by key; one SharedPreferences listener hands each change to the one for its key
    private final Map<String, SharedPreferences.OnSharedPreferenceChangeListener> mKeyListeners = new HashMap<>();
    // held here because SharedPreferences keeps its listeners only weakly
    private final SharedPreferences.OnSharedPreferenceChangeListener mDispatcher =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    SharedPreferences.OnSharedPreferenceChangeListener listener;
                    synchronized (mKeyListeners) {
                        listener = mKeyListeners.get(key);
                    }
                    if (listener != null) {
                        listener.onSharedPreferenceChanged(prefs, key);
                    }
                }
            };

    /**
     * One instance per application; a new application (as in tests) gets a new one.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PreferenceHelper(app);
        }
        return sInstance;
    }

    private PreferenceHelper(Context context) {
        mContext = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefs.registerOnSharedPreferenceChangeListener(mDispatcher);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    /**
     * Returns a copy, so callers may change it and store it back.
     */
    public Set<String> getStringSet(String key, Set<String> defValue) {
        Set<String> set = mPrefs.getStringSet(key, null);
        return set == null ? defValue : new HashSet<>(set);
    }

    public void setStringSet(String key, Set<String> value) {
        mPrefs.edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }

    public String getAccount(String defValue) {
        return mPrefs.getString(KEY_ACCOUNT, defValue);
    }

    public void setAccount(String account) {
        setString(KEY_ACCOUNT, account);
    }

    public String getPassword(String defValue) {
        return mPrefs.getString(KEY_PASSWORD, defValue);
    }

    public void setPassword(String password) {
        setString(KEY_PASSWORD, password);
    }

    /**
     * The saved server, "host[:port]".
     */
    public String getServerAddress() {
        return mPrefs.getString(mContext.getString(R.string.pref_user_key_history_server), BuildConfig.DEFAULT_ADDRESS);
    }

    /**
     * The port of the saved server, 0 when it names none.
     */
    public int getServerPort() {
        String address = getServerAddress();
        int colon = address == null ? -1 : address.lastIndexOf(':');
        if (colon < 0) {
            return 0;
        }
        try {
            return Integer.parseInt(address.substring(colon + 1).replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getLauncherUrl() {
        return BuildConfig.LAUNCHER_URL;
    }

    /**
     * Relay through the MCU; on by default, as in the SDK.
     */
    public boolean isUseMcu() {
        return mPrefs.getBoolean(KEY_USE_MCU, true);
    }

    public void setUseMcu(boolean useMcu) {
        setBoolean(KEY_USE_MCU, useMcu);
    }

    /**
     * "TCP" or "UDP"; TCP by default, as in the SDK.
     */
    public String getAudioProtocol() {
        return mPrefs.getString(KEY_AUDIO_PROTOCOL, "TCP");
    }

    public void setAudioProtocol(String protocol) {
        setString(KEY_AUDIO_PROTOCOL, protocol);
    }

    public String getVideoProtocol() {
        return mPrefs.getString(KEY_VIDEO_PROTOCOL, "TCP");
    }

    public void setVideoProtocol(String protocol) {
        setString(KEY_VIDEO_PROTOCOL, protocol);
    }

    /**
     * Position in array_video_mode: 0 super, 1 high (default), 2 standard, 3 custom.
     */
    public int getVideoMode() {
        return mPrefs.getInt(KEY_VIDEO_MODE, 1);
    }

    public void setVideoMode(int mode) {
        setInt(KEY_VIDEO_MODE, mode);
    }

    /**
     * Camera id; the front camera (1) by default.
     */
    public int getUseCameraId() {
        return mPrefs.getInt(KEY_USE_CAMERA_ID, 1);
    }

    public void setUseCameraId(int cameraId) {
        setInt(KEY_USE_CAMERA_ID, cameraId);
    }

    private String videoSizeKey(int cameraId) {
        return mContext.getString(R.string.pref_key_video_size) + "_" + cameraId;
    }

    /**
     * The capture size stored for the camera ("WxH"), or null when none is stored.
     */
    public Size getVideoSize(int cameraId) {
        String value = mPrefs.getString(videoSizeKey(cameraId), null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Size.parseSize(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A null size removes the stored one.
     */
    public void setVideoSize(int cameraId, Size size) {
        if (size == null) {
            mPrefs.edit().remove(videoSizeKey(cameraId)).apply();
        } else {
            setString(videoSizeKey(cameraId), size.getWidth() + "x" + size.getHeight());
        }
    }

    /**
     * kbps; 512 by default.
     */
    public int getVideoBitrate() {
        return mPrefs.getInt(mContext.getString(R.string.pref_key_video_bitrate), 512);
    }

    public void setVideoBitrate(int kbps) {
        setInt(mContext.getString(R.string.pref_key_video_bitrate), kbps);
    }

    /**
     * Frames per second; 25 by default.
     */
    public int getVideoFrameRate() {
        return mPrefs.getInt(mContext.getString(R.string.pref_key_video_frame_rate), 25);
    }

    public void setVideoFrameRate(int fps) {
        setInt(mContext.getString(R.string.pref_key_video_frame_rate), fps);
    }

    public boolean isReceiveMpsFirst() {
        return mPrefs.getBoolean(mContext.getString(R.string.pref_key_rec_mps_first), false);
    }

    public void setReceiveMpsFirst(boolean receiveMpsFirst) {
        setBoolean(mContext.getString(R.string.pref_key_rec_mps_first), receiveMpsFirst);
    }

    public boolean isUsePicInPic() {
        return mPrefs.getBoolean(mContext.getString(R.string.pref_key_use_pic_in_pic), true);
    }

    public void setUsePicInPic(boolean usePicInPic) {
        setBoolean(mContext.getString(R.string.pref_key_use_pic_in_pic), usePicInPic);
    }

    /**
     * Calls the listener when the value under key changes; one listener per key.
     */
    public void registerOnSharedPreferenceChangeListener(String key,
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        synchronized (mKeyListeners) {
            mKeyListeners.put(key, listener);
        }
    }

    public void unregisterOnSharedPreferenceChangeListener(String key) {
        synchronized (mKeyListeners) {
            mKeyListeners.remove(key);
        }
    }
}
