/*
 * Sink for BleController's incoming text: each trimmed message reaches all four hooks in order, so
 * subclasses override just one.
 */
package unnamed;

/**
 * Receives the text messages the camera sends over BLE ("tz ack", "mode ap", the dev_info JSON
 * ...). Each message reaches every hook; a listener overrides the one it uses.
 */
public abstract class ApModeListener {
    public void onMessage(String message) {
    }

    public void onReceive(String message) {
    }

    public void onData(String message) {
    }

    public void onCustomMessage(String message) {
    }
}
