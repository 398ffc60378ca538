/*
 * Mutable pair of a device serial number and its start timestamp.
 */
package unnamed;

/**
 * A device a connect was started for, with the time it was started.
 */
public class ConnectingDevice {
    public String deviceSn;
    public long timestamp;
}
