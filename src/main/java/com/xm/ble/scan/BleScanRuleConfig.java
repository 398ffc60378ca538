/*
 * Built with chained setters and read by BleScanner for each scan result and for the scan's stop
 * delay.
 */
package com.xm.ble.scan;

/**
 * What a scan looks for and how long it runs: device name prefixes and a MAC (either empty for
 * any), and the time after which the scan stops and reports what it found.
 */
public class BleScanRuleConfig {

    public static final long DEFAULT_SCAN_TIME = 10000;

    private String[] deviceNames;
    private String deviceMac;
    /**
     * A value of 0 or less posts no stop in BleScanner, so such a scan runs until cancelled.
     */
    private long scanTimeOut = DEFAULT_SCAN_TIME;

    /**
     * The names act as prefixes, not full names; null entries are skipped when matching.
     */
    public BleScanRuleConfig setDeviceName(String... names) {
        this.deviceNames = names;
        return this;
    }

    public BleScanRuleConfig setDeviceMac(String mac) {
        this.deviceMac = mac;
        return this;
    }

    public BleScanRuleConfig setScanTimeOut(long timeOut) {
        this.scanTimeOut = timeOut;
        return this;
    }

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    /** Whether a device of this name and MAC passes the rule. */
    public boolean accepts(String name, String mac) {
        // The MAC is checked first and ignores case, so "aa:bb" matches "AA:BB"; a null or empty
        // MAC accepts any.
        if (deviceMac != null && !deviceMac.isEmpty() && !deviceMac.equalsIgnoreCase(mac)) {
            return false;
        }
        if (deviceNames == null || deviceNames.length == 0) {
            return true;
        }
        // Once name prefixes are set, a device that reports no name never passes.
        if (name == null) {
            return false;
        }
        // One matching prefix is enough: prefixes {"Cam", "Ble"} accept "Cam01" and reject "X1".
        for (String prefix : deviceNames) {
            if (prefix != null && name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
