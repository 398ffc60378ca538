/*
 * BLE error with fixed code 101 that also carries the GATT status.
 */
package com.xm.ble.exception;

public class GattException extends BleException {
    private int gattStatus;

    public GattException(int gattStatus) {
        super(101, "Gatt Exception Occurred! ");
        this.gattStatus = gattStatus;
    }

    public int getGattStatus() {
        return gattStatus;
    }

    /**
     * Returns this so the status can be changed inside a chained expression.
     */
    public GattException setGattStatus(int gattStatus) {
        this.gattStatus = gattStatus;
        return this;
    }

    @Override
    public String toString() {
        return "GattException{" +
                "gattStatus=" + gattStatus +
                "} " + super.toString();
    }
}
