/*
 * Member node of the organization tree that tracks one user's presence and meeting state along
 * with their contact numbers. setStatus and isOnline derive the online and meeting flags from the
 * status string: "meeting" means both, "online" means online only, and any other value means
 * offline. online, offline, onMeeting and offMeeting set the flags and status directly, and in
 * some cases pass the change on to the parent node. The ids, status and friend flag map to JSON
 * keys, while the flags and phone fields carry @Expose(false, false), so Gson skips them when it
 * is built to honor @Expose.
 */
package com.fenvifen.avconsdk.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description the user has only the parent organization, a simple node
 */

public class AvcOrgUserItem extends AvcOrgItem {
    /**
     *  nodeID
     */
    @SerializedName("nodeid")
    private String mNodeId;
    /**
     *  departID
     */
    @SerializedName("departid")
    private String mDepartId;
    /**
     *  userID
     */
    @SerializedName("userid")
    private String mUserId;
    /**
     *  status 开始会议、结束会议、是否在线
     */
    @SerializedName("status")
    private String mStatus;
    /**
     *  是否在线
     */
    @Expose(serialize = false,deserialize = false)
    private boolean mIsOnline;
    /**
     * 会议中
     */
    @Expose(serialize = false,deserialize = false)
    private boolean mIsMeeting;
    /**
     * Stored as a string, where "1" means friend; see isFriend.
     */
    @SerializedName("isFriend")
    private String isFriend;
    /**
     * 公司电话
     */
    @Expose(serialize = false,deserialize = false)
    private String companyPhoneContent = null;
    /**
     * 家庭电话
     */
    @Expose(serialize = false,deserialize = false)
    private String homePhoneContent = null;
    /**
     * 手机号码
     */
    @Expose(serialize = false,deserialize = false)
    private String mobileContent = null;
    /**
     * voip号码
     */
    @Expose(serialize = false,deserialize = false)
    private String voipCode = null;


    /**
     * setStatus runs after super so the online and meeting flags match the given status, and the
     * phone fields start as empty strings rather than null.
     */
    public AvcOrgUserItem(String mUserId, String mPID, String mName, String mNameP, String mNodeId,String status) {
        super(mUserId, mPID, mName, mNameP, OrgItemType.ORG_ITEM_MEMBER,status);
        this.setNodeID(mNodeId);
        this.setStatus(status);
        setCompanyPhoneContent("");
        setHomePhoneContent("");
        setMobileContent("");
        setVoipCode("");
    }

    /**
     * Builds a member with contact numbers but no status, so isOnline returns the default false
     * flag until a status is set.
     */
    public AvcOrgUserItem(String mUserId, String mPID, String mName, String mNameP, String mNodeId,
                          String companyPhoneContent,String homePhoneContent,String mobileContent,String voipCode) {
        super(mUserId, mPID, mName, mNameP, OrgItemType.ORG_ITEM_MEMBER);
        this.setNodeID(mNodeId);
        setCompanyPhoneContent(companyPhoneContent);
        setHomePhoneContent(homePhoneContent);
        setMobileContent(mobileContent);
        setVoipCode(voipCode);
    }

    /**
     * Falls back to the department id when the inherited parent id is null or blank. For example,
     * a pid of "  " with a departid of "d1" returns "d1".
     */
    @Override
    public String getPid(){
        String pid = super.getPid();
        if(pid!=null && !pid.trim().isEmpty())
            return pid;
        return mDepartId;
    }

    /**
     * The inherited id is redirected to the user id, so getId/setId and getUserId/setUserId read
     * and write the same field.
     */
    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public void setId(String id)
    {
        mUserId = id;
    }


    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    @Override
    public OrgItemType getType() {
        return OrgItemType.ORG_ITEM_MEMBER;
    }

    /**
     * The parent is told only when the node id is empty and a parent exists; the flag is set to
     * true in every case.
     */
    @Override
    public void online() {
        if (TextUtils.isEmpty(mNodeId) && mParentItem != null/*nodeID为空,并且父节点不为空(非自己节点)*/) {
            mIsOnline = true;
            mParentItem.online();
        }
        mIsOnline = true;
    }

    /**
     * With a node id and a parent, the parent is told, the meeting is left and the status is
     * nulled. The null must come after offMeeting, because offMeeting writes "online" and isOnline
     * would read that back as online. In other cases only the flag is cleared, so with a status of
     * "online" a later isOnline() returns true again.
     */
    @Override
    public void offline() {
        if(!TextUtils.isEmpty(mNodeId)  && mParentItem != null/*nodeID不为空,并且父节点不为空(非自己节点)*/) {
            mIsOnline = false;
            mParentItem.offline();
            offMeeting();
            mStatus = null;
        }
        mIsOnline = false;
    }
    /**
     * 是否在线
     */
    @Override
    public boolean isOnline() {
        // A null or empty status leaves the stored flags as they are. Any other value overwrites
        // them, and a status other than "meeting" does not clear mIsMeeting.
        if (!TextUtils.isEmpty(mStatus)) {
            if ("meeting".equals(mStatus)) {
                mIsMeeting = true;
                mIsOnline = true;
            } else if ("online".equals(mStatus)) {
                mIsOnline = true;

            } else {
                mIsOnline = false;
            }
        }

        return mIsOnline;
    }

    /**
     * Null, or any value other than "1", counts as not a friend.
     */
    public boolean isFriend(){
        return "1".equals(isFriend);
    }

    public void setIsFriend(boolean isFriend){
        this.isFriend = isFriend?"1":"0";
    }
    //进入会议
    public void onMeeting() {
        // The status and flag are set unconditionally below, so the result is the same whether or
        // not a parent exists.
        if (!mIsMeeting && mParentItem != null) {
            mIsMeeting = true;
        }
        mStatus = "meeting";
        mIsMeeting = true;
    }

    //退出会议,回到在线状态
    public void offMeeting() {
        // Leaving a meeting sets the status to "online", not null, so the member still reads as
        // online afterwards.
        if (mIsMeeting && mParentItem != null) {

            mIsMeeting = false;
        }
        mStatus = "online";
        mIsMeeting = false;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Keeps the flags in step with the status. An unknown or null status marks the member offline
     * but leaves mIsMeeting as it was.
     */
    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
        if ("meeting".equals(this.mStatus)) {
            mIsMeeting = true;
            mIsOnline = true;
        } else if ("online".equals(this.mStatus)) {
            mIsOnline = true;

        } else {
            mIsOnline = false;
        }
    }

    /**
     * True if either the flag or the status says meeting, so the member still reads as in a
     * meeting while the status is "meeting", even after the flag is cleared.
     */
    public boolean isMeeting() {
        return mIsMeeting||"meeting".equals(mStatus);
    }

    public void setNodeID(String nodeID)
    {
        mNodeId = nodeID;
    }

    public String getNodeID()
    {
        return mNodeId;
    }

    public String getCompanyPhoneContent() {
        return companyPhoneContent;
    }

    public void setCompanyPhoneContent(String companyPhoneContent) {
        this.companyPhoneContent = companyPhoneContent;
    }

    public String getHomePhoneContent() {
        return homePhoneContent;
    }

    public void setHomePhoneContent(String homePhoneContent) {
        this.homePhoneContent = homePhoneContent;
    }

    public String getMobileContent() {
        return mobileContent;
    }

    public void setMobileContent(String mobileContent) {
        this.mobileContent = mobileContent;
    }

    public String getVoipCode() {
        return voipCode;
    }

    public void setVoipCode(String voipCode) {
        this.voipCode = voipCode;
    }
}
