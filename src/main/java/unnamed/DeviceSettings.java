/*
 * Mutable, field-only record of the shown device, where -1 marks an unknown or unset value;
 * callers read and write the fields directly.
 */
package unnamed;

/**
 * State of the device the app is showing: which one (serial number, index in the user's list),
 * how it is shared and mounted, and what it last reported.
 */
public class DeviceSettings {
    public String deviceSn;
    /**
     * -1 means no device has been chosen from the list yet.
     */
    public int deviceIndex = -1;
    /** A device shared to this user (share level other than 1) gets covers instead of controls. */
    public boolean isShared;
    /** Camera orientation in degrees: 0 or 90. */
    public int angle;
    /** Base (dock) state: -1 unknown, 0 off the base, 1 on it. */
    public int baseState = -1;
    /** Recording state: -1 unknown, 0 idle, 1 recording. */
    public int recordStatus = -1;
    public int power;
    public long storageIdle;
    public boolean fromPush;
    public boolean isApConnect;
    public boolean apMode;
    public int cameraMode;
    public int playbackState;
    public int connectType;
    public int displayMode;
    public int portraitEnabled;
    public boolean landscapeOnly;
    public int subMode;

    /**
     * Returns this very instance, not a copy, so changes made through it change the record.
     */
    public DeviceSettings getSession() {
        return this;
    }
}
