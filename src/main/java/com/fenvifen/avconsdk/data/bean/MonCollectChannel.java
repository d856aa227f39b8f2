/*
 * Holds one channel entry together with its group name. Gson or the four-argument constructor
 * fills it. Online state is stored twice: as the string mStatus, which isOnline reads, and as the
 * boolean mIsOnline. Only the constructor and setOnline set both together. The entry is
 * Parcelable, with the write and read order kept in step.
 */
package com.fenvifen.avconsdk.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MonCollectChannel implements Parcelable {
    @SerializedName("channelId")
    private String mId;
    @SerializedName("channelname")
    private String mName;
    private String mDeviceId;
    @SerializedName("group")
    private String mGroupName;
    @SerializedName("status")
    private String mStatus;

    /**
     * Gson fills mStatus from "status" but fills this flag only from a key named mIsOnline. After
     * JSON parsing, the two can disagree.
     */
    private boolean mIsOnline;

    public MonCollectChannel() {
    }

    public MonCollectChannel(String id, String name, String group, boolean isOnline) {
        mId = id;
        mName = name;
        mGroupName = group;
        mIsOnline = isOnline;
        // Stores true as "1" and false as "0", the form isOnline checks.
        mStatus = mIsOnline? "1" : "0";
    }

    public String getDeviceId() {
        if(TextUtils.isEmpty(mDeviceId)) {
            // Same rule as for monitoring channels: "cam7_2" gives "cam7". A null mId throws here.
            mDeviceId = mId.split("_")[0];
        }
        return mDeviceId;
    }

    public boolean isOnline() {
        return "1".equals(mStatus);
    }

    public void setOnline(boolean online) {
        mIsOnline = online;
        mStatus = online? "1" : "0";
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    @Override
    public String toString() {
        // Prints the boolean, not mStatus, so it may differ from what isOnline returns.
        return "MonCollectChannel{" +
                "mIsOnline=" + mIsOnline +
                ", mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mGroupName='" + mGroupName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both the status string and the boolean are written, so a round trip keeps them exactly
        // as they were. The reads at the Parcel constructor must follow this order.
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.mGroupName);
        dest.writeString(this.mStatus);
        dest.writeByte(this.mIsOnline ? (byte) 1 : (byte) 0);
        dest.writeString(this.mDeviceId);
    }

    protected MonCollectChannel(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
        this.mGroupName = in.readString();
        this.mStatus = in.readString();
        this.mIsOnline = in.readByte() != 0;
        this.mDeviceId = in.readString();
    }

    public static final Creator<MonCollectChannel> CREATOR = new Creator<MonCollectChannel>() {
        @Override
        public MonCollectChannel createFromParcel(Parcel source) {
            return new MonCollectChannel(source);
        }

        @Override
        public MonCollectChannel[] newArray(int size) {
            return new MonCollectChannel[size];
        }
    };
}
