/*
 * Keeps a list of media codec channels and passes channel and error events to two optional
 * helpers: an automatic codec chooser and an audio focus controller. init creates the helpers from
 * feature mask bits, start starts them once, and stop stops and drops them. Each add or remove
 * call notifies whichever helpers exist before it changes the channel list under this object's
 * lock. The expected order is init, start, channel calls, stop, and init again before any restart.
 */
package com.rendaza.main.impl;

import android.content.Context;

import com.rendaza.audio.AudioFocusController;
import com.rendaza.audio.MediaCodecAutoChooser;
import com.rendaza.main.user.audioFocusProcInterface;
import com.rendaza.main.user.avcChannel;
import com.rendaza.main.user.avcChannelInterface;
import com.rendaza.main.user.avcManagerInterface;
import com.rendaza.main.user.mediaCodecChoiceAutoInterface;

import java.util.ArrayList;

public class avcManagerImpl implements avcChannelInterface, avcManagerInterface {
    private final String TAG = "avcManagerImpl";
    private AudioFocusController mAudioFocusProc;
    private MediaCodecAutoChooser mMediaCodecChoiceAuto;

    /**
     * Registered channels, read and written only inside synchronized (this) blocks.
     */
    private ArrayList<avcChannel> mAvcChannel = null;

    public audioFocusProcInterface getAudioFocusProc() {
        return mAudioFocusProc;
    }
    public mediaCodecChoiceAutoInterface getMediaCodecChoiceAuto() {
        return mMediaCodecChoiceAuto;
    }

    public avcManagerImpl(){
        mAvcChannel = new ArrayList<avcChannel>();
    }
    /**
     * Makes repeated start or stop calls do nothing until the opposite call has run.
     */
    private boolean hasStart = false;
    /**
     * Value 2 enables the codec chooser and value 1 the audio focus controller, so mask 3 creates
     * both and mask 0 creates neither.
     */
    public void init(int featureMask){
        // media codec auto selection
        if((featureMask & 2) != 0){
            mMediaCodecChoiceAuto = new MediaCodecAutoChooser();
        }
        // audio focus handling
        if((featureMask & 1) != 0){
            mAudioFocusProc = new AudioFocusController();
        }
    }
    public void start(Context context)
    {
        if(false == hasStart) {
            if (mMediaCodecChoiceAuto != null)
                mMediaCodecChoiceAuto.start();
            if (mAudioFocusProc != null)
                mAudioFocusProc.start(context);
            hasStart = true;
        }
    }
    public void stop()
    {
        // The helpers are nulled here, so a later start starts nothing unless init runs first.
        if(true == hasStart) {
            if (mAudioFocusProc != null) {
                mAudioFocusProc.stop();
                mAudioFocusProc = null;
            }

            if (mMediaCodecChoiceAuto != null) {
                mMediaCodecChoiceAuto.stop();
                mMediaCodecChoiceAuto = null;
            }
            hasStart = false;
        }
    }

    @Override
    public int isPlayerUseCodecType() {
        if(mMediaCodecChoiceAuto != null)
            return mMediaCodecChoiceAuto.selectPlayerCodecType();
        return 0;
    }

    @Override
    public ArrayList<avcChannel> getArrayAvcChannel() {
        // Hands out the same list instance that add and remove change, not a copy.
        synchronized (this){
            return mAvcChannel;
        }
    }

    @Override
    public void addCodecChannel(boolean isEncode, boolean isHard, int mediaType, Object mediaCodec) {
        if(mMediaCodecChoiceAuto != null)
            mMediaCodecChoiceAuto.increaseHardEncCount(isEncode,isHard, mediaType,mediaCodec);

        if(mAudioFocusProc != null)
            mAudioFocusProc.addChannel(isEncode,isHard, mediaType,mediaCodec);

        // An identical entry is appended again if one already exists, so duplicates are kept and
        // each remove deletes one of them.
        synchronized(this){
            avcChannel channel = new avcChannel();
            channel.isEncode  = isEncode;
            channel.isHard    = isHard;
            channel.mediaType = mediaType;
            channel.mCodec    = mediaCodec;
            mAvcChannel.add(channel);
        }
    }

    @Override
    public void removeCodecChannel( boolean isEncode, boolean isHard, final int mediaType, Object mediaCodec) {
        if(mMediaCodecChoiceAuto != null)
            mMediaCodecChoiceAuto.decreaseHardEncCount(isEncode,isHard, mediaType,mediaCodec);

        if(mAudioFocusProc != null)
            mAudioFocusProc.removeChannel( isEncode, isHard, mediaType, mediaCodec);

        synchronized(this){
            for(final avcChannel channel:mAvcChannel){
                // A channel matches only if the codec object and all three flags are equal; if
                // none matches, the list is unchanged.
                if(channel.mCodec.equals(mediaCodec) && channel.isEncode == isEncode && channel.isHard == isHard && channel.mediaType == mediaType) {
                    mAvcChannel.remove(channel);
                    // Leaving right after the removal matters, because continuing a for-each over
                    // an ArrayList that was just changed throws ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    @Override
    public void errorInfo(int error, String msg) {
        if(mMediaCodecChoiceAuto != null)
            mMediaCodecChoiceAuto.onStateChange(error,msg);

        if(mAudioFocusProc != null)
            mAudioFocusProc.onStateChange(error,msg);
    }

}
