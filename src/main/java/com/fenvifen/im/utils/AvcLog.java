package com.fenvifen.im.utils;

import android.util.Log;

/**
 * Logging of the app, in the manner of the SDK's MLog. A null tag falls back to the default tag.
 */
public class AvcLog {
    private static boolean sIsDebug = false;
    private static String sDefaultTag = "AvcLog";

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? sDefaultTag : tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag == null ? sDefaultTag : tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag == null ? sDefaultTag : tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? sDefaultTag : tag, msg);
    }
}
