/*
 * Callback interface that hands an implementer an integer code with a text string.
 */
package com.torsaren.video;

public interface PlayerInfoCallback {  
    public void playerSendInfo(int code, String info);  
}
