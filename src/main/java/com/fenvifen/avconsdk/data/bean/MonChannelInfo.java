/*
 * Holds one monitoring channel, filled by Gson from the JSON keys in @SerializedName. It carries
 * names, online status, audio and video ids, server address and type, and local and NAT
 * addressing. getDeviceId falls back to a value derived from the channel id. The class is
 * Parcelable: writeToParcel and the Parcel constructor must handle the same sixteen strings in the
 * same order, and CREATOR is what Android calls to rebuild an instance.
 */
package com.fenvifen.avconsdk.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MonChannelInfo implements Parcelable {
    @SerializedName("channelid")
    private String mChanneId;
    @SerializedName("channelname")
    private String mChanneName;
    @SerializedName("devid")
    private String mDeviceId;

    @SerializedName("status")
    private String mStatus; //1-online 0-offline

    @SerializedName("domain")
    private String mDomain;

    @SerializedName("videocid")
    private String mVideoId;
    @SerializedName("audiocid")
    private String mAudioId;

    @SerializedName("svrid")
    private String mMcuId;//MCU ID
    @SerializedName("svraddr")
    private String mMcuAddr;
    @SerializedName("svrtype")
    private String mMcuType;
    @SerializedName("svrport")
    private String mMcuPort;

    @SerializedName("nodeid")
    private String mNodeid;
    @SerializedName("nataddr")
    private String mNatAddr;
    @SerializedName("nattype")
    private String mNatType;

    @SerializedName("localaddr")
    private String mLocalAddr;
    @SerializedName("localport")
    private String mLocalPort;

    public MonChannelInfo() {
    }

    public String getDeviceId() {
        // When the device id is null or empty, it is the channel id text before the first
        // underscore. For example, "dev42_1" gives "dev42", and an id with no underscore gives the
        // whole id. The result is stored, so toString and writeToParcel show it after the first
        // call. A null channel id here throws NullPointerException.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = mChanneId.split("_")[0];
        }
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getChanneId() {
        return mChanneId;
    }

    public void setChanneId(String mChanneId) {
        this.mChanneId = mChanneId;
    }

    public String getChanneName() {
        return mChanneName;
    }

    public void setChanneName(String mChanneName) {
        this.mChanneName = mChanneName;
    }

    public boolean isOnline() {
        // Calling equals on the literal keeps a null status from throwing.
        return "1".equals(mStatus);
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public void setAudioId(String mAudioId) {
        this.mAudioId = mAudioId;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }

    public String getNodeid() {
        return mNodeid;
    }

    public void setNodeid(String mNodeid) {
        this.mNodeid = mNodeid;
    }

    public String getNatAddr() {
        return mNatAddr;
    }

    public void setNatAddr(String mNatAddr) {
        this.mNatAddr = mNatAddr;
    }

    public String getLocalAddr() {
        return mLocalAddr;
    }

    public void setLocalAddr(String mLocalAddr) {
        this.mLocalAddr = mLocalAddr;
    }

    public String getLocalPort() {
        return mLocalPort;
    }

    public void setLocalPort(String mLocalPort) {
        this.mLocalPort = mLocalPort;
    }

    public String getMcuId() {
        return mMcuId;
    }

    public void setMcuId(String mMcuId) {
        this.mMcuId = mMcuId;
    }

    public String getMcuAddr() {
        return mMcuAddr;
    }

    public void setMcuAddr(String mMcuAddr) {
        this.mMcuAddr = mMcuAddr;
    }

    public String getMcuPort() {
        return mMcuPort;
    }

    public void setMcuPort(String mMcuPort) {
        this.mMcuPort = mMcuPort;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    public String getMcuType() {
        return mMcuType;
    }

    public void setMcuType(String mMcuType) {
        this.mMcuType = mMcuType;
    }

    public String getNatType() {
        return mNatType;
    }

    public void setNatType(String mNatType) {
        this.mNatType = mNatType;
    }

    @Override
    public String toString() {
        // Shows the stored mDeviceId, which stays null or empty until getDeviceId has derived it.
        return "MonChannelInfo{" +
                "mChanneId='" + mChanneId + '\'' +
                ", mChanneName='" + mChanneName + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mDomain='" + mDomain + '\'' +
                ", mVideoId='" + mVideoId + '\'' +
                ", mAudioId='" + mAudioId + '\'' +
                ", mMcuId='" + mMcuId + '\'' +
                ", mMcuAddr='" + mMcuAddr + '\'' +
                ", mMcuType='" + mMcuType + '\'' +
                ", mMcuPort='" + mMcuPort + '\'' +
                ", mNodeid='" + mNodeid + '\'' +
                ", mNatAddr='" + mNatAddr + '\'' +
                ", mNatType='" + mNatType + '\'' +
                ", mLocalAddr='" + mLocalAddr + '\'' +
                ", mLocalPort='" + mLocalPort + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor. A new field must be written
        // and read at the same position in both, or every later field shifts. writeString accepts
        // null values.
        dest.writeString(this.mChanneId);
        dest.writeString(this.mChanneName);
        dest.writeString(this.mDeviceId);
        dest.writeString(this.mStatus);
        dest.writeString(this.mDomain);
        dest.writeString(this.mVideoId);
        dest.writeString(this.mAudioId);
        dest.writeString(this.mMcuId);
        dest.writeString(this.mMcuAddr);
        dest.writeString(this.mMcuType);
        dest.writeString(this.mMcuPort);
        dest.writeString(this.mNodeid);
        dest.writeString(this.mNatAddr);
        dest.writeString(this.mNatType);
        dest.writeString(this.mLocalAddr);
        dest.writeString(this.mLocalPort);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. It is protected, so outside code
     * rebuilds instances through CREATOR.
     */
    protected MonChannelInfo(Parcel in) {
        this.mChanneId = in.readString();
        this.mChanneName = in.readString();
        this.mDeviceId = in.readString();
        this.mStatus = in.readString();
        this.mDomain = in.readString();
        this.mVideoId = in.readString();
        this.mAudioId = in.readString();
        this.mMcuId = in.readString();
        this.mMcuAddr = in.readString();
        this.mMcuType = in.readString();
        this.mMcuPort = in.readString();
        this.mNodeid = in.readString();
        this.mNatAddr = in.readString();
        this.mNatType = in.readString();
        this.mLocalAddr = in.readString();
        this.mLocalPort = in.readString();
    }

    /**
     * The Parcelable contract requires a public static field named CREATOR. Android finds it by
     * that name when unparcelling.
     */
    public static final Creator<MonChannelInfo> CREATOR = new Creator<MonChannelInfo>() {
        @Override
        public MonChannelInfo createFromParcel(Parcel source) {
            return new MonChannelInfo(source);
        }

        @Override
        public MonChannelInfo[] newArray(int size) {
            // Returns an array of the given size whose slots are all null.
            return new MonChannelInfo[size];
        }
    };
}
