/*
 * Receives the outcome of one BLE read: the returned bytes, or a BleException on failure.
 */
package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

public abstract class BleReadCallback extends BleCallbackBase {
    /**
     * 读取成功
     */
    public abstract void onReadSuccess(byte[] data);

    /**
     * 读取失败
     */
    public abstract void onReadFailure(BleException exception);

}
