/*
 * Mutable holder for a device's did, P2P password, server string and serial number. It has plain
 * getters and setters, does no checking, and every field stays null until it is set.
 */
package com.solvatix.freeCamera.bind.usecase;

public class APDeviceInfoBle {
    private String did;
    private String p2ppswd;
    private String server_str;
    private String sn;

    public String getDid() {
        return did;
    }

    public String getP2ppswd() {
        return p2ppswd;
    }

    public String getServer_str() {
        return server_str;
    }

    public String getSn() {
        return sn;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setP2ppswd(String p2ppswd) {
        this.p2ppswd = p2ppswd;
    }

    public void setServer_str(String server_str) {
        this.server_str = server_str;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
