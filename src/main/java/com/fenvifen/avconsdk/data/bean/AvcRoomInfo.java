/*
 * Holds the details of the room currently joined: id, name, type, password, domain, active group,
 * discussion and hand-raising state, and the 3GC node and member. Fields start as empty strings,
 * false, zero or a temporary room type, and clear returns every field except the audio set type to
 * those values between rooms.
 */
package com.fenvifen.avconsdk.data.bean;

import com.fenvifen.items.AvcMMSType;

/**
 * 会议房间的详细信息*
 */
public class AvcRoomInfo {
    private String mRoomID = "";                                //房间id
    private String m3GCNodeID = "";                             //3GC会议的节点id
    private String m3GCMemberId = "";                           //3GC会议的加入者id
    private String m3GCMemberName = "";                         //3GC会议的加入者名称
    private String mRoomName = "";                              //房间名称
    /**
     * Defaults to a temporary room, both at creation and after clear.
     */
    private AvcMMSType.MMS_ROOM_TYPE mRoomType = AvcMMSType.MMS_ROOM_TYPE.MRT_TEMPORARY;     //房间类型
    private String mRoomPwd = "";                               //房间密码
    private String mRoomDomain = "";                            //房间所属域
    private String mRoomActiveGrpID = "";                       //房间中活动组id
    /**
     * Zero means no hand-raising handle is set; clear resets it to zero.
     */
    private int mHandleID = 0;                                  //举手相关handleid
    private boolean mIsMeeting = false;                         //是否开始会话
    private boolean mIsDiscuss = false;                         //是否开始讨论
    private boolean mIsStartHandle = false;                     //是否开始举手
    private boolean mIsHandsup = false;
    /**
     * Starts at -1 and is not touched by clear, so it keeps its last value from room to room.
     */
    private int mAduioSetType = -1;

    public void clear(){
        mRoomID = "";
        mRoomName = "";
        mRoomType = AvcMMSType.MMS_ROOM_TYPE.MRT_TEMPORARY;
        mRoomPwd = "";
        mRoomDomain = "";
        mRoomActiveGrpID = "";
        mHandleID = 0;
        mIsMeeting = false;
        mIsDiscuss = false;
        mIsStartHandle = false;
        mIsHandsup = false;
        m3GCNodeID = "";
        m3GCMemberId = "";
        m3GCMemberName = "";
    }

    public String getRoomID() {
        return mRoomID;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public void setRoomID(String mRoomID) {
        this.mRoomID = mRoomID;
    }

    public void setRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    public void setRoomPwd(String mRoomPwd) {
        this.mRoomPwd = mRoomPwd;
    }

    public String getRoomPwd() {
        return mRoomPwd;
    }

    public void setRoomDomain(String mRoomDomain) {
        this.mRoomDomain = mRoomDomain;
    }

    public String getRoomDomain() {
        return mRoomDomain;
    }

    public void setHandleID(int mHandleID) {
        this.mHandleID = mHandleID;
    }

    public int getHandleID() {
        return mHandleID;
    }

    public void setIsMeeting(boolean mIsMeeting) {
        this.mIsMeeting = mIsMeeting;
    }

    public boolean isMeeting() {
        return mIsMeeting;
    }

    public void setIsDiscuss(boolean mIsDiscuss) {
        this.mIsDiscuss = mIsDiscuss;
    }

    public boolean isDiscuss() {
        return mIsDiscuss;
    }

    public void setIsStartHandle(boolean mIsStartHandle) {
        this.mIsStartHandle = mIsStartHandle;
    }

    public boolean isStartHandle() {
        return mIsStartHandle;
    }

    public void setIsHandsup(boolean mIsHandsup) {
        this.mIsHandsup = mIsHandsup;
    }

    public boolean isHandsup() {
        return mIsHandsup;
    }

    public void setRoomActiveGrpID(String mRoomActiveGrpID) {
        this.mRoomActiveGrpID = mRoomActiveGrpID;
    }

    public String getRoomActiveGrpID() {
        return mRoomActiveGrpID;
    }

    public void setM3GCNodeID(String m3GCNodeID) {
        this.m3GCNodeID = m3GCNodeID;
    }

    public String getM3GCNodeID() {
        return m3GCNodeID;
    }

    /**
     * True once a non-empty 3GC node id is set. length() is called on the id, so setM3GCNodeID
     * must be given a non-null value; the initializer and clear use "" for this.
     */
    public boolean is3GCHOnline(){
        return m3GCNodeID.length()>0;
    }

    public AvcMMSType.MMS_ROOM_TYPE getRoomType() {
        return mRoomType;
    }

    public void setRoomType(AvcMMSType.MMS_ROOM_TYPE roomType) {
        mRoomType = roomType;
    }

    public int getmAduioSetType() {
        return mAduioSetType;
    }

    public void setmAduioSetType(int mAduioType) {
        this.mAduioSetType = mAduioType;
    }

    public String get3GCMemberId() {
        return m3GCMemberId;
    }

    public void set3GCMemberId(String mMemberId) {
        this.m3GCMemberId = mMemberId;
    }

    public String get3GCMemberName() {
        return m3GCMemberName;
    }

    public void set3GCMemberName(String mMemberName) {
        this.m3GCMemberName = mMemberName;
    }
}
