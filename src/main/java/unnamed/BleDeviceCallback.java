/*
 * Base callback for BLE device events: subclasses must handle device notifications, while device
 * changes are ignored unless overridden.
 */
package unnamed;

import com.xm.ble.data.BleDevice;

public abstract class BleDeviceCallback extends BleConnectOptions implements BleDeviceListener {
    public abstract void onDeviceNotify(final BleDevice device);

    public void onDeviceChanged(BleDevice device) {

    }
}
