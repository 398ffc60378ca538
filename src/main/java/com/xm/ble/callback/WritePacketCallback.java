/*
 * Shares the key and timeout handler of BleCallbackBase; a caller tracks progress from current and
 * total, so 3 of 3 means the whole data went out.
 */
package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

/**
 * One write through the core: the data goes out in sub-writes of the split size, each reported
 * as (current, total, bytes written); current equals total when the whole data is written.
 */
public abstract class WritePacketCallback extends BleCallbackBase {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
