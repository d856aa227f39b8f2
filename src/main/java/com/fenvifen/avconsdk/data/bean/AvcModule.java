/*
 * Records which of three modules (monitor, meeting and VoIP) are enabled, read from the JSON keys
 * MON, MEET and VOIP. A module is enabled only when its value is exactly 1, so 0, 2 or a missing
 * key (default 0) all read as disabled. toString writes the object back out as JSON under the same
 * keys.
 */
package com.fenvifen.avconsdk.data.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AvcModule {

    @SerializedName("MON")
    private int mMonitor;
    @SerializedName("MEET")
    private int mMeeting;
    @SerializedName("VOIP")
    private int mVoip;

    public AvcModule() {
    }

    public AvcModule(int monitor, int meeting, int voip) {
        this.mMonitor = monitor;
        this.mMeeting = meeting;
        this.mVoip = voip;
    }

    public boolean isEnableMonitor() {
        return mMonitor == 1;
    }

    public void setMonitor(int monitor) {
        this.mMonitor = monitor;
    }

    public boolean isEnableMeeting() {
        return mMeeting == 1;
    }

    public void setMeeting(int meeting) {
        this.mMeeting = meeting;
    }

    public boolean isEnableVoip() {
        return mVoip == 1;
    }

    public void setVoip(int voip) {
        this.mVoip = voip;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
