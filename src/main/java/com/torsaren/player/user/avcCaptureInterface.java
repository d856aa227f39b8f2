/*
 * Receiver for encoded video with its stream id, and for audio buffers.
 */
package com.torsaren.player.user;

public interface avcCaptureInterface{

    public void sendVideoData(byte[] buffer, int bufsize, boolean keyflag, Object obj, int streamId);

    public void sendAudioData(byte[] buffer, int bufsize, Object obj);

}
