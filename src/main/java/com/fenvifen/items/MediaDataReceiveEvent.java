/*
 * Holds a video player, an audio player and one callback, and passes incoming media frames to that
 * callback together with the matching player. The players and callback can be given to the
 * constructor or set later through setters. Each OnVideoDataBack or OnAudioDataBack call checks
 * them again, so a later set takes effect on the next frame. A frame arriving while its player or
 * the callback is null is dropped without any error. The isVideo and isAudio flags are only stored
 * and returned; neither dispatch method reads them.
 */
package com.fenvifen.items;

import com.torsaren.player.user.avcPlayer;

public class MediaDataReceiveEvent {
    /**
     * Per-instance and uses getClass(), so an instance of a subclass reports the subclass's simple
     * name.
     */
    public final String TAG = getClass().getSimpleName();

    private boolean isVideo; //是否是视频
    private boolean isAudio;//是否是音频

    private avcPlayer mVideoAvcPlayer;//视频播放器
    private avcPlayer mAudioAvcPlayer;//音频播放器

    private MediaReceiveInterface mediaReceiveInterface;//回调

    public MediaDataReceiveEvent() {
    }

    public MediaDataReceiveEvent(avcPlayer mVideoAvcPlayer, avcPlayer mAudioAvcPlayer, MediaReceiveInterface mediaReceiveInterface) {
        this.mVideoAvcPlayer = mVideoAvcPlayer;
        this.mAudioAvcPlayer = mAudioAvcPlayer;
        this.mediaReceiveInterface = mediaReceiveInterface;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public avcPlayer getmVideoAvcPlayer() {
        return mVideoAvcPlayer;
    }

    public void setmVideoAvcPlayer(avcPlayer mVideoAvcPlayer) {
        this.mVideoAvcPlayer = mVideoAvcPlayer;
    }

    public avcPlayer getmAudioAvcPlayer() {
        return mAudioAvcPlayer;
    }

    public void setmAudioAvcPlayer(avcPlayer mAudioAvcPlayer) {
        this.mAudioAvcPlayer = mAudioAvcPlayer;
    }

    public MediaReceiveInterface getMediaReceiveInterface() {
        return mediaReceiveInterface;
    }

    public void setMediaReceiveInterface(MediaReceiveInterface mediaReceiveInterface) {
        this.mediaReceiveInterface = mediaReceiveInterface;
    }

    /**
     * 对视频的数据获取回调
     */
    public void OnVideoDataBack(byte[] data, int length, int width, int height, long stamp) {
        // Both must be non-null, or the frame is discarded. Arguments go through unchanged, with
        // no copy of data and no check of length against data.length.
        if (mVideoAvcPlayer != null && mediaReceiveInterface != null) {
            mediaReceiveInterface.DataVideoCallBack(mVideoAvcPlayer, data, length, width, height, stamp);
        }
    }

    /**
     * 对音频的数据获取回调
     */
    public void OnAudioDataBack(byte[] data, int length, int width, int height, long stamp) {
        // Same guard as the video path, using the audio player. Width and height are passed
        // through as given even for audio.
        if (mAudioAvcPlayer != null && mediaReceiveInterface != null) {
            mediaReceiveInterface.DataAudioCallBack(mAudioAvcPlayer, data, length, width, height, stamp);
        }
    }
}
