/*
 * Mutable record of P2P addressing: a mode int and three address/port pairs for the local, remote
 * and WAN endpoints. Each pair is a string host and an int port with its own getter and setter,
 * and toString prints all seven values.
 */
package com.xm.sdk.bean.p2p;

public class P2PInfo {
	/**
	 * Defaults to 0 when setMode is never called.
	 */
	private int mode;
	private String localAddress;
	/**
	 * Ports are plain ints with no range check, so any value, even a negative one or one above
	 * 65535, is stored as given.
	 */
	private int localAddressPort;
	private String remoteAddress;
	private int remoteAddressPort;
	/**
	 * The WAN pair is kept apart from the remote pair, and setting one never changes the other.
	 */
	private String wanAddress;
	private int wanAddressPort;

	public String getLocalAddress() {
		return localAddress;
	}

	public int getLocalAddressPort() {
		return localAddressPort;
	}

	public int getMode() {
		return mode;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public int getRemoteAddressPort() {
		return remoteAddressPort;
	}

	public String getWanAddress() {
		return wanAddress;
	}

	public int getWanAddressPort() {
		return wanAddressPort;
	}

	public void setLocalAddress(String localAddress) {
		this.localAddress = localAddress;
	}

	public void setLocalAddressPort(int localAddressPort) {
		this.localAddressPort = localAddressPort;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public void setRemoteAddressPort(int remoteAddressPort) {
		this.remoteAddressPort = remoteAddressPort;
	}

	public void setWanAddress(String wanAddress) {
		this.wanAddress = wanAddress;
	}

	public void setWanAddressPort(int wanAddressPort) {
		this.wanAddressPort = wanAddressPort;
	}

	@Override
	public String toString() {
		return "P2PInfo{" +
				"mode=" + mode +
				", localAddress='" + localAddress + '\'' +
				", localAddressPort=" + localAddressPort +
				", remoteAddress='" + remoteAddress + '\'' +
				", remoteAddressPort=" + remoteAddressPort +
				", wanAddress='" + wanAddress + '\'' +
				", wanAddressPort=" + wanAddressPort +
				'}';
	}
}
