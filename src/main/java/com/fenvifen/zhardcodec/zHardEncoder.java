/*
 * Bridges native code to a MediaCodecEncoder. init or initH265 builds an H.264 or H.265 encoder
 * and records the frame size and a start time. encodeFrame queues raw frames with a timestamp in
 * milliseconds since that start. The encoder pushes each encoded output back through sendData,
 * which forwards it to the native encodeFrameResult using the handler last passed to encodeFrame.
 * deinit releases the encoder. After a failed init the encoder reference is null, so encodeFrame
 * and requestKeyFrame do nothing.
 */
package com.fenvifen.zhardcodec;

import com.torsaren.display.Logger;
import com.torsaren.video.encoder.MediaCodecEncoder;

public class zHardEncoder implements MediaCodecEncoder.DataSink {
    private MediaCodecEncoder mzCodecVideoEncoder;
    /**
     * Opaque value from the latest encodeFrame call, passed back unchanged with each encoded
     * frame.
     */
    private int mHandler;
    private int mWidth;
    private int mHeight;
    private long mInitNanoTime;
    public native void encodeFrameResult(int hander, byte[] data, int len, int isIFrame, int ts, int width, int height);
    private final String TAG = "zHardEncoder";

    public zHardEncoder()
    {
    }

    public boolean init(int videoWidth, int videoHeight, int videoBitrate, int videoFPS, int videoMaxKeyFrameInterval)
    {
        Logger.warning(TAG, "zHardEncoder init");
        // Frame timestamps in encodeFrame count from here. initH265 sets this value the same way.
        mInitNanoTime = System.nanoTime() / 1000000;
        mWidth = videoWidth;
        mHeight = videoHeight;
        mzCodecVideoEncoder = new MediaCodecEncoder(this);
        boolean result = mzCodecVideoEncoder.initEncode(MediaCodecEncoder.CodecType.VIDEO_CODEC_H264, videoWidth, videoHeight,videoFPS,videoBitrate,(byte)videoMaxKeyFrameInterval);
        Logger.warning(TAG, "zHardEncoder init finish ret = "+result);
        // A failed encoder is dropped, so later calls see null and skip it.
        if (!result) {
            mzCodecVideoEncoder = null;
        }
        return result;
    }

    public boolean initH265(int videoWidth, int videoHeight, int videoBitrate, int videoFPS, int videoMaxKeyFrameInterval)
    {
        Logger.warning(TAG, "zHardEncoder initH265");
        mInitNanoTime = System.nanoTime() / 1000000;
        mWidth = videoWidth;
        mHeight = videoHeight;
        mzCodecVideoEncoder = new MediaCodecEncoder(this);
        boolean result = mzCodecVideoEncoder.initEncode(MediaCodecEncoder.CodecType.VIDEO_CODEC_H265, videoWidth, videoHeight,videoFPS,videoBitrate,(byte)videoMaxKeyFrameInterval);
        Logger.warning(TAG, "zHardEncoder initH265 finish ret = "+result);
        if (!result) {
            mzCodecVideoEncoder = null;
        }
        return result;
    }

    public void deinit()
    {
        if (mzCodecVideoEncoder != null) {
            Logger.warning(TAG, "zHardEncoder deinit");
            mzCodecVideoEncoder.releaseEncoder();
            mzCodecVideoEncoder = null;
            Logger.warning(TAG, "zHardEncoder deinit finish");
        }
    }

    public void encodeFrame(int handler, byte[] data)
    {
        // Outputs of frames queued earlier are reported with whichever handler is current when
        // they come out of the encoder.
        if (mHandler != handler)
            mHandler = handler;

        if (mzCodecVideoEncoder != null) {
            // For example, an init at 10000 ms followed by a call at 10040 ms gives a tms of 40.
            long tms = System.nanoTime() / 1000000 - mInitNanoTime;

            // The whole array is queued, so data must hold exactly one frame.
            mzCodecVideoEncoder.queueFrame(data, data.length,mWidth, mHeight, 17, 0, tms);
        }
    }

    public void requestKeyFrame()
    {
        if (mzCodecVideoEncoder != null) {
            Logger.warning(TAG, "zHardEncoder requestKeyFrame");
            mzCodecVideoEncoder.requestKeyFrame();
        }
    }

    @Override
    public void sendData(byte[] data, int offset, int length, int timeStamp, boolean isKeyFrame, int frameNum, int frameType) {
        int width = mWidth;
        int height = mHeight;
        int isIFrame = isKeyFrame ? 1 : 0;

        // Native code receives the configured size, a timestamp of 0 and the length. The offset,
        // timeStamp, frameNum and frameType are not forwarded.
        encodeFrameResult(mHandler, data, length, isIFrame, 0, width, height);
    }
}
