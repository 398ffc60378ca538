/*
 * Drives ApWifiBinder through AP binding against a BleCamera, on Robolectric's Bluetooth and Wi-Fi
 * shadows. Before each test the Bluetooth link is opened through BleController and the binder's
 * deviceInfoListener becomes the BLE listener. The binder's callback records events in told, and
 * after reset the setup waits for "info". Each test then calls connectWifi and waits for a second
 * entry, either the joined DeviceInfo or an error string. After each test, release closes
 * BleController and BleCore.
 */
package com.solvatix.freeCamera.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ms.jalvivia_sdk.DeviceInfo;
import com.solvatix.freeCamera.bind.usecase.ApWifiBinder;
import com.solvatix.freeCamera.bind.usecase.DeviceListManager;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.xm.ble.data.BleDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ble.BleCamera;
import unnamed.ApBindCallback;
import unnamed.BleController;
import unnamed.BleCore;
import unnamed.BleOpenListener;
import unnamed.DeviceManager;
import unnamed.NativeValueStore;
import unnamed.NetworkUtils;

/**
 * AP mode as the step screen drives ApWifiBinder: the camera's dev_info and AP credentials come
 * over BLE, the phone joins the camera's own Wi-Fi, and the device list keeps the named camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ApWifiBinderTest {
    /**
     * Given to BleCamera and used again to fetch the remote device for connect.
     */
    static final String MAC = "AA:BB:CC:DD:EE:01";
    BleCamera camera;
    /**
     * Callback events in the order they arrive: "info" first, then a DeviceInfo or an error
     * string.
     */
    final List<Object> told = new ArrayList<>();
    /**
     * A singleton that is kept across tests; reset runs in setup once the new callback is set.
     */
    final ApWifiBinder binder = ApWifiBinder.getInstance();

    @Before
    public void cameraLinkedOverBle() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A new process: no Wi-Fi joined or requested yet (the singleton outlives a test's app).
        NetworkUtils.instance = null;
        // Granted up front so that scanning, connecting and Wi-Fi requests aren't refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        camera = new BleCamera("A1B2C3", MAC).start();
        ScanResult ap = new ScanResult();
        ap.SSID = camera.apSsid;
        ap.BSSID = "AA:BB:CC:DD:EE:02";
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The scan list offers the camera's own SSID, so the join can find that network.
        shadowOf(wifi).setScanResults(List.of(ap));
        NativeValueStore.putString(app, "user_phone", "13800000000");
        DeviceManager.getInstance().init(app);
        // A one-element array lets the anonymous listener set a flag that the await lambda reads.
        boolean[] up = {false};
        BleController.getInstance().setConnectCallback(new BleOpenListener() {
            @Override
            public void onConnectSuccess(BleDevice device) {
                up[0] = true;
            }
        });
        BleController.getInstance().connect(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)));
        await(() -> up[0]);
        // Set only after the link is up, so the device info messages go to the binder.
        BleController.getInstance().setListener(binder.deviceInfoListener);
        binder.setCallback(new ApBindCallback() {
            @Override
            public void onDeviceInfoReceived() {
                told.add("info");
            }

            @Override
            public void onWifiConnected(DeviceInfo deviceInfo) {
                told.add(deviceInfo);
            }

            @Override
            public void onError(String error) {
                told.add(error);
            }
        });
        // Called after setCallback, so the "info" event that follows is recorded.
        binder.reset();
        await(() -> told.contains("info"));
    }

    @After
    public void release() {
        // Closes the BLE link so that the next test's connect starts fresh.
        BleController.getInstance().release();
        BleCore.getInstance().release();
    }

    /**
     * Each turn advances the main looper by 50 ms, so posted and delayed work runs, then yields so
     * that other threads can progress; it fails after 5 seconds of real time.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.yield();
        }
    }

    @Test
    public void joinsTheCameraApAndKeepsTheNamedCamera() {
        // apSsid came from the camera over BLE during setup.
        assertEquals(camera.apSsid, binder.apSsid);
        binder.connectWifi(Robolectric.setupActivity(FragmentActivity.class));
        // told already holds "info", so a size of 2 means one more event has come.
        await(() -> told.size() == 2);
        DeviceInfo joined = (DeviceInfo) told.get(1);
        assertEquals(camera.did, joined.getDeviceDid());
        assertEquals(camera.p2pPassword, joined.getP2pPassword());

        // "A1B2C3" is the id given to BleCamera; the device list stores it under the name given
        // here.
        DeviceListManager.newInstance().updateApDevice("A1B2C3", "Porch");
        // The first stored device is the camera just bound.
        DeviceInfo kept = UserInfoStore.getStoredUserInfo().device.get(0);
        assertEquals("Porch", kept.getDeviceName());
        assertEquals(DeviceInfo.CONN_STATUS_AP, kept.getConnStatus());
    }

    @Test
    public void wrongApPasswordIsAConnectError() {
        // Replaced after the credentials came over BLE, so the join uses a password that doesn't
        // match the camera's.
        binder.apPassword = "not-the-camera's";
        binder.connectWifi(Robolectric.setupActivity(FragmentActivity.class));
        await(() -> told.size() == 2);
        // The error reaches the callback as the string wifi_connect_error.
        assertEquals("wifi_connect_error", told.get(1));
    }
}
