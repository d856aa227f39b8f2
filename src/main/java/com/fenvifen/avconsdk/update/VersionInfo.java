/*
 * A plain holder for the newest version's data from the update JSON: version text, download URL,
 * change notes, MD5 text, APK name and a force-update flag.
 */
package com.fenvifen.avconsdk.update;

/**
 * APK的版本信息，新版本信息
 */

public class VersionInfo {

    public final String TAG = getClass().getSimpleName();
    /**
     * Every string starts empty and the flag starts false, so a getter returns null only if its
     * setter was given null.
     */
    private String mNewVersion = "";
    private String mDownloadUrl = "";
    private String mUpdateInfo = "";
    private String mApkMd5 = "";
    private String mNewApkName = "";
    private boolean mIsForceUpdate = false;

    public String getNewVersion() {
        return mNewVersion;
    }

    public void setNewVersion(String newVersion) {
        mNewVersion = newVersion;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    /**
     * setApkName fills the field read by getNewApkName, and setDownloadurl fills the one read by
     * getDownloadUrl.
     */
    public void setApkName(String apkName){
        this.mNewApkName = apkName;
    }

    public boolean isForceUpdate() {
        return mIsForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        mIsForceUpdate = forceUpdate;
    }

    public void setDownloadurl(String downloadurl) {
        this.mDownloadUrl = downloadurl;
    }

    public String getNewApkName() {
        return mNewApkName;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(String updateinfo) {
        this.mUpdateInfo = updateinfo;
    }

    public String getApkMd5() {
        return mApkMd5;
    }

    public void setApkMd5(String md5) {
        mApkMd5 = md5;
    }

    @Override
    public String toString() {
        // Includes TAG, the simple class name. A fresh object prints as
        // VersionInfo{TAG='VersionInfo', NewVersion='', ... IsForceUpdate=false}.
        return new StringBuffer("VersionInfo{").
                append("TAG='").append(TAG).append('\'').
                append(", NewVersion='").append(mNewVersion).append('\'').
                append(", DownloadUrl='").append(mDownloadUrl).append('\'').
                append(", UpdateInfo='").append(mUpdateInfo).append('\'').
                append(", ApkMd5='").append(mApkMd5).append('\'').
                append(", NewApkName='").append(mNewApkName).append('\'').
                append(", IsForceUpdate=").append(mIsForceUpdate).
                append('}').toString();
    }
}
