/*
 * BLE error with fixed code 100 and a fixed timeout message.
 */
package com.xm.ble.exception;

public class TimeoutException extends BleException {

    public TimeoutException() {
        super(100, "Timeout Exception Occurred!");
    }
}
