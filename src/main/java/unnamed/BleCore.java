/*
 * Hands the inherited BLE core's results on in this package's callback types. Scanning,
 * connecting, writing and notify subscriptions all run in the superclass, and each method here
 * only wraps the callback it is given. Core failures become BleErrorInfo through BleErrorInfo.of.
 * connectGatt also tells every registered connect listener when a link comes or goes, alongside
 * the options passed to that one call.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

import com.xm.ble.BleManagerCore;
import com.xm.ble.callback.NotifyListener;
import com.xm.ble.callback.WritePacketCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BLE core as the newer code (DeviceManager) names it: the same core and connection pool as
 * com.xm.ble's BleManagerCore, with its results handed on in the newer callback types.
 */
public class BleCore extends BleManagerCore {

    /**
     * Copy-on-write, so the connect callbacks loop over a snapshot and adding or removing a
     * listener at the same moment never throws.
     */
    private final List<BleConnectListener> connectListeners = new CopyOnWriteArrayList<>();

    /**
     * The cast works only when the shared core instance is itself a BleCore.
     */
    public static BleCore getInstance() {
        return (BleCore) BleManagerCore.getInstance();
    }

    public void addConnectListener(BleConnectListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener hears each change
        // once.
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    public void removeConnectListener(BleConnectListener listener) {
        connectListeners.remove(listener);
    }

    /** Scans, reporting to this callback (a scan already running is stopped first). */
    public void setScanCallback(BleScanCallback callback) {
        stopScan();
        scan(callback);
    }

    public void stopScan() {
        cancelScan();
    }

    /** Connects, telling the connect listeners as well as the options when the link comes or goes. */
    public BluetoothGatt connectGatt(BleDevice device, BleConnectOptions options) {
        // The core gets the wrapper, not options. The wrapper forwards every event to options
        // unchanged, so options must not be null.
        return connect(device, new BleConnectOptions() {
            @Override
            public void onStartConnect() {
                options.onStartConnect();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                options.onConnectFail(bleDevice, exception);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Listeners are told before options, so when the options' success code runs, every
                // listener already has the device marked connected.
                for (BleConnectListener listener : connectListeners) {
                    listener.onConnectionChanged(bleDevice, true);
                }
                options.onConnectSuccess(bleDevice, gatt, status);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Listeners only get false here. Whether the app itself ended the link is passed
                // only to options.
                for (BleConnectListener listener : connectListeners) {
                    listener.onConnectionChanged(bleDevice, false);
                }
                options.onDisConnected(isActiveDisConnected, bleDevice, gatt, status);
            }
        });
    }

    public BluetoothGatt getConnectedGatt(BleDevice device) {
        return getBluetoothGatt(device);
    }

    public int getConnectionState(BleDevice device) {
        return getConnectState(device);
    }

    public void closeConnections() {
        disconnectAllDevice();
    }

    public void writeData(BleDevice device, String serviceUuid, String characteristicUuid, byte[] data, BleWriteProgressCallback callback) {
        write(device, serviceUuid, characteristicUuid, data, new WritePacketCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // current and total count the core's sub-writes of this packet, and each call also
                // carries the bytes just sent.
                callback.onProgress(current, total, justWrite);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                // Failures are converted so callers handle a single error type.
                callback.onFailure(BleErrorInfo.of(exception));
            }
        });
    }

    /** Subscribes to notifications: onConnected once they are on, then onData for each value. */
    public void enableNotify(BleDevice device, String serviceUuid, String characteristicUuid, BleGattCallback callback) {
        notify(device, serviceUuid, characteristicUuid, new NotifyListener() {
            @Override
            public void onNotifySuccess() {
                // onConnected means notifications are enabled on the characteristic, not that the
                // link just came up.
                callback.onConnected();
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                callback.onError(BleErrorInfo.of(exception));
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                callback.onData(data);
            }
        });
    }
}
