/*
 * Mutable record for one device found by a search: an id, a serial number, an IP, a type, a
 * version and two ints. Each of did, ip, devType, devVersion and oline can be read through two
 * getters that return the same field. Setters exist only in the m-prefixed form, plus setSn and
 * setType.
 */
package com.xm.sdk.bean;

public class DevSearchInfo {
	private int type;
	private String did; // 用于唯一标志设备
	/**
	 * Public, so sn can be written directly as well as through setSn.
	 */
	public String sn;
	private String ip; // 设备IP地址
	private String devType; // 设备类型
	private String devVersion; // 设备版本
	private int oline;

	public String getDID() {
		return did;
	}

	public String getDevType() {
		return devType;
	}

	public String getDevVersion() {
		return devVersion;
	}

	public String getIP() {
		return ip;
	}

	public int getOline() {
		return oline;
	}

	public String getSn() {
		return sn;
	}

	public int getType() {
		return type;
	}

	public String getmDID() {
		return did;
	}

	public String getmDevType() {
		return devType;
	}

	public String getmIP() {
		return ip;
	}

	public int getmOLine() {
		return oline;
	}

	public String getmVersion() {
		return devVersion;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setmDID(String did) {
		this.did = did;
	}

	public void setmDevType(String devType) {
		this.devType = devType;
	}

	public void setmIP(String ip) {
		this.ip = ip;
	}

	public void setmOLine(int oline) {
		this.oline = oline;
	}

	public void setmVersion(String devVersion) {
		this.devVersion = devVersion;
	}

	@Override
	public String toString() {
		// Leaves out sn and type, and labels did as uuid and oline as doornum.
		return "[ uuid=" + did + ",ip=" + ip + ",devmod=" + devType
				+ ",sofrver=" + devVersion + ",doornum=" + oline + " ]";
	}
}
