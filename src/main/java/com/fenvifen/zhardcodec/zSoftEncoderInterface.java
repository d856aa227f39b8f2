/*
 * Receives encoded output together with its byte count, width and height.
 */
package com.fenvifen.zhardcodec;

public interface zSoftEncoderInterface {
    void callback(byte[] data, int size, int width, int height);
}
