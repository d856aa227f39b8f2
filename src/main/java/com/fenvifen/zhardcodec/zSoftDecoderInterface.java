/*
 * Listener that zSoftDecoderCallback hands each buffer and its valid length.
 */
package com.fenvifen.zhardcodec;

public interface zSoftDecoderInterface {

    void callback(byte[] dataBuf, int dataLen);

}
