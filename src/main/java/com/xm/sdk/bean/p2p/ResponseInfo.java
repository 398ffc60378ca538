/*
 * Mutable record of one request/response exchange: the request and response bodies as strings, a
 * result code, a command number, an int session, the request and response times and an
 * elapsed-time value.
 */
package com.xm.sdk.bean.p2p;

public class ResponseInfo {
	private String responseBody;
	private String requestBody;
	private int code;
	private long requestTime;
	private long responseTime;
	private int cmd;
	/**
	 * An int here, while ConnectInfo keeps its session as a long.
	 */
	private int session;

	/**
	 * Not derived from requestTime and responseTime: for 500 and 620, a caller must store 120
	 * itself.
	 */
	private long timeConsume;

	public int getCmd() {
		return cmd;
	}

	public int getCode() {
		return code;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public long getRequestTime() {
		return requestTime;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public int getSession() {
		return session;
	}

	public long getTimeConsume() {
		return timeConsume;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	public void setSession(int session) {
		this.session = session;
	}

	public void setTimeConsume(long timeConsume) {
		this.timeConsume = timeConsume;
	}

	@Override
	public String toString() {
		// timeConsume is left out of this text.
		return "ResponseInfo{" +
				"responseBody='" + responseBody + '\'' +
				", requestBody='" + requestBody + '\'' +
				", code=" + code +
				", requestTime=" + requestTime +
				", responseTime=" + responseTime +
				", cmd=" + cmd +
				", session=" + session +
				'}';
	}
}
