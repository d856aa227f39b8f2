/*
 * Forwards encoder output to the interface bound at Open; if no interface is bound, the output is
 * silently dropped.
 */
package com.fenvifen.zhardcodec;

class zSoftEncoderCallback {
    private zSoftEncoderInterface mInterface;

    public void registerInterface(zSoftEncoderInterface inf) {
        mInterface = inf;
    }

    public void callback(byte[] data, int size, int width, int height) {
        if (mInterface != null)
            mInterface.callback(data, size, width, height);
    }
}
