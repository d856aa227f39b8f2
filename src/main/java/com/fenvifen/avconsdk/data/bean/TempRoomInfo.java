/*
 * Carries one temporary room record that Gson reads from JSON under the annotated keys, with plain
 * accessors and a JSON toString.
 */
package com.fenvifen.avconsdk.data.bean;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class TempRoomInfo {
    @SerializedName("roomid")
    private String mRoomId;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("topgroupid")
    private String mTopGroupId;
    @SerializedName("adminid")
    private String mAdminid;
    @SerializedName("domain")
    private String mDomain;
    /**
     * This int and mStatus stay 0 when the JSON omits "flagused" or "status", because Gson leaves
     * primitives it gets no value for at their default.
     */
    @SerializedName("flagused")
    private int mFlagUsed;
    @SerializedName("status")
    private int mStatus;

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String mRoomId) {
        this.mRoomId = mRoomId;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getAdminid() {
        return mAdminid;
    }

    public void setAdminid(String mAdminid) {
        this.mAdminid = mAdminid;
    }

    public String getTopGroupId() {
        return mTopGroupId;
    }

    public void setTopGroupId(String mTopGroupId) {
        this.mTopGroupId = mTopGroupId;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    public int getFlagUsed() {
        return mFlagUsed;
    }

    public void setFlagUsed(int mFlagUsed) {
        this.mFlagUsed = mFlagUsed;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Produces compact JSON with nulls included, so missing string fields appear as null. The
     * output covers every field under its serialized key, mPassword among them.
     */
    @Override
    public String toString() {
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }

}
