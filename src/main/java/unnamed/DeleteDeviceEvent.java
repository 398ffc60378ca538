/*
 * Immutable holder of the deleted device's serial number, which subscribers match against their
 * list.
 */
package unnamed;

/**
 * Posted when a device was deleted (from a React Native page); the home screen drops it from its list.
 */
public class DeleteDeviceEvent {
    private final String deviceSn;

    public DeleteDeviceEvent(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceSn() {
        return deviceSn;
    }
}
