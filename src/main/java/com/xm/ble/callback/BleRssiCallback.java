package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

/**
 * RSSI读取回调
 **/
public abstract class BleRssiCallback extends BleCallbackBase {
    /**
     * 读取成功
     */
    public abstract void onRssiSuccess(int rssi);

    /**
     * 读取失败
     */
    public abstract void onRssiFailure(BleException exception);
}
