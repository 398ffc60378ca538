/*
 * Holds what the firmware update dialog shares with its checker: the stored-key prefix for a
 * skipped version and the cancel callback type.
 */
package unnamed;


/**
 * What the firmware update dialog (UpdateDialog) shares with its checker: the stored key of the
 * version a device skips (followed by the device's serial), and the callback of its cancel button.
 */
public class UpdateManager {
    /**
     * The full stored key is this prefix followed by the device's serial, so each device keeps its
     * own skipped version.
     */
    public static final String skippedVersionKey = "cloud_device_version";

    public interface UpdateCallback {
        void onCancel();
    }
}
