/*
 * Holds the current user's and device's session state in one mutable object: identity,
 * credentials, connection and presence codes, member type and contact numbers. The constructor and
 * reset set up the same defaults. Reset also drops identity, credentials and cached contact data,
 * so the object can be used again for another login. Status setters store both an int code and a
 * display text read from a string array in the app resources, so the code must be a valid index
 * into that array. Phone and fax getters fill themselves lazily from the XML text given to
 * setUserInfo.
 */
package com.fenvifen.avconsdk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import com.fenvifen.items.AvcMMSType;

public class AvcMyself {
    /**
     * Values for mMyMode; the constructor and reset pass 0, which equals MODE_JUST_CONN.
     */
    public static final int MODE_JUST_CONN = 0;
    public static final int MODE_DO_LOGIN = 1;
    public static final int MODE_DO_SVRLIST = 2;

    private Context mContext;
    private String userInfo;
    private String mOrgId; //机构ID
    private String mDepartId; // 部门ID
    private String mDevId; //设备ID
    private String mDevName; //设备名
    private String mUserId; //账号
    private String mUserName; //用户名
    private String mPassword; //密码
    private String mDomain; //域名
    private String mLoginMode;//在线状态
    private String mStrUsrStatus; //用户状态
    private String mStrDevStatus; //设备状态
    private int mUsrStatus; //用户状态
    private int mDevStatus; //设备状态
    private int mMyMode; //配置模式或直连模式
    private int mMemType; //用户类型
    private int mNetConnection; //网络连接的状态
    private String mMcuVersion; //服务器的版本号

    private boolean mIsEnterRoom; //是否进入会议室
    private boolean mGetOrgList;
    private boolean mGetMonList;
    private boolean mGetPlanGroupList;
    private boolean mHasMonPow; //没有监视权限时，返回false
    private String mSmsCode;

    private String mMyPhone; //移动电话
    private String mCompanyPhone; //公司电话
    private String mHomePhone; //家庭电话
    private String mFaxnumNum; //传真号码

    /**
     * Values for mNetConnection; both the constructor and reset start at NET_UNCONNECTED.
     */
    public static final int NET_UNCONNECTED = 0;
    public static final int NET_CONNECTING = 1;
    public static final int NET_CONNECTED = 2;

    /**
     * These codes double as indices into the status string arrays read by setUserStatus,
     * setDevStatus and setLoginMode, so STATUS_ONLINE (4) reads the fifth entry of the array.
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_INVISIBLE = 1;
    public static final int STATUS_AWAY = 2;
    public static final int STATUS_BUSY = 3;
    public static final int STATUS_ONLINE = 4;

    /**
     * Each constant carries a lowercase text; nothing in this class maps these constants to the
     * int STATUS_ codes.
     */
    public enum Status {
        ONLINE("online"),
        OFFLINE("offline"),
        BUSY("busy"),
        AWAY("away"),
        MEETING("meeting");

        public String text;

        Status(String text) {
            this.text = text;
        }
    }

    /**
     * Keeping the application context means this object does not hold on to a caller's Activity.
     * Device status is not set here, so getStrDevStatus returns null until setDevStatus or reset
     * runs.
     */
    public AvcMyself(Context context) {
        mContext = context.getApplicationContext();
        setNetConnection(NET_UNCONNECTED);
        setUserStatus(STATUS_OFFLINE);
        setMyMode(0);
        setMemType(AvcMMSType.MMS_Member_type.MMT_ATTENDEE.getValue());
        setLoginMode(STATUS_ONLINE);
        setGetOrgList(false);
        setGetMonList(false);
        setGetPlanGroupList(false);
    }

    /**
     * Restores the constructor's defaults, and also sets device status offline and clears monitor
     * rights, identity, credentials and cached contact fields. mIsEnterRoom and mMcuVersion keep
     * their values.
     */
    public void reset() {
        setNetConnection(NET_UNCONNECTED);
        setUserStatus(STATUS_OFFLINE);
        setDevStatus(STATUS_OFFLINE);
        setMyMode(0);
        setMemType(AvcMMSType.MMS_Member_type.MMT_ATTENDEE.getValue());
        setGetOrgList(false);
        setGetMonList(false);
        setGetPlanGroupList(false);
        setHasMonPow(false);
        setUserId(null);
        setUserName(null);
        setPassword(null);
        setDomain(null);
        setLoginMode(STATUS_ONLINE);

        // Clearing userInfo together with the cached numbers stops the lazy getters from filling
        // them again from the previous user's XML.
        userInfo = null;

        mSmsCode = null;
        mMyPhone = null;
        mFaxnumNum = null;
        mCompanyPhone = null;
        mHomePhone = null;
        mDevId = null;
        mDevName = null;
        mDepartId = null;
        mOrgId = null;

    }

    public String getOrgId() {
        return mOrgId;
    }

    public void setOrgId(String orgId) {
        mOrgId = orgId;
    }

    public String getDepartId() {
        return mDepartId;
    }

    public void setDepartId(String departId) {
        mDepartId = departId;
    }

    public String getDevId() {
        return mDevId;
    }

    public void setDevId(String devId) {
        mDevId = devId;
    }

    public String getDevName() {
        return mDevName;
    }

    public void setDevName(String devName) {
        mDevName = devName;
    }

    public void setNetConnection(int connection) {
        mNetConnection = connection;
    }

    public int getNetConnection() {
        return mNetConnection;
    }

    /**
     * mUsrStatus is assigned before the array lookup, so a code outside the array bounds throws
     * ArrayIndexOutOfBoundsException with the int already changed and the text left as it was.
     */
    public void setUserStatus(int status) {
        mUsrStatus = status;
        mStrUsrStatus = mContext.getResources().getTextArray(R.array.array_status_cn)[status].toString();
    }

    public int getUserStatus() {
        return mUsrStatus;
    }

    /**
     * Works like setUserStatus for the device fields, reading the same array.
     */
    public void setDevStatus(int status) {
        mDevStatus = status;
        mStrDevStatus = mContext.getResources().getTextArray(R.array.array_status_cn)[status].toString();
    }

    public int getDevStatus() {
        return mDevStatus;
    }

    public int getMyMode() {
        return mMyMode;
    }

    public void setMyMode(int mode) {
        mMyMode = mode;
    }

    public void setMemType(int memType) {
        mMemType = memType;
    }

    public int getMemType() {
        return mMemType;
    }

    public void setGetOrgList(boolean getorgList) {
        mGetOrgList = getorgList;
    }

    public boolean isGetOrgList() {
        return mGetOrgList;
    }

    public void setGetMonList(boolean getMonList) {
        mGetMonList = getMonList;
    }

    public boolean isGetMonList() {
        return mGetMonList;
    }

    public void setGetPlanGroupList(boolean getPlanGroupList) {
        mGetPlanGroupList = getPlanGroupList;
    }

    public boolean isGetPlanGroupList() {
        return mGetPlanGroupList;
    }

    public void setIsEnterRoom(boolean isEnter) {
        mIsEnterRoom = isEnter;
    }

    public boolean isEnterRoom() {
        return mIsEnterRoom;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * Returns an empty string in place of null, as getUserName and getPassword also do; getDomain
     * returns null unchanged.
     */
    public String getUserId() {
        return mUserId == null ? "" : mUserId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserName() {
        return mUserName == null ? "" : mUserName;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getPassword() {
        return mPassword == null ? "" : mPassword;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public String getDomain() {
        return mDomain;
    }

    /**
     * Only the text is kept, read from a different array than the status setters use. The int
     * itself is not stored, so getLoginMode returns that text.
     */
    public void setLoginMode(int loginMode) {
        mLoginMode = mContext.getResources().getTextArray(R.array.array_status)[loginMode].toString();
    }

    public String getLoginMode() {
        return mLoginMode;
    }

    /**
     * 当前用户状态
     */
    public String getStrUsrStatus() {
        return mStrUsrStatus;
    }

    /**
     * 当前设备状态
     */
    public String getStrDevStatus() {
        return mStrDevStatus;
    }

    /**
     * 是否有监视功能
     */
    public boolean isHasMonPow() {
        return mHasMonPow;
    }

    /**
     * 设置是否有监视功能
     *
     * @param hasMonPow 是否有监视功能
     */
    public void setHasMonPow(boolean hasMonPow) {
        mHasMonPow = hasMonPow;
    }


    /**
     * 是否为主持人
     *
     * @return 是，返回true，否则返回false
     */
    public boolean isPresider() {

        // convert maps the stored int back to an enum constant. The owner and presider kinds, plus
        // MMT_CONSOLE, MMT_3GGW and MMT_ENCODECLIENT, count as presider; every other type does
        // not.
        switch (AvcMMSType.MMS_Member_type.convert(mMemType)) {
            case MMT_OWNER:                // 创会人
            case MMT_PRESIDERINVITEE:      // 被邀请的主持人
            case MMT_MP:
            case MMT_PRESIDERTEMP:
            case MMT_PRESIDER:             // 主持人

            case MMT_CONSOLE:
            case MMT_3GGW:
            case MMT_ENCODECLIENT:
                return true;
            default:
                return false;
        }
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getSmsCode() {
        return mSmsCode;
    }

    public void setSmsCode(String smsCode) {
        mSmsCode = smsCode;
    }

    /**
     * Parses the mobile tag only while no number is cached. Once a value is set, by this parse or
     * by setMyPhone, later userInfo changes are not read until reset clears it. A failed parse
     * leaves the field null, so the next call tries again.
     */
    public String getMyPhone() {
        if (userInfo != null) {
            if (mMyPhone == null) {
                mMyPhone = xmlGetValue(userInfo, "mobile");
            }
        }
        return mMyPhone;
    }

    public void setMyPhone(String myPhone) {
        mMyPhone = myPhone;
    }

    public String getCompanyPhone() {
        if (userInfo != null) {
            if (mCompanyPhone == null) {
                mCompanyPhone = xmlGetValue(userInfo, "CompanyPhone");
            }
        }
        return mCompanyPhone;
    }

    /**
     * Null or empty input is ignored, so this setter cannot clear the cached number; reset can.
     * setHomePhone behaves the same way.
     */
    public void setCompanyPhone(String companyPhone) {
        if (companyPhone != null && !"".equals(companyPhone)) {
            mCompanyPhone = companyPhone;
        }
    }

    public String getHomePhone() {
        if (userInfo != null) {
            if (mHomePhone == null) {
                mHomePhone = xmlGetValue(userInfo, "HomePhone");
            }
        }
        return mHomePhone;
    }

    public void setHomePhone(String homePhone) {
        if (homePhone != null && !"".equals(homePhone)) {
            mHomePhone = homePhone;
        }
    }


    public String getFaxnum() {
        if (userInfo != null) {
            if (mFaxnumNum == null) {
                mFaxnumNum = xmlGetValue(userInfo, "faxnum");
            }
        }
        return mFaxnumNum;
    }

    public void setFaxnum(String faxnum) {
        mFaxnumNum = faxnum;
    }

    /**
     * Returns null when the tag cannot be found.
     */
    private String xmlGetValue(String xmlStr, String key) {
        return xmlGetValue(xmlStr, key, null);
    }

    /**
     * Returns the text between the first <key> and the first </key>. For "<mobile>123</mobile>",
     * start is 0+8=8 and end is 11, giving "123". An empty element gives start == end and so
     * returns an empty string. The contains test matches the bare key anywhere in the text. If the
     * opening tag is absent, indexOf returns -1 and start becomes key length + 1, and the start <=
     * end test then decides the result. A missing closing tag makes end -1, and defaultValue is
     * returned.
     */
    private String xmlGetValue(String xmlStr, String key, String defaultValue) {
        if (xmlStr != null && key != null && !key.trim().isEmpty() && xmlStr.contains(key)) {
            String keyStartFlag = String.format("<%s>", key);
            int start = xmlStr.indexOf(keyStartFlag) + keyStartFlag.length();
            int end = xmlStr.indexOf(String.format("</%s>", key));
            if (start <= end) {
                return xmlStr.substring(start, end);
            }
        }
        return defaultValue;
    }

    @Nullable
    public String getMcuVersion() {
        return mMcuVersion;
    }

    /**
     * RestrictTo LIBRARY makes lint flag calls from outside this library; until this setter runs,
     * getMcuVersion returns null.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public void setMcuVersion(String mcuVersion) {
        mMcuVersion = mcuVersion;
    }

    public static int getNetUnconnected() {
        return NET_UNCONNECTED;
    }
}
