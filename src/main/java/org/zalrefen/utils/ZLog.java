package org.zalrefen.utils;

import android.util.Log;

/**
 * Logging of the media layer, in the manner of MLog. The level says how many kinds of message are
 * written, from the most severe: 1 error, 2 + warn, 3 + info, 4 + debug, 5 and up + verbose.
 */
public class ZLog {
    private static int sLogLevel = 6;
    private static String sDefaultTag = "ZLog";

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void e(String tag, String msg) {
        if (sLogLevel >= 1) Log.e(tag == null ? sDefaultTag : tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sLogLevel >= 2) Log.w(tag == null ? sDefaultTag : tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sLogLevel >= 3) Log.i(tag == null ? sDefaultTag : tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sLogLevel >= 4) Log.d(tag == null ? sDefaultTag : tag, msg);
    }

    public static void v(String tag, String msg) {
        if (sLogLevel >= 5) Log.v(tag == null ? sDefaultTag : tag, msg);
    }
}
