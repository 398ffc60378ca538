/*
 * Plain holder filled through setters from one detection run. The int fields keep the P2P
 * library's codes and are not interpreted here.
 */
package com.p2p;

/** What the P2P library's network detection found. */
public class NetworkDetectResult {
	private int result;
	private int hostResolved;
	private int internet;
	private int natType;
	private int serverHello;
	/**
	 * Address strings as detection reported them, or null when the run did not set them.
	 */
	private String lanIp;
	private String wanIp;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getHostResolved() {
		return hostResolved;
	}

	public void setHostResolved(int hostResolved) {
		this.hostResolved = hostResolved;
	}

	public int getInternet() {
		return internet;
	}

	public void setInternet(int internet) {
		this.internet = internet;
	}

	public int getNatType() {
		return natType;
	}

	public void setNatType(int natType) {
		this.natType = natType;
	}

	public int getServerHello() {
		return serverHello;
	}

	public void setServerHello(int serverHello) {
		this.serverHello = serverHello;
	}

	public String getLanIp() {
		return lanIp;
	}

	public void setLanIp(String lanIp) {
		this.lanIp = lanIp;
	}

	public String getWanIp() {
		return wanIp;
	}

	public void setWanIp(String wanIp) {
		this.wanIp = wanIp;
	}
}
