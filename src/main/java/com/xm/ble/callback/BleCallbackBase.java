/*
 * Plain holder shared by the notify and write callbacks: the key and handler stay null until the
 * setters run, and nothing here posts to or cancels anything on the handler.
 */
package com.xm.ble.callback;

import android.os.Handler;

/**
 * Base of the per-operation callbacks: the characteristic key the operation runs on, and the
 * handler that carries its timeout.
 */
public abstract class BleCallbackBase {

    private String key;
    private Handler handler;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
