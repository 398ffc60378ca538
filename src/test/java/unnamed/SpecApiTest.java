/*
 * Starts CameraStandIn on loopback, points the PPCS layer at it, subscribes to a set of pushed
 * spec ids and connects with connectDeviceUser, then waits for the first PlayEvent before any test
 * runs. Spec calls come from SpecApi.send, get, query, call and request. reply() takes the first
 * item of a call's answer and insists on code 0, while camera events arrive in the pushed queue
 * through the subscription. take() is shared with P2pConnectionManagerTest and idles the main
 * looper between short polls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.p2p.pppp_api.PPCS_APIs;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import camera.CameraStandIn;

/** The spec layer as the home screen uses it: P2PStreamManager's session and SpecApi against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpecApiTest {
    /**
     * DID, serial number and password here must match the DeviceInfo given to connectDeviceUser.
     */
    private static final String DID = "FCAM-000007-SPECS";
    private static final String SN = "FC0007";
    private CameraStandIn camera;
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Every list the subscription observes, in order of arrival; tests take from it to see the
     * camera's pushed events.
     */
    private final BlockingQueue<List<? extends SpecResponse>> pushed = new LinkedBlockingQueue<>();
    private SpecSubscription subscription;

    @Subscribe
    public void onPlay(PlayEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFileUtil.init(app);
        camera = CameraStandIn.start(0, DID, SN, "secret7");
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
        P2PStreamManager.initSdk(app, "YOUR_P2P_INIT_STRING");
        EventBusHelper.register(this);
        subscription = SpecApi.subscribe("3.1", "8.5", "8.2", "8.4", "2.1", "3.2", "7.1").observe(pushed::add);
        DeviceInfo device = new DeviceInfo();
        device.setDeviceDid(DID);
        device.setDeviceSn(SN);
        device.setP2pPassword("secret7");
        device.setP2pUserId("u7");
        // A positive result means the session was opened; the following PlayEvent must be a new
        // one.
        assertTrue(P2PStreamManager.getInstance().connectDeviceUser(device) > 0);
        assertTrue(((PlayEvent) take(events)).isNew());
    }

    @After
    public void tearDown() throws Exception {
        // The subscription is cancelled first, then the bus listener goes, then the session stops
        // and the camera closes.
        subscription.cancel();
        EventBusHelper.unregister(this);
        P2PStreamManager.getInstance().stopConnect();
        camera.close();
    }

    /** The next item put in the queue, idling the main looper meanwhile (10 s at most). */
    public static <T> T take(BlockingQueue<T> queue) throws InterruptedException {
        // 200 polls of 50 ms give about 10 s, each poll preceded by an idle so main-looper
        // callbacks can fill the queue.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T item = queue.poll(50, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        // An AssertionError, so JUnit reports a timeout as a failure, not an error.
        throw new AssertionError("nothing came");
    }

    /** The first item of the reply to a spec call. */
    private static SpecResponse reply(SpecCall call) throws InterruptedException {
        BlockingQueue<List<? extends SpecResponse>> replies = new LinkedBlockingQueue<>();
        call.onSuccess(replies::add);
        SpecResponse response = take(replies).get(0);
        // The camera answers 0 on success and -4001 (not logged in) or -4004 (unknown id)
        // otherwise.
        assertEquals(0, response.code);
        return response;
    }

    /**
     * Alternating keys and values: params("index", 0, "count", 1) gives {index=0, count=1}. Keys
     * must be Strings, and an odd count throws.
     */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void recordStartAndStopFlipThePushedState() throws Exception {
        RecordParams record = new RecordParams();
        record.mode = 2;
        // Mode 2 is not 1, so the camera stores mode 2, starts recording and pushes "8.5" with
        // status 1.
        reply(SpecApi.send("8.8", record));
        SpecResponse started = take(pushed).get(0);
        assertEquals("8.5", started.propId);
        VideoStatusEntity state = SpecApi.parse(started.value, VideoStatusEntity.class);
        assertEquals(1, state.status);
        assertEquals(2, state.mode);
        // "8.10" reads the same state the push carried: status stays 1 while the recording runs.
        assertEquals(1, SpecApi.parse(reply(SpecApi.get("8.10")).value, VideoStatusEntity.class).status);

        // "8.9" ends the recording; the camera files the video and pushes "8.5" again with status
        // 0.
        reply(SpecApi.query("8.9"));
        assertEquals(0, SpecApi.parse(take(pushed).get(0).value, VideoStatusEntity.class).status);
    }

    @Test
    public void photoIsTheNextAlbumListsNewestItem() throws Exception {
        RecordParams photo = new RecordParams();
        photo.mode = 1;
        // The camera's "8.1" takes a picture whatever the params hold and answers "IMG_" plus the
        // time in seconds.
        assertTrue(reply(SpecApi.send("8.1", photo)).value.startsWith("IMG_"));
        // Each test starts with an empty album, so the newest item (index 0, count 1) is the photo
        // just taken, tp 2.
        SpecResponse list = reply(SpecApi.call("8.19", params("index", 0, "count", 1)));
        List<AlbumMediaEntity> items = SpecApi.parse(list.value, AlbumMediaResponse.class).getMls();
        assertEquals(1, items.size());
        assertEquals(2, items.get(0).tp);
    }

    @Test
    public void aiEnvListParses() throws Exception {
        // Mode 4 is not 1, so the camera looks in its cuts for start 0, finds none and lists
        // nothing.
        SpecResponse list = reply(SpecApi.call("8.7", params("st", 0, "mode", 4, "index", 0, "count", 10)));
        AiEnvListResponse response = SpecApi.parse(list.value, AiEnvListResponse.class);
        assertNotNull(response);
        assertEquals(0, response.getMls().size());
    }

    @Test
    public void previewAndStreamControlAnswerTheirSwitch() throws Exception {
        // the preview of a video the camera holds
        camera.addMedia(1765000000L, 1765000015L, 1, new byte[0]);
        // "8.14" with onOff 1 starts the preview of the item at that start time and answers 1; an
        // unknown item would give an error code instead.
        assertEquals("1", reply(SpecApi.request("8.14", params("onOff", 1, "mode", 1, "st", 1765000000L))).value);
        // "8.18" with onOff 0 pauses the live video and echoes 0.
        assertEquals("0", reply(SpecApi.call("8.18", params("onOff", 0, "mode", 1))).value);
    }
}
