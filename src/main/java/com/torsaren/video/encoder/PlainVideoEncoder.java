/*
 * Takes camera preview frames as a FrameListener and hands them to RawEncoderBase through
 * queueRawFrame, ignoring size, format and rotation. Whatever the base passes to sendRawFrame goes
 * to every registered RawFrameListener. initEncode clears the listeners before delegating, so
 * listeners must be added after each init, and adding one requests a key frame.
 */
package com.torsaren.video.encoder;

import com.torsaren.video.camera.PreviewCallbackDispatcher;

import java.util.ArrayList;

public class PlainVideoEncoder extends RawEncoderBase implements
        PreviewCallbackDispatcher.FrameListener {

    private ArrayList<RawFrameListener> listeners = new ArrayList<>();

    @Override
    public void onFrame(byte[] frame, int offset, int width, int height, int format, int degree, long timeStamp) {
        queueRawFrame(frame, offset);
    }

    @Override
    protected void sendRawFrame(byte[] frame, int offset, int length, int fps,boolean isIdr) {
        for(RawFrameListener l : listeners)
            l.onRawFrame(frame, offset, length, fps, isIdr);
    }

    @Override
    public void initEncode(int codecType, int width, int height, int kbps, int fps, byte keyInterval) {
        listeners.clear();
        super.initEncode(codecType, width, height, kbps, fps, keyInterval);
    }

    public void addListener(RawFrameListener l) {
        if(l != null) {
            listeners.add(l);
            requestKeyFrame();
        }
    }

    public interface RawFrameListener {
        public void onRawFrame(byte[] frame, int offset, int length, int fps,boolean isIdr);
    }
}
