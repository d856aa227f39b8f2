/*
 * Models a monitored camera with an integer status, audio and video ids, a favourite flag and its
 * own broadcast state. Status changes go through online() and offline(), which notify the parent
 * item only on an actual transition, so repeated calls do not notify it twice. broadCard and
 * closeCard, forwarded from AvcBroadCastItem, set and reset the screen, the window and the
 * broadcasting flag.
 */
package com.fenvifen.avconsdk.data.bean;

/**
 * 监控摄像头项
 */
public class AvcMonCameraItem extends AvcMonItem {
    private int mDeviceType;
    private String mDeviceID;
    /**
     * 0 means offline; online() and offline() only ever store 1 or 0.
     */
    private int mStatus;
    private String mAudioId;
    private String mVideoId;
    private int mIsCollect = 0;

    /**
     * 广播状态
     */
    private int mBroadScreenId;
    private int mBroadWinId;
    private boolean mIsBroadcast;
    private String mBroadcastType;
    public AvcMonCameraItem(String id) {
        super(id, AvcRoomItem.RoomItemType.ROOM_ITEM_CAMERA);
    }

    /**
     * setStatus runs after super, so a status of 0 finds mStatus already 0 and leaves the parent
     * untouched.
     */
    public AvcMonCameraItem(String pid, String id, String name,int status,String audioId,String videoId) {
        super(pid, id, id, name, AvcRoomItem.RoomItemType.ROOM_ITEM_CAMERA);
        setStatus(status);
        mAudioId = audioId;
        mVideoId = videoId;
    }

    public boolean getIsCollect() {
        return mIsCollect == 1;
    }

    /**
     * Empty: updates from another item are ignored for cameras.
     */
    @Override
    public void updateItem(AvcRoomItem updateItem) {
    }

    public void setIsCollect(boolean isCollect) {
        this.mIsCollect = isCollect ? 1 : 0;
    }

    /**
     * Notifies the parent only when the status was 0, then stores 1.
     */
    @Override
    public void online() {
        if (mStatus == 0 && mParentItem != null) {
            mParentItem.online();
        }

        mStatus = 1;
    }

    /**
     * Notifies the parent only when the camera was online, then stores 0.
     */
    @Override
    public void offline() {
        if (mStatus != 0 && mParentItem != null) {
            mParentItem.offline();
        }

        mStatus = 0;
    }

    @Override
    public boolean isOnline() {
        return (mStatus > 0);
    }

    public void setDeviceId (String id) {
        mDeviceID = id;
    }

    public String getDeviceId () {
        return mDeviceID;
    }

    public void setDeviceType (int deviceType) {
        mDeviceType = deviceType;
    }

    public int getDeviceType () {
        return mDeviceType;
    }

    /**
     * Any positive value becomes 1, and zero or a negative value becomes 0; for example,
     * setStatus(5) leaves getStatus() at 1.
     */
    public void setStatus(int status) {
        if (status > 0) {
            online();
        } else {
            offline();
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public void setBroadScreenId(int screenId) {
        mBroadScreenId = screenId;
    }

    public void setBroadWinId(int winId) {
        mBroadWinId = winId;
    }

    public int getBroadScreenId () {
        return mBroadScreenId;
    }

    public int getBroadWinId() {
        return mBroadWinId;
    }

    public boolean isBroadcast () {
        return mIsBroadcast;
    }

    public void setBroadcast (boolean broadcast) {
        mIsBroadcast = broadcast;
    }

    public String getBroadcastType() {
        return mBroadcastType;
    }

    /**
     * Only the screen and window are kept; the channel type and MCU address are not used here.
     */
    public void broadCard(int scrId, int winID, int chanType, String mcuAddr) {
        mBroadScreenId = scrId;
        mBroadWinId = winID;
        mIsBroadcast = true;
    }

    /**
     * Uses -1 for no screen and no window; mBroadcastType is left as it was.
     */
    public void closeCard() {
        mBroadScreenId = -1;
        mBroadWinId = -1;
        mIsBroadcast = false;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public void setAudioId(String audioId) {
        this.mAudioId = audioId;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public void setBroadcastType(String broadcastType) {
        this.mBroadcastType = broadcastType;
    }
}
