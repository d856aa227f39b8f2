/*
 * Callback receiving player info codes, messages and attached data.
 */
package com.torsaren.player.user;

public interface avcPlayerInterface{
    public void playerSendInfo(int infocode, String message, Object data);
}
