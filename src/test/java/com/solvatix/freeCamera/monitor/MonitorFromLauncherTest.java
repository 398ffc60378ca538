package com.solvatix.freeCamera.monitor;

import static org.junit.Assert.assertTrue;

import com.ms.jalvivia_sdk.FileUtils;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.solvatix.freeCamera.AppStart;
import com.solvatix.freeCamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/**
 * Monitor mode from the app's start (AppStart, as ./start.sh runs it) through the test launcher
 * and its device list, against the stand-ins: the app's own start sets up the camera SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorFromLauncherTest {
    final AppStart app = new AppStart();

    /** The process ends: its screens and both camera links go with it. */
    @After
    public void endProcess() {
        app.end();
        P2PStreamCall.getInstance().stopReleaseConnect();
    }

    static boolean saved(String suffix, long size) {
        File[] files = new File(FileUtils.getRecordPath()).listFiles();
        return files != null && Arrays.stream(files).anyMatch(f -> f.getName().endsWith(suffix) && f.length() >= size);
    }

    @Test
    public void launcherMonitorSnapsAndRecords() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1");
        app.signIn("13800000090:Ann:1");
        // The player started, a snapshot, and a recording started.
        String out = app.run("open:test.MainActivity;tap:Device list;tap:open_monitor;tap:monitor_player_play_button;"
                + "tap:monitor_player_camera_button;tap:monitor_player_record_button");
        assertTrue(out, out.contains("=== MonitorActivity") && out.contains("[toast] 连接成功"));
        MonitorActivity monitor = (MonitorActivity) app.screens.get(app.screens.size() - 1).get();
        MonitorScreensTest.await(() -> saved(".png", 1));
        // The recording holds ten whole frames: the second tap finishes it, and it shows over the player.
        MonitorScreensTest.await(() -> saved(".mp4", 10 * 1800));
        monitor.playerMenuLayout.findViewById(R.id.monitor_player_record_button).performClick();
        MonitorScreensTest.await(() -> monitor.portraitPlayerLayout.currentUrl != null
                && monitor.portraitPlayerLayout.currentUrl.endsWith(".mp4"));
    }
}
