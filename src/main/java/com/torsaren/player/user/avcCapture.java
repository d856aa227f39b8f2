/*
 * Public capture facade that forwards every call to one CaptureImpl built with the receiver and
 * opaque object. It keeps the Activity from the last video start so that switching cameras and
 * refreshing rotation can reuse it. Video_Enc_Type ordinals (0, 1, 2) are the int encoder types
 * that CaptureImpl compares against, so the enum order must not change.
 */
package com.torsaren.player.user;

import android.app.Activity;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.rendaza.main.user.avcManagerInterface;
import com.torsaren.player.impl.CaptureImpl;

public class avcCapture{
    public static enum Video_Enc_Type {
        HARD_H264,
        HARD_H265,
        SOFT_H264
    }

    /**
     * Null until a generate call runs, and switchVideoStream and reflashCameraRotation do nothing
     * until then.
     */
    private Activity mActivity = null;
    private CaptureImpl mtestCaptureImpl = null;

    public avcCapture(avcCaptureInterface receiver, Object obj){
        mtestCaptureImpl = new CaptureImpl(receiver, obj);
    }

    /**
     * Fixed defaults are used here: bitrate 2048 and key-frame interval 120. bSupportInputSurface
     * goes into the YUV flag parameter of startVideo.
     */
    public boolean generateVideoStream(int videoType, Activity activity, SurfaceView surfaceview, boolean isBackCamera, int width, int height, int fps, boolean bSupportInputSurface){
        this.mActivity = activity;
        return mtestCaptureImpl.startVideo(videoType, activity, surfaceview, isBackCamera, width, height, fps, 2048, (byte)120, bSupportInputSurface);
    }

    public boolean generateVideoStreamEx(int videoType, Activity activity, SurfaceView surfaceview, boolean isBackCamera, int width, int height, int fps, int bitRate, byte interval, boolean bSupportInputSurface){
        this.mActivity = activity;
        return mtestCaptureImpl.startVideo(videoType, activity, surfaceview, isBackCamera, width, height, fps, bitRate, interval, bSupportInputSurface);
    }


    /**
     * streamConfigs is passed through unchanged, so each row must follow the four-element layout
     * that startMultiVideo casts.
     */
    public boolean generateMultiVideoStream(Activity activity, SurfaceView surfaceview, boolean isBackCamera, int width, int height, int fps, Object[][] streamConfigs){
        this.mActivity = activity;
        return mtestCaptureImpl.startMultiVideo(activity, surfaceview, isBackCamera, width, height, fps, streamConfigs);
    }

    public String switchVideoStream(){
        if(this.mActivity != null)
            return this.mtestCaptureImpl.switchStream(this.mActivity);
        return null;
    }

    /**
     * Returns true once an Activity is known, whether or not the camera accepted the rotation.
     */
    public boolean reflashCameraRotation(){
        if(this.mActivity != null) {
            this.mtestCaptureImpl.refreshRotation(this.mActivity);
            return  true;
        }
        return false;
    }

    /**
     * The optional first argument must be an Integer stream slot from 0 to 2; it defaults to 0, so
     * requestKeyFrame() targets slot 0 and requestKeyFrame(2) targets slot 2.
     */
    public void requestKeyFrame(Object... args){
        int stream = 0;
        if(args != null && args.length >= 1)
            stream = (int)args[0];
        mtestCaptureImpl.requestKeyFrame(stream);
    }

    public boolean stopVideoStream(){
        return mtestCaptureImpl.stopVideo();
    }

    /**
     * Takes the same optional Integer stream argument as requestKeyFrame, defaulting to slot 0.
     */
    public void setBitrate(int newValue, Object... args){
        int stream = 0;
        if(args != null && args.length >= 1)
            stream = (int)args[0];
        mtestCaptureImpl.setBitrate(newValue, stream);
    }

    /**
     * The boolean result from CaptureImpl is dropped, so a call before start fails silently.
     */
    public void setWaterMark(String watermark, int align, int unit, float xprop, float yprop){
        mtestCaptureImpl.setWaterMark(watermark, align, unit, xprop, yprop);
    }

    public void setManualFocusOnTouchEvent(Rect rcAutoFocus){
        mtestCaptureImpl.applyFocusRect(rcAutoFocus);
    }

    public boolean setCameraEffect(int type, int value){
        return mtestCaptureImpl.setCameraEffect(type, value);
    }

    public int getCameraEffect(int type, String theType, String theValue){
        return mtestCaptureImpl.getCameraEffect(type, theType, theValue);
    }

    public boolean generateAudioStream(int nSampleRate, boolean bAECEnable){
        return mtestCaptureImpl.startAudio(nSampleRate, bAECEnable);
    }

    public boolean stopAudioStream(){
        return mtestCaptureImpl.stopAudio();
    }

    /**
     * This goes through the remote mute flag, so while it is set a local unmute in CaptureImpl
     * leaves the mic muted.
     */
    public boolean setMicStreamMute(boolean mute){
        return mtestCaptureImpl.setMicMuteRemote(mute);
    }

    /**
     * Must be set before starting streams for the channel additions to reach the manager.
     */
    public void setAvcManagerInterface(avcManagerInterface avcManager){ mtestCaptureImpl.setManager(avcManager); }

}
