/*
 * Represents one work-group entry that Gson parses from JSON and that Android components pass to
 * each other as a Parcelable. The Parcel constructor reads the five fields back in exactly the
 * order writeToParcel writes them. CREATOR is what Android uses to rebuild instances from a
 * Parcel.
 */
package com.fenvifen.avconsdk.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WorkGroupItem implements Parcelable {

	@SerializedName("orgid")
	private String orgid;

	@SerializedName("departid")
	private String departid;

	@SerializedName("departname")
	private String departname;

	@SerializedName("type")
	private int type;

	@SerializedName("gid")
	private String gid;

	public WorkGroupItem() {

	}

	/**
	 * Takes gid first, unlike the field declaration order, and stores all five values as given.
	 */
	public WorkGroupItem(String gid, String orgid, String departid, String departname, int type) {
		super();
		this.gid = gid;
		this.orgid = orgid;
		this.departid = departid;
		this.departname = departname;
		this.type = type;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getDepartid() {
		return departid;
	}

	public void setDepartid(String departid) {
		this.departid = departid;
	}

	public String getDepartname() {
		return departname;
	}

	public void setDepartname(String departname) {
		this.departname = departname;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Only type 0 counts as deletable, and any other type value returns false.
	 */
	public boolean isCanDelete() {
		return type == 0;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	@Override
	public String toString() {
		return "WorkGroupItem{" +
				"gid='" + gid + '\'' +
				", orgid='" + orgid + '\'' +
				", departid='" + departid + '\'' +
				", departname='" + departname + '\'' +
				", type=" + type +
				'}';
	}

	/**
	 * The write order gid, orgid, departid, departname, type must match the Parcel constructor.
	 * Adding or reordering a field on one side only shifts every later read onto the wrong value.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.gid);
		dest.writeString(this.orgid);
		dest.writeString(this.departid);
		dest.writeString(this.departname);
		dest.writeInt(this.type);
	}

	/**
	 * Zero because the parcel carries only strings and an int, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	protected WorkGroupItem(Parcel in) {
		this.gid = in.readString();
		this.orgid = in.readString();
		this.departid = in.readString();
		this.departname = in.readString();
		this.type = in.readInt();
	}

	/**
	 * The static field must be named CREATOR. Unparceling finds it by that name and calls the
	 * protected Parcel constructor through it, and newArray supplies typed arrays for parcelled
	 * lists.
	 */
	public static final Creator<WorkGroupItem> CREATOR = new Creator<WorkGroupItem>() {
		@Override
		public WorkGroupItem createFromParcel(Parcel source) {
			return new WorkGroupItem(source);
		}

		@Override
		public WorkGroupItem[] newArray(int size) {
			return new WorkGroupItem[size];
		}
	};
}
