package com.solvatix.freeCamera.bind.usecase.ble;

import com.xm.ble.data.BleDevice;

/**
 * The device a BLE search found for a bound camera, or null when none was found in time.
 */
public interface OnGetBleDeviceCallback {
    void onBleDevice(BleDevice bleDevice);
}
