/*
 * Holds one room member record, with every field a string filled by Gson from its JSON key. It
 * offers plain getters and setters. As a Parcelable it writes and reads the seven strings in one
 * fixed order, and CREATOR rebuilds it.
 */
package com.fenvifen.avconsdk.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomEmceesItem implements Parcelable {

    @SerializedName("memberid")
    private String memberid;

    @SerializedName("membertype")
    private String membertype;

    @SerializedName("votenum")
    private String votenum;

    @SerializedName("groupid")
    private String groupid;

    @SerializedName("roomid")
    private String roomid;

    @SerializedName("nodeid")
    private String nodeid;

    /**
     * The only field whose name differs from its JSON key. Gson reads "status" into it.
     */
    @SerializedName("status")
    private String mStatus;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getVotenum() {
        return votenum;
    }

    public void setVotenum(String votenum) {
        this.votenum = votenum;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public RoomEmceesItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor. Inserting a field in only
        // one place would shift every later value.
        dest.writeString(this.memberid);
        dest.writeString(this.membertype);
        dest.writeString(this.votenum);
        dest.writeString(this.groupid);
        dest.writeString(this.roomid);
        dest.writeString(this.nodeid);
        dest.writeString(this.mStatus);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Null strings come back as null.
     */
    protected RoomEmceesItem(Parcel in) {
        this.memberid = in.readString();
        this.membertype = in.readString();
        this.votenum = in.readString();
        this.groupid = in.readString();
        this.roomid = in.readString();
        this.nodeid = in.readString();
        this.mStatus = in.readString();
    }

    /**
     * Android finds this by the name CREATOR when it recreates instances from a Parcel.
     */
    public static final Creator<RoomEmceesItem> CREATOR = new Creator<RoomEmceesItem>() {
        @Override
        public RoomEmceesItem createFromParcel(Parcel source) {
            return new RoomEmceesItem(source);
        }

        @Override
        public RoomEmceesItem[] newArray(int size) {
            return new RoomEmceesItem[size];
        }
    };
}
