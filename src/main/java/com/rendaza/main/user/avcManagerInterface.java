package com.rendaza.main.user;

/**
 * Implemented by avcManagerImpl and reached through avcManager.getInterface().
 */
public interface avcManagerInterface {

    public void addCodecChannel(boolean hard, boolean isEncode, int mediaType, Object codec);
    public void removeCodecChannel(boolean hard, boolean isEncode, int mediaType, Object codec);

    public int isPlayerUseCodecType();

    public void errorInfo(int mainId, String errDesc);
}
