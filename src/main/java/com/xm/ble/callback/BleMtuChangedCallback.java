package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

/**
 * 设置mtu回调
 */
public abstract class BleMtuChangedCallback extends BleCallbackBase {
    /**
     * 当前mtu
     */
    public abstract void onMtuChanged(int mtu);

    /**
     * mtu设置失败
     */
    public abstract void onSetMTUFailure(BleException exception);


}
