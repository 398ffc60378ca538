/*
 * Plain holder of three public string fields; status and version are kept as text, not parsed.
 */
package unnamed;

/**
 * One device's record on the server: serial number, online status and firmware version.
 */
public class DeviceRecord {
    public String camera_sn;
    public String camera_status;
    public String version;

    @Override
    public String toString() {
        return "DeviceRecord{camera_sn='" + camera_sn + "', camera_status='" + camera_status + "', version='" + version + "'}";
    }
}
