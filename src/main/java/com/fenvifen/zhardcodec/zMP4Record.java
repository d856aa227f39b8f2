/*
 * Drives native MP4 writing in a fixed order. create initialises native state and opens the file,
 * WriteVideoData and WriteAudioData append buffers with a time value, and save finalises the file
 * and frees native state. mMP4RecordFlag is true between create and save. mMP4VideoRecordStartFlag
 * is only stored and returned for callers.
 */
package com.fenvifen.zhardcodec;

public class zMP4Record {
    private int mRecordObject;
    private int mIsPrivate = 0;
    private boolean mMP4VideoRecordStartFlag = false;
    private boolean mMP4RecordFlag = false;
    private native void init(int isPrivate);
    private native void createFile(String file, int hasAudio, int videoSizeWidth, int videoSizeHeight,int videoFPS);
    private native int writeVideoFile(byte[] datain,int datalen,long timediff);
    private native int writeAudioFile(byte[] datain,int datalen,long timediff);
    private native void saveFile();
    private native void deinit();

    public zMP4Record()
    {
        mIsPrivate = 1;
        mMP4RecordFlag = false;
    }

    public boolean ismMP4VideoRecordStartFlag() {
        return mMP4VideoRecordStartFlag;
    }

    public void setmMP4VideoRecordStartFlag(boolean mMP4VideoRecordStartFlag) {
        this.mMP4VideoRecordStartFlag = mMP4VideoRecordStartFlag;
    }

    public boolean isMP4RecordStart() {
        return mMP4RecordFlag;
    }

    public void create(String filepath,boolean hasAudio,int videoWidth,int videoHeight,int videoFPS){

        init(mIsPrivate);
        // The native side takes a muted flag, the inverse of hasAudio: true passes 0 and false
        // passes 1.
        int haAudioMuted = 0;
        if (!hasAudio){
            haAudioMuted = 1;
        }
        createFile(filepath,haAudioMuted,videoWidth,videoHeight,videoFPS);
        mMP4RecordFlag = true;
    }

    public void WriteVideoData(byte[] data,int len,long timestamp){
        // The native int result is discarded.
        writeVideoFile(data,len,timestamp);
    }

    public void WriteAudioData(byte[] data,int len,long timestamp){
        writeAudioFile(data,len,timestamp);
    }

    public void save(){
        saveFile();
        deinit();
        mMP4RecordFlag = false;
    }
}
