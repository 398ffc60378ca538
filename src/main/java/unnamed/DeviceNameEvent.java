/*
 * Immutable holder of one serial number, read through getDeviceSn().
 */
package unnamed;

/**
 * Posted with the serial number of a device newly added to the account ("" when none is new).
 */
public class DeviceNameEvent {
    private final String deviceSn;

    public DeviceNameEvent(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceSn() {
        return deviceSn;
    }
}
