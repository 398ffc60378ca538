/*
 * Base class for receivers of custom read results: subclasses must handle onReadData and may
 * override the empty timeout, error, tick and buffer-size hooks. The timeout defaults to 5000.
 */
package com.xm.sdk.callback;

/**
 * 自定义读取数据回调
 * 读超时回调onReadTimeOut;
 * 读到数据就回调onReadData;
 */

public abstract class OnCustomReadCallback {
    private int timeOut = 5000;

    public OnCustomReadCallback() {
    }

    public OnCustomReadCallback(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void onTime() {}

    public void onReadTimeOut() {}
    public abstract void onReadData(byte[] data, int packetCount, int packetNum);

    public void onReadDataError(int errorType, int errorCode) {}

    public void onCheckBufferSize(int averageFreeBufferSize) {

    }
}
