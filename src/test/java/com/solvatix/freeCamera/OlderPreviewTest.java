/*
 * Opens PreviewActivity directly with the camera's one-video album, taps Download, and checks the
 * shown name, the 15-second length and that a non-empty .mp4 is written. HomeScreenTest.newProcess
 * runs before each test to reset process-wide state. The test then waits on PreviewActivity's
 * downloadedPaths map, keyed by the item's time, and reads the file path from it.
 */
package com.solvatix.freeCamera;

import static org.junit.Assert.assertTrue;

import com.solvatix.freeCamera.album.PreviewActivity;
import com.solvatix.freeCamera.home.HomeScreenTest;
import com.solvatix.freeCamera.monitor.MonitorScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The older album preview screen (nothing in the app opens it) with a video of the camera's album, from the start. */
@RunWith(RobolectricTestRunner.class)
public class OlderPreviewTest {
    final AppStart app = new AppStart();

    @Before
    public void newProcess() throws Exception {
        // Borrows HomeScreenTest's setup so that this test starts from the same new-process state.
        new HomeScreenTest().newProcess();
    }

    @After
    public void end() {
        app.end();
    }

    @Test
    public void showsTheCameraVideoAndDownloadsIt() throws Exception {
        app.startStandIns();
        AppStart.fillAlbum("video:1");
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000000:Ann:1");
        // The steps run in order, split by semicolons, and the returned text holds every screen
        // shown along the way.
        String shown = app.run("tap:btn_album;open:album.PreviewActivity,album=0;tap:Download");

        PreviewActivity preview = (PreviewActivity) app.top();
        // The download ends off the test thread, so the test polls until the map has an entry for
        // 1765000000L.
        MonitorScreensTest.await(() -> preview.downloadedPaths.containsKey(1765000000L));
        // Only the text after the PreviewActivity header is searched, so a match on an earlier
        // screen doesn't count.
        assertTrue(shown, shown.substring(shown.indexOf("=== PreviewActivity")).contains("2025-12-06  #nameTv"));
        assertTrue(shown, shown.contains("00:15  #total_time"));
        String file = preview.downloadedPaths.get(1765000000L);
        assertTrue(file, file.endsWith(".mp4") && new File(file).length() > 0);
    }
}
