/*
 * Holds the settings of a scheduled room as plain fields with getters and setters, and applies no
 * validation. Only roomtype and maxmembercount are ints. Dates, times, flags and codes are strings
 * kept in whatever format the caller supplies. One constructor fills the first 18 fields and
 * leaves domain, roomid and topgroupid null, while the other fills all 21. toString prints every
 * field under the label "RoomBean".
 */
package com.fenvifen.avconsdk.data.bean;

public class AppointmentRoomBean {

    private String adminid;
    private String roomname;
    /**
     * An int, so it defaults to 0 when no constructor argument or setter supplies it.
     */
    private int roomtype;
    private String orgid;
    private String schedule;
    /**
     * Held as a String rather than a boolean, so its accepted values depend on the producer and
     * consumer.
     */
    private String anonymous;
    private String secret;
    private String password;
    private String desc;
    /**
     * Defaults to 0 when unset; nothing here enforces a positive limit.
     */
    private int maxmembercount;
    private String treemode;
    /**
     * The start and end dates and times are four separate strings, and nothing checks that the end
     * follows the start.
     */
    private String startdate;
    private String starttime;
    private String enddate;
    private String endtime;
    private String dayflag;
    private String affiche;
    private String roomcode;
    /**
     * Filled only by the 21-argument constructor or by setters.
     */
    private String domain;
    private String roomid;
    private String topgroupid;

    /**
     * Leaves every string null and both ints 0, so the fields are expected to be filled through
     * the setters.
     */
    public AppointmentRoomBean() {
    }

    /**
     * Takes 18 positional arguments, mostly Strings, so swapping neighbors compiles silently. For
     * example, startdate is 12th and starttime is 13th; passing them in reverse order stores the
     * time as the date. domain, roomid and topgroupid stay null.
     */
    public AppointmentRoomBean(String adminid, String roomname, int roomtype, String orgid, String schedule, String anonymous, String secret, String password, String desc, int maxmembercount, String treemode, String startdate, String starttime, String enddate, String endtime, String dayflag, String affiche, String roomcode) {
        this.adminid = adminid;
        this.roomname = roomname;
        this.roomtype = roomtype;
        this.orgid = orgid;
        this.schedule = schedule;
        this.anonymous = anonymous;
        this.secret = secret;
        this.password = password;
        this.desc = desc;
        this.maxmembercount = maxmembercount;
        this.treemode = treemode;
        this.startdate = startdate;
        this.starttime = starttime;
        this.enddate = enddate;
        this.endtime = endtime;
        this.dayflag = dayflag;
        this.affiche = affiche;
        this.roomcode = roomcode;
    }

    /**
     * Same first 18 parameters in the same order, followed by domain, roomid and topgroupid as
     * arguments 19 to 21.
     */
    public AppointmentRoomBean(String adminid, String roomname, int roomtype, String orgid, String schedule, String anonymous, String secret, String password, String desc, int maxmembercount, String treemode, String startdate, String starttime, String enddate, String endtime, String dayflag, String affiche, String roomcode, String domain, String roomid, String topgroupid) {
        this.adminid = adminid;
        this.roomname = roomname;
        this.roomtype = roomtype;
        this.orgid = orgid;
        this.schedule = schedule;
        this.anonymous = anonymous;
        this.secret = secret;
        this.password = password;
        this.desc = desc;
        this.maxmembercount = maxmembercount;
        this.treemode = treemode;
        this.startdate = startdate;
        this.starttime = starttime;
        this.enddate = enddate;
        this.endtime = endtime;
        this.dayflag = dayflag;
        this.affiche = affiche;
        this.roomcode = roomcode;
        this.domain = domain;
        this.roomid = roomid;
        this.topgroupid = topgroupid;
    }

    public String getAdminid() {
        return adminid;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    /**
     * Returns 0 when the room type was never set.
     */
    public int getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns 0 when no limit was set.
     */
    public int getMaxmembercount() {
        return maxmembercount;
    }

    public void setMaxmembercount(int maxmembercount) {
        this.maxmembercount = maxmembercount;
    }

    public String getTreemode() {
        return treemode;
    }

    public void setTreemode(String treemode) {
        this.treemode = treemode;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDayflag() {
        return dayflag;
    }

    public void setDayflag(String dayflag) {
        this.dayflag = dayflag;
    }

    public String getAffiche() {
        return affiche;
    }

    public void setAffiche(String affiche) {
        this.affiche = affiche;
    }

    public String getRoomcode() {
        return roomcode;
    }

    public void setRoomcode(String roomcode) {
        this.roomcode = roomcode;
    }

    /**
     * Null for beans built with the 18-argument or no-argument constructor until setDomain runs.
     */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Null unless the 21-argument constructor or setRoomid supplied it.
     */
    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    /**
     * Null unless the 21-argument constructor or setTopgroupid supplied it.
     */
    public String getTopgroupid() {
        return topgroupid;
    }

    public void setTopgroupid(String topgroupid) {
        this.topgroupid = topgroupid;
    }

    @Override
    public String toString() {
        // The label is "RoomBean", not the class name. String fields are wrapped in single quotes
        // and ints are not, so an unset roomname prints as roomname='null' and an unset roomtype
        // as roomtype=0. secret and password are printed like every other field.
        return "RoomBean{" +
                "adminid='" + adminid + '\'' +
                ", roomname='" + roomname + '\'' +
                ", roomtype=" + roomtype +
                ", orgid='" + orgid + '\'' +
                ", schedule='" + schedule + '\'' +
                ", anonymous='" + anonymous + '\'' +
                ", secret='" + secret + '\'' +
                ", password='" + password + '\'' +
                ", desc='" + desc + '\'' +
                ", maxmembercount=" + maxmembercount +
                ", treemode='" + treemode + '\'' +
                ", startdate='" + startdate + '\'' +
                ", starttime='" + starttime + '\'' +
                ", enddate='" + enddate + '\'' +
                ", endtime='" + endtime + '\'' +
                ", dayflag='" + dayflag + '\'' +
                ", affiche='" + affiche + '\'' +
                ", roomcode='" + roomcode + '\'' +
                ", domain='" + domain + '\'' +
                ", roomid='" + roomid + '\'' +
                ", topgroupid='" + topgroupid + '\'' +
                '}';
    }
}
