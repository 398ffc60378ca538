/*
 * Listener base the session code calls with each command's JSON reply. Every method is an empty
 * default, so a subclass overrides only the replies it needs and the rest are dropped. The stream
 * callbacks themselves come from AVStreamListener.
 */
package com.p2p;

import com.xm.sdk.interfaces.av.AVStreamListener;

import org.json.JSONObject;

/**
 * Base of the SDK's session listener (StreamListener): the stream callbacks of AVStreamListener
 * plus the results of the stream, talkback and channel commands, each an empty default.
 */
public abstract class P2PCallback extends AVStreamListener {
	public void onStartVideoStreamProcResult(JSONObject result) {}

	public void onStopVideoStreamProcResult(JSONObject result) {}

	public void onStartAudioStreamProcResult(JSONObject result) {}

	public void onStopAudioStreamProcResult(JSONObject result) {}

	public void onStartTalkbackProcResult(JSONObject result) {}

	public void onStopTalkbackProcResult(JSONObject result) {}

	/**
	 * The name follows the channel command's name as it stands; an override must match it exactly
	 * to be called.
	 */
	public void onxMP2P_CMD_SET_OPT_CHANNEL(JSONObject result) {}

	public void onSetVideoResolutionProcResult(JSONObject result) {}

	public void onSetCameraAiFilterProcResult(JSONObject result) {}

	public void onGetCameraAiFilterWithChannelProcResult(JSONObject result) {}
}
