package com.xm.sdk.apis;

import static com.solvatix.freeCamera.monitor.MonitorScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.SpecApiTest.take;

import com.jalvivia.sdk.frame.AudioFrame;
import com.p2p.pppp_api.PPCS_APIs;
import com.xm.sdk.bean.ParamConnectDev;
import com.xm.sdk.bean.ParamConnectP2P;
import com.xm.sdk.callback.OnCustomReadCallback;
import com.xm.sdk.interfaces.av.StreamListener;
import com.xm.sdk.struct.stream.AVStreamHeader;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import camera.CameraStandIn;

/** The P2P layer as P2PStreamManager drives it: XMStreamComCtrl against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XMStreamComCtrlTest {
    private static final String DID = "FCAM-000001-TESTA";
    private CameraStandIn camera;
    private final Listener listener = new Listener();
    private final XMStreamComCtrl ctrl = new XMStreamComCtrl();
    private final BlockingQueue<String> specReplies = new LinkedBlockingQueue<>();

    static class Listener extends StreamListener {
        final BlockingQueue<JSONObject> logins = new LinkedBlockingQueue<>();
        final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        /**
         * Volatile because onConnectfailed writes it on a callback thread while the test thread
         * reads it.
         */
        volatile int failure;

        @Override
        public void onConnectfailed(int errorCode) {
            failure = errorCode;
        }

        @Override
        public void onStartConnect(JSONObject json) {
            logins.add(json);
        }

        @Override
        public void onVideoDataAVStreamHeader(byte[] data, int length, AVStreamHeader header) {
            frames.add(data);
        }
    }

    @Before
    public void setUp() throws Exception {
        camera = CameraStandIn.start(0, DID, "FC0001", "secret1");
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
        XMStreamComCtrl.initAPI(RuntimeEnvironment.getApplication(), "YOUR_P2P_INIT_STRING");
        ctrl.setStreamListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        ctrl.stopCustomChannelReadThread();
        ctrl.stopConnectDevice();
        XMStreamComCtrl.deInitAPI();
        camera.close();
    }

    private int connect(String did, String password) {
        ParamConnectDev dev = new ParamConnectDev();
        dev.setDid(did);
        dev.setSn("FC0001");
        dev.setUserName("FC0001");
        dev.setPassword(password);
        dev.setUserId("u1");
        ParamConnectP2P p2p = new ParamConnectP2P();
        p2p.setConnectMode((byte) 0x7E);
        return ctrl.startConnectDevice(dev, p2p);
    }

    private JSONObject login(String password) throws Exception {
        // A positive return is a connection handle; the login reply comes separately through
        // onStartConnect.
        assertTrue(connect(DID, password) > 0);
        return take(listener.logins);
    }

    /** A spec request the way SpecService writes it, answered on the custom channel. */
    private JSONObject spec(String method, String params) throws Exception {
        String request = "{\"method\": \"" + method + "\",\"id\": \"r1\",\"params\": [" + params + "]}";
        // The reply is taken from specReplies, which only the custom read thread fills, so spec
        // works only after startCustomChannelReadThread.
        assertEquals(1, ctrl.sendCustomData(request.getBytes(), (result, total, current) -> { }));
        return new JSONObject(take(specReplies)).getJSONArray("params").getJSONObject(0);
    }

    @Test
    public void connectsByDidAndLogsIn() throws Exception {
        assertEquals("ok", login("secret1").getString("result"));
        assertEquals(1, camera.activeSessions());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // A wrong password still produces a login reply, with result "fail" and an errno, instead
        // of a connect failure.
        JSONObject reply = login("wrong");
        assertEquals("fail", reply.getString("result"));
        assertEquals(6, reply.getInt("errno"));
    }

    @Test
    public void unknownDidIsNotOnline() {
        int handle = connect("FCAM-999999-NONE", "secret1");
        // For an unknown DID, the error code itself is returned in place of a handle, and the same
        // code is passed to onConnectfailed.
        assertEquals(PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE, handle);
        assertEquals(handle, listener.failure);
    }

    @Test
    public void specValueSetIsReportedBack() throws Exception {
        login("secret1");
        ctrl.startCustomChannelReadThread(new OnCustomReadCallback() {
            @Override
            public void onReadData(byte[] data, int total, int current) {
                specReplies.add(new String(data));
            }
        });
        assertEquals(1, spec("get_properties", "{\"siid\": 3,\"piid\": 3}").getInt("value"));
        assertEquals(0, spec("set_properties", "{\"siid\": 3,\"piid\": 3,\"value\": 2}").getInt("code"));
        assertEquals(2, spec("get_properties", "{\"siid\": 3,\"piid\": 3}").getInt("value"));
    }

    @Test
    public void videoFramesArriveDecrypted() throws Exception {
        login("secret1");
        assertTrue(ctrl.startVideoStream() > 0);
        for (int i = 0; i < 3; i++) {
            byte[] frame = take(listener.frames);
            assertNotNull(frame);
            assertEquals(1, frame[3]); // 00 00 00 01 start code once the stream AES is undone
        }
        ctrl.stopVideoStream();
    }

    @Test
    public void talkbackAudioReachesCamera() throws Exception {
        login("secret1");
        assertTrue(ctrl.startTalkback() > 0);
        AudioFrame frame = new AudioFrame();
        frame.setAudioBuff(new byte[320]);
        // Sending is retried inside await until the camera has counted at least the 320 bytes of
        // one frame.
        await(() -> ctrl.sendTalkBackAudioData(frame) > 0 && camera.talkbackBytes() >= 320);
    }

    @Test
    public void disconnectEndsTheSession() throws Exception {
        int handle = connect(DID, "secret1");
        take(listener.logins);
        ctrl.stopConnectDevice();
        // The session ends on the camera's side asynchronously, so the test waits for zero
        // sessions before checking isConnected.
        await(() -> camera.activeSessions() == 0);
        assertFalse(ctrl.isConnected(handle));
    }
}
