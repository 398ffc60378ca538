/*
 * Callback for the result of a Wi-Fi connection attempt.
 */
package com.solvatix.freeCamera.utils.wifi;

public interface MONetworkCallback {
    void onAvailable();
    void onUnavailable();
}
