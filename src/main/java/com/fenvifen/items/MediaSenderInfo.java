/*
 * Holds the address details for one media sender: NAT and local IP and port, an MCU IP, port and
 * id, audio, video and node ids, a server type, a domain and a boolean result flag. Until they are
 * set, ints read as 0, strings as null and the flag as false. Only the domain getter changes what
 * it returns. @Keep tells the shrinker to keep this class during minification.
 */
package com.fenvifen.items;

import android.support.annotation.Keep;
import android.text.TextUtils;

@Keep
public class MediaSenderInfo {

    /**
     * Fields are package-private, so classes in com.fenvifen.items can set them without going through
     * the setters.
     */
    String natip;
    int natport;
    String localip;
    int localport;

    String mcuip;
    int mcuport;
    String mcuid;
    String audioid;
    String videoid;
    String nodeid;
    int svrtype;
    String domain;

    /**
     * Defaults to false until setBret is called.
     */
    boolean bret;

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getNatip() {
        return natip;
    }

    public void setNatip(String natip) {
        this.natip = natip;
    }

    public int getNatport() {
        return natport;
    }

    public void setNatport(int natport) {
        this.natport = natport;
    }

    public String getLocalip() {
        return localip;
    }

    public void setLocalip(String localip) {
        this.localip = localip;
    }

    public int getLocalport() {
        return localport;
    }

    public void setLocalport(int localport) {
        this.localport = localport;
    }

    public String getMcuid() {
        return mcuid;
    }

    public void setMcuid(String mcuid) {
        this.mcuid = mcuid;
    }

    public String getMcuip() {
        return mcuip;
    }

    public void setMcuip(String mcuip) {
        this.mcuip = mcuip;
    }

    public int getMcuport() {
        return mcuport;
    }

    public void setMcuport(int mcuport) {
        this.mcuport = mcuport;
    }

    public String getAudioid() {
        return audioid;
    }

    public void setAudioid(String audioid) {
        this.audioid = audioid;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getDomain() {
        // A null or empty domain both come back as "", so callers of this getter never get null.
        // Other string getters can still return null.
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getSvrtype() {
        return svrtype;
    }

    public void setSvrtype(int svrtype) {
        this.svrtype = svrtype;
    }

    public boolean isBret() {
        return bret;
    }

    public void setBret(boolean bret) {
        this.bret = bret;
    }
}
