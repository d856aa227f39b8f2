/*
 * Wraps native audio capture behind a start and stop pair. The constructor only stores the capture
 * type, the private flag and the listener. startStreamCapture wraps the listener in a new
 * zAudioCaptureCallback, initialises native state, registers that callback and starts capture.
 * stopStreamCapture works in reverse order: it unregisters the callback, stops capture and frees
 * native state. Captured buffers reach the listener through the callback object's callback method.
 */
package com.fenvifen.zhardcodec;

import com.torsaren.display.Logger;

public class zAudioCapture {
    private zAudioCaptureCallback mzAudioCaptureCallback;
    private int mCaptureObject;
    private int mAudioCaptureType = 0;
    private int mIsPrivate = 0;
    private zAudioCaptureInterface mzAudioCaptureInterface;

    public zAudioCapture(zAudioCaptureInterface callback,int audioCaptureType,int isPrivate) {
        mIsPrivate = isPrivate;
        mAudioCaptureType = audioCaptureType;
        mzAudioCaptureInterface = callback;
    }

    public void startStreamCapture()
    {
        // A new callback object is built on every start, and it always wraps the listener given to
        // the constructor.
        mzAudioCaptureCallback = new zAudioCaptureCallback();
        mzAudioCaptureCallback.registerInterface(mzAudioCaptureInterface);
        init(mIsPrivate);
        registerCallback(mzAudioCaptureCallback);
        startCapture(mAudioCaptureType);
    }

    public void stopStreamCapture()
    {
        Logger.debug("codecdev","stop capture audio start");
        // The callback is unregistered before capture stops, which mirrors the start order.
        registerCallback(null);
        stopCapture();
        deinit();
        Logger.debug("codecdev","stop capture audio finish");
    }

    public void setMicStreamMute(boolean isMute){
        setMicMute(isMute);
    }

    private native void init(int isPrivate);
    private native void startCapture(int type);
    private native void stopCapture();
    private native void registerCallback(zAudioCaptureCallback AudioCaptureCallback);
    private native void deinit();
    private native void setMicMute(boolean isMute);
}
