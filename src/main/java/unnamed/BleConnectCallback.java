/*
 * BleController's messages field implements this to learn that the link is ready, to fail attempts
 * on error, and to decode each message.
 */
package unnamed;

/**
 * DeviceManager's listener on the device's messages: notifications are on, an error, and each
 * whole message once its fragments are joined.
 */
public abstract class BleConnectCallback {
    public abstract void onConnected();

    public abstract void onError(BleErrorInfo errorInfo);

    public abstract void onData(byte[] data);
}
