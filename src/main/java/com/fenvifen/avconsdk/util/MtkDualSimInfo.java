package com.fenvifen.avconsdk.util;

/**
 *
 *    MTK双卡设备信息；
 *
 */
public class MtkDualSimInfo {
    /**
     * Plain holder filled by SimUtils: the _1 fields are the GEMINI_SIM_1 slot and the _2 fields
     * the GEMINI_SIM_2 slot. The default IMSI is the one of the only card that has an IMSI.
     */
    private int    mSimId_1;
    private int    mSimId_2;
    private String mImei_1;
    private String mImei_2;
    private String mImsi_1;
    private String mImsi_2;
    private int    mPhoneType_1;
    private int    mPhoneType_2;
    private String mDefaultImsi;
    private boolean mIsMtkDualSim;

    public int getSimId_1() {
        return mSimId_1;
    }

    public void setSimId_1(int mSimId_1) {
        this.mSimId_1 = mSimId_1;
    }

    public int getSimId_2() {
        return mSimId_2;
    }

    public void setSimId_2(int mSimId_2) {
        this.mSimId_2 = mSimId_2;
    }

    public void setImei_1(String mImei_1) {
        this.mImei_1 = mImei_1;
    }

    public void setImei_2(String mImei_2) {
        this.mImei_2 = mImei_2;
    }

    public String getImsi_1() {
        return mImsi_1;
    }

    public void setImsi_1(String mImsi_1) {
        this.mImsi_1 = mImsi_1;
    }

    public String getImsi_2() {
        return mImsi_2;
    }

    public void setImsi_2(String mImsi_2) {
        this.mImsi_2 = mImsi_2;
    }

    public void setPhoneType_1(int mPhoneType_1) {
        this.mPhoneType_1 = mPhoneType_1;
    }

    public void setPhoneType_2(int mPhoneType_2) {
        this.mPhoneType_2 = mPhoneType_2;
    }

    public void setDefaultImsi(String mDefaultImsi) {
        this.mDefaultImsi = mDefaultImsi;
    }

    /**
     * True only when every reflective read in SimUtils succeeded.
     */
    public boolean isMtkDualSim() {
        return mIsMtkDualSim;
    }

    public void setMtkDualSim(boolean mIsMtkDualSim) {
        this.mIsMtkDualSim = mIsMtkDualSim;
    }
}
