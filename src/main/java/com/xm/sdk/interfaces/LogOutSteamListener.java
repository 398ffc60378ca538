package com.xm.sdk.interfaces;

/**
 * 日志信息回调
 */
public interface LogOutSteamListener {

    /**
     * 日志信息回调
     * @param type 可参考日志回调信息定义
     * @param value 回调的日志信息
     */
    void onCustomSteam(String type , String value);


    /**
     * Raw log bytes are passed here, separate from the typed string callback above.
     */
    void onOutBuffer(byte[] buffers);
}
