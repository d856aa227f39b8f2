package com.fenvifen.im.utils;

import android.content.Intent;

/**
 * Work-arounds for platform faults.
 */
public class AndroidBugUtils {

    /**
     * True when the launcher started the launcher activity again over a task that already runs
     * (the system brought the task to front): the new instance should finish at once, so the
     * user comes back to the screen that was open.
     */
    public static boolean isAndroidLauncherBug(Intent intent) {
        if (intent == null) {
            return false;
        }
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }
}
