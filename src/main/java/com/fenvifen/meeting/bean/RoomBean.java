/*
 * Holds the settings of a meeting room and exposes them to ksoap2 through KvmSerializable, so the
 * object can be written into or filled from a SOAP message. The library addresses fields by index
 * 0 to 20. getProperty reads a slot, setProperty writes it, and getPropertyInfo names and types
 * it, so all three switches and getPropertyCount must keep one order and one count. Only roomtype
 * and maxmembercount are ints, typed INTEGER_CLASS; every other property is a String. The plain
 * getters and setters give named access to the same fields.
 */
package com.fenvifen.meeting.bean;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class RoomBean implements KvmSerializable {
	private String adminid;//管理员id
	private String roomname;//房间名
	private int roomtype;//房间类型
	private String orgid;//组织id
	private String schedule;//是否预约会议
	private String anonymous;//是否允许匿名参加会议
	private String secret;//是否加密
	private String password;//密码
	private String desc;//会议描述
	private int maxmembercount;//会议最大成员数
	private String treemode;//与会人员方式
	private String startdate;//会议开始日期
	private String starttime;//会议开始时间
	private String enddate;//会议结束日期
	private String endtime;//会议结束时间
	private String dayflag;//会议天数描述
	private String affiche;//会议公告
	private String roomcode;//房间代码
	private String domain;// 子域ID
	private String roomid;// 房间ID
	private String topgroupid;

	/**
	 * Every String field stays null and both int fields stay 0 until set through the setters or
	 * setProperty.
	 */
	public RoomBean() {
	}

	/**
	 * Sets the first eighteen properties, indexes 0 to 17; domain, roomid and topgroupid stay
	 * null, so getProperty returns null for indexes 18 to 20.
	 */
	public RoomBean(String adminid, String roomname, int roomtype, String orgid, String schedule, String anonymous, String secret, String password, String desc, int maxmembercount, String treemode, String startdate, String starttime, String enddate, String endtime, String dayflag, String affiche, String roomcode) {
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
	 * Sets all 21 properties; the three trailing arguments fill indexes 18 to 20.
	 */
	public RoomBean(String adminid, String roomname, int roomtype, String orgid, String schedule, String anonymous, String secret, String password, String desc, int maxmembercount, String treemode, String startdate, String starttime, String enddate, String endtime, String dayflag, String affiche, String roomcode,String domain,String roomid,String topgroupid) {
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
	/**
	 * The getters and setters below read and write the same fields that the index-based methods
	 * use, so a value set either way is seen by both.
	 */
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
	 * An int rather than a String, so a never-set value reads as 0, not null; the same holds for
	 * maxmembercount.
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
	 * domain, roomid and topgroupid are indexes 18 to 20; only the long constructor, these setters
	 * or setProperty set them.
	 */
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getTopgroupid() {
		return topgroupid;
	}

	public void setTopgroupid(String topgroupid) {
		this.topgroupid = topgroupid;
	}

	/**
	 * Returns the field at the given index for ksoap2 to serialize; the two int fields come back
	 * boxed as Integer, e.g. index 2 with roomtype 3 gives Integer 3.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index){
			case 0:
				return adminid;
			case 1:
				return roomname;
			case 2:
				return roomtype;
			case 3:
				return orgid;
			case 4:
				return schedule;
			case 5:
				return anonymous;
			case 6:
				return secret;
			case 7:
				return password;
			case 8:
				return desc;
			case 9:
				return maxmembercount;
			case 10:
				return treemode;
			case 11:
				return startdate;
			case 12:
				return starttime;
			case 13:
				return enddate;
			case 14:
				return endtime;
			case 15:
				return dayflag;
			case 16:
				return affiche;
			case 17:
				return roomcode;
			case 18:
				return domain;
			case 19:
				return roomid;
			case 20:
				return topgroupid;
		}
		// Any index outside 0 to 20 falls through to here, e.g. 21 or -1.
		return null;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index){
			case 0:
				// Text is stored as given, with no trimming or checks.
				adminid = value.toString();
				break;
			case 1:
				roomname = value.toString();
				break;
			case 2:
				// Parses the text, e.g. "4" gives 4, while "4.0" or "abc" throws
				// NumberFormatException out of this method and leaves the old value.
				roomtype = Integer.valueOf(value.toString());
				break;
			case 3:
				orgid = value.toString();
				break;
			case 4:
				schedule = value.toString();
				break;
			case 5:
				anonymous = value.toString();
				break;
			case 6:
				secret = value.toString();
				break;
			case 7:
				password = value.toString();
				break;
			case 8:
				desc = value.toString();
				break;
			case 9:
				// Parsed the same way as roomtype, so non-numeric text throws and the field keeps
				// its previous value.
				maxmembercount = Integer.valueOf(value.toString());
				break;
			case 10:
				treemode = value.toString();
				break;
			case 11:
				startdate = value.toString();
				break;
			case 12:
				starttime = value.toString();
				break;
			case 13:
				enddate = value.toString();
				break;
			case 14:
				endtime = value.toString();
				break;
			case 15:
				dayflag = value.toString();
				break;
			case 16:
				affiche = value.toString();
				break;
			case 17:
				roomcode = value.toString();
				break;
			case 18:
				domain = value.toString();
				break;
			case 19:
				roomid = value.toString();
				break;
			case 20:
				topgroupid = value.toString();
				break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch (index){
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "adminid";
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "roomname";
				break;
			case 2:
				// INTEGER_CLASS here and at index 9 matches the Integer that getProperty returns
				// for these slots; every other slot uses STRING_CLASS.
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "roomtype";
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "orgid";
				break;
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "schedule";
				break;
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "anonymous";
				break;
			case 6:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "secret";
				break;
			case 7:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "password";
				break;
			case 8:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "desc";
				break;
			case 9:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = "maxmembercount";
				break;
			case 10:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "treemode";
				break;
			case 11:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "startdate";
				break;
			case 12:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "starttime";
				break;
			case 13:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "enddate";
				break;
			case 14:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "endtime";
				break;
			case 15:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "dayflag";
				break;
			case 16:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "affiche";
				break;
			case 17:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "roomcode";
				break;
			case 18:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "domain";
				break;
			case 19:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "roomid";
				break;
			case 20:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "topgroupid";
				break;
		}

	}

	/**
	 * Must equal the number of cases in each switch above; ksoap2 reads indexes from 0 up to this
	 * count minus one, so a smaller value drops the trailing fields.
	 */
	@Override
	public int getPropertyCount() {
		return 21;
	}

	@Override
	public String toString() {
		// Lists all 21 fields in index order; Strings are quoted and a null one prints as 'null',
		// while ints print bare, e.g. roomtype=2.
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
