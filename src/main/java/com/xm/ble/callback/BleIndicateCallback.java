package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

/**
 * 指示回调
 */
public abstract class BleIndicateCallback extends BleCallbackBase {
    /**
     * 设置指示成功
     */
    public abstract void onIndicateSuccess();

    /**
     * 设置指示失败
     */
    public abstract void onIndicateFailure(BleException exception);

    /**
     * 设备返回数据
     */
    public abstract void onCharacteristicChanged(byte[] data);
}
