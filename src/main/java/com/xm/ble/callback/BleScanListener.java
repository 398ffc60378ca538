/*
 * Implemented by scan callers: BleScanner calls onScanStarted once per request, with false when it
 * refuses the request, then onScanning once per new MAC.
 */
package com.xm.ble.callback;

import com.xm.ble.data.BleDevice;

/**
 * What a scan reports while it runs: whether it started, and each matching device as it is seen.
 */
public interface BleScanListener {

    void onScanStarted(boolean success);

    void onScanning(BleDevice bleDevice);
}
