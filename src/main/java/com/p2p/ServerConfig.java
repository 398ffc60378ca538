/*
 * Turns a device's service string into a signed SignParams for the sign server, and supplies the
 * LAN search host and port from system properties. prepare parses early and parks the result by
 * user name; parse takes it back once, or parses afresh. Both lock the class, so the shared map is
 * never touched by two threads at once.
 */
package com.p2p;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the sign-server part of a device's service string, a JSON object holding "sign_url",
 * "app_key" and "app_secret" besides the P2P init string; a plain init string carries none. Also
 * holds the LAN search address, a setting: system properties {@value #LAN_HOST} and
 * {@value #LAN_PORT} point it at this machine in runs (defaults: the broadcast address and 5001).
 */
public class ServerConfig {
	public static final String LAN_HOST = "freecamera.lan.host";
	public static final String LAN_PORT = "freecamera.lan.port";
	/**
	 * One prepared entry per user name: a second prepare replaces the first, and parse removes it,
	 * so each prepare serves one connect.
	 */
	private static final Map<String, SignParams> prepared = new HashMap<>();

	public static String lanHost(String defaultHost) {
		return System.getProperty(LAN_HOST, defaultHost);
	}

	public static int lanPort(int defaultPort) {
		return Integer.getInteger(LAN_PORT, defaultPort);
	}

	/** Parses ahead of the connect, so the sync after it reuses the result. */
	public static synchronized void prepare(String serviceString, String userName) {
		SignParams params = read(serviceString, userName);
		if (params != null) {
			prepared.put(userName, params);
		}
	}

	/** The sign request for this user, or null when the service string names no sign server. */
	public static synchronized SignParams parse(String serviceString, String userName) {
		// The timestamp and sign of a prepared entry date from prepare, not from this call.
		SignParams params = prepared.remove(userName);
		return params != null ? params : read(serviceString, userName);
	}

	private static SignParams read(String serviceString, String userName) {
		// A plain P2P init string does not start with a brace, so it yields no sign request.
		if (serviceString == null || !serviceString.trim().startsWith("{")) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(serviceString);
			if (!json.has("sign_url") || !json.has("app_key")) {
				return null;
			}
			SignParams params = new SignParams();
			params.setUrl(json.getString("sign_url"));
			params.setAppKey(json.getString("app_key"));
			params.setSn(userName);
			// Seconds, not milliseconds, go into both the field and the signed text.
			params.setTimestamp(System.currentTimeMillis() / 1000);
			// The sign is MD5 of app_key, user name, seconds and app_secret joined with no
			// separator. For example, key "k", user "u1" and seconds 1000 sign "ku11000" followed
			// by the secret.
			params.setSign(Md5String.md5String(params.getAppKey() + params.getSn() + params.getTimestamp()
					+ json.optString("app_secret")));
			return params;
		} catch (Exception e) {
			// Malformed JSON or a non-string field gives null, the same as no sign server.
			return null;
		}
	}
}
