/*
 * A single-method callback, and an implementation must treat a null device as not found.
 */
package unnamed;

import com.xm.ble.data.BleDevice;

/**
 * The result of looking for one device: the device, or null when it was not found.
 */
public interface BleDeviceListener {
    void onResult(BleDevice device);
}
