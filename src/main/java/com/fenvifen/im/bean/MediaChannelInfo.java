package com.fenvifen.im.bean;

/**
 * One received (or announced) media channel of a member card: who sends it, which card and
 * channel type, the local tag it plays under, and the last known video size.
 */
public class MediaChannelInfo {
    private final String userId;
    private final int cardIndex;
    private final int tag;
    private final int channelType;
    private int videoWidth;
    private int videoHeight;

    /**
     * An announced channel that has no local tag yet.
     */
    public MediaChannelInfo(String userId, int cardIndex, int channelType) {
        this(userId, cardIndex, -1, channelType);
    }

    public MediaChannelInfo(String userId, int cardIndex, int tag, int channelType) {
        this.userId = userId;
        this.cardIndex = cardIndex;
        this.tag = tag;
        this.channelType = channelType;
    }

    public String getUserId() {
        return userId;
    }

    public int getCardIndex() {
        return cardIndex;
    }

    public int getTag() {
        return tag;
    }

    public int getChannelType() {
        return channelType;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    @Override
    public String toString() {
        return "MediaChannelInfo{" +
                "userId='" + userId + '\'' +
                ", cardIndex=" + cardIndex +
                ", tag=" + tag +
                ", channelType=" + channelType +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                '}';
    }
}
