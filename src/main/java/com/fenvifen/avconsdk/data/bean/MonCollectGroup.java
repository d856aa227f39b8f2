/*
 * Holds a single group name, read from the JSON key "group" by Gson. As a Parcelable it writes and
 * reads back only that one string, and CREATOR rebuilds it from a Parcel.
 */
package com.fenvifen.avconsdk.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MonCollectGroup implements Parcelable {
    @SerializedName("group")
    private String mGroupName;

    public MonCollectGroup() {
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    @Override
    public String toString() {
        return "MonCollectGroup{" +
                "mGroupName='" + mGroupName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one value is written, so the Parcel constructor must read exactly one string.
        dest.writeString(this.mGroupName);
    }

    protected MonCollectGroup(Parcel in) {
        this.mGroupName = in.readString();
    }

    public static final Creator<MonCollectGroup> CREATOR = new Creator<MonCollectGroup>() {
        @Override
        public MonCollectGroup createFromParcel(Parcel source) {
            return new MonCollectGroup(source);
        }

        @Override
        public MonCollectGroup[] newArray(int size) {
            return new MonCollectGroup[size];
        }
    };
}
