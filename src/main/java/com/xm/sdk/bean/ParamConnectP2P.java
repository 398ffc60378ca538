/*
 * Mutable settings for a P2P connection: a connect-mode byte, a UDP port, a server information
 * string and a skip-UDP int.
 */
package com.xm.sdk.bean;

public class ParamConnectP2P {
	/**
	 * Starts at 0x7e rather than zero, and setConnectMode replaces it.
	 */
	private byte connectMode = 0x7e; // 连接模式
	private int udpPort; // UDP端口
	private String serviceString; // 服务器信息字符串
	/**
	 * An int, not a boolean, and 0 by default.
	 */
	private int skipUDP = 0; // 是否跳过UDP

	public byte getConnectMode() {
		return connectMode;
	}

	public String getServiceString() {
		return serviceString;
	}

	public int getSkipUDP() {
		return skipUDP;
	}

	public int getUdpPort() {
		return udpPort;
	}

	public void setConnectMode(byte connectMode) {
		this.connectMode = connectMode;
	}

	public void setServiceString(String serviceString) {
		this.serviceString = serviceString;
	}

	public void setSkipUDP(int skipUDP) {
		this.skipUDP = skipUDP;
	}

	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
	}

	@Override
	public String toString() {
		// skipUDP is not included in this text.
		return "ParamConnectP2P{" +
				"connectMode=" + connectMode +
				", udpPort=" + udpPort +
				", serviceString='" + serviceString + '\'' +
				'}';
	}
}
