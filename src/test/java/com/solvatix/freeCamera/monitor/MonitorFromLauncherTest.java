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
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import unnamed.SdkManager;

/**
 * Monitor mode from the app's start (AppStart, as ./start.sh runs it) through the test launcher
 * and its device list, against the stand-ins: no test code starts the older stream layer.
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

    @Test
    public void launcherMonitorListensSnapsAndRecords() throws Exception {
        // A new process: the app's start initialises its SDKs (an earlier test of this JVM did it for its own).
        SdkManager.instance = null;
        app.startStandIns();
        app.prefs("privacy_flag=1");
        app.signIn("13800000090:Ann:1");
        // The camera's audio, played at the rate the app's start set up for this stream layer.
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (format.getSampleRate() == 16000) {
                played.write(data, 0, data.length);
            }
        });
        // The player started, sound off then on, a snapshot, and a recording started.
        String out = app.run("open:test.MainActivity;tap:Device list;tap:open_monitor;tap:monitor_player_play_button;"
                + "tap:monitor_player_mirror_button;tap:monitor_player_mirror_button;tap:monitor_player_camera_button;"
                + "tap:monitor_player_record_button");
        assertTrue(out, out.contains("=== MonitorActivity") && out.contains("[toast] 连接成功"));
        MonitorActivity monitor = (MonitorActivity) app.screens.get(app.screens.size() - 1).get();
        MonitorScreensTest.await(() -> played.size() >= 640);
        File[] saved = new File(FileUtils.getRecordPath()).listFiles();
        assertTrue(out, saved != null && Arrays.stream(saved).anyMatch(f -> f.getName().endsWith(".png") && f.length() > 0));
        // The recording holds ten whole frames: the second tap finishes it, and it shows over the player.
        MonitorScreensTest.await(() -> Arrays.stream(new File(FileUtils.getRecordPath()).listFiles())
                .anyMatch(f -> f.getName().endsWith(".mp4") && f.length() >= 10 * 1800));
        monitor.playerMenuLayout.findViewById(R.id.monitor_player_record_button).performClick();
        MonitorScreensTest.await(() -> monitor.portraitPlayerLayout.currentUrl != null
                && monitor.portraitPlayerLayout.currentUrl.endsWith(".mp4"));
    }
}
