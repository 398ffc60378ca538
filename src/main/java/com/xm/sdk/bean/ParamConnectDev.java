/*
 * Mutable set of inputs for connecting to one device channel: device id, channel number, login
 * name and password, user id, serial number and camera serial number. Each field has a plain
 * getter and setter, and toString lists all seven fields.
 */
package com.xm.sdk.bean;

public class ParamConnectDev {
	private String did;
	/**
	 * Defaults to 0 when setChannel is never called.
	 */
	private int channel;
	/**
	 * Both login fields start as admin and keep that value unless a setter replaces them.
	 */
	private String userName = "admin";
	private String password = "admin";
	private String userId;
	private String sn;
	private String cameraSn;

	public String getCameraSn() {
		return cameraSn;
	}

	public int getChannel() {
		return channel;
	}

	public String getDid() {
		return did;
	}

	public String getPassword() {
		return password;
	}

	public String getSn() {
		return sn;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setCameraSn(String cameraSn) {
		this.cameraSn = cameraSn;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "ParamConnectDev{" +
				"did='" + did + '\'' +
				", channel=" + channel +
				", sn='" + sn + '\'' +
				", userName='" + userName + '\'' +
				", password='" + password + '\'' +
				", userId='" + userId + '\'' +
				", cameraSn='" + cameraSn + '\'' +
				'}';
	}
}
