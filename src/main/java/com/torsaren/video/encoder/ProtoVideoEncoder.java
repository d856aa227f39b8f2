/*
 * Feeds camera preview frames into MediaCodecEncoder for H.264 or H.265 and passes encoded output
 * to registered FrameListeners tagged with streamId. Width and height are swapped in portrait,
 * both at init and on each frame, so the encoder is sized for the rotated picture. When
 * initialized with plain set to true, each encoded frame first goes through a zAvcProto converter
 * with a millisecond timestamp relative to a base time, and listeners get the converted buffer.
 * Otherwise they get the encoder output unchanged. Access to the listener list is synchronized
 * because output arrives on the encoder's output thread.
 */
package com.torsaren.video.encoder;

import android.content.res.Configuration;

import com.fenvifen.zhardcodec.NanoTimeStampManager;
import com.fenvifen.zhardcodec.zAvcProto;
import com.fenvifen.zhardcodec.zAvcProtoInfo;
import com.torsaren.player.user.avcCapture;
import com.torsaren.video.FeatureFlags;
import com.torsaren.video.camera.PreviewCallbackDispatcher;

import java.util.ArrayList;

public class ProtoVideoEncoder extends MediaCodecEncoder implements
        PreviewCallbackDispatcher.FrameListener {

    private ArrayList<FrameListener> listeners = new ArrayList<>();

    private boolean useH265 = false;
    private boolean useConversion = false;
    private zAvcProto converter;
    private long ts = 0;
    private  long timeBase = 0;
    private int streamId = 0;
    private int mOrientation = -1;
    private int mFrameWidth = 0;
    private int mFrameHeight = 0;

    public ProtoVideoEncoder() {
        // Passing no sink means all output arrives through the overridden sendFrame.
        super(false, FeatureFlags.useLowLatency, false, FeatureFlags.enableBuffering);
    }

    public void setDeferCopy(boolean deferCopy) {
        super.setCopyInput(deferCopy);
    }

    public void setStreamId(int id) {
        streamId = id;
    }

    /**
     * Takes effect on the next onFrame. Example: after init at 1280x720 in landscape, switching to
     * portrait makes the next frame report 720x1280, and queueFrame restarts the codec at that
     * size.
     */
    public void setOrientation(int orientation) {
        if(mOrientation != orientation) {
            mOrientation = orientation;
        }
    }

    @Override
    public void onFrame(byte[] frame, int offset, int width, int height, int format, int degree, long timeStamp) {
        // The width and height the camera reports are ignored. The size stored at init, swapped
        // for portrait, is used instead.
        int frameWidth = mFrameWidth;
        int frameHeight = mFrameHeight;
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            frameWidth = mFrameHeight;
            frameHeight = mFrameWidth;
        }
        queueFrame(frame, offset, frameWidth, frameHeight, format, degree, timeStamp);
    }

    @Override
    protected void sendFrame(byte[] frame, int offset, int length, int fps, boolean isIdr, int width, int height) {
        if(converter != null && useConversion) {
            if (timeBase == 0) {
                // timeBase is fetched once per init, because initEncodeByType resets it to 0.
                timeBase = NanoTimeStampManager.getInitTime();
            }
            ts = System.nanoTime() / 1000 / 1000 - timeBase;//转为毫秒
            // The frame is read from the start of the array, and every sending path in
            // MediaCodecEncoder passes offset 0.
            zAvcProtoInfo proto = converter.convertPublicVideo2Private(frame, length, isIdr, 0, useH265,
                    width, height, ts);
            synchronized (listeners) {
                for(FrameListener l : listeners)
                    l.onFrame(proto.getBuf(), 0, proto.getLength(), fps, isIdr, streamId);
            }
        } else {
            synchronized (listeners) {
                for(FrameListener l : listeners)
                    l.onFrame(frame, offset, length, fps, isIdr, streamId);
            }
        }
    }

    @Override
    public boolean initEncode(CodecType type, int width, int height, int kbps, int fps, byte keyInterval) {
        // Types other than H.264 and H.265 map to 0, which initEncodeByType accepts only if 0
        // equals one of those two ordinals.
        int codecType = 0;
        if(type == CodecType.VIDEO_CODEC_H264) {
            codecType = avcCapture.Video_Enc_Type.HARD_H264.ordinal();
        } else if(type == CodecType.VIDEO_CODEC_H265) {
            codecType = avcCapture.Video_Enc_Type.HARD_H265.ordinal();
        }
        // public video format, no conversion
        return initEncodeByType(codecType, width, height, kbps, fps, keyInterval, false);
    }

    /**
     * Any codecType other than the two hardware ordinals returns false before any state changes.
     * plain turns on conversion through zAvcProto.
     */
    public boolean initEncodeByType(int codecType, int width, int height, int kbps, int fps, byte keyInterval, boolean plain) {
        CodecType codecEnum = CodecType.VIDEO_CODEC_H264;
        if (codecType == avcCapture.Video_Enc_Type.HARD_H264.ordinal()) {
            codecEnum = CodecType.VIDEO_CODEC_H264;
            useH265 = false;
        } else if (codecType == avcCapture.Video_Enc_Type.HARD_H265.ordinal()) {
            codecEnum = CodecType.VIDEO_CODEC_H265;
            useH265 = true;
        } else {
            return false;
        }

        mFrameWidth = width;
        mFrameHeight = height;
        int frameWidth = width;
        int frameHeight = height;
        // Example: init at 1280x720 in portrait configures the encoder at 720x1280.
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            frameWidth = mFrameHeight;
            frameHeight = mFrameWidth;
        } else {
            frameWidth = mFrameWidth;
            frameHeight = mFrameHeight;
        }
        // Cleared so the next converted frame fetches a fresh time base.
        timeBase = 0;
        useConversion = plain;
        if (useConversion) {
            // The new converter is started before the old one is stopped. When plain is false, an
            // existing converter is kept but not used, because useConversion is false.
            zAvcProto oldConverter = converter;
            converter = new zAvcProto();
            converter.startConvert();
            if (oldConverter != null) {
                oldConverter.stopConvert();
            }
        }

        // Every init drops all listeners, so callers must add them again afterwards.
        synchronized (listeners) {
            listeners.clear();
        }
        return super.initEncode(codecEnum, frameWidth, frameHeight, kbps, fps, keyInterval);
    }

    @Override
    public void releaseEncoder() {
        // The parent stops the output thread first, so no sendFrame call can use the converter
        // after it is stopped.
        super.releaseEncoder();
        if(converter != null) {
            converter.stopConvert();
            converter = null;
        }
    }

    public void addListener(FrameListener l) {
        if(l != null) {
            synchronized (listeners) {
                listeners.add(l);
            }
            // Asks for a key frame so the new listener soon gets one, which for H.264 and H.265
            // carries the cached parameter sets.
            requestKeyFrame();
        }
    }

    public interface FrameListener {
        void onFrame(byte[] frame, int offset, int length, int fps, boolean isIdr, int id);
    }

}
