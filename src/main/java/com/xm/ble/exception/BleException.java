/*
 * Carries an error code and text to the failure callbacks; it implements Serializable but does not
 * extend Throwable, so it is passed as a value and never thrown.
 */
package com.xm.ble.exception;

import java.io.Serializable;

/**
 * Base of the BLE errors: a code (100 timeout, 101 GATT, 102 other) and a description.
 */
public abstract class BleException implements Serializable {

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }


    public String getDescription() {
        return description;
    }


    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
