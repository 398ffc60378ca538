/*
 * Carries a device serial and a device type through getters and setters, and prints them under
 * snake_case labels.
 */
package com.solvatix.freeCamera.jalviViaBean;

public class XMCheckBean {
    private String deviceSn;
    private String deviceType;

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * toString labels the values device_sn and device_type, even though the fields are named
     * deviceSn and deviceType.
     */
    @Override
    public String toString() {
        return "CheckBean{" +
            "device_sn='" + deviceSn + '\'' +
            ", device_type='" + deviceType + '\'' +
            '}';
    }
}
