/*
 * Receives the frame data that MediaDataReceiveEvent forwards, along with the player that event
 * holds.
 */
package com.fenvifen.items;

import com.torsaren.player.user.avcPlayer;

/**
 * 视频流的数据回调
 */
public interface MediaReceiveInterface {
    void DataVideoCallBack(avcPlayer mVideoAvcPlayer, byte[] data, int length, int width, int height, long stamp);
    void DataAudioCallBack(avcPlayer mAudioAvcPlayer, byte[] data, int length, int width, int height, long stamp);

}
