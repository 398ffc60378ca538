/*
 * All three methods are abstract, so an implementer must handle each one. onData gets the bytes
 * exactly as BleCore forwarded them.
 */
package unnamed;

/**
 * A notification subscription as BleCore.enableNotify reports it: on, failed, and each raw
 * notified value.
 */
public abstract class BleGattCallback {
    public abstract void onConnected();

    public abstract void onError(BleErrorInfo errorInfo);

    public abstract void onData(byte[] data);
}
