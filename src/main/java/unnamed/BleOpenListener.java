/*
 * The hooks are empty, not abstract. A subclass that overrides only onConnectSuccess, for example,
 * quietly ignores open and connect failures.
 */
package unnamed;

import com.xm.ble.data.BleDevice;

/**
 * What BleController tells about switching Bluetooth on and connecting a device; each hook is
 * empty, so a listener overrides the ones it needs.
 */
public abstract class BleOpenListener {
    public void onOpened(BleDevice device) {
    }

    public void onOpenFailed(BleDevice device, BleErrorInfo failure) {
    }

    public void onConnectSuccess(BleDevice device) {
    }

    public void onConnectFail(BleDevice device, BleErrorInfo failure) {
    }
}
