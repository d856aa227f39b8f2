/*
 * Plays a video byte stream through a hardware decoder bound to this view's surface. Surface
 * callbacks drive the lifecycle: surfaceChanged builds the protocol converter, the delay estimator
 * and, when a codec type is set, the decoder; surfaceDestroyed releases all three. decodeFrame is
 * the per-frame path. In private mode it strips the private header, may create the decoder from
 * the stream's codec id and takes the video size from the header; otherwise it finds the size by
 * SPS parsing. It then queues the buffer if a decoder exists. Releasing, queueing and the delay
 * setup read or clear the decoder under this view's monitor.
 */
package com.torsaren.video.harddec;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenvifen.zhardcodec.zAvcProto;
import com.fenvifen.zhardcodec.zAvcProtoInfo;
import com.fenvifen.zhardcodec.zCodecUtils;
import com.torsaren.buffer.DelayEstimator;
import com.torsaren.display.BitmapSaver;
import com.torsaren.display.Logger;
import com.torsaren.display.PlayerEvents;
import com.torsaren.display.SurfaceCapture;
import com.torsaren.display.VideoSizeMeasurer;
import com.torsaren.player.impl.AvcPlayerImpl;
import com.torsaren.player.user.avcPlayer;
import com.torsaren.player.user.avcPlayerInterface;
import com.torsaren.video.PlayerInfoCallback;

/**
 * Hosts a hardware VideoHardDecoder on this view's surface. The decoder exists from surfaceChanged (or
 * from the first private-mode frame) until surfaceDestroyed. Frames that arrive while no decoder
 * exists are only parsed for size, never queued.
 */
public class qlDecoderSurfaceView extends SurfaceView implements SurfaceHolder.Callback, PlayerInfoCallback
{
    private final String logTag = "jdoe_QLSurfaceView";

    private VideoSizeMeasurer layoutHelper;

    private VideoHardDecoder decoder = null;
    private int rotation;
    private SurfaceHolder holder = null;
    private PlayerEvents.Listener callback = null;
    private VideoHardDecoder.VideoCodecType codecType = VideoHardDecoder.VideoCodecType.VIDEO_CODEC_NULL;
    /**
     * Set true once a width and height have been taken from a private header or a parsed SPS.
     */
    private boolean sizeKnown = false;
    /**
     * Holds {width, height, fps} from the latest parsed size. fps is 0 when the size comes from a
     * private header or from an SPS result with only two entries; while null, the size getters
     * return 0.
     */
    private int[] videoSize = null;

    //依赖的私有协议转标准语义工具
    private zAvcProto converter;
    /**
     * Private-header stripping also needs a live converter, so frames arriving before
     * surfaceChanged or after surfaceDestroyed pass through unconverted.
     */
    private boolean privateMode = false;
    private long baseTime;
    /**
     * -1 means no offset yet. The first private frame in VA sync mode fixes it, and it resets to
     * -1 whenever surfaceChanged builds a new converter.
     */
    private long timeOffset = -1;
    private boolean vaSyncMode = false;
    /**
     * Created with the converter and dropped in surfaceDestroyed; decodeFrame feeds it baseTime
     * and offset-corrected frame timestamps only in VA sync mode.
     */
    private DelayEstimator timestampMapper;
    private boolean spsParseEnabled = true;
    /**
     * When true, setDecMode clears the codec type, so only the codec id of a private frame can
     * pick one; surfaceDestroyed then releases without forcing a stop.
     */
    private boolean autoVideoCheck = false;
    private avcPlayerInterface playerListener = null;
    private Object playerUserData = null;
    private boolean decoderOption = false;
    /**
     * profile and frameRate reach only a decoder created in surfaceChanged, through setRateParams.
     */
    private int profile = 0;
    private int frameRate = 30;


    public qlDecoderSurfaceView(Context context)
    {
        super(context);
        initView();
    }


    public qlDecoderSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }
    public qlDecoderSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }



    private void initView()
    {
        sizeKnown = false;
        layoutHelper = new VideoSizeMeasurer(this);
        // Defaults to H.264, and rotation 2 maps to scale mode 3 in setRotation.
        setDecMode(VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H264.ordinal());
        setRotation(2);
        if (getHolder() != null)
        {
            // Registers for surface callbacks so the decoder lifecycle follows the surface.
            getHolder().addCallback(this);
            Logger.debug("jdoe_QLSurfaceView", "QLSurfaceView init");
        }

    }

    public VideoHardDecoder getDecoderHandler()
    {
        return decoder;
    }

    public void setCallback(PlayerEvents.Listener cb)
    {
        callback = cb;
    }

    /** Called when the surface is created. */
    public void surfaceCreated(SurfaceHolder _holder)
    {
        // Only notifies the listener; the decoder waits for surfaceChanged, which supplies the
        // surface it renders to.
        if (callback != null)
            callback.onFlagEvent(null, true);

    }

    public void surfaceChanged(SurfaceHolder _holder, int format, int w, int h)
    {
        // Converter and estimator survive repeated surfaceChanged calls and are rebuilt only after
        // surfaceDestroyed has nulled the converter, which also restarts timestamp offset
        // detection.
        if(converter == null)
        {
            timeOffset = -1;
            converter = new zAvcProto();
            converter.startConvert();
            if(timestampMapper == null)
                timestampMapper = new DelayEstimator();
        }

        holder = _holder;
        // Only the first surfaceChanged on a surface creates the decoder; later size changes keep
        // the existing one.
        if(decoder == null)
        {
            // initok stays true when the codec type is NULL, so the listener is told success with
            // no decoder built; a private-mode frame can create it later from the codec id.
            boolean initok = true;
            if(_holder != null)
                Logger.debug("jdoe_QLSurfaceView", "VideoCallback surfaceChanged create decode holder isCreate= "+_holder.isCreating() + "this = " + this);
            else
                Logger.debug("jdoe_QLSurfaceView", "VideoCallback surfaceChanged create decode holder is null this " + this);
            if (codecType != VideoHardDecoder.VideoCodecType.VIDEO_CODEC_NULL)
            {
                decoder = new VideoHardDecoder();
                decoder.setListener(this);
                decoder.setResetEnabled(decoderOption);
                decoder.setRateParams(profile, frameRate);
                // The decoder is set up for width 1920 and a height limit of 1080, raised to 1920
                // on phone devices.
                int maxHeight = 1080;
                if (AvcPlayerImpl.getDeviceType() == avcPlayer.Device_Type.PHONE)
                {
                    maxHeight = 1920;
                }

                initok = decoder.initDecode(codecType, 1920, maxHeight, null, _holder.getSurface(), -1);
            }
            if (callback != null)
            {
                callback.onSecondaryFlag(null, initok);
            }

        }
    }

    public void surfaceDestroyed(SurfaceHolder _holder)
    {
        holder = null;
        // autoVideoCheck true gives a non-forced release. The result tells whether a decoder
        // existed, and onTertiaryFlag is sent only in that case.
        boolean destroyCallback = releaseDecoder(!autoVideoCheck);
        if (destroyCallback)
        {
            Logger.debug("jdoe_QLSurfaceView", "VideoCallback surfaceDestroyed destory decoder this = " + this);
        }
        if(converter != null)
        {
            converter.stopConvert();
            converter = null;
        }
        if(timestampMapper != null) {
            timestampMapper = null;
        }
        if (destroyCallback && callback != null) {
            callback.onTertiaryFlag(null, true);
        }

    }

    /**
     * Releases and nulls the decoder under this view's monitor, the lock decodeFrame holds while
     * queueing, so queueing sees either a live decoder or null. Returns true only if a decoder was
     * present.
     */
    public boolean releaseDecoder(boolean isForceStop)
    {
        boolean state = false;
        synchronized (this) {
        if (decoder != null)
        {
            decoder.releaseDecoder(isForceStop);
            decoder = null;
            state = true;
        }
        }
        return state;
    }

    /**
     * With the helper present, the measured size comes from its video size and scale mode rather
     * than from the default measurement.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (layoutHelper != null) {
            layoutHelper.onMeasure(widthMeasureSpec, heightMeasureSpec);   //这里是通过外部传入的视频分辨率来计算surfaceview的size，如果视频是实时更新的 没有传入最新的视频分辨率是需要异步接受视频分辨率给surfaceview更新新的size的。
            setMeasuredDimension(layoutHelper.getMeasuredWidth(), layoutHelper.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The size is stored at once, but requestLayout is posted so the relayout runs on the UI
     * thread whatever thread decodeFrame uses.
     */
    private void updateLayoutSize(final int width, final int height)
    {
        if (layoutHelper != null) {
            layoutHelper.setVideoSize(width, height);   //收到流里面解析出来的width和height 去通知layout来重新绘制surfaceview
            post(new Runnable()
            {
                public void run()
                {
                    requestLayout();
                }
            });
        }
    }

    public boolean setDecoderOption(boolean v)
    {
        decoderOption = v;
        return true;
    }

    /**
     * Maps rot 0 to scale mode 0, 1 to 1 and any other non-negative value to 3; for example, 2
     * gives 3. A negative rot is only stored. After being applied, the field is set to -1.
     */
    public boolean setRotation(int rot)
    {
        rotation = rot;
        if (layoutHelper != null && rotation >= 0) {
            layoutHelper.setRotation(0);
            int rt = 3;
            if (rotation == 0)
                rt = 0;
            else if (rotation == 1)
                rt = 1;
            layoutHelper.setScaleMode(rt);
            rotation = -1;
            post(new Runnable() {
                public void run() {
                    requestLayout();
                }
            });
        }
        return true;
    }

    /**
     * Call setIsAutoVideoCheck first, because the flag is read here. Only the H264 and H265
     * ordinals change the type; any other mode keeps the current one.
     */
    public void setDecMode(int mode)
    {
        if (autoVideoCheck)
        {
            codecType = VideoHardDecoder.VideoCodecType.VIDEO_CODEC_NULL;
        }
        else
        {
            if (mode == VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H264.ordinal ())
            {
                codecType = VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H264;
            }
            else if (mode == VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H265.ordinal())
            {
                codecType = VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H265;
            }
        }

    }

    public void setVASyncMode(boolean flag)
    {
        vaSyncMode = flag;
    }

    public void setPrivateMode(boolean mode)
    {
        privateMode = mode;
    }
    public int getVideoSizeWidth() {
        if (videoSize != null)
            return videoSize[0];
        return 0;
    }

    public int getVideoSizeHeight() {
        if (videoSize != null)
            return videoSize[1];
        return 0;
    }

    /**
     * Returns 0 when no decoder exists yet, so the values will be used, and -1 when a decoder
     * already exists; that decoder does not receive the new values.
     */
    public int setProfileAndFrameRate(int profile, int frameRate)
    {
        this.profile = profile;
        this.frameRate = frameRate;
        if (decoder == null)
            return 0;
        else
            return -1;
    }

    /**设置基准时间*/
    public void setBaseTime(long lBaseTime)
    {
        baseTime = lBaseTime;
    }

    /**
     * Returns the estimator's audio-video difference for private frames in VA sync mode, and -1
     * otherwise.
     */
    public long decodeFrame(byte[] data, int length)
    {
        long audioVideoTimeDiff = -1;
        byte[] convertbuff = data;
        int w = 0;
        int h = 0;
        int isKey = 0;
        // Without conversion, w, h and isKey stay 0 and the raw buffer is queued.
        if ((converter != null) && privateMode)
        {
            zAvcProtoInfo info = converter.convertPrivateVideo2Public(data, length);   //把私有头去掉转成标准数据
            convertbuff = info.getBuf();
            length = info.getLength();
            w = info.getWidth();
            h = info.getHeight();
            isKey = info.getIsKey();
            int codecid = info.getCodecvalue();
            if(vaSyncMode)   //做音视频同步时使用
            {
                // The first timestamp fixes the offset. For example, a frame stamped 5000 with
                // baseTime 1000 gives an offset of 4000, and later frames reach the estimator as
                // their timestamp minus 4000. The decoder gets the delay only if it exists at that
                // moment.
                if(timeOffset == -1)
                {
                    timeOffset = info.getTimestamp() - baseTime;
                    synchronized (this) {
                    if(decoder != null)
                    {
                        decoder.setDelay(timeOffset, timestampMapper);
                    }
                    }
                }
                timestampMapper.updateReference(baseTime);
                timestampMapper.updateSample(info.getTimestamp()-timeOffset);
                audioVideoTimeDiff = timestampMapper.computeResult();
            }
            // Creates the decoder lazily when the surface is live but none exists, for example
            // when the type was NULL at surfaceChanged. Codec ids 4 and 10 select H.264 and 20
            // selects H.265; any other id keeps the current type.
            if (holder != null && decoder == null)
            {
                if (codecid == 4 || codecid == 10)
                {
                    codecType = VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H264;
                }
                else if (codecid == 20)
                {
                    codecType = VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H265;
                }
                if (codecType != VideoHardDecoder.VideoCodecType.VIDEO_CODEC_NULL)
                {
                    decoder = new VideoHardDecoder();
                    decoder.setListener(this);
                    decoder.setResetEnabled(decoderOption);
                    int maxHeight = 1080;
                    if (AvcPlayerImpl.getDeviceType() == avcPlayer.Device_Type.PHONE)
                    {
                        maxHeight = 1920;
                    }
                    boolean initok = decoder.initDecode(codecType, 1920, maxHeight, null, holder.getSurface(), -1);
                    if (callback != null)
                    {
                        callback.onSecondaryFlag(null, initok);
                    }
                }
            }
        }

        // A key frame whose header carries a non-zero width and height sets the size directly, and
        // this skips the SPS parsing below.
        if (privateMode && (isKey != 0))
        {
            Logger.debug("jdoe_QLSurfaceView", " VideoCallback datacome video width = " + w +" height = "+h+ "this = " + this);
            if (w != 0 && h != 0)
            {
                videoSize = new int[]{w,h,0};
                updateLayoutSize(w, h);
                sizeKnown = true;
            }
        }
        // SPS parsing runs on every standard-stream frame while spsParseEnabled is true, and on
        // private key frames whose header gave no size. The codec type chooses the parser, and a
        // NULL type skips parsing.
        if ((privateMode == false && spsParseEnabled ) || (privateMode == true && isKey != 0 && (w == 0 || h == 0)))
        {
            if (codecType == VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H264)
            {
                byte[] spsBuf = zCodecUtils.findSPSBuffFromH264Frame(convertbuff, length);
                if (spsBuf != null)
                {
                    //sps解析
                    if (spsBuf != null)
                    {
                        int[] sizeinfo = zCodecUtils.findSPSInfoFromh264SPSBuff(spsBuf, spsBuf.length);
                        // Accepts a result with at least two entries, width at least 0 and height
                        // at least 1; a third entry, if present, is taken as fps.
                        if (sizeinfo != null && sizeinfo.length >= 2 && sizeinfo[0] >= 0 && sizeinfo[1] >= 1)
                        {
                            final int fps = sizeinfo.length > 2 ? sizeinfo[2] : 0;
                            Logger.debug("jdoe_QLSurfaceView", "h264spsparse VideoCallback video width = " + sizeinfo[0] + " height = " + sizeinfo[1]+ " fps = " + fps);
                            videoSize = new int[]{sizeinfo[0],sizeinfo[1],fps};
                            updateLayoutSize(sizeinfo[0], sizeinfo[1]);
                            sizeKnown = true;
                        }
                    }
                }
            }
            else if (codecType == VideoHardDecoder.VideoCodecType.VIDEO_CODEC_H265)
            {
                byte[] spsBuf = zCodecUtils.findSPSBuffFromH265Frame(convertbuff, length);
                if (spsBuf != null)
                {
                    //sps解析
                    if (spsBuf != null)
                    {
                        int[] sizeinfo = zCodecUtils.findSPSInfoFromh265SPSBuff(spsBuf, spsBuf.length);
                        if (sizeinfo != null && sizeinfo.length >= 2 && sizeinfo[0] >= 0 && sizeinfo[1] >= 1)
                        {
                            final int fps = sizeinfo.length > 2 ? sizeinfo[2] : 0;
                            Logger.warning("jdoe_QLSurfaceView", "h265spsparse VideoCallback video width = " + sizeinfo[0] + " height = " + sizeinfo[1]+ " fps = " + fps);
                            videoSize = new int[]{sizeinfo[0],sizeinfo[1],fps};
                            updateLayoutSize(sizeinfo[0], sizeinfo[1]);
                            sizeKnown = true;
                        }
                    }
                }
            }

        }

        // suspend is false only for non-key private frames. The rate argument is fixed at 30, and
        // the time difference is passed only when a converter exists in VA sync mode.
        synchronized (this) {
        if (decoder != null)
        {
            boolean suspend = true;
            if (privateMode && (isKey == 0))
            {
                suspend = false;
            }

            if (converter != null)
            {

                if (vaSyncMode)
                {
                    decoder.queueFrame(convertbuff, 0, length, 30, suspend, audioVideoTimeDiff);
                }
                else
                {
                    decoder.queueFrame(convertbuff, 0, length, 30, suspend);
                }
            }
            else
            {
                decoder.queueFrame(convertbuff, 0, length, 30, suspend);
            }
        }
        }

        return audioVideoTimeDiff;
    }
    /**
     * imageType 0 saves JPEG and any other value saves PNG; the listener receives the file name
     * after saveBitmap returns.
     */
    public void captureToFile(Activity mactivity, final String fileName, final int imageType, final avcPlayer.OnCaptureListener listener) {
        //截图
        SurfaceCapture.captureSurface(mactivity, this, new SurfaceCapture.CaptureCallback() {
            @Override
            public void onCaptured(int result, Bitmap bitmap) {
                Bitmap.CompressFormat format = imageType == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                BitmapSaver.saveBitmap(bitmap, fileName, format);
                if (listener != null) {
                    listener.OnCapture(fileName);
                }
            }
        });
    }

    public void setIsAutoVideoCheck(boolean isAutoVideoCheck)
    {
        autoVideoCheck = isAutoVideoCheck;
    }

    public void setPlayerListener(avcPlayerInterface listener, Object obj)
    {
        playerListener = listener;
        playerUserData = obj;
    }

    /**
     * Forwards decoder info to the registered listener together with the user data given in
     * setPlayerListener.
     */
    @Override
    public void playerSendInfo(int type, String info)
    {
        if (playerListener != null)
            playerListener.playerSendInfo(type, info, playerUserData);
    }
}
