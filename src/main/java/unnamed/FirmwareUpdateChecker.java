/*
 * Adapts UpdateFirmwareHelper's firmware check to the two-method CheckCallback, so callers need
 * not implement the helper's own callback type.
 */
package unnamed;

import android.content.Context;

import com.solvatix.freeCamera.utils.updateFirmware.UpdateFirmwareHelper;

/**
 * The home screen's firmware check: UpdateFirmwareHelper's check of the device's firmware list
 * (its dialog, skip and forced rules), reported through CheckCallback.
 */
public class FirmwareUpdateChecker extends UpdateFirmwareHelper {

    public interface CheckCallback {
        void onCheck(boolean isUpdateDevice);

        void onUpgrade();
    }

    public FirmwareUpdateChecker(Context context) {
        super(context);
    }

    public void check(String deviceSn, CheckCallback callback) {
        // Both answers are passed on unchanged. The flag from onChek becomes onCheck's argument,
        // and the helper's start of a device update becomes onUpgrade.
        checkFirmwareVersion(deviceSn, new OnCheckDeviceVersionBack() {
            @Override
            public void onChek(boolean needUpdate) {
                callback.onCheck(needUpdate);
            }

            @Override
            public void onStartUpdateDevice() {
                callback.onUpgrade();
            }
        });
    }
}
