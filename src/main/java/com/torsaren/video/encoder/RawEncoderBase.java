package com.torsaren.video.encoder;

import android.graphics.ImageFormat;

import com.torsaren.player.user.avcCapture;
import com.torsaren.video.FeatureFlags;

/**
 * Encodes preview frames with MediaCodec and hands out the plain (public) stream through
 * sendRawFrame. Frames are stamped when they are queued.
 */
public class RawEncoderBase extends MediaCodecEncoder {

    private int frameWidth = -1;
    private int frameHeight = -1;

    public RawEncoderBase() {
        super(false, FeatureFlags.useLowLatency, false, FeatureFlags.enableBuffering);
    }

    public void queueRawFrame(byte[] frame, int length) {
        queueFrame(frame, length, frameWidth, frameHeight, ImageFormat.NV21, 0, System.nanoTime() / 1000 / 1000);
    }

    /**
     * codecType is an avcCapture.Video_Enc_Type ordinal: HARD_H265 encodes H.265, anything else
     * H.264.
     */
    public void initEncode(int codecType, int width, int height, int kbps, int fps, byte keyInterval) {
        frameWidth = width;
        frameHeight = height;
        CodecType type = codecType == avcCapture.Video_Enc_Type.HARD_H265.ordinal()
                ? CodecType.VIDEO_CODEC_H265 : CodecType.VIDEO_CODEC_H264;
        initEncode(type, width, height, kbps, fps, keyInterval);
    }

    @Override
    protected void sendFrame(byte[] buf, int offset, int size, int fps, boolean isIdr, int width, int height) {
        sendRawFrame(buf, offset, size, fps, isIdr);
    }

    /** Does nothing here; subclasses pass the frame on. */
    protected void sendRawFrame(byte[] frame, int offset, int length, int fps, boolean isIdr) {
    }
}
