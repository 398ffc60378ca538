/*
 * Runs AlbumActivity against a CameraStandIn on localhost that holds three items over two days,
 * and checks the day-by-day listing, deleting, downloading and sharing. setUp starts the camera,
 * points PPCS_APIs at its port, connects P2PStreamManager and waits for the PlayEvent that onPlay
 * records from the EventBus. tearDown undoes these steps in reverse and clears FileProvider's
 * cached roots. The tests read the activity's sectionData and adapter directly and poll with
 * await, because the camera's replies arrive off the test thread.
 */
package com.solvatix.freeCamera.album;

import static com.solvatix.freeCamera.monitor.MonitorScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.FileUtils;
import com.ms.spec.entity.AlbumMediaEntity;
import com.p2p.pppp_api.PPCS_APIs;
import com.solvatix.freeCamera.R;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import camera.CameraStandIn;
import unnamed.EventBusHelper;
import unnamed.P2PStreamManager;
import unnamed.PlayEvent;
import unnamed.ShareUtils;

/** The camera's album as a user sees it, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private static final String DID = "FCAM-000010-ALBUM";
    /**
     * Times are in seconds; DAY2 is exactly 86400 seconds later, so its item falls in a separate
     * day section.
     */
    private static final long DAY1 = 1765000000L;   // 2025-12-06
    private static final long DAY2 = DAY1 + 86400;
    /** A short H.265 stream: VPS, SPS, PPS, a key picture and one more picture. */
    private static final byte[] VIDEO = {0, 0, 0, 1, 0x40, 1, 12, 0, 0, 0, 1, 0x42, 1, 1, 0, 0, 0, 1, 0x44, 1, -63,
            0, 0, 0, 1, 0x26, 1, -81, 17, 0, 0, 0, 1, 0x02, 1, -48};
    private CameraStandIn camera;
    /**
     * Volatile because the EventBus writes it on its delivery thread while await reads it on the
     * test thread.
     */
    private volatile boolean signedIn;

    @Subscribe
    public void onPlay(PlayEvent event) {
        signedIn = true;
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFileUtil.init(app);
        // The camera's port is read back with port() instead of being fixed, and it reaches
        // PPCS_APIs through the system property.
        camera = CameraStandIn.start(0, DID, "FC0010", "secret10");
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
        P2PStreamManager.initSdk(app, "YOUR_P2P_INIT_STRING");
        // Two items on DAY1 a minute apart, the second spanning 15 seconds with VIDEO as data, and
        // one on DAY2; the 3-byte and 1-byte payloads give the photo sizes that the download test
        // checks.
        camera.addMedia(DAY1, DAY1, 2, new byte[] {1, 2, 3});
        camera.addMedia(DAY1 + 60, DAY1 + 75, 1, VIDEO);
        camera.addMedia(DAY2, DAY2, 2, new byte[] {6});
        DeviceInfo device = new DeviceInfo();
        device.setDeviceDid(DID);
        device.setDeviceSn("FC0010");
        device.setP2pPassword("secret10");
        device.setP2pUserId("u10");
        EventBusHelper.register(this);
        // A non-positive result fails at once instead of timing out later in await.
        assertTrue(P2PStreamManager.getInstance().connectDeviceUser(device) > 0);
        await(() -> signedIn);
    }

    /**
     * The host's part: FileProvider keeps the storage roots it read for the process; each test is
     * a new phone (another storage folder), as a new process would be.
     */
    static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map in FileProvider, so it is reached by reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        // Locks the map object itself, which FileProvider also locks while it fills the map, so
        // clearing it doesn't overlap a lookup.
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
    }

    @After
    public void tearDown() throws Exception {
        forgetFileProviderRoots();
        EventBusHelper.unregister(this);
        // The connection is dropped before the camera closes, the reverse of setUp's order.
        P2PStreamManager.getInstance().stopConnect();
        camera.close();
    }

    @Test
    public void listsTheCameraAlbumByDayAndDeletesTheSelection() throws Exception {
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // sectionData counts items, three in all; the adapter counts the two day sections
        // separately.
        await(() -> activity.sectionData.size() == 3);
        assertEquals(2, activity.adapter.getSectionCount());
        // newest first: the second day, then the first day's video and photo
        assertEquals(DAY2, activity.adapter.getSectionData().getSectionItems(0).get(0).st);
        assertEquals(2, activity.adapter.getItemCountInSection(1));

        // nothing selected: delete says so and the camera keeps its album
        activity.findViewById(R.id.album_select).performClick();
        // album_select first turns selection on; with nothing marked, delete leaves the camera's
        // album at 3.
        activity.findViewById(R.id.album_delete).performClick();
        assertEquals(3, camera.albumSize());

        // Marks the first item of the DAY1 section directly instead of tapping its view.
        activity.adapter.getSectionData().getSectionItems(1).get(0).isSelect = true;
        activity.findViewById(R.id.album_delete).performClick();
        // The delete goes to the camera and back, so the test waits for the list to drop to 2
        // before it reads the camera's count.
        await(() -> activity.sectionData.size() == 2);
        assertEquals(2, camera.albumSize());
        // After the delete, the select button's text is back to the album_select string.
        assertEquals(getString(R.string.album_select), ((TextView) activity.findViewById(R.id.album_select)).getText().toString());
    }

    @Test
    public void downloadsTheSelectionToThePhone() throws Exception {
        // Cleared before the external public directory changes, so FileProvider reads its roots
        // again from the new location.
        forgetFileProviderRoots();
        // the host's part: on a device the public folders lie in external storage, where the FileProvider looks
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        await(() -> activity.sectionData.size() == 3);
        TextView status = activity.findViewById(R.id.album_downloaded);
        // Keeps every text the status view shows, in order, because the finished text replaces the
        // progress lines.
        List<String> progress = new ArrayList<>();
        status.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(android.text.Editable s) {
                progress.add(s.toString());
            }
        });

        // nothing selected: nothing is downloaded
        activity.findViewById(R.id.album_download).performClick();
        assertTrue(progress.isEmpty());

        // two photos and a video, the live view running as on the home screen
        P2PStreamManager.getInstance().startStream();
        activity.findViewById(R.id.album_select).performClick();
        // Marks all three items: the two photos and the video.
        activity.adapter.selectAll(true);
        activity.findViewById(R.id.album_download).performClick();
        // Waits for the finished text; the progress lines are then checked from the recorded list.
        await(() -> getString(R.string.album_downloaded).equals(status.getText().toString()));
        // With three items selected, the third item's last progress line reads 100%.
        assertTrue(progress.contains("Downloading item 3: 100%"));
        File[] videos = new File(FileUtils.getVideoDownloadDir()).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);
        File[] files = new File(FileUtils.getImageDownloadDir()).listFiles();
        assertEquals(2, files.length);
        Set<Integer> sizes = new HashSet<>();
        for (File file : files) {
            sizes.add((int) file.length());
        }
        // The sizes 1 and 3 match the 1-byte and 3-byte photo payloads from setUp.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), sizes);

        // sharing the downloads hands both files to Android's share sheet
        ShareUtils.shareFiles(activity, new ArrayList<>(Arrays.asList(files[0].getPath(), files[1].getPath())));
        // The share sheet is the next activity started, and it carries the actual share intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /**
     * Resolves strings through the running application, so they match what the activity sets.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
