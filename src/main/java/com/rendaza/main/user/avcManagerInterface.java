/*
 * Registers and removes codec channels by direction, hardware flag, media type and codec object,
 * queries codec use, and reports errors.
 */
package com.rendaza.main.user;

public interface avcManagerInterface {

    public void addCodecChannel(boolean isEncode, boolean isHard, int mediaType, Object codec);
    public void removeCodecChannel(boolean isEncode, boolean isHard, int mediaType, Object codec);

    public int isPlayerUseCodecType();

    public void errorInfo(int mainId, String errDesc);
}
