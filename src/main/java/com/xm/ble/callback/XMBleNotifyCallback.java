/*
 * Listener for notification setup and incoming data, which arrives either as raw signal bytes or
 * as custom messages with a type and length.
 */
package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

/**
 * 通知回调
 */
public abstract class XMBleNotifyCallback {

    /**
     * 标识
     */
    private int tag;

    /**
     * Returns 0 until setTag is called.
     */
    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * 打开通知成功
     */
    public abstract void onNotifySuccess();

    /**
     * 打开通知失败
     */
    public abstract void onNotifyFailure(BleException exception);

    /**
     * 可以接受到的蓝牙信号
     */
    public abstract void onBleSignalReception(byte[] data);

    /**
     * 自定义消息
     */
    public abstract void onBleCustomReception(int type, int len, byte[] data);
}
