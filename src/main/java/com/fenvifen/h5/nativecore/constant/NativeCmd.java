/*
 * Command names for seven native operations; each matches an Action constant by topic, except
 * RegisterToken, which has no Action counterpart.
 */
package com.fenvifen.h5.nativecore.constant;

public final class NativeCmd {
    // 登录
    public static final String CMD_LOGIN_VIEW = "LoginServer";

    // 退出登录
    public static final String CMD_LOGOUT_VIEW = "LogoutServer";

    // 切换到房间列表界面
    public static final String CMD_SWITCH_TO_MEETING_LIST = "SwitchToMeetingList";

    // 注册 token
    public static final String CMD_REGISTER_TOKEN = "RegisterToken";

    // 根据会议id进入会议
    public static final String CMD_ENTER_MEETING_BY_ID = "EnterMeetingById";

    // 切换到监控列表界面
    public static final String CMD_SWITCH_TO_MONITOR_LIST = "SwitchToMonitorList";

    // 根据监控id观看监控
    public static final String CMD_VIEW_MONITOR_BY_ID = "ViewMonitorById";

}
