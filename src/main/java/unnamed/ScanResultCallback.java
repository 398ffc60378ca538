package unnamed;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Receives the results of one Wi-Fi scan.
 */
public interface ScanResultCallback {
    void onScanResults(List<ScanResult> results);
}
