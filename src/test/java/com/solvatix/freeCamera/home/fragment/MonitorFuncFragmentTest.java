/*
 * Tests the monitor tab's talkback button against a local camera reached over P2P. Setup starts
 * CameraStandIn on a free port and points the P2P address property at it. It initialises the P2P
 * SDK and connects a DeviceInfo carrying the camera's DID, serial and password. Only then is
 * MonitorFuncFragment attached to a bare activity, so the button acts on an open connection.
 * Teardown stops the connection before closing the camera.
 */
package com.solvatix.freeCamera.home.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.solvatix.freeCamera.monitor.MonitorScreensTest.await;

import android.Manifest;
import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.p2p.pppp_api.PPCS_APIs;
import com.solvatix.freeCamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;


import camera.CameraStandIn;
import unnamed.P2PStreamManager;

/** The home screen's monitor tab against the camera stand-in: talkback from its button. */
@RunWith(RobolectricTestRunner.class)
public class MonitorFuncFragmentTest {
    private static final String DID = "FCAM-000008-HOME";
    private CameraStandIn camera;
    private MonitorFuncFragment fragment;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFileUtil.init(app);
        // Talkback reads the microphone, so RECORD_AUDIO is granted to the application first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Port 0 lets the camera take any free port; camera.port() then gives the address the P2P
        // layer dials.
        camera = CameraStandIn.start(0, DID, "FC0008", "secret8");
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
        P2PStreamManager.initSdk(app, "YOUR_P2P_INIT_STRING");
        DeviceInfo device = new DeviceInfo();
        device.setDeviceDid(DID);
        device.setDeviceSn("FC0008");
        device.setP2pPassword("secret8");
        device.setP2pUserId("u8");
        // A positive result means the connection was made; the test stops here instead of
        // attaching the fragment to a dead link.
        assertTrue(P2PStreamManager.getInstance().connectDeviceUser(device) > 0);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new MonitorFuncFragment();
        // commitNow attaches the fragment at once, so getView() already has the talkback button in
        // the test.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() throws Exception {
        // The P2P connection is stopped before the camera closes.
        P2PStreamManager.getInstance().stopConnect();
        camera.close();
    }

    @Test
    public void talkbackSendsTheMicrophoneToTheCamera() {
        // Every read reports the whole requested length, so the simulated microphone always has
        // audio to send.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                return length;
            }
        });
        fragment.getView().findViewById(R.id.button_talkback).performClick();
        // await is shared from MonitorScreensTest; here it waits until the camera has received at
        // least one talkback byte.
        await(() -> camera.talkbackBytes() > 0);
        // A second tap stops talkback and goes back to photo mode.
        fragment.getView().findViewById(R.id.button_talkback).performClick();
        await(() -> !P2PStreamManager.getInstance().isTalkback());
    }
}
