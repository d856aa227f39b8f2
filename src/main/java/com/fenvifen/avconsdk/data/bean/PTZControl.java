/*
 * Maps each camera control command to a fixed int code, with each command listed next to its stop
 * command. cmdOf turns a received code back into the constant.
 */
package com.fenvifen.avconsdk.data.bean;

public enum PTZControl {
    CMD_UP(0x65),
    CMD_STOP_UP(0xc9),

    CMD_DOWN(0x66),
    CMD_STOP_DOWN(0xca),

    CMD_LEFT(0x67),
    CMD_STOP_LEFT(0xcb),

    CMD_RIGHT(0x68),
    CMD_STOP_RIGHT(0xcc),

    CMD_DN(0x69),
    CMD_STOP_DN(0xcd),

    CMD_DF(0x6a),
    CMD_STOP_DF(0xce),

    CMD_FS(0x6b),
    CMD_STOP_FS(0xcf),

    CMD_FB(0x6c),
    CMD_STOP_FB(0xd0),

    CMD_HS(0x6d),
    CMD_STOP_HS(0xd1),

    CMD_HB(0x6e),
    CMD_STOP_HB(0xd2),

    CMD_AUTO(0x6f),
    CMD_STOP_AUTO(0xd3),

    CMD_AE_ON(0x70),
    CMD_AE_OFF(0x71),

    CMD_EV_SET(0x72),
    CMD_EV_SET_END(0x7e),

    CMD_PRESET(0xd4),
    CMD_CLR_PRESET(0xd5),
    CMD_GOTO_PRESET(0xd6);

    private final int value;

    PTZControl(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code matches. An
     * unknown code returns null, for example cmdOf(0), so callers must check for null.
     */
    public static PTZControl cmdOf(int value) {
        PTZControl result = null;
        for(PTZControl control : values()) {
            if(control.getValue() == value) {
                result = control;
                break;
            }
        }
        return result;
    }
}
