/*
 * Groups a uid, an accountPsw string and one RoomBean in a plain holder without KvmSerializable;
 * the RoomBean is stored by reference, so later changes to it show through getRoomBean.
 */
package com.fenvifen.meeting.bean;

public class RoomRequestBean {
	private String uid;
	private String accountPsw;

	private RoomBean roomBean;

	public RoomRequestBean() {
	}

	public RoomRequestBean(String uid, String accountPsw, RoomBean roomBean) {
		this.uid = uid;
		this.accountPsw = accountPsw;
		this.roomBean = roomBean;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccountPsw() {
		return accountPsw;
	}

	public void setAccountPsw(String accountPsw) {
		this.accountPsw = accountPsw;
	}

	public RoomBean getRoomBean() {
		return roomBean;
	}

	public void setRoomBean(RoomBean roomBean) {
		this.roomBean = roomBean;
	}
}
