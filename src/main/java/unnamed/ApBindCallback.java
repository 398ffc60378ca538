/*
 * Contract for AP-mode bind progress; ApWifiCallback turns the first two events into the step
 * screen's onSuccess and onDeviceInfo.
 */
package unnamed;

import com.ms.jalvivia_sdk.DeviceInfo;

/**
 * What ApWifiBinder tells about binding through the camera's own Wi-Fi AP: the camera's dev_info
 * arrived over BLE, the phone joined the camera's AP (with the device built from that info), or
 * an error ("get_device_info_error", "wifi_connect_error").
 */
public interface ApBindCallback {
    void onDeviceInfoReceived();

    void onWifiConnected(DeviceInfo deviceInfo);

    void onError(String error);
}
