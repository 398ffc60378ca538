/*
 * Drives one device's BluetoothGatt through the states IDLE, CONNECTING, CONNECTED, then
 * DISCONNECTED or FAILURE, fed by the platform callback object coreGattCallback. Platform
 * callbacks arrive off the main thread; state decisions and every caller-facing result are posted
 * to the main handler. Pending operations wait in maps keyed by the lower-cased characteristic
 * UUID string, so each platform reply finds its caller, and a newer request on the same
 * characteristic takes over the older entry. The owning LinkListener hears when the link comes up
 * or goes down.
 */
package com.xm.ble.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.BleIndicateCallback;
import com.xm.ble.callback.BleMtuChangedCallback;
import com.xm.ble.callback.BleReadCallback;
import com.xm.ble.callback.BleRssiCallback;
import com.xm.ble.callback.NotifyListener;
import com.xm.ble.callback.WritePacketCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.GattException;
import com.xm.ble.exception.OtherException;
import com.xm.ble.exception.TimeoutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The GATT link to one device: connects (services are discovered before success is told),
 * disconnects, and runs writes, reads, notifications, indications, RSSI and MTU on it. Every
 * result reaches its callback on the main thread; an operation with no answer within the
 * operate time-out fails with a TimeoutException.
 */
public class BleBluetooth {

    /**
     * The standard Client Characteristic Configuration descriptor, written on the peer to switch
     * notifications or indications on and off.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Link states. */
    public static final int STATE_IDLE = 0, STATE_CONNECTING = 1, STATE_CONNECTED = 2, STATE_FAILURE = 3, STATE_DISCONNECTED = 4;

    /** Told when the link is up or gone, so the owner can keep its pool. */
    public interface LinkListener {
        void onLinkChanged(BleBluetooth link, boolean connected);
    }

    private final BleDevice bleDevice;
    /**
     * Carries every result and time-out; destroy drops everything still queued in one sweep with
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept from the first non-null connect call, because retries pass null and reuse it.
     */
    private Context context;
    private BluetoothGatt gatt;
    private BleGattCallback gattCallback;
    private LinkListener linkListener;
    private int state = STATE_IDLE;
    /**
     * Set by disconnect and cleared by each connect. It stops retries in connectFailed and tells
     * onDisConnected whether the app asked for the drop.
     */
    private boolean activeDisconnect;
    /**
     * Set once from configure and decremented per retry. Success does not restore it, so a link
     * retries at most reconnectCount times over its whole life.
     */
    private int retriesLeft;
    private long connectTimeout = 10000;
    private long operateTimeout = 5000;
    private int splitWriteNum = 20;

    /**
     * Each map holds one entry per characteristic, keyed by the lower-cased UUID string.
     */
    private final Map<String, NotifyListener> notifyListeners = new HashMap<>();
    private final Map<String, BleIndicateCallback> indicateCallbacks = new HashMap<>();
    private final Map<String, BleReadCallback> readCallbacks = new HashMap<>();
    private final Map<String, WriteJob> writeJobs = new HashMap<>();
    private BleRssiCallback rssiCallback;
    private BleMtuChangedCallback mtuCallback;

    /**
     * A single instance, so removeCallbacks can cancel exactly this task when services are
     * discovered or the connect fails.
     */
    private final Runnable connectTimeoutTask = () -> connectFailed(new TimeoutException());

    public BleBluetooth(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    public String getDeviceKey() {
        return bleDevice.getKey();
    }

    public BluetoothGatt getBluetoothGatt() {
        return gatt;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public void configure(long connectTimeout, long operateTimeout, int reconnectCount, int splitWriteNum, LinkListener listener) {
        this.connectTimeout = connectTimeout;
        this.operateTimeout = operateTimeout;
        this.retriesLeft = reconnectCount;
        // Non-positive sizes fall back to 20 bytes per sub-write.
        this.splitWriteNum = splitWriteNum > 0 ? splitWriteNum : 20;
        this.linkListener = listener;
    }

    @SuppressWarnings("MissingPermission")
    public synchronized BluetoothGatt connect(Context context, boolean autoConnect, BleGattCallback callback) {
        gattCallback = callback;
        state = STATE_CONNECTING;
        activeDisconnect = false;
        if (callback != null) {
            // Called synchronously on the caller's thread, before the platform connect starts.
            callback.onStartConnect();
        }
        // The timer covers both connecting and service discovery. Only a successful discovery or
        // connectFailed removes it. Example: 10000 ms with services found after 12000 ms gives a
        // TimeoutException instead.
        handler.postDelayed(connectTimeoutTask, connectTimeout);
        if (context != null) {
            this.context = context;
        }
        // Each call opens a new BluetoothGatt over the LE transport; connectFailed closes the
        // previous one before a retry.
        gatt = bleDevice.getDevice().connectGatt(this.context, autoConnect, coreGattCallback, BluetoothDevice.TRANSPORT_LE);
        return gatt;
    }

    @SuppressWarnings("MissingPermission")
    public synchronized void disconnect() {
        // Set before gatt.disconnect, so the DISCONNECTED callback sees it. The state changes only
        // when the platform reports the drop.
        activeDisconnect = true;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Drops the link at once: no further callbacks for it. */
    @SuppressWarnings("MissingPermission")
    public synchronized void destroy() {
        // State goes to IDLE first, so platform callbacks that still arrive fall through both the
        // disconnect and the discovery branches without acting.
        state = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        clearCharacterCallback();
    }

    /**
     * Pending callers are dropped without being told; later platform replies find no entry and are
     * ignored.
     */
    public synchronized void clearCharacterCallback() {
        notifyListeners.clear();
        indicateCallbacks.clear();
        readCallbacks.clear();
        writeJobs.clear();
        rssiCallback = null;
        mtuCallback = null;
    }

    /**
     * Reached from the connect timer, a discovery failure, or a drop while connecting. Example:
     * reconnectCount 2 gives up to three attempts, 100 ms apart, each with a fresh timer. The pool
     * and the caller are told only after the lock is released.
     */
    private void connectFailed(com.xm.ble.exception.BleException exception) {
        synchronized (this) {
            handler.removeCallbacks(connectTimeoutTask);
            if (gatt != null) {
                gatt.close();
            }
            if (retriesLeft > 0 && !activeDisconnect) {
                retriesLeft--;
                handler.postDelayed(() -> connect(null, false, gattCallback), 100);
                return;
            }
            // Reached only when no retries remain or the app disconnected actively.
            state = STATE_FAILURE;
        }
        if (linkListener != null) {
            linkListener.onLinkChanged(this, false);
        }
        if (gattCallback != null) {
            gattCallback.onConnectFail(bleDevice, exception);
        }
    }

    /**
     * Null when there is no GATT, a UUID is null, or the service or characteristic is unknown. A
     * malformed UUID string throws from UUID.fromString.
     */
    private BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
        if (gatt == null || serviceUuid == null || characteristicUuid == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    // ---- write ----

    /** A write in sub-writes of the split size, each sent when the previous one is confirmed. */
    private class WriteJob {
        final BluetoothGattCharacteristic characteristic;
        final WritePacketCallback callback;
        final List<byte[]> parts = new ArrayList<>();
        /**
         * Counts the confirmed parts, which also makes it the index of the next part to send.
         */
        int index;
        /**
         * One time-out runnable per job, posted again for each part and removed when its
         * confirmation arrives.
         */
        final Runnable timeoutTask = () -> finishWrite(this, new TimeoutException());

        WriteJob(BluetoothGattCharacteristic characteristic, byte[] data, WritePacketCallback callback) {
            this.characteristic = characteristic;
            this.callback = callback;
            // Splitting example: 45 bytes with a split size of 20 gives parts of 20, 20 and 5
            // bytes. The size is the link's value when the job is built.
            for (int from = 0; from < data.length; from += splitWriteNum) {
                int len = Math.min(splitWriteNum, data.length - from);
                byte[] part = new byte[len];
                System.arraycopy(data, from, part, 0, len);
                parts.add(part);
            }
        }
    }

    public void write(String serviceUuid, String characteristicUuid, byte[] data, WritePacketCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        // Checked before write support, so empty data reports "empty" even on a characteristic
        // that cannot be written.
        if (data == null || data.length == 0) {
            post(() -> callback.onWriteFailure(new OtherException("the data to be written is empty")));
            return;
        }
        if (characteristic == null || (characteristic.getProperties()
                & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            post(() -> callback.onWriteFailure(new OtherException("this characteristic not support write!")));
            return;
        }
        WriteJob job = new WriteJob(characteristic, data, callback);
        synchronized (this) {
            // A newer write on the same characteristic takes over the key, so confirmations from
            // then on advance the newer job.
            writeJobs.put(characteristicUuid.toLowerCase(), job);
        }
        writePart(job);
    }

    @SuppressWarnings({"MissingPermission", "deprecation"})
    private void writePart(WriteJob job) {
        // Armed before the write starts, so a part that never gets onCharacteristicWrite fails the
        // whole job after operateTimeout.
        handler.postDelayed(job.timeoutTask, operateTimeout);
        job.characteristic.setValue(job.parts.get(job.index));
        boolean started;
        try {
            started = gatt.writeCharacteristic(job.characteristic);
        } catch (RuntimeException e) {
            started = false;
        }
        if (!started) {
            finishWrite(job, new OtherException("gatt writeCharacteristic fail"));
        }
    }

    private void onWritten(BluetoothGattCharacteristic characteristic, int status) {
        WriteJob job;
        synchronized (this) {
            job = writeJobs.get(characteristic.getUuid().toString().toLowerCase());
        }
        // Replies for a characteristic object that differs from the one the job holds are ignored.
        if (job == null || job.characteristic != characteristic) {
            return;
        }
        handler.removeCallbacks(job.timeoutTask);
        // Any non-success status ends the job, and the remaining parts are never sent.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            finishWrite(job, new GattException(status));
            return;
        }
        // Example with 3 parts: the first confirmation gives done=1, starts part 2 and reports (1,
        // 3, part 1); the third gives done=3, ends the job and reports (3, 3, part 3). There is no
        // separate completion call.
        int done = ++job.index;
        byte[] part = job.parts.get(done - 1);
        if (done == job.parts.size()) {
            finishWrite(job, null);
        } else {
            writePart(job);
        }
        post(() -> job.callback.onWriteSuccess(done, job.parts.size(), part));
    }

    private void finishWrite(WriteJob job, com.xm.ble.exception.BleException failure) {
        synchronized (this) {
            // Removes by value, so the job leaves the map whatever key it sits under. The success
            // path passes null and posts nothing more.
            writeJobs.values().remove(job);
        }
        handler.removeCallbacks(job.timeoutTask);
        if (failure != null) {
            post(() -> job.callback.onWriteFailure(failure));
        }
    }

    // ---- notify / indicate ----

    public void notify(String serviceUuid, String characteristicUuid, NotifyListener listener) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            post(() -> listener.onNotifyFailure(new OtherException("this characteristic not support notify!")));
            return;
        }
        synchronized (this) {
            // The key is set before registering, so the listener, stopNotify and the replies all
            // use the same lower-cased UUID.
            listener.setKey(characteristicUuid.toLowerCase());
            notifyListeners.put(listener.getKey(), listener);
        }
        // On an immediate failure the listener is unregistered, so no later notification reaches
        // it.
        if (!subscribe(characteristic, true, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            synchronized (this) {
                notifyListeners.remove(listener.getKey());
            }
            post(() -> listener.onNotifyFailure(new OtherException("gatt setCharacteristicNotification fail")));
        }
    }

    public void indicate(String serviceUuid, String characteristicUuid, BleIndicateCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0) {
            post(() -> callback.onIndicateFailure(new OtherException("this characteristic not support indicate!")));
            return;
        }
        synchronized (this) {
            callback.setKey(characteristicUuid.toLowerCase());
            indicateCallbacks.put(callback.getKey(), callback);
        }
        if (!subscribe(characteristic, true, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
            synchronized (this) {
                indicateCallbacks.remove(callback.getKey());
            }
            post(() -> callback.onIndicateFailure(new OtherException("gatt setCharacteristicNotification fail")));
        }
    }

    public boolean stopNotify(String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        synchronized (this) {
            // The listener is removed even when the characteristic is unknown, so nothing more
            // reaches it. The return value tells only whether unsubscribing started.
            notifyListeners.remove(characteristicUuid == null ? null : characteristicUuid.toLowerCase());
        }
        return characteristic != null && subscribe(characteristic, false, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    public boolean stopIndicate(String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        synchronized (this) {
            indicateCallbacks.remove(characteristicUuid == null ? null : characteristicUuid.toLowerCase());
        }
        // Indications are switched off with the same descriptor value as notifications, since that
        // value clears both.
        return characteristic != null && subscribe(characteristic, false, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    /**
     * Turns the local subscription on or off and writes the client configuration descriptor;
     * success is told from onDescriptorWrite, or at once when the characteristic has none.
     */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    private boolean subscribe(BluetoothGattCharacteristic characteristic, boolean enable, byte[] value) {
        // The local subscription changes first; if that fails, no descriptor is written.
        if (gatt == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // Without a configuration descriptor, enabling counts as done at once and is reported
        // through subscribed.
        if (descriptor == null) {
            if (enable) {
                subscribed(characteristic, BluetoothGatt.GATT_SUCCESS);
            }
            return true;
        }
        descriptor.setValue(value);
        // True only means the descriptor write was started; its result comes through
        // onDescriptorWrite.
        return gatt.writeDescriptor(descriptor);
    }

    private void subscribed(BluetoothGattCharacteristic characteristic, int status) {
        String key = characteristic.getUuid().toString().toLowerCase();
        NotifyListener listener;
        BleIndicateCallback indicate;
        synchronized (this) {
            listener = notifyListeners.get(key);
            indicate = indicateCallbacks.get(key);
        }
        boolean ok = status == BluetoothGatt.GATT_SUCCESS;
        // When a key has both a notify listener and an indicate callback, only the notify listener
        // is told.
        if (listener != null) {
            post(() -> {
                if (ok) listener.onNotifySuccess();
                else listener.onNotifyFailure(new GattException(status));
            });
        } else if (indicate != null) {
            post(() -> {
                if (ok) indicate.onIndicateSuccess();
                else indicate.onIndicateFailure(new GattException(status));
            });
        }
    }

    // ---- read, rssi, mtu, priority ----

    @SuppressWarnings("MissingPermission")
    public void read(String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        BluetoothGattCharacteristic characteristic = characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            post(() -> callback.onReadFailure(new OtherException("this characteristic not support read!")));
            return;
        }
        synchronized (this) {
            callback.setKey(characteristicUuid.toLowerCase());
            // One pending read per characteristic; a second read on the same one takes over the
            // callback.
            readCallbacks.put(callback.getKey(), callback);
        }
        // gatt is non-null here, because characteristic() returned a non-null result.
        if (!gatt.readCharacteristic(characteristic)) {
            synchronized (this) {
                readCallbacks.remove(callback.getKey());
            }
            post(() -> callback.onReadFailure(new OtherException("gatt readCharacteristic fail")));
        }
    }

    @SuppressWarnings("MissingPermission")
    public void readRssi(BleRssiCallback callback) {
        // Only one RSSI request is tracked, so a new call takes over the previous callback.
        rssiCallback = callback;
        if (gatt == null || !gatt.readRemoteRssi()) {
            rssiCallback = null;
            post(() -> callback.onRssiFailure(new OtherException("gatt readRemoteRssi fail")));
        }
    }

    @SuppressWarnings("MissingPermission")
    public void setMtu(int mtu, BleMtuChangedCallback callback) {
        mtuCallback = callback;
        if (gatt == null || !gatt.requestMtu(mtu)) {
            mtuCallback = null;
            post(() -> callback.onSetMTUFailure(new OtherException("gatt requestMtu fail")));
        }
    }

    @SuppressWarnings("MissingPermission")
    public boolean requestConnectionPriority(int connectionPriority) {
        // False when there is no GATT.
        return gatt != null && gatt.requestConnectionPriority(connectionPriority);
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    // ---- platform callback ----

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        @SuppressWarnings("MissingPermission")
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // The raw state change goes to the caller first, on the platform's thread, before the
            // link acts on it.
            if (gattCallback != null) {
                gattCallback.onConnectionStateChange(g, status, newState);
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // success is told once the services are known
                handler.post(() -> {
                    // Discovery starts from the main thread; a refusal counts as a connect failure
                    // and may retry.
                    if (!g.discoverServices()) {
                        connectFailed(new OtherException("GATT discover services exception occurred!"));
                    }
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.post(() -> {
                    // A drop while connecting counts as a failed attempt. A drop while connected
                    // closes the GATT, clears pending callbacks, tells the pool, then tells the
                    // caller. In IDLE or FAILURE nothing happens.
                    if (state == STATE_CONNECTING) {
                        connectFailed(new GattException(status));
                    } else if (state == STATE_CONNECTED) {
                        state = STATE_DISCONNECTED;
                        g.close();
                        clearCharacterCallback();
                        if (linkListener != null) {
                            linkListener.onLinkChanged(BleBluetooth.this, false);
                        }
                        if (gattCallback != null) {
                            gattCallback.onDisConnected(activeDisconnect, bleDevice, g, status);
                        }
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (gattCallback != null) {
                gattCallback.onServicesDiscovered(g, status);
            }
            handler.post(() -> {
                // Late or repeated discoveries are ignored once the link is no longer connecting,
                // for example after destroy.
                if (state != STATE_CONNECTING) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed(new GattException(status));
                    return;
                }
                // The state becomes CONNECTED before any callback, so isConnected is already true
                // inside onConnectSuccess.
                handler.removeCallbacks(connectTimeoutTask);
                state = STATE_CONNECTED;
                if (linkListener != null) {
                    linkListener.onLinkChanged(BleBluetooth.this, true);
                }
                if (gattCallback != null) {
                    gattCallback.onConnectSuccess(bleDevice, g, status);
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            // The value is copied, so a later update to the shared characteristic cannot change
            // what the listener receives.
            changed(characteristic, value == null ? null : value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic, value);
        }

        private void changed(BluetoothGattCharacteristic characteristic, byte[] value) {
            String key = characteristic.getUuid().toString().toLowerCase();
            NotifyListener listener;
            BleIndicateCallback indicate;
            synchronized (BleBluetooth.this) {
                listener = notifyListeners.get(key);
                indicate = indicateCallbacks.get(key);
            }
            // Both are told when both are registered for the same characteristic.
            if (listener != null) {
                post(() -> listener.onCharacteristicChanged(value));
            }
            if (indicate != null) {
                post(() -> indicate.onCharacteristicChanged(value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Writes that disable the subscription are ignored, so stopNotify and stopIndicate
            // produce no callback; enabling writes report their status to the subscriber.
            if (CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())
                    && !java.util.Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                subscribed(descriptor.getCharacteristic(), status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            onWritten(characteristic, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            BleReadCallback callback;
            synchronized (BleBluetooth.this) {
                // Removed here, so each read answers its callback only once.
                callback = readCallbacks.remove(characteristic.getUuid().toString().toLowerCase());
            }
            if (callback != null) {
                // The value is read now, before posting, rather than when the callback runs.
                byte[] value = characteristic.getValue();
                post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) callback.onReadSuccess(value);
                    else callback.onReadFailure(new GattException(status));
                });
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            // Read and cleared together, so the callback fires at most once.
            BleRssiCallback callback = rssiCallback;
            rssiCallback = null;
            if (callback != null) {
                post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) callback.onRssiSuccess(rssi);
                    else callback.onRssiFailure(new GattException(status));
                });
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            // Read and cleared together, so only the request that set it hears the result.
            BleMtuChangedCallback callback = mtuCallback;
            mtuCallback = null;
            if (callback != null) {
                post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) callback.onMtuChanged(mtu);
                    else callback.onSetMTUFailure(new GattException(status));
                });
            }
        }
    };
}
