/*
 * Orders Wi-Fi scan results from strongest to weakest signal, for sorting the network list.
 */
package com.solvatix.freeCamera.bind;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Comparator;

public class SignalStrengthComparator implements Comparator<ScanResult> {
    public final WifiConnActivity activity;

    public SignalStrengthComparator(WifiConnActivity context) {
        this.activity = context;
    }

    // 按信号强度从强到弱排序
    @Override
    public int compare(ScanResult lhs, ScanResult rhs) {
        // Both levels map to a 0–99 scale, and rhs minus lhs puts stronger results first; results
        // in the same bucket compare equal.
        return WifiManager.calculateSignalLevel(rhs.level, 100) - WifiManager.calculateSignalLevel(lhs.level, 100);
    }
}
