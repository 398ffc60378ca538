/*
 * Both fields have getters but no setters, so they are filled from outside this class, and
 * toString prints them for logs.
 */
package unnamed;

/**
 * The device bound with a bind token, once a camera has used it.
 */
public class CheckPayload {
    private String deviceSn;
    private String deviceType;

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public String toString() {
        return "CheckPayload{deviceSn='" + deviceSn + "', deviceType='" + deviceType + "'}";
    }
}
