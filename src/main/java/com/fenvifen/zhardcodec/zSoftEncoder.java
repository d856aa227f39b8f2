/*
 * Wraps a native software video encoder. Open binds a zSoftEncoderCallback to the interface given
 * to register, then runs native init, registerCallback and open in that order. SendData runs each
 * frame through zDataConvert.nativeNv21ToYv12 and passes it to native encode. Close runs native
 * close and then deinit.
 */
package com.fenvifen.zhardcodec;

import android.os.Build;

public class zSoftEncoder {
    private zSoftEncoderInterface mzSoftEncoderInterface;
    private zSoftEncoderCallback mzSoftEncoderCallback;
    // Native handle, accessed from native code
    private int mObject;
    private byte[] mTempout;
    /**
     * When true, SendData converts a copy held in mTempout, which is reused while the size stays
     * the same. When false, the default, the caller's own buffer is converted in place.
     */
    private boolean mUseCopyMode;

    public zSoftEncoder() {
        mUseCopyMode = false;
        mTempout = null;
    }

    public enum VideoCodecType {
        VIDEO_CODEC_VP8,
        VIDEO_CODEC_VP9,
        VIDEO_CODEC_H264,
        VIDEO_CODEC_H265
    }

    public void register(zSoftEncoderInterface cb)
    {
        mzSoftEncoderInterface = cb;
    }

    /**
     * Call register first: the callback takes the interface reference here, so a later register
     * call does not reach it. codectype is passed as its ordinal (VP8 0, VP9 1, H264 2, H265 3).
     */
    public void Open(VideoCodecType codectype,
                     int pixelFormat,
                     int width, 
                     int height, 
                     int fps,
                     int bitrateKbps,
                     int keyframeSecond) {
        mzSoftEncoderCallback = new zSoftEncoderCallback();
        mzSoftEncoderCallback.registerInterface(mzSoftEncoderInterface);
        init(Build.VERSION.SDK_INT);
        registerCallback(mzSoftEncoderCallback);
        open(codectype.ordinal(), pixelFormat, width, height, fps, bitrateKbps, keyframeSecond);
    }

    public void Close() {
        close();
        deinit();
    }

    public void setUseCopyMode(boolean b) {
        mUseCopyMode = b;
    }

    /**
     * Exactly size bytes are copied from in, so size must not exceed in.length.
     */
    public void SendData(byte[] in, int size, int width, int height, int offset, int rotation, long pts)
    {
        byte[] data = null;

        if (mUseCopyMode) {
            if (mTempout == null || mTempout.length != size)
                mTempout = new byte[size];
            System.arraycopy(in, 0, mTempout, 0, size);
            zDataConvert.nativeNv21ToYv12(mTempout, width, height);
            data = mTempout;
        } else {
            zDataConvert.nativeNv21ToYv12(in, width, height);
            data = in;
        }

        // data is mTempout only in copy mode; otherwise in has already been converted in place.
        if (data == mTempout) {
            encode(mTempout, size, width, height, pts);
        } else {
            encode(in, size, width, height, pts);
        }
    }

    public void requestMyKeyFrame() {
        requestKeyFrame();
    }

    public void setMyBitrate(int bitrateKbps) {
        setBitrate(bitrateKbps);
    }

    private native void init(int API);

    private native void registerCallback(zSoftEncoderCallback cb);

    private native void open(int codectype,
                             int pixelFormat,
                             int width, 
                             int height, 
                             int fps,
                             int bitrateKbps,
                             int keyframeSecond);

    private native void encode(byte[] data, int size, int width, int height, long pts);

    private native void requestKeyFrame();

    private native void setBitrate(int bitrateKbps);

    private native void close();

    private native void deinit();
}
