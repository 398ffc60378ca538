/*
 * An immutable value whose status and flag are fixed when it is built and read through the
 * getters.
 */
package unnamed;

/**
 * The BLE link's state for the bind screens: 1 connect failed, 2 connected, 3 disconnected
 * (success is true when the app itself disconnected).
 */
public class BleStatusEvent {
    private final int status;
    private final boolean success;

    public BleStatusEvent(int status, boolean success) {
        this.status = status;
        this.success = success;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }
}
