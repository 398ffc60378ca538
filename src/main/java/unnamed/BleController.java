/*
 * Singleton driving the camera's BLE link and provisioning commands on top of DeviceManager.
 * connect() asks for a GATT connection. On success it enables write-with-response, opens the
 * service and registers the messages callback; only that callback's onConnected marks the link
 * ready, updates AppConfigHolder and posts status 2. State lives in the connecting and connected
 * flags and in the current device, which late callbacks are compared against and ignored if they
 * differ. Commands go through writeString, which remembers the last one for retry(), and every
 * incoming text message is trimmed and handed to the single ApModeListener.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.solvatix.freeCamera.bind.usecase.ble.MoBleDevice;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The camera's BLE provisioning link as the bind screens and the AP fallback use it: finds and
 * connects the camera (its link is ready once notifications are on), writes the text commands
 * of the provisioning protocol, and hands each text message the camera sends to the listener.
 *
 * Commands, each a text message written in framed packets (DeviceManager):
 * "t:<len>:<country>,<zone id>,<raw offset s>" timezone, "u:<len>:<url>" server URL,
 * "n:<ssid>" then "p:<len>:<password>" Wi-Fi, "b:<len>:<token>" bind token, "m:" Wi-Fi mode,
 * "s:" AP and device info. The link's state is posted as BleStatusEvent (1 failed, 2 connected,
 * 3 disconnected).
 */
public class BleController {

    /** The server URL handed to the camera; the setting points it at this machine in runs. */
    public static final String URL_PROPERTY = "freecamera.device.url";
    /**
     * Used when the URL property is unset; sendUrl reads the property again on every call.
     */
    public static final String DEFAULT_URL = "https://api-dev.beta.example";

    /**
     * openBluetooth polls every 200 ms for up to 5000 ms, which is about 25 checks before it gives
     * up.
     */
    private static final long OPEN_WAIT_MS = 5000;
    private static final long OPEN_POLL_MS = 200;

    private static BleController instance;

    /**
     * Main-looper handler, so every callback posted through it runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DeviceManager manager = DeviceManager.getInstance();
    /**
     * Hears the result of connect(). It is read only when the result arrives, so it must be set
     * before connect is called.
     */
    private BleOpenListener connectCallback;
    /**
     * The single receiver of incoming text. setListener and requestWifiMode replace it, so an
     * earlier listener stops hearing messages.
     */
    private ApModeListener listener;
    /**
     * The device of the current or last attempt; connect callbacks for any other device object are
     * dropped by identity comparison.
     */
    private BleDevice device;
    /**
     * True from connect() until the link is ready or the attempt fails; it decides whether a
     * failure or disconnect gets reported.
     */
    private boolean connecting;
    private boolean connected;
    /**
     * The last command and its callback, replayed by retry(). Every write overwrites them,
     * including the inner password write of sendWifiInfo.
     */
    private String lastCommand;
    private BleCallbackAdapter lastCallback;

    private BleController() {
        // Shares the DeviceManager singleton and fills in its BLE client if none is set yet.
        if (manager.bleClient == null) {
            manager.bleClient = BleCore.getInstance();
        }
    }

    public static synchronized BleController getInstance() {
        if (instance == null) {
            instance = new BleController();
        }
        return instance;
    }

    public void setConnectCallback(BleOpenListener callback) {
        connectCallback = callback;
    }

    public void setListener(ApModeListener listener) {
        this.listener = listener;
    }

    public void registerListener(ApModeListener listener) {
        setListener(listener);
    }

    public boolean isConnected() {
        return connected;
    }

    public BleDevice getDevice() {
        return device;
    }

    // ---- link ----

    public void connect(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        // A repeat request for the device already linked (same key) skips reconnecting and reports
        // ready again, so the caller still gets onConnectSuccess.
        if (connected && device != null && bleDevice.getKey().equals(device.getKey())) {
            linkReady();
            return;
        }
        device = bleDevice;
        connecting = true;
        connected = false;
        // 1 means connecting in AppConfigHolder's scheme.
        AppConfigHolder.getInstance().connectState = 1;
        manager.connectGatt(bleDevice, new BleConnectOptions() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice d, BleException exception) {
                connectFailed(d, BleErrorInfo.of(exception));
            }

            @Override
            public void onConnectSuccess(BleDevice d, BluetoothGatt gatt, int status) {
                // A late success from an earlier attempt, after connect() switched devices, is
                // dropped.
                if (d != device) {
                    return;
                }
                // The camera's service is read and its notifications turned on before the link
                // counts as ready.
                manager.setWriteWithResponse(true);
                // Readiness is not reached here; it arrives later through the messages callback.
                manager.connect(d, 2);
                manager.setCallbackDelayed(messages);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice d, BluetoothGatt gatt, int status) {
                if (d != device) {
                    return;
                }
                // Status 3 is posted only if the link was up or being set up, so a disconnect
                // after a failure stays silent.
                boolean wasUp = connected || connecting;
                connected = false;
                connecting = false;
                AppConfigHolder.getInstance().connectState = 0;
                manager.disconnect();
                if (wasUp) {
                    EventBus.getDefault().post(new BleStatusEvent(3, isActiveDisConnected));
                }
            }
        });
    }

    private final BleConnectCallback messages = new BleConnectCallback() {
        @Override
        public void onConnected() {
            linkReady();
        }

        @Override
        public void onError(BleErrorInfo errorInfo) {
            // Errors that arrive outside a connect attempt are dropped; during one they fail the
            // attempt.
            if (connecting) {
                connectFailed(device, errorInfo);
            }
        }

        @Override
        public void onData(byte[] data) {
            // UTF-8 decoded and trimmed, so "mode ap\n" reaches the listener as "mode ap".
            String message = new String(data, StandardCharsets.UTF_8).trim();
            // Copied into a local so a concurrent setListener cannot swap the listener partway
            // through the four calls.
            ApModeListener current = listener;
            if (current != null) {
                // All four hooks receive the same message in this order.
                current.onMessage(message);
                current.onReceive(message);
                current.onData(message);
                current.onCustomMessage(message);
            }
        }
    };

    private void linkReady() {
        connecting = false;
        connected = true;
        // the bind screens read the link and its device from the app's config
        AppConfigHolder.getInstance().bleDevice = new WeakReference<>(device);
        AppConfigHolder.getInstance().connectState = 2;
        EventBus.getDefault().post(new BleStatusEvent(2, true));
        if (connectCallback != null) {
            connectCallback.onConnectSuccess(device);
        }
    }

    private void connectFailed(BleDevice d, BleErrorInfo error) {
        // Cleanup always runs, but the failure is reported only for an attempt still in progress,
        // so a second error for the same attempt is not reported twice.
        boolean wasConnecting = connecting;
        connecting = false;
        connected = false;
        AppConfigHolder.getInstance().connectState = 0;
        manager.disconnect();
        manager.disconnectDevice(d);
        if (!wasConnecting) {
            return;
        }
        EventBus.getDefault().post(new BleStatusEvent(1, false));
        if (connectCallback != null) {
            connectCallback.onConnectFail(d, error);
        }
    }

    /**
     * Clearing device and connected bypasses connect()'s same-key shortcut, forcing a new
     * connection even to the same camera.
     */
    public void reconnect(BleDevice bleDevice) {
        if (device != null) {
            manager.disconnect();
            manager.disconnectDevice(device);
        }
        connected = false;
        device = null;
        connect(bleDevice);
    }

    public void disconnect() {
        disconnect(null);
    }

    public void disconnect(BleCallbackAdapter callback) {
        BleDevice current = device;
        // connected and the config state are left alone here; onDisConnected clears them for the
        // current device.
        connecting = false;
        manager.disconnect();
        if (current != null) {
            manager.disconnectDevice(current);
        }
        if (callback != null) {
            // Posted, so onSuccess runs on the main thread after this method returns, without
            // waiting for the link to drop.
            handler.post(callback::onSuccess);
        }
    }

    /** Stops the search and the link, and any pending Bluetooth wait. */
    public void stopAll() {
        // Drops every pending post on the handler, including an openBluetooth poll and any queued
        // error or success callbacks.
        handler.removeCallbacksAndMessages(null);
        manager.stopScan();
        disconnect();
    }

    public void release() {
        stopAll();
        // Also closes DeviceManager's connections and forgets the callbacks, listener and device,
        // so the next use must set them again.
        manager.closeConnections();
        connectCallback = null;
        listener = null;
        device = null;
        connected = false;
    }

    /**
     * Switches Bluetooth on if it is off and waits for it; the listener hears onOpened, or
     * onOpenFailed when the adapter is missing or stays off.
     */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public void openBluetooth(BleOpenListener openListener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // Posted rather than called directly, so the listener always hears back later on the
            // main thread.
            handler.post(() -> openListener.onOpenFailed(null, new BleErrorInfo(102, "Bluetooth not supported")));
            return;
        }
        if (!adapter.isEnabled()) {
            // enable() only starts switching on; the polling below waits for the adapter to
            // finish.
            adapter.enable();
        }
        // The deadline is fixed once, so the last check happens at or just after 5000 ms from this
        // call.
        long deadline = System.currentTimeMillis() + OPEN_WAIT_MS;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The first check runs on the next main-loop turn, so an adapter that is already
                // on reports onOpened almost at once.
                if (adapter.isEnabled()) {
                    // Passes the controller's current device, which is null before any connect.
                    openListener.onOpened(device);
                } else if (System.currentTimeMillis() >= deadline) {
                    openListener.onOpenFailed(device, new BleErrorInfo(102, "Bluetooth not enable!"));
                } else {
                    handler.postDelayed(this, OPEN_POLL_MS);
                }
            }
        });
    }

    /**
     * Scans for the bound camera by its BLE name; the listener hears the first match, or null
     * when the scan ends without one.
     */
    public void findDevice(MoBleDevice target, BleDeviceListener resultListener) {
        // An array so the anonymous callback can flip it; the listener hears exactly one result.
        final boolean[] told = {false};
        manager.startScan(new BleScanCallback() {
            private void tell(BleDevice found) {
                if (told[0]) {
                    return;
                }
                told[0] = true;
                if (found != null) {
                    // The scan is stopped only on a match; on a failed start or a finished scan
                    // there is nothing to stop.
                    manager.stopScan();
                }
                resultListener.onResult(found);
            }

            @Override
            public void onScanStarted(boolean success) {
                if (!success) {
                    tell(null);
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // A null target never matches, so the result is null once the scan ends.
                if (target != null && target.isBleDevice(bleDevice)) {
                    tell(bleDevice);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                tell(null);
            }
        });
    }

    // ---- commands ----

    /**
     * Writes one text message. The callback hears onSuccess once its last packet is written, or
     * onError (also when there is no link).
     */
    public void writeString(String text, BleCallbackAdapter callback) {
        // Remembered before writing, so retry() repeats this command even when the write fails.
        lastCommand = text;
        lastCallback = callback;
        int queued = manager.write(text.getBytes(StandardCharsets.UTF_8), new BleWriteCallback() {
            @Override
            public void onProgress(int current, int total) {
                // Success is reported only when current equals total, meaning the last packet is
                // written; earlier progress calls are ignored.
                if (current == total && callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(BleErrorInfo errorInfo) {
                if (callback != null) {
                    callback.onError(errorInfo);
                }
            }
        });
        // -1 with a link means the channel is busy, which the write callback was told already
        if (queued < 0 && (manager.connectedDevice == null || manager.writeCharacteristic == null) && callback != null) {
            // With no connected device or write characteristic, the write never reached the
            // callback, so the error is posted here on the main thread.
            handler.post(() -> callback.onError(new BleErrorInfo(102, "This device not connect!")));
        }
    }

    /** Writes the last command again, to the callback it had. */
    public void retry() {
        // Before the first write there is nothing to repeat.
        if (lastCommand != null) {
            writeString(lastCommand, lastCallback);
        }
    }

    static String lengthPrefixed(char command, String value) {
        // The length counts Java chars, not UTF-8 bytes: lengthPrefixed('p', "secret") gives
        // "p:6:secret".
        return String.format(Locale.US, "%c:%d:%s", command, value.length(), value);
    }

    public void sendCountryTimezone(BleCallbackAdapter callback) {
        TimeZone zone = TimeZone.getDefault();
        // For example, country US in zone America/New_York gives "US,America/New_York,-18000"; the
        // raw offset excludes daylight saving.
        String value = Locale.getDefault().getCountry() + "," + zone.getID() + "," + zone.getRawOffset() / 1000;
        writeString(lengthPrefixed('t', value), callback);
    }

    public void sendUrl(BleCallbackAdapter callback) {
        // Falls back to DEFAULT_URL when the property is unset.
        writeString(lengthPrefixed('u', System.getProperty(URL_PROPERTY, DEFAULT_URL)), callback);
    }

    /** The network name, then the password once the name is written. */
    public void sendWifiInfo(String ssid, String password, BleCallbackAdapter callback) {
        // The name goes without a length prefix. The password write starts only after the name's
        // last packet is written, and an error on the name stops the sequence.
        writeString("n:" + ssid, new BleCallbackAdapter() {
            @Override
            public void onSuccess() {
                // The caller's callback hears only the password's result, and retry() afterwards
                // repeats only the password line.
                writeString(lengthPrefixed('p', password), callback);
            }

            @Override
            public void onError(BleErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /** Asks the camera for its Wi-Fi mode ("mode ap", "mode sta" ...), told to this listener. */
    public void requestWifiMode(ApModeListener modeListener) {
        // Replaces the current listener, so the previous one no longer receives messages.
        setListener(modeListener);
        // No write callback is passed, so the answer arrives only as an incoming message and a
        // write failure is reported to no one.
        writeString("m:", null);
    }

    /** Asks the camera for its AP credentials and device info (the dev_info JSON). */
    public void requestApInfo(BleCallbackAdapter callback) {
        // The dev_info reply comes through the listener; the callback covers only the write.
        writeString("s:", callback);
    }
}
