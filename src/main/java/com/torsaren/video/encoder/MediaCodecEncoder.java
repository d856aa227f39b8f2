/*
 * Wraps an Android MediaCodec hardware video encoder. initEncode picks an encoder by name prefix
 * and color format, configures and starts it, and launches an OutputThread that repeatedly drains
 * encoded output while holding codecLock. Callers push raw frames through queueFrame. It
 * reconfigures the codec when the frame size changes, copies the frame into a free input buffer
 * and applies any pending key-frame or bitrate request. Drained output is sorted into codec config
 * data, which is cached as parameter sets, key frames, which for H.264 and H.265 are sent with
 * those parameter sets in front, and other frames. Each result goes to the DataSink if one was
 * given, otherwise to the overridable sendFrame, and releaseEncoder stops the output thread before
 * stopping and releasing the codec.
 */
package com.torsaren.video.encoder;

import android.annotation.TargetApi;
import android.graphics.ImageFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.fenvifen.zhardcodec.zCodecUtils;
import com.fenvifen.zhardcodec.zDataConvert;
import com.torsaren.display.Logger;
import com.torsaren.video.harddec.FrameBufferQueue;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class MediaCodecEncoder {

    private final String logTag = "qlCodecVideoEncoder";
    /**
     * VP8 searches with this list instead of hwEncoderNames.
     */
    private final String[] vp8EncoderPrefixes = { "OMX.qcom." , "OMX.Intel."};

    private CodecType codecType;
    private MediaCodec codec;
    private FrameBufferQueue hwHelper = null;

    private OutputThread outputThread;
    private Thread encoderThread;
    private DataSink sink;

    /**
     * initEncode overwrites this with the format findHwEncoder matched, and restartCodec reuses it
     * when it reconfigures.
     */
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    /**
     * A value of -1 means not yet set, so queueFrame sees no size change until initEncode has
     * stored a real width and height.
     */
    private int width = -1, height = -1, inputColorFormat = -1, inputRotation = -1;
    private int bitrateKbps;
    private int frameRate;
    /**
     * Passed as KEY_I_FRAME_INTERVAL. initEncode replaces it with its keyInterval argument, and
     * restartCodec reuses it.
     */
    private int keyFrameInterval = 120;
    /**
     * requestIdr and bitrateChanged are only consumed in queueInputFrame, so a request takes
     * effect with the next frame that gets an input buffer.
     */
    private boolean requestIdr = false;
    /**
     * Set when restartCodec fails, so the next queueFrame retries the restart even if its size
     * matches.
     */
    private boolean restartPending = false;
    private boolean bitrateChanged = false;
    private int pendingBitrate = 0;
    private String mimeType;

    /**
     * spsPpsBuf is a scratch copy of config output. paramSets is the separate cached copy that
     * gets prepended to key frames.
     */
    private byte[] spsPpsBuf = null;
    /**
     * outputBuf and idrBuf are allocated in initEncode and nulled in releaseEncoder. idrBuf must
     * hold the parameter sets plus a whole key frame.
     */
    private byte[] outputBuf = null;
    private byte[] idrBuf = null;
    private byte[] paramSets = null;
    /**
     * Used only when copyInput is true. It is reallocated whenever the frame size changes.
     */
    private byte[] nv21Buf = null;

    private ByteBuffer[] outputBuffers;
    private ByteBuffer[] inputBuffers;

    /**
     * Private and only set here, so whether input is converted depends only on the reported input
     * format.
     */
    private boolean nv12Conversion = true;

    /**
     * When true, conversion works on a private copy and the caller's array is left unchanged. When
     * false, the caller's array is converted in place.
     */
    private boolean copyInput = false;
    private boolean useLowLatency = false;
    private boolean useGoogleEncoder = false;
    private boolean enableBuffering = true;
    private boolean preferNative = false;
    private boolean fpsLogging = false;
    private boolean released = false;

    private int inputFrames = 0;
    private int droppedFrames = 0;
    private long fpsCounter = 0;
    private long measuredFps = 30;
    private long fpsWindowStart = 0;

    /**
     * Serializes restartCodec's reset and reconfigure with the OutputThread's drains, so output is
     * never dequeued while the codec is being reset.
     */
    private ReentrantLock codecLock = new ReentrantLock();

    private MediaCodec.BufferInfo bufferInfo;
    private Bundle params;

    private String[] hwEncoderNames ;
    /**
     * The order is a preference: semi-planar wins whenever the encoder lists it, and planar is
     * used only as a fallback.
     */
    private final int[] preferredColorFormats = { MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar };

    public enum CodecType {
        VIDEO_CODEC_VP8,
        VIDEO_CODEC_VP9,
        VIDEO_CODEC_H264,
        VIDEO_CODEC_H265
    }

    private class CodecInfo {
        public final String codecName;
        public final int colorFormat;

        public CodecInfo(String codecName, int colorFormat) {
            this.codecName = codecName;
            this.colorFormat = colorFormat;
        }
    }

    /**
     * When a sink is set it receives all encoded output in place of sendFrame. The fps argument is
     * always the configured frameRate, not the measured rate.
     */
    public interface DataSink {
        public void sendData(byte[] data, int offset, int size, int fps, boolean isIdr , int width, int height);
    }

    /**
     * Leaves all feature flags at their defaults. The other constructor leaves sink null, so
     * output goes to sendFrame.
     */
    public MediaCodecEncoder(DataSink sink) {
        this.sink = sink;
    }

    public MediaCodecEncoder(boolean preferNative, boolean useLowLatency, boolean useGoogleEncoder,
                             boolean enableBuffering) {
        this.preferNative = preferNative;
        this.useLowLatency = useLowLatency;
        this.useGoogleEncoder = useGoogleEncoder;
        this.enableBuffering = enableBuffering;
    }

    public void setCopyInput(boolean switchOn) {
        copyInput = switchOn;
    }

    /**
     * If either dimension changes, the codec is reset and reconfigured at the new size before this
     * frame is queued. While that fails, frames are dropped and the restart is tried again.
     */
    public void queueFrame(byte[] frame, int offset, int frameWidth, int frameHeight, int format, int degree, long timeStamp) {
        // A new size counts only when both the stored and the incoming dimension are non-negative.
        // Example: configured at 640x480, a 480x640 frame updates both fields and forces a
        // restart, while a frameWidth of -1 is ignored.
        boolean resizeNativeEncoder = false;
        if (width >= 0 && frameWidth >= 0 && width != frameWidth) {
            width = frameWidth;
            resizeNativeEncoder = true;
        }
        if (height >= 0 && frameHeight >= 0 && height != frameHeight) {
            height = frameHeight;
            resizeNativeEncoder = true;
        }
        // width and height already hold the new size here, so if this restart fails, a retry on a
        // later frame still uses that size even though the later frame compares equal.
        if(resizeNativeEncoder || restartPending) {
            restartPending = !restartCodec();
            if (restartPending) {
                Logger.error(logTag, "restartCodec failed, frame not queued");
                return;
            }
        }

        // Stored before queueInputFrame because that method reads inputColorFormat to decide
        // whether to convert.
        inputColorFormat = format;
        inputRotation = degree;

        if (codec != null) {
            // Re-read on every frame so the array matches the codec after any reset by
            // restartCodec.
            inputBuffers = codec.getInputBuffers();
            // A timeout of 0 never blocks. If no input buffer is free, the frame is dropped with a
            // warning, and the whole array length is passed as the size.
            int inputBufferIndex = codec.dequeueInputBuffer(0);
            if(inputBufferIndex >= 0) {
                queueInputFrame(frame, frame.length, inputBufferIndex, timeStamp);
            }else {
                Logger.warning(logTag,"drop preview capture frame ! inputBufferIndex ＝ " + inputBufferIndex);
            }
        }

        // Counts frames over windows of at least one second. Example: 28 frames counted when 1.02
        // s have passed logs 28 and stores it in measuredFps, and the zeroed window start makes
        // the next frame open a new window.
        if(fpsLogging) {
            if(fpsWindowStart == 0) {
                fpsWindowStart = System.nanoTime();
            } else if((System.nanoTime() - fpsWindowStart) >= 1000000000) {
                // fps interval time > 1s
                if(fpsCounter != 0) {
                    Logger.info(logTag,"encode data fps  = " + fpsCounter);
                    measuredFps = fpsCounter;
                    fpsWindowStart =  0;
                    fpsCounter = 0;
                }
            }
            fpsCounter++;
        }
    }

    /**
     * Returns false when there is no codec, when running below API 21 (reset needs it), or on any
     * exception. The format is rebuilt from the stored fields with the same keys initEncode uses,
     * but with the current width and height.
     */
    @TargetApi(21)
    private boolean restartCodec() {
        codecLock.lock();
        try{
            if (codec == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            // reset returns the codec to the uninitialized state, which is what allows configure
            // to be called again at the new size.
            codec.reset();
            MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 1000 * bitrateKbps);
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch(Exception ex) {
            return false;
        } finally {
            codecLock.unlock();
        }
        return true;
    }

    /**
     * Fails if a previous encoder was not released, since encoderThread is cleared only in
     * releaseEncoder or when configure or start fails. VP9 finds no encoder and returns false.
     */
    public boolean initEncode(CodecType type, int width, int height, int kbps, int fps, byte keyInterval) {
        // hw encoder names list
        if(useGoogleEncoder) {
            // findHwEncoder walks codecs in MediaCodecList order and takes the first one whose
            // name matches any prefix, so this list's order does not set a priority. "OMX."
            // matches any name that starts with it.
            hwEncoderNames = new String[]{"OMX.google"};
        }else {
            hwEncoderNames = new String[]{"OMX.qcom.", "OMX.hisi.","OMX.rk","OMX."};
        }

        Logger.debug(logTag,"Java initEncode: " + type + " : " + width + " x " + height + ". @ " + kbps +
                " kbps. Fps: " + fps);
        if(encoderThread != null) {
            Logger.error(logTag, "initEncode error,Forgot to release()?");
            return false;
        }

        // VP9 falls into the final else. properties stays null there, so the method returns false
        // below.
        String mime = null;
        CodecInfo properties = null;
        if(type == CodecType.VIDEO_CODEC_VP8) {
            mime = "video/x-vnd.on2.vp8";
            codecType = CodecType.VIDEO_CODEC_VP8;
            properties = findHwEncoder(mime, vp8EncoderPrefixes);
        }else if(type == CodecType.VIDEO_CODEC_H264) {
            mime = "video/avc";
            codecType = CodecType.VIDEO_CODEC_H264;
            properties = findHwEncoder(mime, hwEncoderNames);
        }else if(type == CodecType.VIDEO_CODEC_H265) {
            mime = "video/hevc";
            codecType = CodecType.VIDEO_CODEC_H265;
            properties = findHwEncoder(mime, hwEncoderNames);
        }else {
            keyInterval = 0;
        }

        if (properties == null) {
            Logger.error(logTag, "initEncode Can not find HW encoder for " + type);
            return false;
        }

        // A non-null encoderThread marks the encoder as initialized, which is what the guard above
        // checks.
        encoderThread = Thread.currentThread();
        try {
            // Both buffers are 1 MiB and are kept across re-inits until releaseEncoder clears
            // them.
            if (outputBuf == null) {
                outputBuf = new byte[1048576];
            }
            if (idrBuf == null) {
                idrBuf = new byte[1048576];
            }

            // Stored so restartCodec can rebuild the same format at a new size.
            this.width = width;
            this.height = height;
            bitrateKbps = kbps;
            this.frameRate = fps;
            colorFormat = properties.colorFormat;
            keyFrameInterval = keyInterval;
            mimeType = mime;

            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            // Converts kbps to bits per second, for example 2000 kbps becomes 2,000,000.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 1000 * kbps);
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, properties.colorFormat);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyInterval);
            Logger.debug(logTag,"  Format: " + format);


            // createCodecByName returns null instead of throwing, so that failure is handled here
            // rather than in the catch.
            codec = createCodecByName(properties.codecName);
            Logger.debug(logTag,"  properties.codecName: " + properties.codecName);
            if (codec == null) {
                Logger.error(logTag, "initEncode createByCodecName error: " + properties.codecName);
                return false;
            }
            // configure must come before start, and the buffer arrays are only valid after start.
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            hwHelper = new FrameBufferQueue();
            hwHelper.clearQueue();

            codec.start();
            outputBuffers = codec.getOutputBuffers();
            inputBuffers = codec.getInputBuffers();
            Logger.debug(logTag,"Input buffers: " + inputBuffers.length + ". Output buffers: " +
            outputBuffers.length);

            //start output thread
            outputThread = new OutputThread();
            // Started last, once the codec is running, so its first drain finds a started codec.
            outputThread.start();

            return true;
        } catch (Exception ex) {
            Logger.error(logTag,"initEncode failed");
            // Releasing the codec and clearing encoderThread lets a later initEncode pass the
            // re-init guard.
            if (codec != null) {
                codec.release();
                codec = null;
            }
            encoderThread = null;
            return false;
        }
    }

    // Returns null if no compatible encoder is found.
    private CodecInfo findHwEncoder(String mime, String[] codecPrefixes) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Logger.error(logTag,"Build.VERSION.SDK_INT < 19 not support hw encoder");
            return null;
        }
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

            if (!info.isEncoder()) {
                continue;
            }
            Logger.debug(logTag,"findHwEncoder info name= " + info.getName());

            // Check if the encoder supports the mime type.
            String name = null;
            String[] supportedTypes = info.getSupportedTypes();
            int typeCount = supportedTypes.length;

            for (int typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
                String supportedType = supportedTypes[typeIndex];
                if (supportedType.equals(mime)) {
                    name = info.getName();
                    Logger.debug(logTag,"findHwEncoder name = " + name);
                    break;
                }
            }

            if (name == null) {
                continue;  // Encoder does not support this mime type.
            }

            Logger.debug(logTag,"findHwEncoder Found candidate encoder " + name);
            int prefixCount = codecPrefixes.length;
            Logger.debug(logTag,"findHwEncoder Found candidate arr$ " + prefixCount);

            boolean codecFound = false;
            for (int prefixIndex = 0; prefixIndex < prefixCount; ++prefixIndex) {
                String codecPrefix = codecPrefixes[prefixIndex];
                Logger.debug(logTag,"findHwEncoder Found candidate i$ " + codecPrefix);
                if (name.startsWith(codecPrefix)) {
                    codecFound = true;
                    break;
                }
            }

            if (codecFound) {
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mime);
                int[] colorFormats = capabilities.colorFormats;
                int colorCount = colorFormats.length;
                Logger.debug(logTag,"findHwEncoder Found candidate var20 " + colorCount);

                // This loop only logs the encoder's color formats. Selection happens in the loop
                // below.
                for (int colorIndex = 0; colorIndex < colorCount; ++colorIndex) {
                    int listedColorFormat = colorFormats[colorIndex];
                    Logger.debug(logTag,"   Color: 0x" + Integer.toHexString(listedColorFormat));
                }

                int preferredCount = preferredColorFormats.length;

                // The outer loop runs over the preferences, so semi-planar is chosen even if the
                // encoder lists planar first.
                for (int preferredIndex = 0; preferredIndex < preferredCount; ++preferredIndex) {
                    int supportedColorFormat = preferredColorFormats[preferredIndex];
                    int[] codecColorFormats = capabilities.colorFormats;
                    int codecColorCount = codecColorFormats.length;

                    for (int codecColorIndex = 0; codecColorIndex < codecColorCount; ++codecColorIndex) {
                        int codecColorFormat = codecColorFormats[codecColorIndex];
                        if (codecColorFormat == supportedColorFormat) {
                            Logger.debug(logTag,"Found target encoder for mime " + mime + " : "
                                    + name + ". Color: 0x" + Integer.toHexString(codecColorFormat));
                            return new CodecInfo(name, codecColorFormat);
                        }
                    }
                }
            }
        }

        return null;  // No HW encoder.
    }

    /**
     * Turns any creation exception into null, which initEncode checks.
     */
    public MediaCodec createCodecByName(String name) {
        try {
            return MediaCodec.createByCodecName(name);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Stops the output thread first and waits until its loop has exited, so no drain runs against
     * a stopped or released codec. release sits in a finally so it runs even if stop throws.
     * Clearing encoderThread lets initEncode run again, and clearing paramSets means a new session
     * sends no H.264 or H.265 key frame until it receives fresh config data.
     */
    public void releaseEncoder() {
        Logger.debug(logTag,"Java releaseEncoder");
        onReleaseHook();
        try {
            if(outputThread != null) {
                outputThread.requestStop();
                // Polls in 1 ms steps with no timeout. The thread checks running on every loop
                // pass, so it exits after at most one more drain.
                while (!outputThread.isFinished()) {
                    try {
                        Thread.sleep(1l);
                    } catch (Exception ex) { }
                }
                outputThread = null;
            }
        }catch (Exception e){
            Logger.debug(logTag,"releaseEncoder error e = " + e);
        }

        Logger.debug(logTag,"Java releaseEncoder ing");
        try {
            if(codec != null) {
                try {
                    codec.stop();
                } finally {
                    codec.release();
                }
            }
        } catch (IllegalStateException ex) {
            Logger.error(logTag, "release failed");
        }
        codec = null;
        encoderThread = null;
        outputBuf = null;
        idrBuf = null;
        paramSets = null;
        spsPpsBuf = null;
        Logger.debug(logTag, "Java releaseEncoder End");
    }

    private void onReleaseHook() {

    }

    /**
     * Applied through setParameters when the next frame is queued in queueInputFrame.
     */
    public void requestKeyFrame() {
        requestIdr = true;
    }

    /**
     * Applied when the next frame is queued. If it is called several times before then, only the
     * last value is used.
     */
    public void setBitrate(int kbps) {
        bitrateChanged = true;
        pendingBitrate = kbps;
    }

    /**
     * Runs on the OutputThread with codecLock held. It dequeues without blocking and loops while
     * the index is non-negative, so any negative status ends this drain and the next call re-reads
     * outputBuffers. If codec is null, the first call throws, the error is logged, and nothing is
     * drained.
     */
    public void drainOutputBuffers() {
        int outputBufferIndex;
        try {
            outputBuffers = codec.getOutputBuffers();
            bufferInfo = new MediaCodec.BufferInfo();
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        } catch (Exception e) {
            Logger.error(logTag, "encode thread error e = " + e);
            return;
        }

        while (outputBufferIndex >= 0) {
            ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
            // copy data to buf different situation
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // This is codec config data.
                if (spsPpsBuf == null || bufferInfo.size != spsPpsBuf.length) {
                    spsPpsBuf = new byte[bufferInfo.size];
                }
                Logger.warning(logTag, "encode thread sps pps info mBufferinfo.flags = " + bufferInfo.flags);
                Logger.warning(logTag, "encode thread sps pps info mBufferinfo.offset = " + bufferInfo.offset);
                Logger.warning(logTag,"encode thread sps pps info mBufferinfo.size = " + bufferInfo.size);

                // position and limit are set to the range bufferInfo describes, so get copies
                // exactly size bytes.
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                outputBuffer.get(spsPpsBuf,0,bufferInfo.size);

                Logger.warning(logTag, "encode thread idr info size= " + bufferInfo.size);
                // Later config output replaces the cached parameter sets.
                cacheParamSets(spsPpsBuf, 0, bufferInfo.size);

            } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                outputBuffer.get(outputBuf, 0, bufferInfo.size);
                if(codecType == CodecType.VIDEO_CODEC_H264) {
                    // The returned index becomes the start of the data passed on. A negative index
                    // means the key frame is not sent.
                    int idx = zCodecUtils.findIIndexFromH264Frame(outputBuf, bufferInfo.size);
                    if (idx >= 0) {
                        sendH264Idr(outputBuf, idx, bufferInfo.size - idx, bufferInfo.presentationTimeUs / 1000);
                    }
                }
                else if(codecType == CodecType.VIDEO_CODEC_H265) {
                    // H.265 key frames are passed whole from offset 0.
                    sendH265Idr(outputBuf, 0, bufferInfo.size,  bufferInfo.presentationTimeUs / 1000);
                }
                else {
                    // Other codecs send key frames as they are, with no parameter sets prepended.
                    if (sink != null)
                        sink.sendData(outputBuf, 0, bufferInfo.size, frameRate, true, width, height);
                    else
                        sendFrame(outputBuf, 0, bufferInfo.size, frameRate, true, width, height);
                }
            } else {
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                outputBuffer.get(outputBuf, 0, bufferInfo.size);
                sendNonIdrFrame(outputBuf, 0, bufferInfo.size, bufferInfo.presentationTimeUs / 1000);
            }
            try {
                // The buffer is released only after its bytes have been copied out. render is
                // false because no output surface was configured.
                codec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
            }catch (Exception e) {
                Logger.error(logTag, "encode thread error e = " + e);
                break;
            }
        }
    }

    public boolean queueInputFrame(byte[] frame, int size, int inputBufferIndex, long pts) {
        try {
            boolean useConverted;
            // Conversion runs only when the input is reported as NV21. It uses the encoder's width
            // and height, not the frame's.
            if (inputColorFormat == ImageFormat.NV21 && nv12Conversion) {
                if (copyInput) {
                    if (nv21Buf == null || nv21Buf.length != size) {
                        nv21Buf = new byte[size];
                    }
                    System.arraycopy(frame, 0, nv21Buf, 0, size);
                    zDataConvert.nativeNv12ToNv21(nv21Buf, width, height);
                    useConverted = true;
                } else {
                    // convert in place
                    zDataConvert.nativeNv12ToNv21(frame, width, height);
                    useConverted = false;
                }
            } else {
                useConverted = false;
            }

            if (inputBufferIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inputBufferIndex];
                // clear resets position to 0, so put writes from the start of the input buffer.
                buffer.clear();
                // The timestamp comes in milliseconds and the codec expects microseconds: 33 ms
                // becomes 33000 µs.
                long ptsUs = 1000L * pts;
                // Reset on every frame so a bundle from an earlier frame is not applied again.
                params = null;

                if (requestIdr) {
                    if(params == null) {
                        params = new Bundle();
                    }
                    params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    requestIdr = false;
                    // If a bitrate change is also pending, the second setParameters call below
                    // passes this same bundle again, now holding both keys.
                    codec.setParameters(params);
                }

                if(bitrateChanged) {
                    if(params == null) {
                        params = new Bundle();
                    }
                    params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, pendingBitrate * 1000);
                    bitrateChanged = false;
                    codec.setParameters(params);
                }

                // Always queued from position 0 with the full array length and no flags.
                if (!useConverted) {
                    buffer.put(frame);
                    codec.queueInputBuffer(inputBufferIndex, 0, frame.length, ptsUs, 0);
                } else {
                    buffer.put(nv21Buf);
                    codec.queueInputBuffer(inputBufferIndex, 0, nv21Buf.length, ptsUs, 0);
                }

            } else {
                Logger.warning(logTag, "encode mData overflow");
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Builds the output in idrBuf as parameter sets followed by the frame. Example: 30 bytes of
     * parameter sets and a 5000-byte frame are sent as 5030 bytes from offset 0. A frame that
     * fails the check, or arrives before any config data was cached, is not sent.
     */
    public void sendH264Idr(byte[] frame, int offset, int size, long recordTimeStamps) {
        //offset is i frame offset
        if((frame[offset + 4] & 0x1f) == 5 && paramSets != null) {
            // Is H264 Idr frame.
            // Make new buffer with SPS/PPS and idr frame
            System.arraycopy(paramSets, 0, idrBuf, 0, paramSets.length);
            System.arraycopy(frame, offset, idrBuf, paramSets.length, size);

            // the encode size result
            size += paramSets.length;
            Logger.warning(logTag,"h264 send IDR Frame length = " + size);
            if (sink != null)
                sink.sendData(idrBuf, 0, size, frameRate, true, width, height);
            else
                sendFrame(idrBuf, 0, size, frameRate, true, width, height);
        }
    }

    /**
     * Uses the same layout as sendH264Idr. Nothing is sent unless the byte four past offset equals
     * the tested value and parameter sets have been cached.
     */
    public void sendH265Idr(byte[] frame, int offset, int size, long recordTimeStamps) {
        //offset is i frame offset
        if((frame[offset + 4] == 38) && paramSets != null) {
            // Is H265 Idr frame.
            // Make new buffer with SPS/PPS and idr frame
            System.arraycopy(paramSets, 0, idrBuf, 0, paramSets.length);
            System.arraycopy(frame, offset, idrBuf, paramSets.length, size);

            // the encode size result
            size += paramSets.length;
            Logger.warning(logTag,"h265 send IDR Frame length = " + size);
            if (sink != null)
                sink.sendData(idrBuf, 0, size, frameRate, true, width, height);
            else
                sendFrame(idrBuf, 0, size, frameRate, true, width, height);
        }
    }

    /**
     * Non-key frames are passed on unchanged, with no parameter sets.
     */
    public void sendNonIdrFrame(byte[] frame, int offset, int size, long recordTimeStamps) {
        if (sink != null)
            sink.sendData(frame, offset, size, frameRate, false, width, height);
        else
            sendFrame(frame, offset, size, frameRate, false, width, height);
    }

    /**
     * Keeps its own copy so the cache does not change when spsPpsBuf is reused. The array is
     * reallocated only when the size changes.
     */
    public void cacheParamSets(byte[] buf, int offset, int size) {
        if (paramSets == null || size != paramSets.length) {
            paramSets = new byte[size];
        }
        System.arraycopy(buf, offset, paramSets, 0, size);
    }

    /**
     * Drains output about every millisecond until requestStop. running and finished are volatile
     * so the releasing thread sees their changes.
     */
    public class OutputThread extends Thread {
        private volatile boolean running = true;
        private volatile boolean finished = false;
        public boolean isFinished() {
            return finished;
        }
        public void requestStop() {
            running = false;
        }

        @Override
        public void run () {
            finished = false;
            try {
                while(running) {
                    codecLock.lock();
                    try {
                        drainOutputBuffers();
                    } finally {
                        codecLock.unlock();
                    }
                    try {
                        // Sleeps after the lock is released, so restartCodec can take the lock
                        // between drains.
                        Thread.sleep(1l);
                    } catch (Exception ex) { }
                }
            } finally {
                // Set in finally so isFinished turns true even if a drain throws, which
                // releaseEncoder's wait loop relies on.
                finished = true;
            }
        }
    }

    /**
     * Default does nothing. It receives encoded output only when no DataSink was given, so
     * subclasses override it.
     */
    protected void sendFrame(byte[] buf, int offset, int size, int fps, boolean isIdr, int width, int height) {

    }

}
