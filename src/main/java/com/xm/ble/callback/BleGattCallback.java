/*
 * Abstract connection listener that adds start, success, failure and disconnect events on top of
 * Android's BluetoothGattCallback, so one object can also receive the raw GATT callbacks.
 */
package com.xm.ble.callback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;

public abstract class BleGattCallback extends BluetoothGattCallback {
    /**
     * 开始连接
     */
    public abstract void onStartConnect();

    /**
     * 连接失败
     */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /**
     * 连接成功
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);


    /**
     * 连接断开
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);

}
