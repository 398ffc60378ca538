/*
 * Tests MonitorFragment directly, hosted in a bare AppCompatActivity, against a BackendServer and
 * a CameraStandIn, each started on a free port. setUp builds an account by calling BackendState in
 * sequence (SMS code, login, bind token, bind) and stores the resulting token and user id where
 * the app reads them. It then points PPCS_APIs at the local camera and initialises the file and
 * P2P layers, and tearDown undoes all of this. The public await helper is also used by
 * MonitorFromLauncherTest.
 */
package com.solvatix.freeCamera.monitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.p2p.pppp_api.PPCS_APIs;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.xm.sdk.apis.XMStreamComCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import camera.CameraStandIn;
import standin.backend.BackendServer;
import standin.backend.BackendState;
import unnamed.AppConfigHolder;
import unnamed.NativeValueStore;

/**
 * MonitorFragment, which no screen hosts (MonitorFromLauncherTest runs the monitor, event and test
 * screens from the start): the backend stand-in holds the account and its camera; the camera
 * stand-in answers behind the P2P transport.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorScreensTest {
    private static final String SN = "FC0012";
    private static final String DID = "FCAM-000012-MONI";
    private static final String PASSWORD = "secret12";

    private BackendServer backend;
    private CameraStandIn camera;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new BackendServer();
        // Port 0 lets the OS pick a free port; baseUrl() reports the port actually bound.
        backend.start(0);
        System.setProperty(AppConfigHolder.API_BASE_URL_PROPERTY, backend.baseUrl());
        // Nulling the shared instance after the base URL changes keeps a later call from reusing
        // one built for an earlier backend.
        FCApiImpl.instance = null;
        BackendState state = backend.state;
        state.sendSmsCode("13800000012");
        // The login uses the code the state has just issued for this phone, so the sign-in needs
        // no user input.
        String token = ((JsonObject) state.loginWithCode("13800000012", state.lastSmsCode("13800000012")).payload)
                .get("access_token").getAsString();
        BackendState.User user = state.userForToken(token);
        JsonObject bind = new JsonObject();
        // The bind token is issued for this user and sent back with the serial, DID and password.
        // These are the same values CameraStandIn.start receives below, so the bound camera and
        // the running camera agree.
        bind.addProperty("bind_token", ((JsonObject) state.newBindToken(user, "0", "UTC").payload).get("bind_token").getAsString());
        bind.addProperty("device_sn", SN);
        bind.addProperty("device_did", DID);
        bind.addProperty("p2p_password", PASSWORD);
        bind.addProperty("device_name", "Hall");
        state.bind(bind);
        NativeValueStore.putString(app, "token", token);
        NativeValueStore.putString(app, "user_id", user.id);

        camera = CameraStandIn.start(0, DID, SN, PASSWORD);
        // The camera's actual port is passed to the P2P layer through this property before
        // P2PStreamCall.init runs.
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
        AppFileUtil.init(app);
        P2PStreamCall.init(app, "YOUR_P2P_INIT_STRING");
    }

    @After
    public void tearDown() throws Exception {
        // The P2P session and stream API are shut down before the camera server closes; the
        // backend stops last.
        P2PStreamCall.getInstance().stopReleaseConnect();
        XMStreamComCtrl.deInitAPI();
        camera.close();
        backend.stop();
        System.clearProperty(AppConfigHolder.API_BASE_URL_PROPERTY);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        // The condition is tested first, so one that already holds returns without idling. Each
        // round checks the deadline, idles the main looper so posted work runs, and sleeps 20 ms,
        // which gives at most about 10000 / 20 = 500 rounds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private DeviceBean cameraBean() {
        return new DeviceBean(DID, SN, "", "u12", PASSWORD, "Hall", 1);
    }

    @Test
    public void monitorFragmentTalksToTheCamera() {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceDid(DID);
        device.setDeviceSn(SN);
        device.setP2pPassword(PASSWORD);
        device.setP2pUserId("u12");
        // A positive return is taken as a successful connect, and the wait then confirms the
        // camera saw exactly one session.
        assertTrue(P2PStreamCall.getInstance().connectDevice(device) > 0);
        await(() -> camera.activeSessions() == 1);
        // Every microphone read reports the full requested length and leaves the buffer as it is,
        // so talkback always has bytes to send.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                return length;
            }
        });
        ArrayList<DeviceBean> devices = new ArrayList<>();
        devices.add(cameraBean());
        Bundle args = new Bundle();
        args.putParcelableArrayList("device_list", devices);
        MonitorFragment fragment = new MonitorFragment();
        fragment.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views, including playerMenuLayout,
        // exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The menu's talk toggle: the first tap stops talking, the next one sends the microphone.
        View talk = fragment.playerMenuLayout.findViewById(R.id.monitor_player_mirror_button);
        talk.performClick();
        talk.performClick();
        // The pass condition is the camera receiving any talkback bytes after the two taps.
        await(() -> camera.talkbackBytes() > 0);
    }
}
