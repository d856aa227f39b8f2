/*
 * Describes one user as delivered in JSON under the annotated keys, and decides online presence
 * from the node id and status fields. Instances come either from Gson, which fills whichever of
 * the eight keys are present, or from the five-argument constructor, which sets only the user,
 * department, organization and status fields.
 */
package com.fenvifen.avconsdk.data.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class UserBaseInfo {
    @SerializedName("userid")
    private String mUserId;
    @SerializedName("username")
    private String mUserName;
    @SerializedName("departid")
    private String mDepartId;
    @SerializedName("orgid")
    private String mOrgId;
    @SerializedName("status")
    private String mStatus;

    @SerializedName("nodeid")
    private String mNodeId;
    @SerializedName("domain")
    private String mDomain;
    @SerializedName("termtype")
    private String mTermType;

    public UserBaseInfo() {
    }

    /**
     * The arguments map in order onto user id, user name, depart id, org id and status. Node id,
     * domain and term type stay null, so isOnline() reports false until setNodeId gives a
     * non-empty value.
     */
    public UserBaseInfo(String accountid, String email, String depart, String organ, String status) {
        mUserId = accountid;
        mUserName = email;
        mDepartId = depart;
        mOrgId = organ;
        mStatus = status;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getDepartId() {
        return mDepartId;
    }

    public void setDepartId(String mDepartId) {
        this.mDepartId = mDepartId;
    }

    public String getOrgId() {
        return mOrgId;
    }

    public void setOrgId(String mOrgId) {
        this.mOrgId = mOrgId;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getNodeId() {
        return mNodeId;
    }

    public void setNodeId(String mNodeId) {
        this.mNodeId = mNodeId;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    public String getTermType() {
        return mTermType;
    }

    public void setTermType(String mTermType) {
        this.mTermType = mTermType;
    }

    /**
     * A user is online only when the node id is non-empty (TextUtils.isEmpty treats null and ""
     * alike) and the status is not "offline" in any letter case. A null status counts as online:
     * node "n1" with status "OFFLINE" gives false, and node "n1" with status null gives true.
     */
    public boolean isOnline() {
        return !TextUtils.isEmpty(mNodeId) && !"offline".equalsIgnoreCase(mStatus);
    }

    /**
     * Built by plain string concatenation rather than JSON, so null fields print as 'null', and
     * labels such as Nodeid differ from the JSON key nodeid.
     */
    @Override
    public String toString() {
        return "UserBaseInfo{"
                + "UserId='" + mUserId + '\''
                + ",UserName='" + mUserName + '\''
                + ",DepartId='" + mDepartId + '\''
                + ",OrgId='" + mOrgId + '\''
                + ",Status='" + mStatus + '\''
                + ",Nodeid='" + mNodeId + '\''
                + ",Domain='" + mDomain + '\''
                + ",TermType='" + mTermType + '\''
                + '}';
    }
}
