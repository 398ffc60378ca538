/*
 * Each subscription inherits the characteristic key and the timeout handler; the subscriber
 * implements the three results, and data carries the raw notified value.
 */
package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

/**
 * Notification subscription on one characteristic: whether enabling worked, then each value the
 * device notifies.
 */
public abstract class NotifyListener extends BleCallbackBase {

    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
