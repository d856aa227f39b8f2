/*
 * Displays software-decoded H.264/H.265 video on an OpenGL ES 2.0 surface, with drawing done by
 * native code through a handle set from outside. Callers push compressed frames through sendData,
 * which can convert private-protocol frames, compute an audio/video sync time, create the decoder
 * lazily, read the resolution from key-frame headers or the SPS, and then decode. The GL thread
 * draws in onSurfaceChanged and onDrawFrame, while attachSurface4Jni, detachSurface4Jni and
 * redrawSurface4Jni control it from other threads, so the native handle and the GL-created flag
 * are shared under one lock. Surface creation and destruction open and close the decoder, the
 * converter and the delay estimator, and report these changes to a registered listener.
 */
package com.torsaren.video.softdec;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import com.fenvifen.zhardcodec.zAvcProto;
import com.fenvifen.zhardcodec.zAvcProtoInfo;
import com.fenvifen.zhardcodec.zCodecUtils;
import com.fenvifen.zhardcodec.zSoftDecoder;
import com.fenvifen.zhardcodec.zSoftDecoderInterface;
import com.torsaren.buffer.DelayEstimator;
import com.torsaren.display.BitmapSaver;
import com.torsaren.display.Logger;
import com.torsaren.display.PlayerEvents;
import com.torsaren.display.SurfaceCapture;
import com.torsaren.display.VideoSizeMeasurer;
import com.torsaren.player.user.avcPlayer;
import com.torsaren.player.user.avcPlayerInterface;
import com.torsaren.video.PlayerInfoCallback;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class ZGLES20Render extends GLSurfaceView implements GLSurfaceView.Renderer, zSoftDecoderInterface,
        PlayerInfoCallback {
    private String TAG = "AvcGL2Surface";

    /**
     * 绘制是否初始化标志
     */
    private boolean mSurfaceCreated = false;
    /**
     * OpenGL对象创建标志
     */
    private boolean mOpenGLCreated = false;

    /**
     * Guards mNativeObject and mOpenGLCreated, which the GL thread reads while attach and detach
     * calls change them, so a draw never runs against a handle that is being replaced.
     */
    private ReentrantLock mNativeFunctionLock = new ReentrantLock();
    /**
     * Native renderer handle parsed in attachSurface4Jni; 0 means nothing is attached, and then
     * nothing is created or drawn.
     */
    private long mNativeObject = 0;

    /**
     * Size from the latest onSurfaceChanged, reused when GL creation is deferred to onDrawFrame.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    /**
     * Created in surfaceCreated and dropped in surfaceDestroyed; sendData uses it only for private
     * streams in audio/video sync mode.
     */
    private DelayEstimator mMediasync;
    /**
     * zAvcProto converting private video to public
     */
    private zAvcProto mzAvcProto;

    /**
     * Set true once any resolution has been recorded.
     */
    private boolean mGetVideoSize = false;
    /**
     * Holds {width, height, fps}; fps is 0 when the size comes from a private frame header or when
     * the SPS parser returns only two values.
     */
    private int[] mVideoInfo = null;

    private PlayerEvents.Listener mIRenderCallback = null;
    /**
     * video software decoder
     */
    private zSoftDecoder mzSoftDecoder;

    /**
     * Ordinals matter: setDecMode compares its int argument to them, so 1 selects H264 and 2
     * selects H265.
     */
    public static enum VideoCodec {
        VIDEO_CODEC_NULL,
        VIDEO_CODEC_H264,
        VIDEO_CODEC_H265
    };

    /**
     * translucent surface with RGBA8888 config, otherwise RGB565
     */
    private static boolean isTranvslucent = true;

    /**
     * Requested mode, reset to -1 by setDisplayMode once it has been applied.
     */
    private int mDisplayMode;
    /**
     * Chosen by setDecMode or by the codec type of the first private frame; while it is NULL no
     * decoder is opened and no SPS is parsed.
     */
    private VideoCodec mCodecMode = VideoCodec.VIDEO_CODEC_NULL;
    /**
     * When true, each frame goes through zAvcProto and carries its own size, key flag, timestamp
     * and codec type.
     */
    private boolean isPrivate = false;

    /**
     * Latest audio media time from sendInfo, the reference point for the sync estimator.
     */
    private long mAudioTime;
    /**
     * Offset from video timestamp to audio time, fixed on the first synced private frame and kept
     * across surface recreation; -1 means not yet known.
     */
    private long mInitDeltaTime = -1;
    private boolean isVASync = false;
    /**
     * Never changed in this class, so every non-private frame is scanned for an SPS.
     */
    private boolean mStartGetResolution = true;
    /**
     * When true, setDecMode is ignored and the codec comes from the stream.
     */
    private boolean isVideoAutoCheck = false;

    private VideoSizeMeasurer mMeasureHelper;

    private avcPlayerInterface mavcPlayerInterface = null;
    /**
     * Opaque object handed back unchanged with every forwarded player message.
     */
    private Object mUserHandler = null;

    /**
     * Passed to the decoder only when surfaceCreated opens it.
     */
    private int mFrameDelay = 0;

    public ZGLES20Render(Context context) {
        super(context);

        // A translucent holder format is needed so the alpha channel of the RGBA8888 config can
        // show through.
        if (isTranvslucent == true) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        // init callback create view
        this.setEGLContextFactory(new EglContextFactory());
        // These sizes must match a config's channels exactly in chooseMatchingConfig, so they must
        // agree with the attribute list the chooser sends to EGL.
        if (isTranvslucent == true) {
            this.setEGLConfigChooser(new EglConfigChooser(8, 8, 8, 8, 0, 0));
        } else {
            this.setEGLConfigChooser(new EglConfigChooser(5, 6, 5, 0, 0, 0));
        }

        // Let's create our renderer here
        this.setRenderer(this);
        // Frames are drawn only when redrawSurface4Jni calls requestRender, not continuously.
        this.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mGetVideoSize = false;
        // The helper must exist before setDisplayMode, which does nothing while it is null.
        mMeasureHelper = new VideoSizeMeasurer(this);
        // Mode 2 maps to helper scale mode 3.
        this.setDisplayMode(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper computes the view size from the video size and scale mode set by
        // reflashVideoSize and setDisplayMode.
        if (mMeasureHelper != null) {
            mMeasureHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * post runs requestLayout on the UI thread whatever thread sendData is called on, so the new
     * aspect takes effect.
     */
    private void reflashVideoSize(int videoWidth, int videoHeight) {
        if (mMeasureHelper != null) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Maps 0 to scale mode 0, 1 to 1, and 2 or any other non-negative value to 3; negative values
     * change nothing. Always returns true.
     */
    public boolean setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
        if (mMeasureHelper != null && mDisplayMode >= 0) {
            mMeasureHelper.setRotation(0 /* aRotation */);

            int mode = 3;
            if (mDisplayMode == 0) {
                mode = 0;
            } else if (mDisplayMode == 1) {
                mode = 1;
            } else if (mDisplayMode == 2) {
                mode = 3;
            }

            mMeasureHelper.setScaleMode(mode);

            /* invalid display mode, needn't set display mode after finished init */
            mDisplayMode = -1;

            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        return true;
    }

    /** Check if the device supports OpenGL ES 2.0 */
    public static boolean IsSupported(Context context) {
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 is 2.0 and
        // 0x30000 (3.0) also passes.
        final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo ci = am.getDeviceConfigurationInfo();
        int reqGlEsVersion = ci.reqGlEsVersion;
        if (reqGlEsVersion >= 0x20000) {
            Logger.warning("avcdev", "opengles 2.0");
            return true;
        }
        Logger.warning("avcdev", "opengles 1.0");
        return false;
    }

    /**
     * Create renderer BEGIN *
     */

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only a flag is set here; native GL objects need the surface size, so they are created in
        // onSurfaceChanged or onDrawFrame.
        mSurfaceCreated = true;
        Logger.warning("avcdev", "softdec onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Logger.warning("avcdev", "softdec onSurfaceChanged");

        mSurfaceCreated = true;
        mViewWidth = width;
        mViewHeight = height;

        mNativeFunctionLock.lock();
        if (mNativeObject != 0) {
            // CreateOpenGLNative returns 0 on success. With no handle attached yet, creation waits
            // for the first onDrawFrame after attach.
            if (CreateOpenGLNative(mNativeObject, mViewWidth, mViewHeight) == 0)
                mOpenGLCreated = true;
        }
        mNativeFunctionLock.unlock();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mNativeFunctionLock.lock();
        // Every early return must release the lock first, or attach and detach calls would block
        // forever.
        if (mNativeObject == 0 || !mSurfaceCreated) {
            mNativeFunctionLock.unlock();
            return;
        }

        // Covers a handle attached after onSurfaceChanged, and reattachment after
        // detachSurface4Jni cleared the flag.
        if (!mOpenGLCreated) {
            if (CreateOpenGLNative(mNativeObject, mViewWidth, mViewHeight) != 0) {
                mNativeFunctionLock.unlock();
                return; // Failed to create OpenGL
            }
            mOpenGLCreated = true; // Created OpenGL successfully
        }
        DrawNative(mNativeObject); // Draw the new frame
        mNativeFunctionLock.unlock();
    }

    /**
     * Create renderer END *
     */

    public void registerSurfaceViewLife(PlayerEvents.Listener renderCallback) {
        this.mIRenderCallback = renderCallback;
    }

    /**
     * The converter and estimator are built only when the converter is null. A decoder opens only
     * if the codec is already known; otherwise sendData creates it from the first private frame.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.warning("avcdev", "softdec surfaceCreated");

        // The superclass call hands the surface to the GL thread and must come first.
        super.surfaceCreated(holder);

        if (mzAvcProto == null) {
            mzAvcProto = new zAvcProto();
            mzAvcProto.startConvert();

            if (mMediasync == null)
                mMediasync = new DelayEstimator();
        }

        /* create decode */
        if (mCodecMode != VideoCodec.VIDEO_CODEC_NULL) {
            mzSoftDecoder = new zSoftDecoder(this);
            if (mzSoftDecoder != null) {
                // Decoder mimetype 0 is H.264 and 1 is H.265.
                int mimetype = 0;
                if (mCodecMode == VideoCodec.VIDEO_CODEC_H264) {
                    mimetype = 0;
                } else if (mCodecMode == VideoCodec.VIDEO_CODEC_H265) {
                    mimetype = 1;
                }

                mzSoftDecoder.setDelayFrame(mFrameDelay);
                mzSoftDecoder.Open(0, mimetype, this, 1920, 1080); //default resolution
                // A delta found before the surface was recreated is given to the new decoder so
                // sync continues without a new first frame.
                if (mInitDeltaTime != -1) {
                    mzSoftDecoder.setInitDeltaTime(mInitDeltaTime, mMediasync);
                }
            }
        }

        if (mIRenderCallback != null) {
            mIRenderCallback.onFlagEvent(null, true);
        }

        if (mIRenderCallback != null) {
            mIRenderCallback.onSecondaryFlag(null, true);
        }
    }

    /**
     * Clearing mSurfaceCreated stops redrawSurface4Jni from requesting renders. The listener's
     * tertiary flag fires only if a decoder was actually closed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);

        Logger.warning("avcdev", "softdec surfaceDestroyed");
        mSurfaceCreated = false;

        boolean isClose = false;
        if (destory()) {
            isClose = true;
        }

        if (mzAvcProto != null) {
            mzAvcProto.stopConvert();
            mzAvcProto = null;
        }

        if (mMediasync != null) {
            mMediasync = null;
        }

        if (isClose && mIRenderCallback != null) {
            mIRenderCallback.onTertiaryFlag(null, true);
        }
    }

    @Override
    public void callback(byte[] buff, int len) {

    }

    /**
     * Closes and releases the decoder; returns true if one was open
     */
    public boolean destory() {
        // Locking on the decoder makes Close wait for any Decode running inside sendData's
        // synchronized block; sendData then sees the field changed and skips the stale decoder.
        if (mzSoftDecoder != null) {
            synchronized (mzSoftDecoder) {
                mzSoftDecoder.Close();
                mzSoftDecoder = null;
                return true;
            }
        }

        return false;
    }

    public int getVideoSizeWidth() {
        if (mVideoInfo != null) {
            return mVideoInfo[0];
        } else {
            return 0;
        }
    }

    public int getVideoSizeHeight() {
        if (mVideoInfo != null) {
            return mVideoInfo[1];
        } else {
            return 0;
        }
    }

    /**
     * The value is always stored but used only by the next decoder opened in surfaceCreated;
     * returns 0 if none is open, -1 if one already exists.
     */
    public int setDelayFrame(int frame) {
        int ret = -1;
        mFrameDelay = frame;
        if (mzSoftDecoder == null) {
            ret = 0;
        }
        return ret;
    }

    public void sendInfo(long audioMediatime) {
        mAudioTime = audioMediatime;
    }

    /**
     * Returns the sync time passed to DecodeWithTime, or -1 unless the stream is private and sync
     * mode is on.
     */
    public long sendData(byte[] buff, int len) {
        byte[] d = buff;
        int l = len;
        long mediasyncTime = -1;
        int width = 0;
        int height = 0;
        int isKey = 0;

        // Without conversion, d, l, width, height and isKey keep their defaults, so raw streams
        // rely on SPS parsing for their size.
        if (mzAvcProto != null && isPrivate == true) {
            zAvcProtoInfo avcProtoInfo = mzAvcProto.convertPrivateVideo2Public(buff, len);
            d = avcProtoInfo.getBuf();
            l = avcProtoInfo.getLength();

            width = avcProtoInfo.getWidth();
            height = avcProtoInfo.getHeight();
            isKey = avcProtoInfo.getIsKey();
            int codecType = avcProtoInfo.getCodecvalue();

            if (isVASync == true) {
                if (mInitDeltaTime == -1) {
                    // Example: the first timestamp is 5000 and the audio time is 4200, so the
                    // delta is 800; a later frame at 5040 is sampled as 4240 against the audio
                    // reference.
                    mInitDeltaTime = avcProtoInfo.getTimestamp() - mAudioTime;
                    if (mzSoftDecoder != null) {
                        mzSoftDecoder.setInitDeltaTime(mInitDeltaTime, mMediasync);
                    }
                }

                mMediasync.updateReference(mAudioTime);
                mMediasync.updateSample(avcProtoInfo.getTimestamp() - mInitDeltaTime);
                // The estimator result becomes the return value and the decode time for this
                // frame.
                mediasyncTime = mMediasync.computeResult();
            } else {
                mediasyncTime = -1;
            }

            // create zSoftDecoder
            if (mzSoftDecoder == null) {
                // Codec types 4 and 10 select H.264 and 20 selects H.265; any other type leaves
                // mCodecMode as it was, and if it is NULL no decoder is made and the next frame
                // tries again.
                if (codecType == 4 || codecType == 10) {
                    mCodecMode = VideoCodec.VIDEO_CODEC_H264;
                } else if (codecType == 20) {
                    mCodecMode = VideoCodec.VIDEO_CODEC_H265;
                }

                if (mCodecMode != VideoCodec.VIDEO_CODEC_NULL) {
                    /* create decode */
                    mzSoftDecoder = new zSoftDecoder(this);
                    if (mzSoftDecoder != null) {
                        int mimetype = 0;
                        if (mCodecMode == VideoCodec.VIDEO_CODEC_H264) {
                            mimetype = 0;
                        } else if (mCodecMode == VideoCodec.VIDEO_CODEC_H265) {
                            mimetype = 1;
                        }

                        mzSoftDecoder.Open(0, mimetype, this, 1920, 1080); //default resolution
                        if (mInitDeltaTime != -1) {
                            mzSoftDecoder.setInitDeltaTime(mInitDeltaTime, mMediasync);
                        }
                    }
                    // The listener receives the same two notifications as in surfaceCreated once a
                    // decoder exists.
                    if (mIRenderCallback != null) {
                        mIRenderCallback.onFlagEvent(null, true);
                    }
                    if (mIRenderCallback != null) {
                        mIRenderCallback.onSecondaryFlag(null, true);
                    }
                }
            }
        }

        // For private streams the header of a key frame gives the size directly; a zero width or
        // height falls back to SPS parsing below.
        if (isPrivate == true && isKey != 0) {
            Logger.debug(TAG, " VideoCallback video width = " + width + " height = " + height);
            if (width != 0 && height != 0) {
                mVideoInfo = new int[]{width, height, 0};
                reflashVideoSize(width, height);
                mGetVideoSize = true;
            }
        }

        //获图像大小
        if ((isPrivate == false && mStartGetResolution == true) || (isPrivate == true && isKey != 0 && (width == 0 || height == 0))) {
            byte[] spsInfo = null;
            if (mCodecMode == VideoCodec.VIDEO_CODEC_H264) {
                spsInfo = zCodecUtils.findSPSBuffFromH264Frame(d, l);
                if (spsInfo != null) {
                    int[] resoluton = zCodecUtils.findSPSInfoFromh264SPSBuff(spsInfo, spsInfo.length);
                    // A result is kept only with at least two values, width at least 0 and height
                    // at least 1; the optional third value is fps.
                    if (resoluton != null && resoluton.length >= 2 && resoluton[0] >= 0 && resoluton[1] >= 1) {
                        final int fps = resoluton.length > 2 ? resoluton[2] : 0;
                        Logger.warning(TAG, "h264spsparse VideoCallback video width = " + resoluton[0] + " height = " + resoluton[1] + " fps = " + fps);
                        mVideoInfo = new int[]{resoluton[0], resoluton[1], fps};
                        reflashVideoSize(resoluton[0], resoluton[1]);
                        mGetVideoSize = true;
                    }
                }
            } else if (mCodecMode == VideoCodec.VIDEO_CODEC_H265) {
                spsInfo = zCodecUtils.findSPSBuffFromH265Frame(d, l);
                if (spsInfo != null) {
                    int[] resoluton = zCodecUtils.findSPSInfoFromh265SPSBuff(spsInfo, spsInfo.length);
                    if (spsInfo != null) {
                        if (resoluton != null && resoluton.length >= 2 && resoluton[0] >= 0 && resoluton[1] >= 1) {
                            final int fps = resoluton.length > 2 ? resoluton[2] : 0;
                            Logger.warning(TAG, "h265spsparse VideoCallback video width = " + resoluton[0] + " height = " + resoluton[1] + " fps = " + fps);
                            mVideoInfo = new int[]{resoluton[0], resoluton[1], fps};
                            reflashVideoSize(resoluton[0], resoluton[1]);
                            mGetVideoSize = true;
                        }
                    }
                }
            }
        }

        //调用解码器
        zSoftDecoder decoder = mzSoftDecoder;
        if (decoder != null) {
            synchronized (decoder) {
                if (decoder == mzSoftDecoder) {
                    if (mzAvcProto != null) {
                        // Timed decoding is used only when the converter exists and sync is on;
                        // every other case decodes without a time.
                        if (isVASync == true) {
                            decoder.DecodeWithTime(d, l, mediasyncTime);
                        } else {
                            decoder.Decode(d, l);
                        }
                    } else {
                        decoder.Decode(d, l);
                    }
                }
            }
        }
        return mediasyncTime;
    }

    /**
     * Picks an EGL config usable by the ES 2 context that EglContextFactory creates.
     */
    private static class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {

        /**
         * Limits matches to configs that can render with OpenGL ES 2.
         */
        private static int glesVersion = 0x0004;//EGL_OPENGL_ES2_BIT

        //per channel 8bit transparency 8bit
        private static int[] translucentConfigSpec = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE,  8,
                EGL10.EGL_ALPHA_SIZE,  8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RENDERABLE_TYPE, glesVersion,
                EGL10.EGL_SAMPLE_BUFFERS, 1,
                EGL10.EGL_SAMPLES, 4,//4x multisampling
                EGL10.EGL_NONE
        };

        // per channel 4bit
        private static int[] opaqueConfigSpec = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, glesVersion,
                EGL10.EGL_NONE
        };

        /**
         * Exact channel sizes and minimum depth and stencil sizes applied by chooseMatchingConfig.
         */
        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;
        /**
         * Scratch array reused by every getConfigAttrib call.
         */
        private int[] configValue = new int[1];

        public EglConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
            redSize = r;
            greenSize = g;
            blueSize = b;
            alphaSize = a;
            depthSize = depth;
            stencilSize = stencil;
        }

        /**
         * Calls eglChooseConfig twice: first with a null array to count matches, then to fill an
         * array of that size.
         */
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // The spec is chosen by the static translucency flag, not by the sizes given to the
            // constructor.
            if (isTranvslucent == true) {
                egl.eglChooseConfig(display, translucentConfigSpec, null, 0, num_config);
            } else {
                egl.eglChooseConfig(display, opaqueConfigSpec, null, 0, num_config);
            }

            int numConfigs = num_config[0];

            // With no matching config the GL thread cannot continue, so this throws rather than
            // returning null.
            if (numConfigs <= 0) {
                Log.e("ZGLES20Render", "" + numConfigs);
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            if (isTranvslucent == true) {
                egl.eglChooseConfig(display, translucentConfigSpec, configs, numConfigs, num_config);
            } else {
                egl.eglChooseConfig(display, opaqueConfigSpec, configs, numConfigs, num_config);
            }

            // Returns null if no candidate has exactly the requested channel sizes.
            return chooseMatchingConfig(egl, display, configs);
        }

        /**
         * Returns the first config with at least the required depth and stencil and exactly the
         * required RGBA sizes; for example, 8/8/8/8 with depth 0 accepts an 8888 config with depth
         * 0 or 24, but not a 565 one.
         */
        public EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == redSize) && (g == greenSize)
                            && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * Returns defaultValue when the query fails, which counts as 0 bits here.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            if (egl.eglGetConfigAttrib(display, config, attribute, configValue)) {
                return configValue[0];
            }
            return defaultValue;
        }
    }

    private static class EglContextFactory implements GLSurfaceView.EGLContextFactory {

        private static int contextClientVersion = 0x3098; /* EGL_CONTEXT_CLIENT_VERSION */

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // Pairs the client-version attribute with 2 so the context is OpenGL ES 2.0.
            int[] attrib_list = {contextClientVersion, 2, EGL10.EGL_NONE};

            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    attrib_list);
            // Errors are logged, and the context is returned even if creation failed.
            checkEglError("ContextFactory eglCreateContext", egl);
            return context;
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Loops until eglGetError reports success, logging each pending error.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e("TAG", String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }

    /**
     * The name must be a decimal long; Long.valueOf throws NumberFormatException otherwise. GL
     * creation then happens on the next onSurfaceChanged or onDrawFrame.
     */
    public void attachSurface4Jni(final String name) {
        Log.d(TAG, "ViEGLES20Renderer: attachSurface4Jni ID:" + name);
        mNativeFunctionLock.lock();
        mNativeObject = Long.valueOf(name);
        mNativeFunctionLock.unlock();
    }

    /**
     * Requests a render only while a surface exists; otherwise the request is dropped.
     */
    public void redrawSurface4Jni() {
        if (mSurfaceCreated) {
            requestRender();
        }
    }

    /**
     * Clearing mOpenGLCreated makes a later attach recreate native GL state in onDrawFrame.
     */
    public void detachSurface4Jni() {
        Log.d(TAG, "ViEGLES20Renderer: detachSurface4Jni");
        mNativeFunctionLock.lock();
        mOpenGLCreated = false;
        mNativeObject = 0;
        mNativeFunctionLock.unlock();
    }

    /**
     * 1 selects H.264 and 2 selects H.265; other values leave the codec unchanged. Takes effect
     * when surfaceCreated next opens a decoder.
     */
    public void setDecMode(int mode) {
        //检测到视频后是否强制更改编码类型
        if (isVideoAutoCheck == true) return;

        if (mode == VideoCodec.VIDEO_CODEC_H264.ordinal()) {
            mCodecMode = VideoCodec.VIDEO_CODEC_H264;
        } else if (mode == VideoCodec.VIDEO_CODEC_H265.ordinal()) {
            mCodecMode = VideoCodec.VIDEO_CODEC_H265;
        }
    }

    //----private stream
    public void setVASyncMode(boolean isVASync) {
        this.isVASync = isVASync;
    }

    /**
     * Must be set before frames arrive, because sendData reads it for every frame.
     */
    public void setPrivateMode(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    /**
     * Format 0 saves JPEG, anything else PNG; the listener gets the path after the bitmap is
     * saved.
     */
    public void captureImageToFile(Activity activity, final String filePath, final int format, final avcPlayer.OnCaptureListener listener) {
        SurfaceCapture.captureSurface(activity, this, new SurfaceCapture.CaptureCallback() {

            @Override
            public void onCaptured(int data, Bitmap bitmap) {
                Bitmap.CompressFormat _format = Bitmap.CompressFormat.PNG;
                if (format == 0) {
                    _format = Bitmap.CompressFormat.JPEG;
                }
                BitmapSaver.saveBitmap(bitmap, filePath, _format);
                if (listener != null) {
                    listener.OnCapture(filePath);
                }
            }
        });
    }

    /**
     * AUTO select VideoCodec
     **/
    public void setIsAutoVideoCheck(boolean isVideoAutoCheck) {
        this.isVideoAutoCheck = isVideoAutoCheck;
    }

    /**
     * Registers the player callback that receives info messages
     **/
    public void registerPlayerSenderInfo(avcPlayerInterface avcplayInterface, Object obj) {
        mavcPlayerInterface = avcplayInterface;
        mUserHandler = obj;
    }

    /**
     * Forwards info messages to the registered player along with its handler object; does nothing
     * if none is registered.
     */
    @Override
    public void playerSendInfo(int arg1, String str) {
        if (mavcPlayerInterface != null) {
            mavcPlayerInterface.playerSendInfo(arg1, str, mUserHandler);
        }
    }

    /**
     * Returns 0 on success; callers hold mNativeFunctionLock and pass a non-zero handle.
     */
    private native int CreateOpenGLNative(long nativeObject, int width, int height);

    private native void DrawNative(long nativeObject);
}
