/*
 * Relays each buffer passed to callback on to the registered zSoftDecoderInterface, and drops the
 * buffer when none is registered.
 */
package com.fenvifen.zhardcodec;

class zSoftDecoderCallback {
    private zSoftDecoderInterface mInterface;
    public void registerInterface(zSoftDecoderInterface intf){
        mInterface = intf;
    }

    public void callback(byte []buf,int len){
        if (mInterface != null) {
            mInterface.callback(buf, len);
        }
    }
}
