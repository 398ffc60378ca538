/*
 * Holds one Wi-Fi network's details through plain getters and setters: SSID and security as text
 * and as raw bytes, plus signal and channel.
 */
package com.xm.sdk.interfaces.match;

public class WiFiInfo {
    private String ssid;
    private String security;
    /**
     * Raw byte forms kept beside the strings. The setters store the caller's arrays by reference
     * and the getters return them, so later changes to an array show through.
     */
    private byte[] rawSsid;
    private byte[] rawSecurity;
    private int signal;
    private int channel;

    public int getChannel() {
        return channel;
    }

    public byte[] getRawSSID() {
        return rawSsid;
    }

    public byte[] getRawSecurity() {
        return rawSecurity;
    }

    public String getSecurity() {
        return security;
    }

    public int getSiganl() {
        return signal;
    }

    public String getSsid() {
        return ssid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setRawSSID(byte[] rawSsid) {
        this.rawSsid = rawSsid;
    }

    public void setRawSecurity(byte[] rawSecurity) {
        this.rawSecurity = rawSecurity;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public void setSiganl(int signal) {
        this.signal = signal;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
