/*
 * Single-method callback that receives custom BLE notification data as a string.
 */
package com.solvatix.freeCamera.bind.usecase;

public interface MOBleNotifyCallback {

    void onBleCustomReception(String data);
}
