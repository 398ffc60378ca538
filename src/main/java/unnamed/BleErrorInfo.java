/*
 * Lets the rest of the package handle BLE failures as one type while keeping the core's code and
 * description.
 */
package unnamed;

import com.xm.ble.exception.BleException;

/**
 * A BLE error as the newer code passes it: the core's code and description.
 */
public class BleErrorInfo extends BleException {

    public BleErrorInfo(int code, String description) {
        super(code, description);
    }

    /**
     * An existing BleErrorInfo is returned as is, and any other exception's code and description
     * are copied into a new one. A null argument throws NullPointerException.
     */
    public static BleErrorInfo of(BleException exception) {
        return exception instanceof BleErrorInfo ? (BleErrorInfo) exception
                : new BleErrorInfo(exception.getCode(), exception.getDescription());
    }
}
