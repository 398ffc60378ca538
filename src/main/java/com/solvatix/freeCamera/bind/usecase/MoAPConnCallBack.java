/*
 * Listener for AP connection steps: the start of the device Wi-Fi connection, the connected
 * device's info, or an error code.
 */
package com.solvatix.freeCamera.bind.usecase;

import com.ms.jalvivia_sdk.DeviceInfo;

public interface MoAPConnCallBack {
    void onStartConnDeviceWifi();

    void onConnDeviceInfo(DeviceInfo deviceInfo);

    void onConnDeviceError(String message);
}
