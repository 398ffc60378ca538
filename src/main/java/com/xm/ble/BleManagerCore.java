/*
 * Central access point for BLE on the device: it holds the application context, the scan rule and
 * the connection settings, and keeps a pool of BleBluetooth links keyed by the device key in
 * insertion order. connect builds a fresh link from the current settings and registers this object
 * as the link's listener. The link then reports back through onLinkChanged, so links that drop or
 * fail leave the pool. Every per-device operation first looks for a pooled link that reports
 * connected; otherwise it posts a failure to the caller's callback on the main thread.
 * isSupportBle is false, and links get a null context, until init has been called.
 */
package com.xm.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xm.ble.bluetooth.BleBluetooth;
import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.BleIndicateCallback;
import com.xm.ble.callback.BleMtuChangedCallback;
import com.xm.ble.callback.BleReadCallback;
import com.xm.ble.callback.BleRssiCallback;
import com.xm.ble.callback.BleScanCallback;
import com.xm.ble.callback.NotifyListener;
import com.xm.ble.callback.WritePacketCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.OtherException;
import com.xm.ble.scan.BleScanRuleConfig;
import com.xm.ble.scan.BleScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The BLE core on Android's Bluetooth API: the adapter, scanning, and a pool of device links
 * (one BleBluetooth per device, at most maxConnectCount; the oldest goes when a new one comes).
 * Operations on a device that has no link are refused through their callback.
 */
public class BleManagerCore implements BleBluetooth.LinkListener {

    private static final String TAG = "BleManagerCore";
    /**
     * Created lazily by getInstance; the constructor is protected, so outside subclasses only
     * getInstance makes one.
     */
    private static BleManagerCore instance;

    /**
     * Main-looper handler for refusal callbacks, so callers hear about failures on the main thread
     * and never from inside their own call.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this. LinkedHashMap keeps insertion order, so the first key is always the oldest
     * link, which connect evicts when the pool is full.
     */
    private final Map<String, BleBluetooth> links = new LinkedHashMap<>();
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig();
    private boolean logEnabled;
    /**
     * Defaults copied into each new link by configure in connect; changing them later leaves links
     * that already exist untouched.
     */
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private int reConnectCount;
    private int splitWriteNum = 20;
    /**
     * Pool cap; setMaxConnectCount keeps it at 1 or more, so the eviction loop in connect always
     * ends with room for the new link.
     */
    private int maxConnectCount = 7;

    protected BleManagerCore() {
    }

    /** The app's one core; the newer code reaches the same one as BleCore. */
    public static synchronized BleManagerCore getInstance() {
        // Checked and created under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new unnamed.BleCore();
        }
        return instance;
    }

    public void init(Application application) {
        // Only the first non-null application is kept; later calls change nothing.
        if (context == null && application != null) {
            context = application;
        }
    }

    public Context getContext() {
        return context;
    }

    public BleManagerCore enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    protected void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    // ---- adapter ----

    public BluetoothAdapter getBluetoothAdapter() {
        // Prefers the adapter from the system BluetoothManager and falls back to the default
        // adapter before init. The result can still be null on hardware without Bluetooth.
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isSupportBle() {
        return context != null && getBluetoothAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public void enableBluetooth() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null) {
            // The adapter switches on asynchronously, so isBlueEnable can stay false for a while
            // after this returns.
            adapter.enable();
        }
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    public void disableBluetooth() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.disable();
        }
    }

    // ---- scan ----

    public void initScanRule(BleScanRuleConfig config) {
        // A null config restores the default rule, so scan never hands a null rule to the scanner.
        scanRule = config == null ? new BleScanRuleConfig() : config;
    }

    public void scan(BleScanCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleScanCallback can not be Null!");
        }
        // With Bluetooth off, the callback hears onScanStarted(false) synchronously and no scan
        // starts.
        if (!isBlueEnable()) {
            log("Bluetooth not enable!");
            callback.onScanStarted(false);
            return;
        }
        BleScanner.getInstance().scan(scanRule, callback);
    }

    public void cancelScan() {
        BleScanner.getInstance().cancelScan();
    }

    // ---- connections ----

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        // The refusal is posted, so it arrives after connect has returned null. The message
        // depends only on whether bleDevice is null, including when it wraps no BluetoothDevice.
        if (!isBlueEnable() || bleDevice == null || bleDevice.getDevice() == null) {
            handler.post(() -> callback.onConnectFail(bleDevice, new OtherException(
                    bleDevice == null ? "Not Found Device Exception Occurred!" : "Bluetooth not enable!")));
            return null;
        }
        BleBluetooth link;
        synchronized (this) {
            // Reconnecting the same device destroys its old link first, so one key never has two
            // GATT clients, and the old link's callbacks are silenced.
            link = links.remove(bleDevice.getKey());
            if (link != null) {
                link.destroy();
            }
            // Evicts from the oldest end until there is room. Example: with a cap of 7 and 7
            // links, the first-inserted link is destroyed, leaving 6, and the new link makes 7
            // again.
            while (links.size() >= maxConnectCount) {
                String oldest = links.keySet().iterator().next();
                links.remove(oldest).destroy();
            }
            link = new BleBluetooth(bleDevice);
            link.configure(connectOverTime, operateTimeout, reConnectCount, splitWriteNum, this);
            links.put(bleDevice.getKey(), link);
        }
        // Runs outside the pool lock. The returned BluetoothGatt belongs to a link that is still
        // connecting; success comes later through the callback.
        return link.connect(context, false, callback);
    }

    @SuppressWarnings("MissingPermission")
    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // An invalid address or a missing adapter yields a null device, which the other connect
        // overload turns into a posted "Not Found Device" failure.
        BluetoothDevice device = adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac) ? null : adapter.getRemoteDevice(mac);
        return connect(device == null ? null : new BleDevice(device), callback);
    }

    @Override
    public synchronized void onLinkChanged(BleBluetooth link, boolean connected) {
        // Removes only if the pool still holds this very link, so a stale link that a reconnect
        // replaced cannot evict its successor. A connected=true report changes nothing, because
        // the link is already pooled.
        if (!connected && links.get(link.getDeviceKey()) == link) {
            links.remove(link.getDeviceKey());
        }
    }

    public synchronized BleBluetooth getBleBluetooth(BleDevice bleDevice) {
        return bleDevice == null ? null : links.get(bleDevice.getKey());
    }

    /**
     * Links that are still connecting, have failed or were disconnected count as absent for every
     * operation below.
     */
    private BleBluetooth connectedLink(BleDevice bleDevice) {
        BleBluetooth link = getBleBluetooth(bleDevice);
        return link != null && link.isConnected() ? link : null;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return connectedLink(bleDevice) != null;
    }

    /**
     * Matches by MAC among connected links only; a null mac never matches.
     */
    public synchronized boolean isConnected(String mac) {
        for (BleBluetooth link : links.values()) {
            if (link.isConnected() && link.getDevice().getMac() != null && link.getDevice().getMac().equals(mac)) {
                return true;
            }
        }
        return false;
    }

    public int getConnectState(BleDevice bleDevice) {
        // A link that is still connecting reports STATE_DISCONNECTED.
        return isConnected(bleDevice) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
    }

    public synchronized List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (BleBluetooth link : links.values()) {
            if (link.isConnected()) {
                devices.add(link.getDevice());
            }
        }
        return devices;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        BleBluetooth link = getBleBluetooth(bleDevice);
        // May return the GATT of a link that is still connecting, unlike the operations that go
        // through connectedLink.
        return link == null ? null : link.getBluetoothGatt();
    }

    public List<BluetoothGattService> getBluetoothGattServices(BleDevice bleDevice) {
        BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        return gatt == null ? Collections.emptyList() : gatt.getServices();
    }

    public void disconnect(BleDevice bleDevice) {
        BleBluetooth link = getBleBluetooth(bleDevice);
        if (link != null) {
            // Only asks the platform to disconnect; the link stays pooled until it reports itself
            // down through onLinkChanged.
            link.disconnect();
        }
    }

    public void disconnectAllDevice() {
        List<BleBluetooth> all;
        synchronized (this) {
            // The pool is copied under the lock, so the links can report back and change the pool
            // while the disconnects run.
            all = new ArrayList<>(links.values());
        }
        for (BleBluetooth link : all) {
            link.disconnect();
        }
    }

    /** Stops scanning and drops every link at once. */
    public void release() {
        cancelScan();
        List<BleBluetooth> all;
        // The pool is cleared before the links are destroyed, so no lookup can find a link
        // mid-teardown. destroy, unlike disconnect, produces no onDisConnected callbacks.
        synchronized (this) {
            all = new ArrayList<>(links.values());
            links.clear();
        }
        for (BleBluetooth link : all) {
            link.destroy();
        }
    }

    public BleDevice convertBleDevice(BluetoothDevice bluetoothDevice) {
        return new BleDevice(bluetoothDevice);
    }

    public BleDevice convertBleDevice(ScanResult scanResult) {
        if (scanResult == null) {
            throw new IllegalArgumentException("scanResult can not be Null!");
        }
        // A missing scan record becomes null bytes instead of failing.
        return new BleDevice(scanResult.getDevice(), scanResult.getRssi(),
                scanResult.getScanRecord() == null ? null : scanResult.getScanRecord().getBytes(), scanResult.getTimestampNanos());
    }

    // ---- operations ----

    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data, WritePacketCallback callback) {
        BleBluetooth link = connectedLink(bleDevice);
        if (link == null) {
            // Not connected covers no link and a link that is still connecting. Otherwise the link
            // does the splitting and reports its own failures.
            handler.post(() -> callback.onWriteFailure(new OtherException("This device not connect!")));
            return;
        }
        link.write(serviceUuid, characteristicUuid, data, callback);
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, NotifyListener listener) {
        BleBluetooth link = connectedLink(bleDevice);
        if (link == null) {
            handler.post(() -> listener.onNotifyFailure(new OtherException("This device not connect!")));
            return;
        }
        link.notify(serviceUuid, characteristicUuid, listener);
    }

    public void indicate(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleIndicateCallback callback) {
        BleBluetooth link = connectedLink(bleDevice);
        if (link == null) {
            handler.post(() -> callback.onIndicateFailure(new OtherException("This device not connect!")));
            return;
        }
        link.indicate(serviceUuid, characteristicUuid, callback);
    }

    public boolean stopNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        BleBluetooth link = connectedLink(bleDevice);
        // False when there is no connected link or when the link could not start unsubscribing.
        return link != null && link.stopNotify(serviceUuid, characteristicUuid);
    }

    public boolean stopIndicate(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        BleBluetooth link = connectedLink(bleDevice);
        return link != null && link.stopIndicate(serviceUuid, characteristicUuid);
    }

    public void read(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        BleBluetooth link = connectedLink(bleDevice);
        if (link == null) {
            handler.post(() -> callback.onReadFailure(new OtherException("This device not connect!")));
            return;
        }
        link.read(serviceUuid, characteristicUuid, callback);
    }

    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        BleBluetooth link = connectedLink(bleDevice);
        if (link == null) {
            handler.post(() -> callback.onRssiFailure(new OtherException("This device not connect!")));
            return;
        }
        link.readRssi(callback);
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        BleBluetooth link = connectedLink(bleDevice);
        // Example: mtu 600 with a connected link fails with the range message; with no connected
        // link, the not-connected message wins whatever the mtu.
        if (link == null || mtu > 512 || mtu < 23) {
            handler.post(() -> callback.onSetMTUFailure(new OtherException(link == null ? "This device not connect!" : "requiredMtu should be 23..512")));
            return;
        }
        link.setMtu(mtu, callback);
    }

    public boolean requestConnectionPriority(BleDevice bleDevice, int connectionPriority) {
        BleBluetooth link = connectedLink(bleDevice);
        return link != null && link.requestConnectionPriority(connectionPriority);
    }

    public void clearCharacterCallback(BleDevice bleDevice) {
        // Works on any pooled link, connected or not.
        BleBluetooth link = getBleBluetooth(bleDevice);
        if (link != null) {
            link.clearCharacterCallback();
        }
    }

    // ---- settings, for links made from now on ----

    public BleManagerCore setConnectOverTime(long overTime) {
        // Non-positive values become 100 ms rather than zero, so the connect timer still fires.
        connectOverTime = overTime > 0 ? overTime : 100;
        return this;
    }

    public BleManagerCore setOperateTimeout(int overTime) {
        // Stored as given, with no range check.
        operateTimeout = overTime;
        return this;
    }

    public BleManagerCore setReConnectCount(int count) {
        // Negative counts become 0, meaning a single attempt with no retries.
        reConnectCount = Math.max(count, 0);
        return this;
    }

    public BleManagerCore setSplitWriteNum(int num) {
        // Non-positive values are ignored and the previous size stays.
        if (num > 0) {
            splitWriteNum = num;
        }
        return this;
    }

    public BleManagerCore setMaxConnectCount(int count) {
        maxConnectCount = Math.max(1, count);
        return this;
    }
}
