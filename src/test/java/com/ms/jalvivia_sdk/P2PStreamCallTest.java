/*
 * Runs P2PStreamCall end to end against a CameraStandIn on the local machine. setUp starts the
 * camera, points the P2P layer at its port, connects a device and starts playback onto a
 * TextureView; each test then starts one stream and checks what arrives. A Screen registered on
 * ReactEventBus receives the connect notice and every H264Frame. The local await uses the growing
 * frame list to decide how long to keep waiting. tearDown undoes setUp in reverse order: bus,
 * connection, SDK, camera.
 */
package com.ms.jalvivia_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.TextureView;

import com.jalvivia.sdk.MP4Info;
import com.jalvivia.sdk.frame.H264Frame;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;
import com.jalvivia.sdk.video.VideoFrameCodec;
import com.p2p.pppp_api.PPCS_APIs;
import com.privotia.audio.G711Codec;
import com.privotia.audio.VideoDecoder;
import com.xm.sdk.apis.XMStreamComCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import camera.CameraStandIn;
import unnamed.ReactEventBus;

/** Live view, listening, talkback and recording through P2PStreamCall against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class P2PStreamCallTest {
    private static final String DID = "FCAM-000002-MEDIA";

    /** Stands for a screen registered on the stream call's tag bus. */
    public static class Screen {
        /**
         * volatile, so a write from the thread that delivers the bus event is seen by the polling
         * await.
         */
        volatile boolean connected;
        final List<H264Frame> frames = new CopyOnWriteArrayList<>();

        public void cameraConnect() {
            connected = true;
        }

        public void videoStream(H264Frame frame) {
            frames.add(frame);
        }
    }

    private final Screen screen = new Screen();
    private CameraStandIn camera;
    private final P2PStreamCall call = P2PStreamCall.getInstance();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFileUtil.init(app);
        camera = CameraStandIn.start(0, DID, "FC0002", "secret2");
        // Set before init and connect, so the P2P layer reaches the local camera on the port the
        // camera reported.
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
        P2PStreamCall.init(app, "YOUR_P2P_INIT_STRING");
        // The screen is registered before connectDevice, so it cannot miss the cameraConnect
        // notice that the await below waits for.
        ReactEventBus.register(screen);
        DeviceInfo device = new DeviceInfo();
        device.setDeviceDid(DID);
        device.setDeviceSn("FC0002");
        device.setP2pPassword("secret2");
        device.setP2pUserId("u2");
        assertTrue(call.connectDevice(device) > 0);
        // No frames are flowing yet, so this wait has a fixed 10 s limit.
        await(() -> screen.connected);
        P2PStreamCall.getCodecInstance().setVideoInfo(1920, 1080);
        TextureView view = new TextureView(app);
        call.setTextureView(view);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        call.playVideo();
    }

    @After
    public void tearDown() throws Exception {
        ReactEventBus.unregister(screen);
        call.stopReleaseConnect();
        XMStreamComCtrl.deInitAPI();
        camera.close();
    }

    @Test
    public void cameraFramesAreDecodedAtTheirRate() {
        P2PStreamCall.getInstanceP2P().startVideoStream();
        await(() -> screen.frames.size() >= 3);
        assertEquals(1800, screen.frames.get(0).getSize());
        assertEquals(15, VideoFrameCodec.getInstance().getRate());
        // The decoder reports the camera's 1280x720, not the size the view was set up with.
        assertEquals(1280, VideoDecoder.outputFormat.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(720, VideoDecoder.outputFormat.getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void cameraAudioIsPlayed() {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        P2PStreamCall.getCodecInstance().enableAudio(true);
        P2PStreamCall.getInstanceP2P().startAudioStream();
        // G.711 decodes each byte into one 16-bit sample, so one 320-byte packet becomes 640 bytes
        // of PCM; the check compares only that first packet.
        await(() -> played.size() >= 640);
        // The stand-in sends 320 bytes of G.711 code 0 per packet.
        byte[] expected = G711Codec.decode(new byte[320], 0, 320);
        byte[] first = new byte[640];
        System.arraycopy(played.toByteArray(), 0, first, 0, 640);
        assertArrayEquals(expected, first);
    }

    @Test
    public void talkbackAudioReachesTheCamera() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                // Reports a full read without writing anything, so the microphone buffer keeps
                // whatever it held; the test only checks that some bytes reach the camera.
                return length;
            }
        });
        P2PStreamCall.getInstanceP2P().startTalkback();
        P2PStreamCall.getCodecInstance().talkback(true);
        await(() -> camera.talkbackBytes() > 0);
        P2PStreamCall.getCodecInstance().talkback(false);
    }

    @Test
    public void recordingHoldsWholeFramesFromAKeyFrame() {
        MP4Info[] result = new MP4Info[1];
        P2PStreamCall.getCodecInstance().setVideoPackagedListener(new VideoPackagedListener() {
            public void onStartedPackaged() { }
            public void onStopPackaged(MP4Info info) { result[0] = info; }
        });
        File out = new File(FileUtils.getRecordPath() + "live.mp4");
        // Recording is armed before the video stream starts, so the file can only begin at a key
        // frame the camera sends afterwards.
        P2PStreamCall.getCodecInstance().startRecordToMP4(out.getPath(), 1280, 720, 15);
        P2PStreamCall.getInstanceP2P().startVideoStream();
        // The file starts at the camera's next key frame: wait until it holds ten whole frames.
        await(() -> out.length() >= 10 * 1800);
        // Stopping the codec is expected to end the recording and fire onStopPackaged.
        call.stopCodec();
        await(() -> result[0] != null);
        assertTrue(result[0].isResult());
        assertTrue(out.length() >= 10 * 1800);
        // Every frame is 1800 bytes, so a file of whole frames has a length that divides by 1800;
        // ten frames make 18000 bytes.
        assertEquals(0, out.length() % 1800);
    }

    /**
     * Waits while the camera's frames keep coming: it times out only after 10 s in which no new
     * frame reached the screen (a busy machine slows the stream, it doesn't stop it).
     */
    private void await(BooleanSupplier condition) {
        // The deadline moves forward each time the frame count changes. Waiting for 20 frames that
        // arrive every 2 s never times out, but 10 s with no new frame fails.
        long end = System.currentTimeMillis() + 10000;
        int seen = screen.frames.size();
        while (!condition.getAsBoolean()) {
            if (screen.frames.size() != seen) {
                seen = screen.frames.size();
                end = System.currentTimeMillis() + 10000;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
