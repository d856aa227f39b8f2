/*
 * Listener that zAudioCaptureCallback hands each buffer and its count of valid bytes.
 */
package com.fenvifen.zhardcodec;

public interface zAudioCaptureInterface {

    void callback(byte[] dataBuf, int dataLen);

}
