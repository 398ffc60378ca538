/*
 * Plain fields for one sign request, set by ServerConfig except did.
 */
package com.p2p;

/** Fields HttpsPoster posts to the sign server for one connection. */
public class SignParams {
	private String url;
	private String appKey;
	/**
	 * MD5 of appKey, sn, timestamp and the app secret, as ServerConfig builds it.
	 */
	private String sign;
	private String sn;
	private String did;
	/**
	 * Unix time in seconds, the same value that was signed.
	 */
	private long timestamp;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
