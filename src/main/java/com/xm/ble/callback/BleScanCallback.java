package com.xm.ble.callback;

import com.xm.ble.data.BleDevice;

import java.util.List;

/**
 * 扫描回调
 */
public abstract class BleScanCallback implements BleScanListener {

    /**
     * 正在扫描
     */
    @Override
    public abstract void onScanning(BleDevice bleDevice);


    /**
     * 扫描结束
     */
    public abstract void onScanFinished(List<BleDevice> scanResultList);

    /**
     * 开始扫描
     */
    @Override
    public abstract void onScanStarted(boolean success);

    /**
     * 正在扫描
     */
    public void onLeScan(BleDevice bleDevice) {
    }

}
