/*
 * A process-wide singleton that runs at most one LE scan at a time. scan() checks the adapter,
 * resets the found list, tells the listener the scan started, starts the platform scan and posts a
 * stop after the rule's time-out. Every platform result, single or batched, goes through onResult,
 * which applies the rule and reports only the first sighting of each MAC. cancelScan is reached by
 * time-out, by platform failure or by the caller; it stops the scan, drops the listener and gives
 * a BleScanCallback listener a copy of the found list. All state changes happen under the instance
 * lock.
 */
package com.xm.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.xm.ble.callback.BleScanCallback;
import com.xm.ble.callback.BleScanListener;
import com.xm.ble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The one LE scan of the app: reports each new device that passes the rule while it runs, and
 * the list found when it ends (time-out or cancel). A second scan while one runs is refused.
 */
public class BleScanner {

    private static BleScanner instance;

    /**
     * Bound to the main looper, so the time-out stop runs on the main thread whichever thread
     * started the scan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One entry per MAC for the current or last scan; kept after the scan ends until the next scan
     * or clear().
     */
    private final List<BleDevice> results = new ArrayList<>();
    private BleScanRuleConfig rule = new BleScanRuleConfig();
    private BleScanListener listener;
    private BluetoothLeScanner scanner;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> batch) {
            for (ScanResult result : batch) {
                onResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed start ends the scan the same way a time-out does, so a listener already
            // told the scan started still gets its finish report.
            cancelScan();
        }
    };

    /**
     * A single runnable instance, so that removeCallbacks in cancelScan can find the pending stop
     * and drop it.
     */
    private final Runnable timeout = this::cancelScan;

    public static synchronized BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    @SuppressWarnings("MissingPermission")
    public synchronized void scan(BleScanRuleConfig scanRule, BleScanListener scanListener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or switched-off adapter gives no scanner and is handled like a busy one: the
        // listener hears false and no state changes.
        BluetoothLeScanner leScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanning || leScanner == null) {
            scanListener.onScanStarted(false);
            return;
        }
        // A null rule accepts every device and uses the default time-out.
        rule = scanRule == null ? new BleScanRuleConfig() : scanRule;
        listener = scanListener;
        scanner = leScanner;
        scanning = true;
        results.clear();
        // Told before the scanner starts: results may arrive at once and must follow the start.
        listener.onScanStarted(true);
        // No platform filters are passed, so every advertiser is reported and the rule is applied
        // in onResult.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        if (rule.getScanTimeOut() > 0) {
            handler.postDelayed(timeout, rule.getScanTimeOut());
        }
    }

    private synchronized void onResult(ScanResult result) {
        // Results that arrive after cancelScan has cleared scanning are dropped.
        if (!scanning || result == null || result.getDevice() == null) {
            return;
        }
        BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getTimestampNanos());
        if (!rule.accepts(device.getName(), device.getMac())) {
            return;
        }
        // onLeScan fires for every accepted sighting, repeats included, because it runs before the
        // duplicate check; onScanning fires only for a new MAC.
        if (listener instanceof BleScanCallback) {
            ((BleScanCallback) listener).onLeScan(device);
        }
        // Linear search by MAC; a device whose MAC is null never matches, so each of its sightings
        // is added and reported.
        for (BleDevice seen : results) {
            if (seen.getMac() != null && seen.getMac().equals(device.getMac())) {
                return;
            }
        }
        results.add(device);
        listener.onScanning(device);
    }

    /** Stops a running scan and reports the devices it found; does nothing when none runs. */
    @SuppressWarnings("MissingPermission")
    public synchronized void cancelScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        handler.removeCallbacks(timeout);
        try {
            scanner.stopScan(scanCallback);
        } catch (Exception e) {
            // the adapter went off under the scan: it has stopped anyway
        }
        // The listener is cleared before the finish call, so a scan started from inside
        // onScanFinished keeps its own listener; the copied list is unaffected by later clears or
        // scans.
        BleScanListener done = listener;
        listener = null;
        if (done instanceof BleScanCallback) {
            ((BleScanCallback) done).onScanFinished(new ArrayList<>(results));
        }
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    /** Forgets the devices of the last scan. */
    public synchronized void clear() {
        results.clear();
    }
}
