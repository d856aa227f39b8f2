/*
 * Player API made of configuration enums and thin wrappers, each of which forwards to
 * AvcPlayerImpl. Several wrappers rename their targets: destory stops playback, setMute pauses
 * video, setResetOpen sets the hard-decoder flag and saveRecord stops recording. startRecord adds
 * two fixed zero arguments, and sendData passes its varargs along as an array.
 */
package com.torsaren.player.user;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import com.rendaza.main.user.avcManagerInterface;
import com.torsaren.player.impl.AvcPlayerImpl;

/**
 * Public player facade: each instance owns one AvcPlayerImpl, while the static methods act on
 * AvcPlayerImpl for all players.
 */
public class avcPlayer{
    public static enum Play_Mode {
        REAL,
        BUFFER,
    }
    public static enum Source_Type {
        STREAM,
        FILE,
    }
    public static enum Video_Type {
        NULL,
        SOFT_H264,
        HARD_H264,
        HARD_H265,
        HAIKANG_PRIV,
        SOFT_H264_PRIV,
        HARD_H264_PRIV,
        HARD_H265_PRIV,
        SOFT_H265,
        SOFT_H265_PRIV,
        AUTO_PRIV,
    }
    public static enum Audio_Type {
        NULL,
        FENVIFEN_RTP,
        FENVIFEN_PRIV,
        HAIKANG_PRIV,
    }
    /**
     * The values returned by getState.
     */
    public static enum Play_Type {
        IDLE,
        PREPARING,
        PREPARED,
        STARTED,
        STOPPED,
    }
    public static enum Data_Type {
        AUDIO,
        VIDEO,
        MIX,
    }

    public static enum Device_Type{
        ALL,
        PHONE,
    }

    /**
     * Hands the Context to AvcPlayerImpl.init, which is a static step rather than a per-player
     * one.
     */
    public static void load(Context context){
        AvcPlayerImpl.init(context);
    }

    public static void setDeviceType(Device_Type type){
        AvcPlayerImpl.setDeviceType(type);
    }

    public static void setLoudSpeaker(boolean use){
        AvcPlayerImpl.setLoudSpeaker(use);
    }

    public static void setLogLevel(int level){
        AvcPlayerImpl.setLogLevel(level);
    }

    private AvcPlayerImpl mavcPlayerImpl = null;

    /**
     * The impl is given this facade as its owner.
     */
    public avcPlayer(){
        mavcPlayerImpl = new AvcPlayerImpl(this);
    }

    public void register(avcPlayerInterface receiver, Object obj){
        mavcPlayerImpl.setPlayerCallback(receiver, obj);
    }

    public String getVer(){
        return mavcPlayerImpl.getVersion();
    }

    public void setVideoType(Video_Type type){
        mavcPlayerImpl.setVideoType(type);
    }

    public void setAudioType(Audio_Type type){
        mavcPlayerImpl.setAudioType(type);
    }

    public void setSourceType(Source_Type type){ mavcPlayerImpl.setSourceType(type); }

    public void setPlayMode(Play_Mode mode) {
        mavcPlayerImpl.setPlayMode(mode);
    }

    public void startVASyncMode(boolean useAVSync, int delay){ mavcPlayerImpl.setAvSync(useAVSync, delay); }

    public Play_Type getState(){
        return mavcPlayerImpl.getPlayState();
    }

    /**
     * Returns the display view that the impl creates for the given Context.
     */
    public SurfaceView create(Context context) {
        return mavcPlayerImpl.createDisplayView(context);
    }

    public void destory() {
        mavcPlayerImpl.stopPlayback();
    }

    /**
     * Returns whatever handle the impl holds under its third-party accessor.
     */
    public Object getThirdPartyObj() {
        return mavcPlayerImpl.getHaikangHandle();
    }

    public boolean sendData(Data_Type dataType, byte[] data, int numBytes, Object... args){
        return mavcPlayerImpl.sendData2(dataType, data, numBytes, args);
    }

    /**
     * The two trailing arguments to the impl are always 0.
     */
    public boolean startRecord(recordInterface requestKeyonce, String recordPathFile, int frameSize){
        return mavcPlayerImpl.startRecord(requestKeyonce, recordPathFile, frameSize, 0, 0);
    }

    public void saveRecord(){
        mavcPlayerImpl.stopRecord();
    }

    public boolean setMute(boolean mute) {
        return  this.mavcPlayerImpl.setVideoPaused(mute);
    }

    public boolean captureImageToFile(Activity activity, String imagePathFile, int scale, OnCaptureListener listener){
        return mavcPlayerImpl.captureImage(activity, imagePathFile, scale, listener);
    }

    /**
     * Passed to startRecord; its requestKeyFrame callback receives the player.
     */
    public interface recordInterface{
        public void requestKeyFrame(avcPlayer player);
    }

    public boolean setDisplayMode(int mode) {
        return mavcPlayerImpl.setDisplayMode2(mode);
    }

    public boolean setResetOpen(boolean use) {
        return mavcPlayerImpl.setHardDecoderFlag(use);
    }

    /**
     * Passed to captureImageToFile and receives the image path.
     */
    public interface OnCaptureListener {
        public void OnCapture(String imagePathFile);
    }

    public int getVideoWidth() {
        return mavcPlayerImpl.getVideoWidth();
    }

    public int getVideoHeight() {
        return mavcPlayerImpl.getVideoHeight();
    }

    /**
     * The mode and length are forwarded to the impl's frame-buffer setting.
     */
    public void setSmoothProc(int mode, int vlen){
        mavcPlayerImpl.setFrameBuffer(mode, vlen);
    }

    public long getVideoBitPerSecond(){
        return mavcPlayerImpl.getBitrate();
    }

    /**
     * The manager is forwarded to the impl as its manager callback.
     */
    public void setAvcManagerInterface(avcManagerInterface avcManager){ mavcPlayerImpl.setManagerCallback(avcManager); }

}
