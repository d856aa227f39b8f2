/*
 * Plays vibration patterns through the system Vibrator, which is fetched from the application
 * context on first use and cached. Each pattern lists alternating wait and vibrate times in
 * milliseconds. Only the meeting-invite pattern repeats, and it keeps going until cancelVibrate.
 */
package com.fenvifen.im.utils;

import android.app.Service;
import android.os.Vibrator;

import com.fenvifen.im.App;

public class VibratorUtils {

    /**
     * Waits 200 ms, then vibrates for 30 ms.
     */
    public static final long[] PATTERN_LONG_PRESS = {200, 30};//长按触碰震动
    /**
     * Vibrates 250 ms, pauses 250 ms, and vibrates 250 ms again, with no initial wait.
     */
    public static final long[] PATTERN_NOTIFICATION = {0, 250, 250, 250};//普通通知(震两下)
    private static final long[] PATTERN_MEETING_INVITE = {1000, 100, 100, 1000};//会议邀请震动(震两下)

    /** 系统震动服务 */
    static Vibrator sVibrator;

    /**
     * 获取系统震动服务
     */
    private static void checkVibrator() {
        if (sVibrator == null) {
            sVibrator = (Vibrator) App.getApp().getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
        }
    }

    /**
     * 振动指定pattern
     */
    public static void vibrate(long[] pattern) {
        vibrate(pattern, -1);
    }

    /**
     * 振动指定pattern, repeatTime为重复起始下标, -1表示不重复
     */
    public static void vibrate(long[] pattern, int repeatTime) {
        checkVibrator();
        // The null check covers a device that returns no vibrator service.
        if (sVibrator != null) {
            sVibrator.vibrate(pattern, repeatTime);
        }
    }

    /**
     * 取消振动
     */
    public static void cancelVibrate() {
        // Does not fetch the service, so before any vibration it does nothing.
        if (sVibrator != null) {
            sVibrator.cancel();
        }
    }

    /**
     * 震动提示用户长按触碰事件
     */
    public static void vibrateLongPress() {
        vibrate(PATTERN_LONG_PRESS, -1);
    }

    /**
     * 震动提示用户有会议邀请
     */
    public static boolean vibrateMeetingInvite() {
        // Repeat index 0 loops the whole pattern from its start until cancelled. The method always
        // returns true.
        vibrate(PATTERN_MEETING_INVITE, 0);
        return true;
    }

}
