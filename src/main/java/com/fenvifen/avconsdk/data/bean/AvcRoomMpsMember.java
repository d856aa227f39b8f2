/*
 * A room member of MPS type that also carries a video ID and an audio ID.
 */
package com.fenvifen.avconsdk.data.bean;

/**
 * 成员
 */
public class AvcRoomMpsMember extends AvcRoomMember {

    private String mVideoId;

    private String mAudioId;

    public AvcRoomMpsMember() {
        super();
        setmType(RoomItemType.ROOM_ITEM_MPS);
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public void setAudioId(String mAudioId) {
        this.mAudioId = mAudioId;
    }

    /**
     * Both type methods pin the type to ROOM_ITEM_MPS: the getter ignores the stored value and
     * setmType discards its argument.
     */
    @Override
    public RoomItemType getmType() {
        return AvcRoomItem.RoomItemType.ROOM_ITEM_MPS;
    }

    @Override
    public void setmType(RoomItemType mType) {
        super.setmType(AvcRoomItem.RoomItemType.ROOM_ITEM_MPS);
    }
}
