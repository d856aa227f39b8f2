/*
 * Describes one conference room with its identity, access password, member counts, timing and
 * schedule. Gson fills it from JSON through the @SerializedName keys, and it is passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor form a pair that
 * must write and read the same fields in the same order. CREATOR is how Android rebuilds an object
 * through that constructor. Some getters replace missing values with defaults, while others return
 * the stored field unchanged.
 */
package com.fenvifen.avconsdk.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConferenceItem implements Parcelable {

    @SerializedName("domain")
    private String mDomain;
    @SerializedName("roomid")
    private String mRoomID;
    @SerializedName("roomname")
    private String mRoomName;
    @SerializedName("password")
    private String mPassword;
    @SerializedName("roomtype")
    private int mRoomType;
    @SerializedName("memberCount")
    private int mAllNum;
    @SerializedName("memberOnlineCount")
    private int mOnlineNum;
    @SerializedName("starttime")
    private String mStartTime;
    @SerializedName("endtime")
    private String mStopTime;
    @SerializedName("startdate")
    private String mStartDate;
    @SerializedName("enddate")
    private String mStopDate;
    private int type;

    private int isModify;//是否是修改

    @SerializedName("schedule")
    private String mSchedule;


    /**
     * Needed by Gson and for building an empty item. All fields start null or 0.
     */
    public ConferenceItem() {
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String mDomain) {
        this.mDomain = mDomain;
    }

    /**
     * Null becomes an empty string here and in getRoomName and getPassword, so callers need no
     * null check. getDomain, the date getters and getmSchedule return null as stored.
     */
    public String getRoomID() {
        if (mRoomID == null)
            return "";
        return mRoomID;
    }

    public String getRoomName() {
        if (mRoomName == null)
            return "";
        return mRoomName;
    }

    public String getPassword() {
        if (mPassword == null)
            return "";
        return mPassword;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public int getAllNum() {
        return mAllNum;
    }

    public int getOnlineNum() {
        return mOnlineNum;
    }

    public String getStartTime() {
        // Null or empty becomes "00:00:00", the same default getStopTime uses. A string of spaces
        // is returned unchanged.
        if (mStartTime == null || mStartTime.length() == 0)
            return "00:00:00";
        return mStartTime;
    }

    public String getStopTime() {
        if (mStopTime == null || mStopTime.length() == 0)
            return "00:00:00";
        return mStopTime;
    }

    public void setRoomID(String roomID) {
        this.mRoomID = roomID;
    }

    public void setRoomName(String roomName) {
        this.mRoomName = roomName;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setRoomType(int roomType) {
        this.mRoomType = roomType;
    }

    public void setAllNum(int allNum) {
        this.mAllNum = allNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.mOnlineNum = onlineNum;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public void setStopTime(String stopTime) {
        this.mStopTime = stopTime;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public String getStopDate() {
        return mStopDate;
    }

    public void setStopDate(String stopDate) {
        this.mStopDate = stopDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored int flag, not a boolean.
     */
    public int isModify() {
        return isModify;
    }

    public void setModify(int modify) {
        isModify = modify;
    }

    public String getmSchedule() {
        return mSchedule;
    }

    public void setmSchedule(String mSchedule) {
        this.mSchedule = mSchedule;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so null IDs, names and times show as null here even though their
        // getters return defaults.
        return "ConferenceItem{" +
                "domain='" + mDomain + '\'' +
                ", roomID='" + mRoomID + '\'' +
                ", roomName='" + mRoomName + '\'' +
                ", password='" + mPassword + '\'' +
                ", roomType=" + mRoomType +
                ", allNum=" + mAllNum +
                ", onlineNum=" + mOnlineNum +
                ", startTime='" + mStartTime + '\'' +
                ", stopTime='" + mStopTime + '\'' +
                ", startDate='" + mStartDate + '\'' +
                ", stopDate='" + mStopDate + '\'' +
                ", type='" + type + '\'' +
                ", isModify='" + isModify + '\'' +
                ", mSchedule='" + mSchedule + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format. The Parcel constructor reads the same fourteen
        // values in the same sequence, so adding, removing or reordering a write without the
        // matching read shifts every later field.
        dest.writeString(this.mDomain);
        dest.writeString(this.mRoomID);
        dest.writeString(this.mRoomName);
        dest.writeString(this.mPassword);
        dest.writeInt(this.mRoomType);
        dest.writeInt(this.mAllNum);
        dest.writeInt(this.mOnlineNum);
        dest.writeString(this.mStartTime);
        dest.writeString(this.mStopTime);
        dest.writeString(this.mStartDate);
        dest.writeString(this.mStopDate);
        dest.writeInt(this.type);
        dest.writeInt(this.isModify);
        dest.writeString(this.mSchedule);
    }

    /**
     * Protected so that outside code goes through CREATOR. A null string written above reads back
     * as null.
     */
    protected ConferenceItem(Parcel in) {
        this.mDomain = in.readString();
        this.mRoomID = in.readString();
        this.mRoomName = in.readString();
        this.mPassword = in.readString();
        this.mRoomType = in.readInt();
        this.mAllNum = in.readInt();
        this.mOnlineNum = in.readInt();
        this.mStartTime = in.readString();
        this.mStopTime = in.readString();
        this.mStartDate = in.readString();
        this.mStopDate = in.readString();
        this.type = in.readInt();
        this.isModify = in.readInt();
        this.mSchedule = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel the class. newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<ConferenceItem> CREATOR = new Creator<ConferenceItem>() {
        @Override
        public ConferenceItem createFromParcel(Parcel source) {
            return new ConferenceItem(source);
        }

        @Override
        public ConferenceItem[] newArray(int size) {
            return new ConferenceItem[size];
        }
    };
}
