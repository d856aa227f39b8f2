/*
 * Forwards each buffer passed to callback on to the registered zAudioCaptureInterface, and drops
 * the buffer when no interface is registered.
 */
package com.fenvifen.zhardcodec;

public class zAudioCaptureCallback {
    private zAudioCaptureInterface mInterface;
    public void registerInterface(zAudioCaptureInterface interfacecallback){
        mInterface = interfacecallback;
    }

    public void callback(byte[] data,int len){
        if (mInterface != null) {
            mInterface.callback(data, len);
        }
    }
}
