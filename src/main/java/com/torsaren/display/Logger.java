/*
 * Static logging wrapper over android.util.Log. Each message is dropped when its level's ordinal
 * is below the global logLevel; otherwise it goes to the matching Log method. A null tag becomes
 * "logging".
 */
package com.torsaren.display;

import android.util.Log;

public class Logger {
    public enum LogLevel {
        LS_SENSITIVE,   // 0
        LS_VERBOSE,     // 1
        LS_DEBUG,       // 2
        LS_INFO,        // 3
        LS_WARNING,     // 4
        LS_ERROR;       // 5
    }

    /**
     * Raw ordinal threshold. The default of 4 lets only warnings and errors through; 0 or 1 lets
     * verbose messages through, and any value above 5 silences everything.
     */
    public static int logLevel = LogLevel.LS_WARNING.ordinal();

    public static void setLogLevel(int level) {
        logLevel = level;
        Log.w("logging", "loglevel = " + logLevel);
    }

    public static void log(LogLevel ll, String tag, String logStr) {
        if (tag == null) {
            tag = "logging";
        }

        // Filtering is by ordinal only, so the enum order above sets severity.
        if (ll.ordinal() < logLevel) {
            // do nothing
        } else {
            if (ll.ordinal() == LogLevel.LS_ERROR.ordinal()) {
                Log.e(tag, logStr);
            } else if (ll.ordinal() == LogLevel.LS_WARNING.ordinal()) {
                Log.w(tag, logStr);
            } else if (ll.ordinal() == LogLevel.LS_INFO.ordinal()) {
                Log.i(tag, logStr);
            } else if (ll.ordinal() == LogLevel.LS_DEBUG.ordinal()) {
                Log.d(tag, logStr);
            } else if (ll.ordinal() == LogLevel.LS_VERBOSE.ordinal()) {
                // LS_SENSITIVE matches no branch, so it is never printed, even when it passes the
                // threshold.
                Log.v(tag, logStr);
            } else {
                // do nothing
            }
        }
    }

    public static void debug(String tag, String logStr) {
        log(LogLevel.LS_DEBUG, tag, logStr);
    }

    public static void info(String tag, String logStr) {
        log(LogLevel.LS_INFO, tag, logStr);
    }

    public static void error(String tag, String logStr) {
        log(LogLevel.LS_ERROR, tag, logStr);
    }

    public static void warning(String tag, String logStr) {
        log(LogLevel.LS_WARNING, tag, logStr);
    }

    public static void verbose(String tag, String logStr) {
        log(LogLevel.LS_VERBOSE, tag, logStr);
    }
}
