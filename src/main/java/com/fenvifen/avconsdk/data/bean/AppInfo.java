/*
 * Describes one app entry. It is filled either by Gson from the JSON keys appId, name, appType and
 * msgCount, or through setters and the three-argument constructor. It is passed between Android
 * components as a Parcelable. The TYPE constants are the values for mAppType, which stays 1
 * (TYPE_H5) when the source does not supply it. writeToParcel and the Parcel constructor must keep
 * the same field order, and CREATOR is the hook Android uses to rebuild instances.
 */
package com.fenvifen.avconsdk.data.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInfo implements Parcelable {
    /**
     * 本地应用
     */
    public static final int TYPE_NATIVE = 0;
    /**
     * 内置应用
     */
    public static final int TYPE_H5 = 1;
    /**
     * 第三方应用
     */
    public static final int TYPE_THIRD_PARTY = 2;

    @SerializedName("appId")
    private String mId;
    @SerializedName("name")
    private String mName;
    /**
     * 应用类型
     * </p>
     * 0 本地应用
     * </p>
     * 1 内置应用
     * </p>
     * 2 第三方
     */
    @SerializedName("appType")
    private int mAppType = 1;
    /**
     * 点亮数量
     */
    @SerializedName("msgCount")
    private int mNewMsgCount = 0;

    private String mUrl;
    private String mIconUrl;
    private String mLogoUrl;

    private Bundle mData;

    public AppInfo() {}

    /**
     * Leaves the id null, the type at 1 and the message count at 0.
     */
    public AppInfo(String name, String url, Bundle data) {
        this.mName = name;
        this.mUrl = url;
        this.mData = data;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }

    public Bundle getData() {
        return mData;
    }

    public void setData(Bundle data) {
        this.mData = data;
    }

    public int getNewMsgCount() {
        return mNewMsgCount;
    }

    public void setNewMsgCount(int msgCount) {
        this.mNewMsgCount = msgCount;
    }

    public int getAppType() {
        return mAppType;
    }

    public void setAppType(int appType) {
        this.mAppType = appType;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them: id, name, type, count, the
     * three URLs, then the Bundle. Changing the order on only one side shifts every later value.
     */
    protected AppInfo(Parcel in) {
        this.mId = in.readString();
        this.mName = in.readString();
        this.mAppType = in.readInt();
        this.mNewMsgCount = in.readInt();
        this.mUrl = in.readString();
        this.mIconUrl = in.readString();
        this.mLogoUrl = in.readString();
        this.mData = in.readBundle();
    }

    @Override
    public int describeContents() {
        // Returns 0, which declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mName);
        dest.writeInt(this.mAppType);
        dest.writeInt(this.mNewMsgCount);
        dest.writeString(this.mUrl);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mLogoUrl);
        // The Bundle goes last, matching readBundle at the end of the Parcel constructor.
        dest.writeBundle(this.mData);
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel AppInfo, so it must stay
     * public static final.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            // The array comes back filled with nulls; Android fills in the elements.
            return new AppInfo[size];
        }
    };
}
