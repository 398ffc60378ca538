/*
 * Callbacks for the arrival of device info, a completed connection, and error messages.
 */
package unnamed;

import com.ms.jalvivia_sdk.DeviceInfo;

public interface DeviceEventListener {
    void onDeviceInfo(DeviceInfo deviceInfo);
    void onConnected();
    void onError(String err);
}
