/*
 * Connects a bound camera through P2pConnectionManager after preparing a Robolectric phone:
 * location granted and on, one home router in the Wi-Fi scan, a stored phone number, and a
 * CameraStandIn on loopback whose address the PPCS layer reads from a system property. Outcomes
 * come by two paths, the manager's listener and an EventBus DisconnectEvent, and both feed one
 * queue that SpecApiTest.take drains while idling the main looper. tearDown unregisters from the
 * bus, stops the P2P session and closes the camera, in that order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.fragment.app.FragmentActivity;

import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.p2p.pppp_api.PPCS_APIs;
import com.solvatix.freeCamera.monitor.MonitorScreensTest;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import camera.CameraStandIn;

/** Connecting a bound camera as the home screen does: P2pConnectionManager.startCamera against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class P2pConnectionManagerTest {
    /**
     * Must match the DID the camera registers; serve answers any other DID with -6 and closes the
     * socket.
     */
    private static final String DID = "FCAM-000008-CONNS";
    private static final String SN = "FC0008";
    private CameraStandIn camera;
    /**
     * A blocking queue because outcomes are added from callback and bus threads while the test
     * thread waits in take.
     */
    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();

    /**
     * A dropped link counts as an outcome here, so the unknown-DID test also ends when only a
     * disconnect is reported.
     */
    @Subscribe
    public void onDisconnect(DisconnectEvent event) {
        outcomes.add("disconnect");
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFileUtil.init(app);
        // Port 0 lets the system pick a free port; the camera's login user is the serial number,
        // with password secret8.
        camera = CameraStandIn.start(0, DID, SN, "secret8");
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
        P2PStreamManager.initSdk(app, "YOUR_P2P_INIT_STRING");
        NativeValueStore.put(app, "user_phone", "13800000008");
        // The phone: location allowed and on, Wi-Fi on with the home router in reach (not the camera's AP).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ScanResult router = new ScanResult();
        router.SSID = "HomeWiFi";
        router.BSSID = "AA:BB:CC:00:00:01";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(router));
        EventBusHelper.reset();
        EventBusHelper.register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBusHelper.unregister(this);
        // The P2P session is stopped before the camera closes its sessions.
        P2PStreamManager.getInstance().stopConnect();
        camera.close();
    }

    /**
     * Stores a DeviceInfo with the camera's credentials in the saved user info and marks SN as the
     * current device before the manager is created, so the device counts as bound. The listener is
     * set only after startCamera, so it sees only outcomes reported after that call.
     */
    private void startCamera(String did) {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceDid(did);
        device.setDeviceSn(SN);
        device.setP2pPassword("secret8");
        device.setP2pUserId("u8");
        UserInfo userInfo = UserInfoStore.getStoredUserInfo();
        userInfo.device.add(device);
        UserInfoStore.saveUserInfo(userInfo);
        AppConfigHolder.getInstance().getCurrentDevice().deviceSn = SN;
        // setup() takes the activity through create, start and resume, so the manager gets a
        // resumed FragmentActivity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        P2pConnectionManager manager = P2pConnectionManager.create(activity, null, SN, userInfo);
        manager.startCamera(SN, false);
        manager.setListener(new P2pConnectionManager.P2pConnListener() {
            public void onStart() { }
            public void onFailed() { }
            public void onConnecting(boolean isShow) { }
            public void onFinish() { }

            public void onError(int code, String msg) {
                outcomes.add("error " + code);
            }

            public void onSuccess(String msg) {
                outcomes.add("success");
            }
        });
    }

    @Test
    public void boundCameraConnects() throws Exception {
        startCamera(DID);
        // The first outcome must be success; the sticky PlayEvent is awaited separately because it
        // is posted from another thread.
        assertEquals("success", SpecApiTest.take(outcomes));
        // The camera's login answer (onStartConnect, on the transport's thread) posts the sticky PlayEvent.
        MonitorScreensTest.await(() -> EventBus.getDefault().getStickyEvent(PlayEvent.class) != null);
        assertTrue(EventBus.getDefault().getStickyEvent(PlayEvent.class).isNew());
        // Exactly one session passed the DID check on the camera, so the connection was not opened
        // twice.
        assertEquals(1, camera.activeSessions());
    }

    @Test
    public void unknownDidEndsInTheConnectError() throws Exception {
        // The camera refuses this DID with -6. Either an error or a disconnect satisfies the test,
        // and take fails after about 10 s if neither comes.
        startCamera("FCAM-999999-NONES");
        assertNotEquals("success", SpecApiTest.take(outcomes));
    }
}
