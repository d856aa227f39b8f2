/*
 * Wraps a native converter. startConvert and stopConvert create and free the native state. The
 * public methods forward buffers to native methods that return a zAvcProtoInfo, converting video
 * between public and private framing or reading the info of private audio and video frames. time1
 * and time2 are plain holders with getters and setters. zAudioPlay calls startConvert before
 * getPrivateAudioInfoData and calls stopConvert when it tears down.
 */
package com.fenvifen.zhardcodec;

public class zAvcProto {

    private long time1 = 0;
    private long time2 = 0;
    private int mProtoObject;
    private native void init();

    private native void deinit();
    private native zAvcProtoInfo convertPublicVideoToPrivate( byte[] publicdata,int publicLen,boolean isKeyframe,int videoWidth,boolean isSPS,int SPSSize,int FPS, long timestamp);
    private native zAvcProtoInfo convertPrivateVideoToPublic( byte[] privateData,int len);
    private native zAvcProtoInfo getPrivateAudioInfo( byte[] privateData, int len);
    private native zAvcProtoInfo getPrivateVideoInfo( byte[] privateData, int len);

    public long getTime1() {
        return time1;
    }

    public void setTime1(long time1) {
        this.time1 = time1;
    }

    public long getTime2() {
        return time2;
    }

    public void setTime2(long time2) {
        this.time2 = time2;
    }

    public void startConvert()
    {
        init();
    }

    public void stopConvert()
    {
        deinit();
    }
    /**
     * Arguments pass through unchanged, and the result comes straight from native code.
     */
    public zAvcProtoInfo convertPublicVideo2Private( byte[] publicdata, int publicLen, boolean isKeyframe, int videoWidth, boolean isSPS, int SPSSize, int FPS, long timestamp){
        return convertPublicVideoToPrivate( publicdata,  publicLen,  isKeyframe,  videoWidth,  isSPS,  SPSSize,  FPS, timestamp);

    }

    public zAvcProtoInfo convertPrivateVideo2Public( byte[] privateData, int len){
        return convertPrivateVideoToPublic( privateData, len);
    }

    public zAvcProtoInfo getPrivateAudioInfoData( byte[] privateData, int len){
        return getPrivateAudioInfo( privateData,  len);
    }

    public zAvcProtoInfo getPrivateVideoInfoData( byte[] privateData, int len){
        return getPrivateVideoInfo( privateData,  len);
    }

}
