/*
 * Short module keys for events; the same prefixes head the permission names in NativeAuth, such as
 * mms.enter.
 */
package com.fenvifen.h5.nativecore.constant;

public final class BusType {

    // 系统模块的事件
    public static final String MOD_SYS = "sys";

    // IMS模块的事件
    public static final String MOD_IMS = "ims";

    // 会议模块的事件
    public static final String MOD_MMS = "mms";

    // 监控模块的事件
    public static final String MOD_MON = "mon";

}
