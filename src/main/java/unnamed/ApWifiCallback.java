/*
 * Adapts ApBindCallback to two abstract steps and forwards each event unchanged. onError is not
 * implemented here, so every concrete subclass must still supply it.
 */
package unnamed;

import com.ms.jalvivia_sdk.DeviceInfo;

/**
 * The AP bind steps as the step screen takes them: onSuccess once the camera's info arrived,
 * onDeviceInfo once the phone is on the camera's AP.
 */
public abstract class ApWifiCallback implements ApBindCallback {
    public abstract void onSuccess();

    public abstract void onDeviceInfo(DeviceInfo deviceInfo);

    @Override
    public void onDeviceInfoReceived() {
        onSuccess();
    }

    @Override
    public void onWifiConnected(DeviceInfo deviceInfo) {
        onDeviceInfo(deviceInfo);
    }
}
