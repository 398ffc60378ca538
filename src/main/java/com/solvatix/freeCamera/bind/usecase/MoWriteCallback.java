/*
 * Write-result listener; both methods do nothing unless overridden.
 */
package com.solvatix.freeCamera.bind.usecase;

import com.xm.ble.exception.BleException;

public abstract class MoWriteCallback {
    public void onWriteSuccess() {

    }

    public void onWriteFailure(BleException exception) {

    }
}
