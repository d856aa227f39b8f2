/*
 * Carries one team member's level, id and name, and can be passed between Android components as a
 * Parcelable. writeToParcel writes a long, then two strings. The Parcel constructor, which CREATOR
 * calls, reads them back in that same order, so both sides must change together.
 */
package com.fenvifen.items;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class TeamMemberInfo implements Parcelable {

    public long memberLV;
    public String memberid;
    private String memberName;

    public TeamMemberInfo(Parcel in) {
        // The read order here must match writeToParcel exactly: a long, then id, then name.
        // Otherwise fields would be read from the wrong positions.
        memberLV = in.readLong();
        memberid = in.readString();
        memberName = in.readString();
    }

    /**
     * Leaves level at 0 and both strings null until set.
     */
    public TeamMemberInfo() {

    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public long getMemberLV() {
        return memberLV;
    }

    public void setMemberLV(long memberLV) {
        this.memberLV = memberLV;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(memberLV);
        parcel.writeString(memberid);
        parcel.writeString(memberName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Creator<TeamMemberInfo> CREATOR = new Creator<TeamMemberInfo>() {
        @Override
        public TeamMemberInfo createFromParcel(Parcel in) {
            return new TeamMemberInfo(in);
        }

        @Override
        public TeamMemberInfo[] newArray(int size) {
            return new TeamMemberInfo[size];
        }
    };
}
