package unnamed;

import com.xm.ble.callback.BleGattCallback;

/**
 * What one connect attempt reports (start, failure, success, disconnect): the core's
 * BleGattCallback under the newer code's name.
 */
public abstract class BleConnectOptions extends BleGattCallback {
}
