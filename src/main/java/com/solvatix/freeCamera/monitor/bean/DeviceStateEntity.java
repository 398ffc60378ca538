/*
 * Plain mutable holder for one device's state; handleSession starts at -1 until assigned.
 */
package com.solvatix.freeCamera.monitor.bean;

public class DeviceStateEntity {
    public String deviceSn;
    public int deviceIndex;
    public boolean monitorFlag;
    public int handleSession=-1;

}
