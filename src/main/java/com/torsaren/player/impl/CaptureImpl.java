/*
 * Connects camera and microphone capture to video encoders and passes everything they produce to
 * one avcCaptureInterface listener, tagged with the userData given at construction. startVideo or
 * startMultiVideo creates a PreviewCallbackDispatcher and opens the chosen camera. They then build
 * one encoder per channel and register it as a camera listener, with this object as the encoder's
 * listener, so frames flow camera, encoder, onFrame/onEncodedFrame/onRawFrame, then sendVideoData.
 * Audio flows from zAudioCapture through callback to sendAudioData. An optional manager is told
 * when each codec channel is added or removed, and setManager must run before the start calls for
 * the adds to reach it. The orientation and display rotation are read at start and again by
 * refreshRotation and switchStream, and are mapped onto the camera's preview rotation and capture
 * type.
 */
package com.torsaren.player.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceView;

import com.fenvifen.zhardcodec.jniRegistry;
import com.fenvifen.zhardcodec.zAudioCapture;
import com.fenvifen.zhardcodec.zAudioCaptureInterface;
import com.rendaza.main.user.avcManagerInterface;
import com.torsaren.player.user.avcCapture;
import com.torsaren.player.user.avcCaptureInterface;
import com.torsaren.video.camera.CameraParamsController;
import com.torsaren.video.camera.PreviewCallbackDispatcher;
import com.torsaren.video.encoder.PlainVideoEncoder;
import com.torsaren.video.encoder.ProtoVideoEncoder;
import com.torsaren.video.softencoder.SoftVideoEncoder;

public class CaptureImpl implements zAudioCaptureInterface, ProtoVideoEncoder.FrameListener, PlainVideoEncoder.RawFrameListener, SoftVideoEncoder.FrameListener {
    private final String logTag = "demo_test" + "CaptureImpl";
    /**
     * Private and set nowhere else, so while it is false h265Encoder stays null and startVideo
     * picks a soft or hard encoder by encType.
     */
    private boolean useH265Encoder = false;
    private zAudioCapture audioCapture;
    private jniRegistry registry;
    private PreviewCallbackDispatcher camera;
    private SurfaceView surfaceView;
    /**
     * Slots are indexed by stream id, and the length of three is why startMultiVideo stops at
     * three channels; the start methods fill at most one of the two arrays per index.
     */
    private ProtoVideoEncoder[] hardEncoders = new ProtoVideoEncoder[3];
    private SoftVideoEncoder[] softEncoders = new SoftVideoEncoder[3];
    private PlainVideoEncoder h265Encoder = null;
    private avcCaptureInterface listener;
    private Object userData;
    /**
     * These two flags split applyRotation into its preview-rotation half and its capture-type
     * half; applyDisplayRotation also decides whether encoders get the orientation before they are
     * initialised.
     */
    private boolean applyOrientation = true;
    private boolean applyDisplayRotation = true;
    private avcManagerInterface manager = null;
    /**
     * Number of encoder slots in use, which bounds the loops in refreshRotation and stopVideo.
     */
    private int channelCount = 0;
    /**
     * Holds the result of startCapture; stopVideo only removes manager video channels while this
     * is true, then clears it so a repeated stop removes nothing.
     */
    private boolean videoChannelsAdded = false;

    /**
     * userData is handed back untouched with every video and audio callback to the listener.
     */
    public CaptureImpl(avcCaptureInterface listener, Object userData){
        this.userData =userData;
        this.listener = listener;
        registry = new jniRegistry();
    }

    /**
     * These stay at -1 until a start call, then hold a Configuration orientation value and a
     * Surface rotation constant.
     */
    private int orientation = -1;
    private int rotation  = -1;

    /**
     * If the camera is null (before start or after stopVideo), applyRotation throws inside its try
     * and returns false, so the encoders are left alone.
     */
    public void refreshRotation(Activity activity){
        if(orientation != this.getOrientation(activity)){
            this.orientation = this.getOrientation(activity);
        }
        if(rotation != this.getDisplayRotation(activity)){
            this.rotation = this.getDisplayRotation(activity);
        }
        if(this.applyRotation(backCamera, activity, orientation, rotation)){
            // For each slot a hard encoder is updated in preference to a soft one, and the new
            // orientation reaches the encoders only when the camera accepted the rotation.
            for (int i = 0; i < channelCount; i++){
                if(hardEncoders[i] != null){
                    hardEncoders[i].setOrientation(orientation);
                }else if(softEncoders[i] != null){
                    softEncoders[i].setOrientation(orientation);
                }
            }
        }
    }
    private int getOrientation(Activity activity){
        return activity.getResources().getConfiguration().orientation;
    }

    private int getDisplayRotation(Activity activity){
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Portrait gives preview rotation 90 and capture type 4 for back or 5 for front; landscape at
     * ROTATION_270 gives 180 and 3 or 2; any other landscape gives 0 and 0 or 1. Any exception,
     * such as a null camera, makes the result false.
     */
    private boolean applyRotation(boolean backCamera, Activity activity, int orientation, int rotation){
        boolean ret = false;
        try{
            if(applyOrientation){
                Configuration configuration = activity.getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setPreviewRotation(90);
                }else{
                    if (rotation == Surface.ROTATION_270) {
                        camera.setPreviewRotation(180);
                    }else{
                        camera.setPreviewRotation(0);
                    }
                }
            }

            if(applyDisplayRotation){
                Configuration configuration = activity.getResources().getConfiguration();
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if(!backCamera)
                        camera.setCaptureType(5); // front, portrait
                    else
                        camera.setCaptureType(4); // back, portrait
                }else{
                    if (rotation == Surface.ROTATION_270) {
                        if(!backCamera)
                            camera.setCaptureType(2); // front, landscape left
                        else
                            camera.setCaptureType(3); // back, landscape left
                    }else{
                        if(!backCamera)
                            camera.setCaptureType(1); // front
                        else
                            camera.setCaptureType(0); // back
                    }
                }
            }
            ret = true;
        }catch (Exception e){
            ret = false;
        }
        return ret;
    }

    private boolean backCamera = false;
    /**
     * Always uses one channel, in slot 0. Everything after startCapture depends on its result, and
     * that result is what this method returns.
     */
    public boolean startVideo(int encType, Activity activity, SurfaceView surfaceview, boolean isBackCamera, int width, int height, int fps, int bitRate, byte iFrameInterval, boolean isSupportYuv){
        this.surfaceView = surfaceview;
        this.channelCount = 1;
        if(useH265Encoder){
            this.h265Encoder = new PlainVideoEncoder();
        }else{
            if(encType == avcCapture.Video_Enc_Type.SOFT_H264.ordinal())
                this.softEncoders[0] = new SoftVideoEncoder();
            else
                this.hardEncoders[0] = new ProtoVideoEncoder();
        }
        this.camera = new PreviewCallbackDispatcher();
        this.backCamera = isBackCamera;
        if(isBackCamera)
            this.camera.selectDevice("back");
        else
            this.camera.selectDevice("front");
        // Encoders are then set up from the camera's reported width, height and fps rather than
        // from the requested values.
        boolean ret = this.camera.startCapture(width, height, fps, null);
        this.videoChannelsAdded = ret;
        if(ret){
            orientation = this.getOrientation(activity);
            rotation = this.getDisplayRotation(activity);
            boolean isHEnc = false;
            if(useH265Encoder){
                h265Encoder.initEncode(encType, this.camera.getWidth(), this.camera.getHeight(), bitRate, this.camera.getFps(), iFrameInterval);
                isHEnc = true;
            }else{
                if(encType == avcCapture.Video_Enc_Type.SOFT_H264.ordinal()){
                    // Orientation is set before initEncodeByType so it is already in place when
                    // the encoder initialises.
                    if(applyDisplayRotation){
                        softEncoders[0].setOrientation(orientation);
                    }
                    softEncoders[0].initEncodeByType(encType, this.camera.getWidth(), this.camera.getHeight(), bitRate, this.camera.getFps(), iFrameInterval, isSupportYuv);
                    isHEnc = false;
                }else{
                    if(applyDisplayRotation){
                        hardEncoders[0].setOrientation(orientation);
                    }
                    hardEncoders[0].initEncodeByType(encType, this.camera.getWidth(), this.camera.getHeight(), bitRate, this.camera.getFps(), iFrameInterval, isSupportYuv);
                    isHEnc = true;
                }
            }
            // The second argument marks hard or soft encoding; video channels pass 0 as the third
            // argument and startAudio passes 1.
            if(manager != null) manager.addCodecChannel(true, isHEnc, 0, this);
            // Each encoder gets this object as its listener before it is registered with the
            // camera, so the first frame it receives already has a consumer.
            if(useH265Encoder){
                if(h265Encoder != null)h265Encoder.addListener(this);
                this.camera.addListener(h265Encoder);
            }else{
                if(encType == avcCapture.Video_Enc_Type.SOFT_H264.ordinal()){
                    if(softEncoders[0] != null)softEncoders[0].addListener(this);
                    this.camera.addListener(softEncoders[0]);
                }else{
                    if(hardEncoders[0] != null)hardEncoders[0].addListener(this);
                    this.camera.addListener(hardEncoders[0]);
                }
            }
            // Rotation is applied only after the encoders are attached, then the preview resumes,
            // and a surface is attached only when one was given.
            applyRotation(backCamera, activity, orientation, rotation);
            this.camera.resumePreview();
            if (surfaceview != null)
                this.camera.setPreviewSurface(surfaceview);
        }
        return ret;
    }

    /**
     * Each row of streamConfigs must hold at least four elements: an Integer encType, an Integer
     * bitrate, an Integer iFrameInterval and a Boolean YUV flag, or the casts throw. A null array
     * returns false and an empty array returns false; for example, five rows give channelCount 3
     * and rows past the third are ignored.
     */
    public boolean startMultiVideo(Activity activity, SurfaceView surfaceview, boolean isBackCamera, int width, int height, int fps, Object[][] streamConfigs){
        if(streamConfigs != null){
            if(streamConfigs.length < 1)return false;
            if(streamConfigs.length >= 3)
                this.channelCount = 3;
            else
                this.channelCount = streamConfigs.length;
            int[] encTypes = new int[channelCount];
            int[] bitRates = new int[channelCount];
            int[] iFrameIntervals = new int[channelCount];
            Boolean[] isSupportYuvs = new Boolean[channelCount];
            for (int i = 0; i < this.channelCount; i++){
                encTypes[i] = (int) streamConfigs[i][0];
                bitRates[i] = (int) streamConfigs[i][1];
                iFrameIntervals[i] = (int) streamConfigs[i][2];
                isSupportYuvs[i] = (boolean) streamConfigs[i][3];
            }
            this.surfaceView = surfaceview;
            this.camera = new PreviewCallbackDispatcher();
            this.backCamera = isBackCamera;
            if(isBackCamera)
                this.camera.selectDevice("back");
            else
                this.camera.selectDevice("front");
            // Encoders are built for every slot whatever the result here; only their
            // initialisation, manager registration and wiring wait on a successful start.
            boolean ret = this.camera.startCapture(width, height, fps, null);
            this.videoChannelsAdded = ret;
            if(ret){
                orientation = this.getOrientation(activity);
                rotation = this.getDisplayRotation(activity);
            }
            int srcWidth = this.camera.getWidth();
            int srcHeight = this.camera.getHeight();
            for (int i = 0; i < this.channelCount; i++){
                int encType = encTypes[i];
                int btRate = bitRates[i];
                int fInterval = iFrameIntervals[i];
                Boolean isSupportYuv = isSupportYuvs[i];
                // HARD_H264 and HARD_H265 get a ProtoVideoEncoder; every other type, SOFT_H264
                // included, gets a SoftVideoEncoder.
                if(encTypes[i] == avcCapture.Video_Enc_Type.HARD_H264.ordinal() ||
                    encTypes[i] == avcCapture.Video_Enc_Type.HARD_H265.ordinal()){
                    this.hardEncoders[i] = new ProtoVideoEncoder();
                    // The stream id is the slot index, so frames report i and setBitrate or
                    // requestKeyFrame can address this encoder by the same number.
                    this.hardEncoders[i].setStreamId(i);
                    this.hardEncoders[i].setDeferCopy(true);
                    if(ret){
                        if(applyDisplayRotation){
                            this.hardEncoders[i].setOrientation(orientation);
                        }
                        this.hardEncoders[i].initEncodeByType(encType, srcWidth, srcHeight, btRate, this.camera.getFps(), (byte) fInterval, isSupportYuv);
                        if(manager != null) manager.addCodecChannel(true, true, 0, this);
                        if(hardEncoders[i] != null)hardEncoders[i].addListener(this);
                        this.camera.addListener(this.hardEncoders[i]);
                    }
                }else{
                    this.softEncoders[i] = new SoftVideoEncoder();
                    this.softEncoders[i].setStreamId(i);
                    this.softEncoders[i].setDeferCopy(true);
                    if(ret){
                        if(applyDisplayRotation){
                            this.softEncoders[i].setOrientation(orientation);
                        }
                        this.softEncoders[i].initEncodeByType(encType, srcWidth, srcHeight, btRate, this.camera.getFps(), (byte) fInterval, isSupportYuv);
                        if(manager != null) manager.addCodecChannel(true, false, 0, this);
                        if(softEncoders[i] != null)softEncoders[i].addListener(this);
                        this.camera.addListener(this.softEncoders[i]);
                    }
                }
            }
            // This part runs even when startCapture failed, and the method returns that start
            // result.
            applyRotation(backCamera, activity, orientation, rotation);
            this.camera.resumePreview();
            if (surfaceview != null)
                this.camera.setPreviewSurface(surfaceview);
            return ret;
        }
        return false;
    }

    /**
     * stream must be 0 to 2 or the array access throws. A slot's soft encoder is used before its
     * hard one, and h265Encoder is used only when neither slot is filled.
     */
    public void setBitrate(int newValue, int stream){
        if(softEncoders[stream] != null)
            softEncoders[stream].setBitrate(newValue);
        else if(hardEncoders[stream] != null)
            hardEncoders[stream].setBitrate(newValue);
        else if(h265Encoder != null)
            h265Encoder.setBitrate(newValue);
    }

    /**
     * Uses the same slot lookup and order as setBitrate.
     */
    public void requestKeyFrame(int stream){
        if(softEncoders[stream] != null)
            softEncoders[stream].requestMyKeyFrame();
        else if(hardEncoders[stream] != null)
            hardEncoders[stream].requestKeyFrame();
        else if(h265Encoder != null)
            h265Encoder.requestKeyFrame();
    }

    /**
     * switchCamera returns the new facing, and any value other than "front" counts as back; a null
     * result leaves the rotation state as it was. The method returns null on every path.
     */
    public String switchStream(Activity activity){
        if(this.camera != null){
            String facing = this.camera.switchCamera();
            if(facing != null){
                backCamera = !facing.equals("front");
                orientation = this.getOrientation(activity);
                rotation = this.getDisplayRotation(activity);
                applyRotation(backCamera, activity, orientation, rotation);
            }
        }
        return null;
    }

    /**
     * The watermark goes to the camera's OSD text, so it returns false before start or after
     * stopVideo.
     */
    public boolean setWaterMark(String watermark, int align, int unit, float xprop, float yprop){
        if(this.camera != null){
            this.camera.setOsdText(watermark, align, unit, xprop, yprop);
            return true;
        }
        return false;
    }

    public boolean applyFocusRect(Rect focusRect) {
        return false;
    }

    public int getCameraEffect(int type, String theType, String theValue){
        return CameraParamsController.getSupportedValue(type, theType, theValue);
    }
    /**
     * The default is stored even when there is no camera, in which case the method still returns
     * false.
     */
    public boolean setCameraEffect(int type, int value){
        CameraParamsController.setDefault(type, value);
        if(this.camera != null){
            return this.camera.setPreviewRange(type, value);
        }
        return false;
    }

    /**
     * The camera stops before the encoders are released, so frames stop arriving before the
     * encoders they feed go away. Each released encoder that registered a channel removes one
     * manager channel, mirroring the add. An exception skips the remaining releases and returns false.
     */
    public boolean stopVideo(){
        // This call sits outside the try, so an exception here reaches the caller instead of
        // producing false.
        if(this.camera != null){
            this.camera.restartWithTexture();
        }
        try{
            if(this.camera != null){
                this.camera.stopCapture();
                this.camera = null;
            }
            if(h265Encoder != null){
                h265Encoder.releaseEncoder();
                h265Encoder = null;
                if(manager != null && videoChannelsAdded) manager.removeCodecChannel(true, true, 0, this);
            }
            for(int i = 0; i < channelCount; i++){
                if(softEncoders[i] != null){
                    softEncoders[i].releaseEncoder();
                    softEncoders[i] = null;
                    if(manager != null && videoChannelsAdded) manager.removeCodecChannel(true, false, 0, this);
                }
                if(hardEncoders[i] != null){
                    hardEncoders[i].releaseEncoder();
                    hardEncoders[i] = null;
                    if(manager != null && videoChannelsAdded) manager.removeCodecChannel(true, true, 0, this);
                }
            }
            // The slots are nulled above, so a second stopVideo finds nothing to release and no
            // channels to remove.
            videoChannelsAdded = false;
        }catch (Exception e){
            e.printStackTrace();
            return  false;
        }
        return true;
    }

    /**
     * The AEC switch is passed on as the int 1 or 0, and the video channel type 0 is matched here
     * by audio type 1.
     */
    public boolean startAudio(int nSampleRate, boolean bAECEnable){
        int bAEC = 0;
        if(bAECEnable)
            bAEC = 1;
        audioCapture = new zAudioCapture(this, nSampleRate, bAEC);
        audioCapture.startStreamCapture();
        if(manager != null) manager.addCodecChannel(true, true, 1, this);
        return true;
    }

    /**
     * The manager channel is removed only if a capture existed, and the method returns true either
     * way.
     */
    public boolean stopAudio(){
        if(audioCapture!=null){
            audioCapture.stopStreamCapture();
            audioCapture = null;
            if(manager != null) manager.removeCodecChannel(true, true, 1, this);
        }
        return true;
    }

    /**
     * micMuteA is the local request and micMuteB the remote one; they are combined so that either
     * side can hold the mic muted.
     */
    private boolean micMuteA = false;
    private boolean micMuteB = false;

    /**
     * Returns false without effect when no audio capture is running.
     */
    public boolean setMicMute(boolean value){
        boolean ret = false;
        if(audioCapture != null) {
            this.audioCapture.setMicStreamMute(value);
            ret = true;
        }
        return ret;
    }

    /**
     * If remote mute is set and this clears the local one, it returns false and the mic stays
     * muted. For example, with B true and value false nothing changes; with B false the value is
     * applied directly.
     */
    public boolean setMicMuteLocal(boolean value){
        this.micMuteA = value;
        if(this.micMuteB && !this.micMuteA){
            return  false;
        }
        return setMicMute(micMuteA);
    }

    /**
     * This mirrors setMicMuteLocal: with A true and value false it returns false and the mute
     * stays on.
     */
    public boolean setMicMuteRemote(boolean value){
        this.micMuteB = value;
        if(this.micMuteA && !this.micMuteB){
            return  false;
        }
        return setMicMute(micMuteB);
    }

    /**
     * Only channel adds and removes that happen after this call reach the manager.
     */
    public void setManager(avcManagerInterface manager){
        this.manager = manager;
    }

    /**
     * The offset and timestamp are not forwarded; the listener gets the buffer, its size, the key
     * flag, userData and the encoder's stream id.
     */
    @Override
    public void onFrame(byte[] buffer, int offset, int bufsize, int tsmp, boolean keyFrame, int streamId){
        if(listener != null)
            listener.sendVideoData(buffer, bufsize, keyFrame, userData, streamId);
    }

    /**
     * Frames from PlainVideoEncoder have no stream id and are always reported as stream 0.
     */
    @Override
    public void onRawFrame(byte[] buffer, int offset, int bufsize, int tsmp, boolean keyFrame){
        if(listener != null)
            listener.sendVideoData(buffer, bufsize, keyFrame, userData, 0);
    }

    /**
     * Audio buffers from zAudioCapture go straight to sendAudioData along with userData.
     */
    @Override
    public void callback(byte[] buffer, int bufsize){
        if(listener != null)
            listener.sendAudioData(buffer, bufsize, userData);
    }

    /**
     * This is the same forwarding as onFrame and keeps the encoder's stream id.
     */
    @Override
    public void onEncodedFrame(byte[] buffer, int offset, int bufsize, int tsmp, boolean keyFrame, int streamId){
        if(listener != null)
            listener.sendVideoData(buffer, bufsize, keyFrame, userData, streamId);
    }
}
