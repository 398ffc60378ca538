/*
 * One eagerly built instance holds public fields that any screen can read and change; the checks
 * derive connection state from them.
 */
package com.solvatix.freeCamera.utils;

import com.solvatix.freeCamera.monitor.bean.DeviceStateEntity;
import com.xm.ble.data.BleDevice;

import java.lang.ref.WeakReference;

/**
 * State of the older camera screens shared across them: the selected device and its P2P session,
 * the BLE device last found (weakly held) and the BLE connect retries.
 */
public class GlobalData {
    private static final GlobalData INSTANCE = new GlobalData();

    public DeviceStateEntity stateEntity = new DeviceStateEntity();
    public WeakReference<BleDevice> bleDevice;
    public int retryCount;

    public static GlobalData instance() {
        return INSTANCE;
    }

    /** Whether a P2P session is held (a session handle of 0 or more). */
    public boolean isConnected() {
        // A negative handleSession, or no state entity at all, counts as no session.
        return stateEntity != null && stateEntity.handleSession >= 0;
    }

    /** Whether the BLE device found earlier is still held. */
    public boolean checkBlue() {
        // Becomes false once the device object has been garbage collected.
        return bleDevice != null && bleDevice.get() != null;
    }
}
