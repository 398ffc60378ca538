/*
 * Callback that receives a list of Wi-Fi scan results.
 */
package com.solvatix.freeCamera.utils.wifi;

import android.net.wifi.ScanResult;

import java.util.List;

public interface MOWifiCallback {
    void onWifiScanResult(List<ScanResult> scanResults);
}
