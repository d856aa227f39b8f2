/*
 * Plain mutable bean with a setter for every field and no logic of its own. The window code writes
 * its state in, field by field, and reads it back; toString dumps all seven fields for logging.
 */
package com.fenvifen.im.bean;

/**
 * What one screen window shows: the member card in it, the tag its video plays under, and
 * whether that card broadcasts and is received, audio and video each.
 */
public class CardState {
    private String id;
    private String name;
    /**
     * Starts at -1, meaning no video has been tagged into this window until setVideoTag is called.
     */
    private int videoTag = -1;
    /**
     * Broadcast flags say whether the card sends audio or video into the room. The receive flags
     * say whether this client takes that channel in. The four flags are independent and all start
     * false.
     */
    private boolean broadcastAudio;
    private boolean broadcastVideo;
    private boolean receiveAudio;
    private boolean receiveVideo;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVideoTag() {
        return videoTag;
    }

    public void setVideoTag(int videoTag) {
        this.videoTag = videoTag;
    }

    public boolean isBroadcastAudio() {
        return broadcastAudio;
    }

    public void setBroadcastAudio(boolean broadcastAudio) {
        this.broadcastAudio = broadcastAudio;
    }

    public boolean isBroadcastVideo() {
        return broadcastVideo;
    }

    public void setBroadcastVideo(boolean broadcastVideo) {
        this.broadcastVideo = broadcastVideo;
    }

    public boolean isReceiveAudio() {
        return receiveAudio;
    }

    public void setReceiveAudio(boolean receiveAudio) {
        this.receiveAudio = receiveAudio;
    }

    public boolean isReceiveVideo() {
        return receiveVideo;
    }

    public void setReceiveVideo(boolean receiveVideo) {
        this.receiveVideo = receiveVideo;
    }

    @Override
    public String toString() {
        // Includes the id, so a window's whole state shows up in one log line.
        return "CardState{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", videoTag=" + videoTag +
                ", broadcastAudio=" + broadcastAudio +
                ", broadcastVideo=" + broadcastVideo +
                ", receiveAudio=" + receiveAudio +
                ", receiveVideo=" + receiveVideo +
                '}';
    }
}
