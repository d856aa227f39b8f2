/*
 * Renders software-decoded H.264 or H.265 video onto a SurfaceView. sendData takes each incoming
 * frame and, in private mode, unwraps it with the protocol converter. It then settles the codec,
 * learns the picture size, and passes the data to the soft decoder. CreateByteBuffer and
 * DrawByteBuffer provide a direct RGB_565 pixel buffer, copy it into the bitmap and draw it scaled
 * into dstRect. surfaceCreated builds the converter, delay estimator and decoder, and
 * surfaceDestroyed releases them; sendData can also open the decoder once the codec is known. The
 * decoder object is the lock shared by decoding and destory, so decoding and closing do not
 * overlap.
 */
package com.torsaren.video.softdec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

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

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ZSurfaceRender extends SurfaceView implements SurfaceHolder.Callback, zSoftDecoderInterface, PlayerInfoCallback {
    private static final String TAG = "AvcSurfaceView";
    private Bitmap bitmap = null;
    private ByteBuffer byteBuffer = null;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    /**
     * Fractions of the surface size set by SetCoordinates. Only the right and bottom values enter
     * changeDestRect, and nothing shown assigns dstRect's left or top, so they stay 0.
     */
    private float dstTopScale = 0;
    private float dstBottomScale = 1;
    private float dstLeftScale = 0;
    private float dstRightScale = 1;

    private boolean mGetVideoSize = false;
    /**
     * Holds width, height and frame rate (0 when the frame rate is unknown). It stays null until a
     * size has been found, and the size getters return 0 while it is null.
     */
    private int[] mVideoInfo = null;

    private zSoftDecoder mzSoftDecoder;
    private zAvcProto mzAvcProto;

    private CodecMode mCodecMode = CodecMode.VIDEO_CODEC_NULL;

    private long mAudioTime;

    private PlayerEvents.Listener mIRenderCallback = null;

    private boolean isPrivate = false;
    /**
     * Offset of the first private frame's timestamp from the audio time at that moment. -1 means
     * it has not been measured yet.
     */
    private long mInitDeltaTime = -1;
    private boolean isVASync = false;
    private DelayEstimator mMediasync;

    /**
     * Gates SPS parsing for non-private streams in sendData. Nothing shown sets it to false.
     */
    private boolean mStartGetResolution = true;
    private boolean isVideoAutoCheck = false;
    private avcPlayerInterface mavcPlayerInterface = null;
    private Object mUserHandler = null;
    private int mFrameDelay = 0;

    public enum CodecMode {
        VIDEO_CODEC_NULL,
        VIDEO_CODEC_H264,
        VIDEO_CODEC_H265
    }

    /**
     * Field initializers run before the constructor body, so the holder exists when the
     * constructor registers the callback.
     */
    private SurfaceHolder surfaceHolder = this.getHolder();

    public ZSurfaceRender(Context context) {
        super(context);
        if (this.surfaceHolder != null)
            this.surfaceHolder.addCallback(this);

        mGetVideoSize = false;

        mMeasureHelper = new VideoSizeMeasurer(this);
        // Mode 2 falls through to scale mode 3 in setDisplayMode.
        setDisplayMode(2);
    }

    private VideoSizeMeasurer mMeasureHelper;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Before the constructor has created the measurer, the view measures like a plain
        // SurfaceView.
        if (mMeasureHelper != null) {
            mMeasureHelper.onMeasure(widthSpec, heightSpec);
            setMeasuredDimension(mMeasureHelper.getMeasuredWidth(),
                    mMeasureHelper.getMeasuredHeight());
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }

    /**
     * The layout request is posted so it runs on the UI thread, whichever thread reported the
     * size.
     */
    private void reflashVideoSize(int width, int height) {
        if (mMeasureHelper != null) {
            mMeasureHelper.setVideoSize(width, height);
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    //设置画面显示relative mode，main->cur surface
    private int mDisplayMode;
    public boolean setDisplayMode(int mode) {
        mDisplayMode = mode;
        // A negative mode, or a call made before the measurer exists, only stores the value.
        if(mMeasureHelper == null || mDisplayMode < 0)
           return true;

        mMeasureHelper.setRotation(0);
        // modes 0 and 1 map directly, every other mode uses scale mode 3
        final int DisplayMode;
        if( 0 == mDisplayMode ){
            DisplayMode = 0;
        }
        else if( 1 == mDisplayMode ){
            DisplayMode = 1;
        }
        else{
            DisplayMode = 3;
        }

        mMeasureHelper.setScaleMode(DisplayMode);
        mDisplayMode = -1;
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });

        return true;
    }

    private void changeDestRect(int width, int height) {
        // The right and bottom edges are scaled from the surface size. For example, a 1280x720
        // surface with right scale 0.5 and bottom scale 1 gives a dstRect of (0,0,640,720).
        dstRect.right = (int) (dstRect.left + dstRightScale * width);
        dstRect.bottom = (int) (dstRect.top + dstBottomScale * height);
    }

    public void registerSurfaceViewLife(PlayerEvents.Listener lis) {
        mIRenderCallback = lis;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int in_width,
                               int in_height) {
        Log.d(TAG, "ViESurfaceRender::surfaceChanged");
        changeDestRect(in_width, in_height);
        Log.d(TAG, "ViESurfaceRender::surfaceChanged in_width:" + in_width
                + " in_height:" + in_height + " srcRect.left:" + srcRect.left
                + " srcRect.top:" + srcRect.top + " srcRect.right:"
                + srcRect.right + " srcRect.bottom:" + srcRect.bottom
                + " dstRect.left:" + dstRect.left + " dstRect.top:"
                + dstRect.top + " dstRect.right:" + dstRect.right
                + " dstRect.bottom:" + dstRect.bottom);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The canvas is locked once just to read the surface frame. Posting the unchanged canvas
        // releases the lock again.
        Canvas c = surfaceHolder.lockCanvas();
        if (c != null) {
            Rect dst = surfaceHolder.getSurfaceFrame();
            if (dst != null) {
                changeDestRect(dst.right - dst.left, dst.bottom - dst.top);
                Log.d(TAG, "ViESurfaceRender::surfaceCreated dst.left:"
                        + dst.left + " dst.top:" + dst.top + " dst.right:"
                        + dst.right + " dst.bottom:" + dst.bottom
                        + " srcRect.left:" + srcRect.left + " srcRect.top:"
                        + srcRect.top + " srcRect.right:" + srcRect.right
                        + " srcRect.bottom:" + srcRect.bottom + " dstRect.left:"
                        + dstRect.left + " dstRect.top:" + dstRect.top
                        + " dstRect.right:" + dstRect.right + " dstRect.bottom:"
                        + dstRect.bottom);
            }
            surfaceHolder.unlockCanvasAndPost(c);
        }

        // The converter and estimator are built once per surface lifetime, and surfaceDestroyed
        // drops both.
        if (mzAvcProto == null) {
            mzAvcProto = new zAvcProto();
            mzAvcProto.startConvert();
            if (mMediasync == null) {
                mMediasync = new DelayEstimator();
            }
        }

        // The decoder opens here only if the codec is already known from setDecMode or an earlier
        // frame; otherwise sendData opens it.
        if (mCodecMode != CodecMode.VIDEO_CODEC_NULL && mzSoftDecoder == null) {
            mzSoftDecoder = new zSoftDecoder(this);
            if (mzSoftDecoder != null) {
                int codec = 0;
                if (mCodecMode == CodecMode.VIDEO_CODEC_H264) {
                    codec = 0;
                } else if (mCodecMode == CodecMode.VIDEO_CODEC_H265) {
                    codec = 1;
                }
                mzSoftDecoder.setDelayFrame(mFrameDelay);
                // Passes codec index 0 for H.264 and 1 for H.265, with 1920x1080 as the initial
                // size. The frame delay is applied just before opening.
                mzSoftDecoder.Open(1, codec, this, 1920, 1080);
            }
        }
        // After the surface is recreated, the offset measured earlier is handed to the new
        // decoder.
        if (mzSoftDecoder != null && mInitDeltaTime != -1) {
            mzSoftDecoder.setInitDeltaTime(mInitDeltaTime, mMediasync);
        }
        // Both flag events fire on every surface creation, whether or not a decoder was opened.
        if (mIRenderCallback != null)
            mIRenderCallback.onFlagEvent(null, true);
        if (mIRenderCallback != null)
            mIRenderCallback.onSecondaryFlag(null, true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "ViESurfaceRenderer::surfaceDestroyed");
        // With these cleared, the next CreateByteBuffer allocates fresh memory and any draw call
        // returns early.
        bitmap = null;
        byteBuffer = null;
        boolean isDestory = destory();
        if (mzAvcProto != null) {
            mzAvcProto.stopConvert();
            mzAvcProto = null;
        }
        if (mMediasync != null) {
            mMediasync = null;
        }
        // The tertiary event fires only when a decoder was actually closed.
        if(isDestory)
        {
            if (mIRenderCallback != null)
                mIRenderCallback.onTertiaryFlag(null, true);
        }
    }

    public boolean destory() {
        boolean isDestroy = false;
        // Closes the decoder while holding its monitor, the same lock sendData takes to decode. It
        // returns true only if a decoder existed. mInitDeltaTime is kept.
        if (mzSoftDecoder != null) {
            synchronized (mzSoftDecoder) {
                mzSoftDecoder.Close();
                mzSoftDecoder = null;
                isDestroy = true;
            }
        }
        return isDestroy;
    }

    public Bitmap CreateBitmap(int width, int height) {
        Log.d(TAG, "CreateByteBitmap " + width + ":" + height);

        // The calling thread's priority is raised only on the first allocation, and any failure is
        // ignored.
        if (bitmap == null) {
            try {
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY);
            } catch (Exception e) {
                // ignored
            }
        }

        // RGB_565 uses two bytes per pixel, which matches the width*height*2 buffer. srcRect
        // covers the whole bitmap.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.bottom = height;
        srcRect.right = width;

        return this.bitmap;
    }

    /**
     * Allocates when no bitmap of the requested size exists. For 1920x1080 that is 4,147,200
     * bytes. Later calls of the same size return the existing buffer, and return null if the
     * bitmap came from a direct CreateBitmap call.
     */
    public ByteBuffer CreateByteBuffer(int width, int height) {
        Log.d(TAG, "CreateByteBuffer " + width + ":" + height);
        // A size change reallocates both. For example, going from 1920x1080 to 1280x720 yields a
        // new bitmap and a 1,843,200-byte buffer.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = CreateBitmap(width, height);
            byteBuffer = ByteBuffer.allocateDirect(width * height * 2);
        }
        return byteBuffer;
    }

    public void SetCoordinates(float left, float top, float right, float bottom) {
        Log.d(TAG, "SetCoordinates " + left + "," + top + ":" + right + ","
                + bottom);

        dstLeftScale = left;
        dstTopScale = top;
        dstRightScale = right;
        dstBottomScale = bottom;
    }

    private void saveBitmapToJPEG(int width, int height) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        try {
            FileOutputStream fs = new FileOutputStream(
                    String.format("/sdcard/render_%d.jpg", System.currentTimeMillis()));
            fs.write(stream.toByteArray());
            fs.flush();
            fs.close();
        } catch (IOException excep) {
        }
    }

    public void DrawByteBuffer() {
        // Local copies keep the two references stable if surfaceDestroyed clears the fields during
        // the call.
        ByteBuffer buffer = byteBuffer;
        Bitmap bmp = bitmap;
        if (null == buffer || null == bmp)
            return;
        // copyPixelsFromBuffer reads from the current position and advances it, so the buffer is
        // rewound before every frame.
        buffer.rewind();
        bmp.copyPixelsFromBuffer(buffer);
        DrawBitmap();
    }

    public void DrawBitmap() {
        Bitmap bmp = bitmap;
        if (bmp == null)
            return;

        Canvas c = null;
        // lockCanvas returns null when no surface is available, in which case the frame is
        // skipped.
        c = surfaceHolder.lockCanvas();
        if (c != null) {
            c.drawBitmap(bmp, srcRect, dstRect, null);
            surfaceHolder.unlockCanvasAndPost(c);
        }
    }

    public int getVideoSizeWidth() {
        int videowidth = 0;

        if (mVideoInfo != null) {
            videowidth = mVideoInfo[0];
        }

        return videowidth;
    }

    public int getVideoSizeHeight() {
        int videoheight = 0;

        if (mVideoInfo != null) {
            videoheight = mVideoInfo[1];
        }

        return videoheight;
    }

    public int setDelayFrame(int aDelayFrame) {
        // The stored delay reaches the decoder only when surfaceCreated opens it. -1 tells the
        // caller a decoder already exists and was not given the new value.
        mFrameDelay = aDelayFrame;
        if (mzSoftDecoder == null) {
            return 0;
        } else {
            return -1;
        }
    }

    public void sendInfo(long audioTime) {
        // The audio clock reading that the next private frame's sync step uses as its reference.
        mAudioTime = audioTime;
    }

    public long sendData(byte[] buf, int len) {
        // Returns the schedule time from the delay estimator, or -1 when no sync step ran.
        // Non-private frames pass through unchanged with codecvalue -1, so their codec comes only
        // from setDecMode.
        byte[] decodeBuf = buf;
        int decodeLen = len;
        int width = 0;
        int height = 0;
        int isKey = 0;
        int codecvalue = -1;
        long scheduleTime = -1;
        if (mzAvcProto != null && isPrivate) {
            zAvcProtoInfo info = mzAvcProto.convertPrivateVideo2Public(buf, len);
            decodeBuf = info.getBuf();
            decodeLen = info.getLength();
            width = info.getWidth();
            height = info.getHeight();
            isKey = info.getIsKey();
            codecvalue = info.getCodecvalue();
            if (isVASync) {
                // The first synced frame fixes the offset. For example, timestamp 5000 and audio
                // 1200 give 3800; a later frame with timestamp 5040 becomes sample 1240.
                if (mInitDeltaTime == -1) {
                    mInitDeltaTime = info.getTimestamp() - mAudioTime;
                    if (mzSoftDecoder != null) {
                        mzSoftDecoder.setInitDeltaTime(mInitDeltaTime, mMediasync);
                    }
                }
                mMediasync.updateReference(mAudioTime);
                mMediasync.updateSample(info.getTimestamp() - mInitDeltaTime);
                scheduleTime = mMediasync.computeResult();
            }
        }
        if (mzSoftDecoder == null) {
            // The converter's codec value picks the mode: 4 or 10 select H.264, 20 selects H.265,
            // and any other value leaves the mode unchanged.
            if (codecvalue == 4 || codecvalue == 10) {
                mCodecMode = CodecMode.VIDEO_CODEC_H264;
            } else if (codecvalue == 20) {
                mCodecMode = CodecMode.VIDEO_CODEC_H265;
            }
            if (mCodecMode != CodecMode.VIDEO_CODEC_NULL) {
                mzSoftDecoder = new zSoftDecoder(this);
                if (mzSoftDecoder != null) {
                    int codec = 0;
                    if (mCodecMode == CodecMode.VIDEO_CODEC_H264) {
                        codec = 0;
                    } else if (mCodecMode == CodecMode.VIDEO_CODEC_H265) {
                        codec = 1;
                    }
                    // Same open parameters as surfaceCreated. The sync offset is applied only when
                    // an estimator exists.
                    mzSoftDecoder.Open(1, codec, this, 1920, 1080);
                    if (mInitDeltaTime != -1 && mMediasync != null) {
                        mzSoftDecoder.setInitDeltaTime(mInitDeltaTime, mMediasync);
                    }
                }
                // The listeners get the same flag pair as in surfaceCreated once a decoder has
                // been opened here.
                if (mIRenderCallback != null) {
                    mIRenderCallback.onFlagEvent(null, true);
                }
                if (mIRenderCallback != null) {
                    mIRenderCallback.onSecondaryFlag(null, true);
                }
            }
        }
        if (isPrivate) {
            // Private key frames can carry their size directly; zero dimensions are ignored here
            // and handled by the SPS search below.
            if (isKey != 0) {
                Logger.debug(TAG, " VideoCallback video width = " + width + " height = " + height);
                if (width != 0 && height != 0) {
                    mVideoInfo = new int[]{width, height, 0};
                    reflashVideoSize(width, height);
                    mGetVideoSize = true;
                }
            }
        }
        // SPS parsing runs for non-private streams while the gate is on, and for private key
        // frames that came without a size.
        if ((!isPrivate && mStartGetResolution) || (isPrivate && isKey != 0 && (width == 0 || height == 0))) {
            byte[] spsBuf = null;
            if (mCodecMode == CodecMode.VIDEO_CODEC_H264) {
                spsBuf = zCodecUtils.findSPSBuffFromH264Frame(decodeBuf, decodeLen);
                if (spsBuf != null) {
                    if (spsBuf != null) {
                        final int[] videoinfo = zCodecUtils.findSPSInfoFromh264SPSBuff(spsBuf, spsBuf.length);
                        // Parsed info is accepted when it has at least two entries, width >= 0 and
                        // height >= 1. The frame rate is taken from a third entry, or 0 without
                        // one.
                        if ( videoinfo != null && videoinfo.length >= 2 && videoinfo[0] >= 0 && videoinfo[1] >= 1 ) {
                            final int fps = videoinfo.length > 2 ? videoinfo[2] : 0;
                            Logger.debug(TAG, "h264spsparse VideoCallback video width = " + videoinfo[0] + " height = " + videoinfo[1] + " fps = " + fps);
                            mVideoInfo = new int[]{videoinfo[0], videoinfo[1], fps};
                            reflashVideoSize(videoinfo[0], videoinfo[1]);
                            mGetVideoSize = true;
                        }
                    }
                }
            } else if (mCodecMode == CodecMode.VIDEO_CODEC_H265) {
                spsBuf = zCodecUtils.findSPSBuffFromH265Frame(decodeBuf, decodeLen);
                if (spsBuf != null) {
                    if (spsBuf != null) {
                        final int[] videoinfo = zCodecUtils.findSPSInfoFromh265SPSBuff(spsBuf, spsBuf.length);
                        if ( videoinfo != null && videoinfo.length >= 2 && videoinfo[0] >= 0 && videoinfo[1] >= 1 ) {
                            final int fps = videoinfo.length > 2 ? videoinfo[2] : 0;
                            Logger.warning(TAG, "h265spsparse VideoCallback video width = " + videoinfo[0] + " height = " + videoinfo[1] + " fps = " + fps);
                            mVideoInfo = new int[]{videoinfo[0], videoinfo[1], fps};
                            reflashVideoSize(videoinfo[0], videoinfo[1]);
                            mGetVideoSize = true;
                        }
                    }
                }
            }
        }
        // The decoder is read once, locked, then compared again. If destory has replaced or
        // cleared the field meanwhile, the frame is dropped instead of fed to a closed decoder.
        zSoftDecoder decoder = mzSoftDecoder;
        if (decoder != null) {
            synchronized (decoder) {
                if (decoder != mzSoftDecoder)
                    return scheduleTime;
                if (mzAvcProto != null) {
                    // The timed path is used only when the converter exists and sync is on.
                    // Non-private frames then carry a schedule time of -1.
                    if (isVASync) {
                        decoder.DecodeWithTime(decodeBuf, decodeLen, scheduleTime);
                    } else {
                        decoder.Decode(decodeBuf, decodeLen);
                    }
                } else {
                    decoder.Decode(decodeBuf, decodeLen);
                }
            }
        }
        return scheduleTime;
    }

    /*视频流解码格式的设置*/
    public void setDecMode(int videoDecMode) {
        // Ordinal 1 selects H.264 and 2 selects H.265; 0 or any other value keeps the current
        // mode. The whole call is ignored while auto-check is on, and the choice takes effect when
        // a decoder is next opened.
        if (!isVideoAutoCheck) {
            if (videoDecMode == CodecMode.VIDEO_CODEC_H264.ordinal()) {
                mCodecMode = CodecMode.VIDEO_CODEC_H264;
            } else if (videoDecMode == CodecMode.VIDEO_CODEC_H265.ordinal()) {
                mCodecMode = CodecMode.VIDEO_CODEC_H265;
            }
        }
    }


    public void setVASyncMode(boolean isEnable) {
        // Enables the timestamp path in sendData, which only runs for private frames.
        isVASync = isEnable;
    }

    public void setPrivateMode(boolean isPrivate) {
        // Decides whether sendData unwraps frames with the converter and reads key-frame sizes
        // from it.
        this.isPrivate = isPrivate;
    }

    public void captureImageToFile(Activity act, String path, final int formatType, final avcPlayer.OnCaptureListener ls){
        final String filePath = path;

        SurfaceCapture.captureSurface( act, this, new SurfaceCapture.CaptureCallback() {
            @Override
            public void onCaptured(int success, Bitmap bitmap) {
                // Format type 0 saves JPEG; any other value saves PNG.
                Bitmap.CompressFormat cf = formatType == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                BitmapSaver.saveBitmap(bitmap, filePath, cf);

                // The listener receives the path after the save attempt, whatever success value
                // the capture reported.
                if( null != ls )
                    ls.OnCapture(filePath);
            }
        } );
    }

    public void setIsAutoVideoCheck(boolean isEnable) {
        isVideoAutoCheck = isEnable;
    }

    public void registerPlayerSenderInfo(avcPlayerInterface i, Object ld) {
        // The handler object is passed back unchanged with every forwarded info message.
        mavcPlayerInterface = i;
        mUserHandler = ld;
    }

    @Override
    public void playerSendInfo(int i, String s) {
        // Messages are dropped while no player interface is registered.
        if (null != mavcPlayerInterface)
            mavcPlayerInterface.playerSendInfo(i, s, mUserHandler);

    }

    /**
     * 这个没用到
     * @param buf
     * @param len
     */
    @Override
    public void callback(byte[] buf, int len) {

    }
}
