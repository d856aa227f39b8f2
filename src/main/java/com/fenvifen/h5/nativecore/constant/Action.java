/*
 * String constants for six navigation actions, each a dotted name under the shared
 * fenvifen.com.cn.h5 prefix; the class holds values only and no logic.
 */
package com.fenvifen.h5.nativecore.constant;

/**
 * Code matching these strings compares them exactly, so changing a value changes which action it
 * names.
 */
public class Action {
    /* --- 登录界面 --- */
    public static final String ACTION_LOGIN_VIEW_H5 = "fenvifen.com.cn.h5.login.view";
    /* --- 退出登录 --- */
    public static final String ACTION_LOGOUT_VIEW_H5 = "fenvifen.com.cn.h5.logout.view";
    /* --- 切换到Room List界面 --- */
    public static final String ACTION_SHOW_ROOM_LIST = "fenvifen.com.cn.h5.switch_to.room_list";
    /* --- 切换到Monitor List界面 --- */
    public static final String ACTION_SHOW_MONITOR_LIST = "fenvifen.com.cn.h5.switch_to.monitor_list";
    /* --- 进入会议 --- */
    public static final String ACTION_ENTER_MEETING = "fenvifen.com.cn.h5.meeting.enter";
    /* --- 观看监控 --- */
    public static final String ACTION_VIEW_MONITOR = "fenvifen.com.cn.h5.monitor.view";
}
