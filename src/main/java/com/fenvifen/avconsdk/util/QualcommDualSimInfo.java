/*
 * Plain holder for per-slot SIM data on dual-SIM devices: slot id, IMEI, IMSI, operator name and
 * network type for each of two slots, plus a flag that says whether the lookup succeeded. SimUtils
 * creates one, sets slot ids 0 and 1, and fills the rest by reflection. It then reads the flag,
 * the network types and the operator names to choose one operator name. Fields with the suffix 1
 * or 01 belong to the first slot, and fields with 2 or 02 to the second.
 */
package com.fenvifen.avconsdk.util;

/**
 *
 *    高通双卡设备信息；
 *
 */
public class QualcommDualSimInfo {
    /**
     * Slot indexes passed to every per-slot lookup; SimUtils sets 0 and 1 before it makes any
     * call.
     */
    private int    mSimId_1;
    private int    mSimId_2;
    private String mImei_1;
    private String mImei_2;
    private String mImsi_1;
    private String mImsi_2;
    /**
     * True only when every reflective lookup in SimUtils finished without an exception; when it is
     * false, the other fields may be partly filled.
     */
    private boolean mIsDualSim;
    private String mOperatorName_1;
    private String mOperatorName_2;
    /**
     * Compared with TelephonyManager.NETWORK_TYPE_UNKNOWN to decide whose operator name is used.
     */
    private int mNetworkType_01;
    private int mNetworkType_02;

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

    public String getImei_1() {
        return mImei_1;
    }

    public void setImei_1(String mImei_1) {
        this.mImei_1 = mImei_1;
    }

    public String getImei_2() {
        return mImei_2;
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

    public boolean isDualSim() {
        return mIsDualSim;
    }

    public void setDualSim(boolean mIsDualSim) {
        this.mIsDualSim = mIsDualSim;
    }

    public String getOperatorName_1() {
        return mOperatorName_1;
    }

    public void setOperatorName_1(String mOperatorName_1) {
        this.mOperatorName_1 = mOperatorName_1;
    }

    public String getOperatorName_2() {
        return mOperatorName_2;
    }

    public void setOperatorName_2(String mOperatorName_2) {
        this.mOperatorName_2 = mOperatorName_2;
    }

    public int getNetworkType_01() {
        return mNetworkType_01;
    }

    public void setNetworkType_01(int mNetworkType_01) {
        this.mNetworkType_01 = mNetworkType_01;
    }

    public int getNetworkType_02() {
        return mNetworkType_02;
    }

    public void setNetworkType_02(int mNetworkType_02) {
        this.mNetworkType_02 = mNetworkType_02;
    }
}
