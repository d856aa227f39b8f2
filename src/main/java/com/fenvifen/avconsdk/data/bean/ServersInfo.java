/*
 * Holds server addresses and settings that Gson fills from a JSON object, using the keys named in
 * the @SerializedName annotations, plus a free-form params object. Most string getters turn a null
 * field into an empty string, so callers need no null checks. The login-record getter derives its
 * result from a marked value and otherwise falls back to a fixed default. reset() blanks the
 * address fields back to empty strings, and toString() writes the whole object out again as
 * pretty-printed JSON.
 */
package com.fenvifen.avconsdk.data.bean;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class ServersInfo {
    @SerializedName("ws")
    private String mWebServiceAddr;
    @SerializedName("mcu")
    private String mMcuAddr; // MCU服务器地址
    @SerializedName("auth")
    private String mAuthAddr;
    @SerializedName("mvs")
    private String mVoipAddr;
    @SerializedName("type")
    private String mType;
    @SerializedName("recordip")
    private String mLoginRecordAddr;
    @SerializedName("mapweb")
    private String mGPSAddr;
    @SerializedName("map")
    private String mGoaDeAMapAddr;
    @SerializedName("mcuapi")
    private String mMcuApiAddr;
    @SerializedName("appstore")
    private String mH5AppStore;
    @SerializedName("update")
    private String mUpdateAddr;
    @SerializedName("app_store")
    private String mAppStore;
    @SerializedName("project_name")
    private String mProjectName;

    /**
     * The initializer keeps this default when the JSON has no "mcuVersion" key, because Gson
     * builds the object through the implicit no-arg constructor before it fills in the keys that
     * are present.
     */
    @SerializedName("mcuVersion")
    private String mMcuVersion = "u6.3YunNanGA";

    @SerializedName("hpfs-ufs")
    private String mFielTransAddr;

    /**
     * Raw JSON object for extra settings, kept as a Gson tree rather than mapped to typed fields.
     */
    @SerializedName("params")
    private JsonObject mParams;

    /**
     * Sets the thirteen address and name fields to empty strings, while mMcuVersion,
     * mFielTransAddr and mParams keep their values. After a reset, getLoginRecordAddr returns its
     * fixed default, because the blank record field fails its check.
     */
    public void reset() {
        mMcuAddr = "";
        mWebServiceAddr = "";
        mAuthAddr = "";
        mVoipAddr = "";
        mType = "";
        mLoginRecordAddr = "";
        mGoaDeAMapAddr = "";
        mGPSAddr = "";
        mMcuApiAddr = "";
        mH5AppStore = "";
        mUpdateAddr = "";
        mAppStore = "";
        mProjectName = "";
    }

    public String getMcuAddr() {
        if (mMcuAddr == null) {
            return "";
        }
        return mMcuAddr;
    }

    public void setMcuAddr(String mMcuAddr) {
        this.mMcuAddr = mMcuAddr;
    }

    public String getWebServiceAddr() {
        if (mWebServiceAddr == null) {
            return "";
        }
        return mWebServiceAddr;
    }

    public String getMcuApiAddr() {
        if (mMcuApiAddr == null) {
            return "";
        }
        return mMcuApiAddr;
    }

    public void setMcuApiAddr(String mcuApiAddr) {
        this.mMcuApiAddr = mcuApiAddr;
    }

    public String getH5AppStore() {
        if (mH5AppStore == null) {
            return "";
        }
        return mH5AppStore;
    }

    public void setH5AppStore(String h5AppStore) {
        this.mH5AppStore = h5AppStore;
    }

    /**
     * Unlike the other guarded getters, this one writes the empty string back into the field, so
     * later reads and toString() see "" instead of null.
     */
    public String getUpdateAddr() {
        if (mUpdateAddr == null) {
            mUpdateAddr = "";
        }
        return mUpdateAddr;
    }

    public void setUpdateAddr(String updateAddr) {
        this.mUpdateAddr = updateAddr;
    }

    /**
     * Reads the same field as getmGoaDeAMapAddr, and setGoaDeAMapAddr and setmGoaDeAMapAddr both
     * write it, so either pair reaches one value.
     */
    public String getGoaDeAMapAddr() {
        if (mGoaDeAMapAddr == null) {
            return "";
        }
        return mGoaDeAMapAddr;
    }

    public void setGoaDeAMapAddr(String goaDeAMapAddr) {
        mGoaDeAMapAddr = goaDeAMapAddr;
    }

    public void setWebServiceAddr(String wsAddr) {
        this.mWebServiceAddr = wsAddr;
    }

    public String getType() {
        if (mType == null) {
            return "";
        }
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getAuthAddr() {
        if (mAuthAddr == null) {
            return "";
        }
        return mAuthAddr;
    }

    public void setAuthAddr(String authAddr) {
        this.mAuthAddr = authAddr;
    }

    public String getVoipAddr() {
        if (mVoipAddr == null) {
            return "";
        }
        return mVoipAddr;
    }

    public void setVoipAddr(String voipAddr) {
        this.mVoipAddr = voipAddr;
    }

    public String getmGoaDeAMapAddr() {
        if (mGoaDeAMapAddr == null) {
            return "";
        }
        return mGoaDeAMapAddr;
    }

    public void setGPSAddr(String mGPSAddr) {
        this.mGPSAddr = mGPSAddr;
    }

    public String getGPSAddr() {
        if (mGPSAddr == null) {
            return "";
        }
        return mGPSAddr;
    }

    public void setmGoaDeAMapAddr(String mGoaDeAMapAddr) {
        this.mGoaDeAMapAddr = mGoaDeAMapAddr;
    }

    /**
     * Only a non-blank value containing the "records.example@" marker is split on "@", and the
     * second segment is returned: "records.example@host:9000" gives ["records.example",
     * "host:9000"] and yields "host:9000". A bare "records.example@" splits into one element,
     * because split drops trailing empty strings, and yields "". A null, blank or unmarked value
     * yields "records.example:8081".
     */
    public String getLoginRecordAddr() {
        if (mLoginRecordAddr != null && !mLoginRecordAddr.trim().isEmpty() && mLoginRecordAddr.contains("records.example@")) {
            if (mLoginRecordAddr.contains("records.example@")) {
                String[] split = mLoginRecordAddr.split("@");
                if (split.length > 1) {
                    return split[1];
                }
            }
            return "";
        }
        return "records.example:8081";
    }

    public void setLoginRecordAddr(String mLoginRecordAddr) {
        this.mLoginRecordAddr = mLoginRecordAddr;
    }

    public String getMcuVersion() {
        return mMcuVersion;
    }

    public void setMcuVersion(String mMcuVersion) {
        this.mMcuVersion = mMcuVersion;
    }

    /**
     * Has no null guard, so it returns null when the "hpfs-ufs" key was absent.
     */
    public String getFielTransAddr() {
        return mFielTransAddr;
    }

    public void setFielTransAddr(String mFielTransAddr) {
        this.mFielTransAddr = mFielTransAddr;
    }

    /**
     * Creates and stores an empty JsonObject on first access when none was parsed, so the result
     * is never null and entries a caller adds stay on this instance.
     */
    public JsonObject getParams() {
        if (mParams == null) {
            mParams = new JsonObject();
        }
        return mParams;
    }

    public void setParams(JsonObject mParams) {
        this.mParams = mParams;
    }

    /**
     * This getter and getmProjectName return the raw field, so they give null when the key was
     * absent, or "" after reset().
     */
    public String getmAppStore() {
        return mAppStore;
    }

    public void setmAppStore(String mAppStore) {
        this.mAppStore = mAppStore;
    }

    public String getmProjectName() {
        return mProjectName;
    }

    public void setmProjectName(String mProjectName) {
        this.mProjectName = mProjectName;
    }

    /**
     * Builds a new Gson on each call. serializeNulls keeps null fields in the output, and the
     * printed keys are the serialized names such as "ws" and "mcu", not the Java field names.
     */
    @Override
    public String toString() {
        return new GsonBuilder()
                .serializeNulls()
                .setPrettyPrinting()
                .create()
                .toJson(this);
    }
}
