/*
 * Single-method listener; the flag tells link-up from link-down for the given device.
 */
package unnamed;

import com.xm.ble.data.BleDevice;

/**
 * Told by the core each time a device's link comes up or goes down.
 */
public interface BleConnectListener {
    void onConnectionChanged(BleDevice device, boolean connected);
}
