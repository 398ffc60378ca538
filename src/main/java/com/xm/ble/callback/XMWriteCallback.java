package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

/**
 * 写回调
 **/
public abstract class XMWriteCallback {
    /**
     * 写入数据
     *
     * @param current 当前写入数据所在分包的位置
     * @param total   分包的总个数
     */
    public abstract void onWriteSuccess(int current, int total);

    /**
     * 写入异常
     */
    public abstract void onWriteFailure(BleException exception);
}
