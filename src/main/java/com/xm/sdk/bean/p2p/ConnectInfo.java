/*
 * Mutable record of one connection attempt: serial number, device id, channel, connect type, start
 * and end times, an elapsed-time value, a long session and an attached P2PInfo. Setters only store
 * values, so timeConsume is never worked out from the two timestamps here.
 */
package com.xm.sdk.bean.p2p;

public class ConnectInfo {
	private String sn;
	private String did;
	private int channel;
	private int connectType;
	private long startTime;
	private long endTime;
	/**
	 * Set apart from the two timestamps: for start 1000 and end 1250, a caller must store 250
	 * itself, and nothing checks that it matches.
	 */
	private long timeConsume;

	/**
	 * Holds whatever reference setP2PInfo received, and toString embeds that object's own text, or
	 * null if none was set.
	 */
	private P2PInfo p2PInfo;

	private long session;

	public int getChannel() {
		return channel;
	}

	public int getConnectType() {
		return connectType;
	}

	public String getDid() {
		return did;
	}

	public long getEndTime() {
		return endTime;
	}

	public P2PInfo getP2PInfo() {
		return p2PInfo;
	}

	public long getSession() {
		return session;
	}

	public String getSn() {
		return sn;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getTimeConsume() {
		return timeConsume;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setP2PInfo(P2PInfo p2PInfo) {
		this.p2PInfo = p2PInfo;
	}

	public void setSession(long session) {
		this.session = session;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTimeConsume(long timeConsume) {
		this.timeConsume = timeConsume;
	}

	@Override
	public String toString() {
		return "ConnectInfo{" +
				"sn='" + sn + '\'' +
				", did='" + did + '\'' +
				", channel=" + channel +
				", connectType=" + connectType +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", timeConsume=" + timeConsume +
				", p2PInfo=" + p2PInfo +
				", session=" + session +
				'}';
	}
}
