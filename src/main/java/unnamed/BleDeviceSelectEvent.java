/*
 * An immutable event whose device is fixed when it is built and read back unchanged by the home
 * screen.
 */
package unnamed;

import com.xm.ble.data.BleDevice;

/**
 * The device the user picked in the BLE search list, for the home screen's connection.
 */
public class BleDeviceSelectEvent {
    private final BleDevice device;

    public BleDeviceSelectEvent(BleDevice device) {
        this.device = device;
    }

    public BleDevice getDevice() {
        return device;
    }
}
