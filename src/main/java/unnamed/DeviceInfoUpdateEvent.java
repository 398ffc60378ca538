/*
 * Immutable pair of a device's new name and the serial number it belongs to, for subscribers to
 * apply to their list.
 */
package unnamed;

/**
 * Posted when a device's name was changed (from a React Native page): the new name and the device.
 */
public class DeviceInfoUpdateEvent {
    private final String name;
    private final String targetSn;

    public DeviceInfoUpdateEvent(String name, String targetSn) {
        this.name = name;
        this.targetSn = targetSn;
    }

    public String getName() {
        return name;
    }

    public String getTargetSn() {
        return targetSn;
    }
}
