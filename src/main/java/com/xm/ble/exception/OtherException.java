/*
 * BLE error with fixed code 102 and a caller-supplied description.
 */
package com.xm.ble.exception;

public class OtherException extends BleException {


    public OtherException(String description) {
        super(102, description);
    }
}
