/*
 * Callback for the BLE connect result: on success it gets the device, on failure the device and
 * the BleException.
 */
package com.solvatix.freeCamera.bind.usecase;

import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;

public interface MoBleConnCallBack {
    void onConnectSuccess(BleDevice bleDevice);

    void onConnectFail(BleDevice bleDevice, BleException exception);
}
