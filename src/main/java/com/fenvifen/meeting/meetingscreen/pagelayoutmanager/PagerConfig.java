package com.fenvifen.meeting.meetingscreen.pagelayoutmanager;

import com.fenvifen.im.utils.AvcLog;

/**
 * Settings shared by the paged grid: whether it logs its layout and paging steps.
 */
public class PagerConfig {
    private static final String TAG = "PagerGrid";
    private static boolean sShowLog = false;

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    static void log(String msg) {
        if (sShowLog) {
            AvcLog.d(TAG, msg);
        }
    }
}
