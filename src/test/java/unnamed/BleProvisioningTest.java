/*
 * Drives BLE scanning, connection and Wi-Fi provisioning through DeviceManager, BleController and
 * XMBleManager against a BleCamera that advertises on the shadowed adapter and records what it
 * receives. setUp grants the Bluetooth and location permissions, enables the adapter, starts the
 * camera and registers a listener that appends each message BleController reports to heard, which
 * the tests then wait on. A connection must succeed before any command is sent, and commands are
 * answered with acknowledgement messages such as "tz ack". tearDown releases BleController and
 * BleCore so the next test starts without a connection.
 */
package unnamed;

import static com.solvatix.freeCamera.bind.ApWifiBinderTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import android.bluetooth.BluetoothGatt;

import com.xm.ble.XMBleManager;
import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.XMBleNotifyCallback;
import com.xm.ble.callback.XMWriteCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import standin.ble.BleCamera;

/** BLE search and Wi-Fi provisioning through the app's BLE classes, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BleProvisioningTest {

    /**
     * The camera and device() both use this address, so the remote device built here is the one
     * the camera answers for.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private BleCamera camera;
    /**
     * Messages are kept in arrival order; tests read both the first and the last entries.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Grants these permissions up front so that scanning and connecting are not refused for
        // lack of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        camera = new BleCamera("A1B2C3", MAC).start();
        // DeviceManager is given the application context before startScan uses it.
        DeviceManager.getInstance().init(RuntimeEnvironment.getApplication());
        BleController.getInstance().setListener(new ApModeListener() {
            @Override
            public void onMessage(String message) {
                heard.add(message);
            }
        });
    }

    @After
    public void tearDown() {
        BleController.getInstance().release();
        BleCore.getInstance().release();
    }

    /**
     * Wraps the adapter's remote device for the camera's address in the library's BleDevice.
     */
    private BleDevice device() {
        return new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC));
    }

    private void connect() {
        // A one-element array lets the anonymous listener set the flag, and await polls it until
        // the connection is reported.
        boolean[] up = {false};
        BleController.getInstance().setConnectCallback(new BleOpenListener() {
            @Override
            public void onConnectSuccess(BleDevice device) {
                up[0] = true;
            }
        });
        BleController.getInstance().connect(device());
        await(() -> up[0]);
    }

    @Test
    public void scanListsTheCamera() {
        boolean[] started = {false};
        List<BleDevice> seen = new ArrayList<>();
        // The asserts follow startScan with no wait, so this test relies on the scan start and the
        // camera's result both being delivered during the call.
        DeviceManager.getInstance().startScan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                started[0] = success;
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                seen.add(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
        assertTrue(started[0]);
        // The advertised name carries the camera's serial, and the address matches the one the
        // camera was started with.
        assertEquals("Xiaomo_A1B2C3", seen.get(0).getName());
        assertEquals(MAC, seen.get(0).getMac());
    }

    /** Timezone, URL and Wi-Fi reach the camera whole although each spans several packets. */
    @Test
    public void provisioningCommandsReachTheCamera() {
        connect();
        BleController controller = BleController.getInstance();
        // With a null callback, completion is observed through the listener's "tz ack" instead.
        controller.sendCountryTimezone(null);
        await(() -> heard.contains("tz ack"));
        // The camera must receive the phone's default time zone id.
        assertEquals(TimeZone.getDefault().getID(), camera.timezone);

        String url = "http://127.0.0.1:18080/device/gateway";
        // sendUrl takes its URL from this system property, so setting it here decides what is
        // sent.
        System.setProperty(BleController.URL_PROPERTY, url);
        controller.sendUrl(null);
        await(() -> heard.contains("url ack"));
        assertEquals(url, camera.url);

        // The password is long enough to span several writes and contains a multi-byte character,
        // so it matches only if the camera rejoins the packets in order and decodes them as whole
        // UTF-8.
        String password = "pass: wörd with more than twelve bytes";
        boolean[] written = {false};
        controller.sendWifiInfo("Home Net 5G", password, new BleCallbackAdapter() {
            @Override
            public void onSuccess() {
                written[0] = true;
            }
        });
        // "login ok" arrives after "wifi ack", so waiting on it also covers the acknowledgement
        // that is checked last.
        await(() -> heard.contains("login ok"));
        assertTrue(written[0]);
        assertEquals("Home Net 5G", camera.ssid);
        assertEquals(password, camera.password);
        assertEquals("wifi ack", heard.get(heard.size() - 2));
    }

    /** A reply longer than one notification arrives joined: the AP info the AP fallback reads. */
    @Test
    public void multiFrameReplyArrivesWhole() throws Exception {
        connect();
        // The empty adapter ignores the callback; the joined reply is read from heard instead.
        BleController.getInstance().requestApInfo(new BleCallbackAdapter() {
        });
        await(() -> !heard.isEmpty());
        // The first heard message must parse as a single JSON object, which it does only if all
        // notifications were joined.
        JSONObject info = new JSONObject(heard.get(0));
        assertEquals("A1B2C3", info.getJSONObject("dev_info").getString("sn"));
        assertEquals(camera.apSsid, info.getJSONObject("ap").getString("ssid"));
    }

    @Test
    public void switchedOffAdapterRefusesScanConnectAndWrite() {
        // Switching the adapter off after setUp enabled it makes every following operation fail.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The flag starts true so that the assert proves onScanStarted actually reported false.
        boolean[] started = {true};
        DeviceManager.getInstance().startScan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                started[0] = success;
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
        assertFalse(started[0]);

        // Slot 0 receives the connect failure and slot 1 the write failure; the wait needs both.
        BleErrorInfo[] failure = {null, null};
        BleController.getInstance().setConnectCallback(new BleOpenListener() {
            @Override
            public void onConnectFail(BleDevice device, BleErrorInfo e) {
                failure[0] = e;
            }
        });
        BleController.getInstance().connect(device());
        // Writing without a connection must fail through onError instead of reaching the camera.
        BleController.getInstance().writeString("m:", new BleCallbackAdapter() {
            @Override
            public void onError(BleErrorInfo error) {
                failure[1] = error;
            }
        });
        await(() -> failure[0] != null && failure[1] != null);
        assertFalse(BleController.getInstance().isConnected());
        assertTrue(camera.commands.isEmpty());
    }

    /** The older path (XMBleManager, as MoBleManage drives it): connect, bind, notify, write "m:". */
    @Test
    public void xmBleManagerAsksTheWifiMode() {
        // XMBleManager is initialised here, since setUp prepares only DeviceManager and
        // BleController.
        XMBleManager manager = XMBleManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        List<String> replies = new ArrayList<>();
        manager.connect(device(), new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Each step starts in the previous step's success callback: the service is started
                // and write response turned on before notifications, and the "m:" write is sent
                // only once notify succeeds, so its reply cannot be missed.
                manager.startService(bleDevice, 2);
                manager.setWriteResponseState(true);
                manager.notify(new XMBleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        manager.writeCustomBuffer("m:".getBytes(), new XMWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total) {
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                            }
                        });
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                    }

                    @Override
                    public void onBleSignalReception(byte[] data) {
                        // Replies arrive as raw bytes and are decoded with the platform charset.
                        replies.add(new String(data));
                    }

                    @Override
                    public void onBleCustomReception(int type, int len, byte[] data) {
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
        await(() -> !replies.isEmpty());
        assertEquals("mode ap", replies.get(0));
        // stopService ends the manager's session, since tearDown releases only BleController and
        // BleCore.
        manager.stopService();
    }
}
