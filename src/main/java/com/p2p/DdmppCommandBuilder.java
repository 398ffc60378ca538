/*
 * Builds byte bodies for the newer-protocol commands by reusing CameraCommandBuilder's JSON. Each
 * body is UTF-8 text, because Android's default charset is UTF-8.
 */
package com.p2p;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command bodies for cameras on the newer protocol (DIDs starting ZTZF, DDMPP or DMS): the same
 * JSON bodies as CameraCommandBuilder, plus the login body.
 */
public class DdmppCommandBuilder {
	/**
	 * Start and stop audio, start and stop talkback, new-version notice and device-info sync all
	 * send the same channel-only body. The body does not name the command, so the caller's send
	 * must carry it.
	 */
	public static byte[] buildStartAudio(int channel) {
		return CameraCommandBuilder.buildChannelRequest(channel);
	}

	public static byte[] buildStopAudio(int channel) {
		return CameraCommandBuilder.buildChannelRequest(channel);
	}

	public static byte[] buildStartTalkback(int channel) {
		return CameraCommandBuilder.buildChannelRequest(channel);
	}

	public static byte[] buildStopTalkback(int channel) {
		return CameraCommandBuilder.buildChannelRequest(channel);
	}

	public static byte[] buildNotifyNewVersion(int channel) {
		return CameraCommandBuilder.buildChannelRequest(channel);
	}

	public static byte[] buildSyncDeviceInfo(int channel) {
		return CameraCommandBuilder.buildChannelRequest(channel);
	}

	/**
	 * The parameter order is the reverse of CameraCommandBuilder's (channel first there), so keep
	 * the swap when editing.
	 */
	public static byte[] buildSetBitRate(int bitRate, int channel) {
		return CameraCommandBuilder.buildChannelBitrateRequest(channel, bitRate);
	}

	public static byte[] buildSetResolution(int resolution, int channel) {
		return CameraCommandBuilder.buildChannelResRequest(channel, resolution);
	}

	public static byte[] buildSetBackgroundMode(int channel, int mode, int time) {
		return CameraCommandBuilder.buildChannelModeTimeRequest(channel, mode, time);
	}

	/** auth is Md5String of "user:random:password"; video/mic 1 subscribe at once, res picks the stream. */
	public static byte[] buildLogin(String userName, String random, String auth, int video, int mic, int res) {
		// Starts from the shared base request, so the login carries the same common fields as
		// every other command, then adds its own.
		JSONObject request = CameraCommandBuilder.buildBaseRequest();
		try {
			request.put("username", userName);
			request.put("random", random);
			request.put("auth", auth);
			request.put("video", video);
			request.put("mic", mic);
			request.put("res", res);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request.toString().getBytes();
	}
}
