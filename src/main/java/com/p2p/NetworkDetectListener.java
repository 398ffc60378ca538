/*
 * Called by networkDetect: first onStart, then onResult with the findings, then onFinish.
 */
package com.p2p;

/** Progress of P2PDeviceClient.networkDetect. */
public interface NetworkDetectListener {
	void onStart();

	void onResult(NetworkDetectResult result);

	void onFinish();
}
