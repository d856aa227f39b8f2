/*
 * Holds one room member's addresses, ports, media counts and client details as a member-type
 * AvcRoomItem, and keeps two separate notions of presence. isOnline looks only at the node ID,
 * while isMeeting and the parent notifications follow mStatus. updateItem copies a fresh snapshot
 * from another member object. Both updateItem and setmStatus send a status of zero or less through
 * offline, which tells the parent item and then forces mStatus to 0. isPresider turns the numeric
 * text in mMemberType into an AvcMMSType member type and reports whether that type is in the
 * presiding set.
 */
package com.fenvifen.avconsdk.data.bean;

import com.fenvifen.items.AvcMMSType;

public class AvcRoomMember extends AvcRoomItem {

    private String mMemberType;
    /**
     * No constructor sets this and updateItem does not copy it, so it changes only through
     * setmNodeID. isOnline depends on it alone.
     */
    private String mNodeID;
    private String mNatAddr;
    private String mLocalAddr;
    private String mSvrAddr;
    private String mSvrID;
    private int mLocalPort;
    private int mSvrPort;
    private int mStatus;
    private int mAudioCount;
    private int mVideoCount;
    private int mCardIndex;
    private String mBroadcastType;
    private int mClientType;
    private String mClientName;

    /**
     * Every string except mNodeID and mBroadcastType starts empty and every number starts at 0, so
     * on a fresh object only those two getters can return null.
     */
    public AvcRoomMember() {
        super("","","","", RoomItemType.ROOM_ITEM_MEMBER);
        mMemberType = "";
        mNatAddr = "";
        mLocalAddr = "";
        mSvrAddr = "";
        mSvrID = "";
        mLocalPort = 0;
        mSvrPort = 0;
        mStatus = 0;
        mAudioCount = 0;
        mVideoCount = 0;
        mClientType = 0;
        mClientName = "";
    }

    /**
     * Passes an empty name to the parent. mClientType stays 0 and mClientName stays null because
     * neither is assigned here.
     */
    public AvcRoomMember(String parentId, String parentName, String memberType, String memberId, String natAddr,
                         String localAddr, String svrAddr, String svrId, int localPort, int svrPort, int status, int audioCount, int videoCount) {
        super(memberId, "", parentId, parentName, RoomItemType.ROOM_ITEM_MEMBER);
        this.mMemberType = memberType;
        this.mNatAddr = natAddr;
        this.mLocalAddr = localAddr;
        this.mSvrAddr = svrAddr;
        this.mSvrID = svrId;
        this.mLocalPort = localPort;
        this.mSvrPort = svrPort;
        this.mStatus = status;
        this.mAudioCount = audioCount;
        this.mVideoCount = videoCount;
    }

    public AvcRoomMember(String parentId, String parentName, String memberType, String memberId, String natAddr,
                         String localAddr, String svrAddr, String svrId, int localPort, int svrPort, int status, int audioCount, int videoCount, int clientType, String clientName) {
        super(memberId, "", parentId, parentName, RoomItemType.ROOM_ITEM_MEMBER);
        this.mMemberType = memberType;
        this.mNatAddr = natAddr;
        this.mLocalAddr = localAddr;
        this.mSvrAddr = svrAddr;
        this.mSvrID = svrId;
        this.mLocalPort = localPort;
        this.mSvrPort = svrPort;
        this.mStatus = status;
        this.mAudioCount = audioCount;
        this.mVideoCount = videoCount;
        this.mClientType = clientType;
        this.mClientName = clientName;
    }

    /**
     * Throws ClassCastException unless the argument is an AvcRoomMember. Node ID, card index and
     * broadcast type are not copied, so values set through their setters survive an update.
     */
    @Override
    public void updateItem(AvcRoomItem member) {

        AvcRoomMember m = (AvcRoomMember) member;

        this.mMemberType = m.getmMemberType();
        this.mNatAddr = m.getmNatAddr();
        this.mLocalAddr = m.getmLocalAddr();
        this.mSvrAddr = m.getmSvrAddr();
        this.mSvrID = m.getmSvrID();
        this.mLocalPort = m.getmLocalPort();
        this.mSvrPort = m.getmSvrPort();
        this.mAudioCount = m.getmAudioCount();
        this.mVideoCount = m.getmVideoCount();
        this.mClientType = m.getmClientType();
        this.mClientName = m.getmClientName();

        // A positive incoming status is stored in mStatus and notifies the parent.
        // Zero or less goes through offline(), which sets mStatus
        // to 0.
        if(m.getmStatus() > 0) {
            // Each positive update calls online() again, even when this member was already in the
            // meeting. The parent is therefore notified once per update rather than once per
            // change.
            this.mStatus = m.getmStatus();
            online();
        } else
            offline();
    }

    /**
     * Only forwards to the parent. Unlike offline, it leaves mStatus unchanged.
     */
    @Override
    public void online() {
        if(mParentItem != null)
            mParentItem.online();
    }

    @Override
    public void offline() {
        if(mParentItem != null)
            mParentItem.offline();
        // Runs after the parent is told, so mStatus is 0 on return whether or not a parent is
        // attached.
        this.mStatus = 0;
    }

    @Override
    public boolean isOnline() {
        // A node ID that is null, empty or only whitespace counts as offline. mStatus plays no
        // part, so a member can be online without being in the meeting, and the reverse.
        return (mNodeID != null && !mNodeID.trim().isEmpty());
    }

    public boolean isMeeting() {
        return mStatus > 0;
    }

    public String getmMemberType() {
        return mMemberType;
    }

    /**
     * Null or non-numeric text is caught and leaves type at -1, so the result then depends on what
     * convert returns for -1. Only the eight listed member types give true.
     */
    public boolean isPresider() {
        boolean isZhuchi = false;
        int type = -1;
        try {
            type = Integer.valueOf(mMemberType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AvcMMSType.MMS_Member_type mmsType = AvcMMSType.MMS_Member_type.convert(type);
        switch (mmsType) {
            case MMT_OWNER:
            case MMT_PRESIDER:
            case MMT_PRESIDERINVITEE:
            case MMT_PRESIDERTEMP:
            case MMT_MP:
            case MMT_ENCODECLIENT:
            case MMT_3GGW:
            case MMT_CONSOLE:
                isZhuchi = true;
                break;
        }
        return isZhuchi;
    }

    public String getmNodeID() {
        return mNodeID;
    }

    public String getmNatAddr() {
        return mNatAddr;
    }

    public String getmLocalAddr() {
        return mLocalAddr;
    }

    public String getmSvrAddr() {
        return mSvrAddr;
    }

    public String getmSvrID() {
        return mSvrID;
    }

    public int getmLocalPort() {
        return mLocalPort;
    }

    public int getmSvrPort() {
        return mSvrPort;
    }

    public int getmStatus() {
        return mStatus;
    }

    public int getmAudioCount() {
        return mAudioCount;
    }

    public int getmVideoCount() {
        return mVideoCount;
    }

    public void setmMemberType(String mMemberType) {
        this.mMemberType = mMemberType;
    }

    public void setmNodeID(String mNodeID) {
        this.mNodeID = mNodeID;
    }

    public void setmNatAddr(String mNatAddr) {
        this.mNatAddr = mNatAddr;
    }

    public void setmLocalAddr(String mLocalAddr) {
        this.mLocalAddr = mLocalAddr;
    }

    public void setmSvrAddr(String mSvrAddr) {
        this.mSvrAddr = mSvrAddr;
    }

    public void setmSvrID(String mSvrID) {
        this.mSvrID = mSvrID;
    }

    public void setmLocalPort(int mLocalPort) {
        this.mLocalPort = mLocalPort;
    }

    public void setmSvrPort(int mSvrPort) {
        this.mSvrPort = mSvrPort;
    }

    /**
     * A value of zero or less calls offline, so setmStatus(-3) notifies the parent and leaves
     * mStatus at 0. A positive value is stored without calling online, unlike updateItem.
     */
    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
        if(this.mStatus <= 0)
            offline();
    }

    public int getmCardIndex() {
        return mCardIndex;
    }

    public void setmCardIndex(int mCardIndex) {
        this.mCardIndex = mCardIndex;
    }

    public String getmBroadcastType() {
        return mBroadcastType;
    }

    public void setmBroadcastType(String mBroadcastType) {
        this.mBroadcastType = mBroadcastType;
    }

    public void setmAudioCount(int mAudioCount) {
        this.mAudioCount = mAudioCount;
    }

    public void setmVideoCount(int mVideoCount) {
        this.mVideoCount = mVideoCount;
    }

    public int getmClientType() {
        return mClientType;
    }

    public void setmClientType(int mClientType) {
        this.mClientType = mClientType;
    }

    public String getmClientName() {
        return mClientName;
    }

    public void setmClientName(String mClientName) {
        this.mClientName = mClientName;
    }

    @Override
    public String toString() {
        // Card index, broadcast type and client fields are left out of this text.
        return "AvcRoomMember [mMemberType=" + mMemberType + ", mNodeID="
                + mNodeID + ", mNatAddr=" + mNatAddr + ", mLocalAddr="
                + mLocalAddr + ", mSvrAddr=" + mSvrAddr + ", mSvrID=" + mSvrID
                + ", mLocalPort=" + mLocalPort + ", mSvrPort=" + mSvrPort
                + ", mStatus=" + mStatus + ", mAudioCount=" + mAudioCount
                + ", mVideoCount=" + mVideoCount + "]";
    }

}
