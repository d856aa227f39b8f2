/*
 * Static wrappers around android.util.Log for error, debug, info, verbose and warn output, plus a
 * static debug flag that setIsDebug stores and isDebug returns.
 */
package com.fenvifen.avconsdk.util;

import android.support.annotation.Keep;
import android.util.Log;

@Keep
public class MLog {
    private static boolean mIsDebug = false;
    /**
     * Every logging method uses this tag when the caller passes a null tag, so e(null, "x") logs
     * "x" under "MLog".
     */
    private static String mDefaultTag = "MLog";


    /**
     * 设置是否是debug模式。
     *
     * @param isDebug If running on debug mode.
     */
    public static void setIsDebug(boolean isDebug) {
        MLog.mIsDebug = isDebug;
    }

    public static boolean isDebug() {
        return mIsDebug;
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? mDefaultTag : tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? mDefaultTag : tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag == null ? mDefaultTag : tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag == null ? mDefaultTag : tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag == null ? mDefaultTag : tag, msg);
    }

}
