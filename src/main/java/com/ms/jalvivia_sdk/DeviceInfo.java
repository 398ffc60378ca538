/*
 * Plain bean for one camera. It holds the P2P identity and credentials used to open a session, the
 * name and share level shown in the list, and app-side flags for how the camera is reached and
 * whether it is picked. Nothing here checks values or ties fields together, and a new instance
 * holds nulls, zeros and false.
 */
package com.ms.jalvivia_sdk;

import java.io.Serializable;

/**
 * One camera of the signed-in user: what the P2P connection needs (DID, service string, user id,
 * password, channel) and its state in the app's device list. Stored inside UserInfo as JSON.
 */
public class DeviceInfo implements Serializable {
    /** Reached over the user's Wi-Fi (P2P through the server). */
    public static final int CONN_STATUS_WIFI = 1;
    /** Reached only through the camera's own Wi-Fi AP. */
    public static final int CONN_STATUS_AP = 2;
    /** Bound over the camera's AP and reachable over Wi-Fi too. */
    public static final int CONN_STATUS_AP_WIFI = 3;

    private String deviceSn;
    private String deviceDid;
    private String deviceName;
    /**
     * Passed on to the P2P layer as it stands; this class does not read its contents.
     */
    private String serviceString;
    private String p2pUserId;
    private String p2pPassword;
    /**
     * No setter exists in this class, so a device built here in code reports channel 0.
     */
    private int cameraChannel;
    private int shareLevel;
    private long lastTime;
    /**
     * Meant to hold one of the CONN_STATUS constants; the setter accepts any int, and a new
     * instance holds 0, which matches none of them.
     */
    private int connStatus;
    /**
     * Kept apart from connStatus; setting one does not change the other.
     */
    private boolean ap;
    /**
     * List selection state only; it takes no part in the connection.
     */
    private boolean select;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceDid() {
        return deviceDid;
    }

    public void setDeviceDid(String deviceDid) {
        this.deviceDid = deviceDid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getServiceString() {
        return serviceString;
    }

    public void setServiceString(String serviceString) {
        this.serviceString = serviceString;
    }

    public String getP2pUserId() {
        return p2pUserId;
    }

    public void setP2pUserId(String p2pUserId) {
        this.p2pUserId = p2pUserId;
    }

    public String getP2pPassword() {
        return p2pPassword;
    }

    public void setP2pPassword(String p2pPassword) {
        this.p2pPassword = p2pPassword;
    }

    public int getCameraChannel() {
        return cameraChannel;
    }

    public int getShareLevel() {
        return shareLevel;
    }

    public void setShareLevel(int shareLevel) {
        this.shareLevel = shareLevel;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getConnStatus() {
        return connStatus;
    }

    public void setConnStatus(int connStatus) {
        this.connStatus = connStatus;
    }

    public boolean isAp() {
        return ap;
    }

    public void setAp(boolean ap) {
        this.ap = ap;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
