/*
 * Runs monitor mode end to end through AppStart. Each test starts from a signed-in account, drives
 * the screens with tap scripts beginning at test.MainActivity, and then checks the resulting
 * screens, toasts, saved media files and camera sessions. signedIn and endProcess bracket every
 * test: they set and clear the "settle" system property and reset the process-wide deviceIndex, so
 * a camera chosen in one test does not carry into the next. The saved helper and
 * MonitorScreensTest.await poll for files and state that the player produces asynchronously, and
 * steps replays a script one action at a time.
 */
package com.solvatix.freeCamera.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ms.jalvivia_sdk.FileUtils;
import com.solvatix.freeCamera.AppStart;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.adapter.MonitorCalendarAdapter;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDelLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDownloadLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.AppConfigHolder;

/**
 * Monitor mode, its event screens and the spec test screen from the app's start (AppStart, as
 * ./start.sh runs it) through the test launcher and its device list, against the stand-ins: the
 * app's own start sets up the camera SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorFromLauncherTest {
    /**
     * JUnit 4 builds a new instance of the class for every test method, so each test gets its own
     * AppStart.
     */
    final AppStart app = new AppStart();

    @Before
    public void signedIn() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1");
        // The sign-in argument packs colon-separated fields, the same form SignInTest passes with
        // fewer fields.
        app.signIn("13800000090:Ann:2");
        System.setProperty("settle", "1000");
    }

    /** The process ends: its screens and both camera links go with it. */
    @After
    public void endProcess() {
        System.clearProperty("settle");
        app.end();
        // The reset is needed because app.end() does not clear this field; otherwise
        // monitorSwitchesToTheSecondCamera would leave the second camera selected for later tests.
        AppConfigHolder.get().getConfig().deviceIndex = 0; // the camera monitor mode chose (process memory)
    }

    /**
     * Returns the first file in the record folder whose name ends with suffix and whose length is
     * at least size bytes. It returns null when listFiles gives null (missing or unreadable
     * folder) or when nothing matches. With size 1 it only asks for a non-empty file, and because
     * listFiles order is unspecified, any one of several matches may be returned.
     */
    static File saved(String suffix, long size) {
        File[] files = new File(FileUtils.getRecordPath()).listFiles();
        return files == null ? null : Arrays.stream(files).filter(f -> f.getName().endsWith(suffix) && f.length() >= size)
                .findFirst().orElse(null);
    }

    @Test
    public void launcherMonitorListensSnapsAndRecords() throws Exception {
        // The camera's audio, played at the rate the app's start set up for this stream layer.
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener sees every AudioTrack write in the process, and only writes at 16000 Hz are
        // kept, so other audio does not count toward the byte threshold below.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (format.getSampleRate() == 16000) {
                played.write(data, 0, data.length);
            }
        });
        // The player started, sound off then on, a snapshot, and a recording started.
        String out = app.run("open:test.MainActivity;tap:Device list;tap:open_monitor;tap:monitor_player_play_button;"
                + "tap:monitor_player_mirror_button;tap:monitor_player_mirror_button;tap:monitor_player_camera_button;"
                + "tap:monitor_player_record_button");
        // Both the MonitorActivity header and the expected toast must appear in the returned
        // transcript; passing out as the message prints the whole transcript when the assertion
        // fails.
        assertTrue(out, out.contains("=== MonitorActivity") && out.contains("[toast] 连接成功"));
        // The cast fails immediately if the script ended on any screen other than MonitorActivity.
        MonitorActivity monitor = (MonitorActivity) app.top();
        // Each wait has await's 10 s limit: first at least 640 bytes of 16000 Hz audio, then any
        // non-empty .png in the record folder.
        MonitorScreensTest.await(() -> played.size() >= 640);
        MonitorScreensTest.await(() -> saved(".png", 1) != null);
        // The recording holds ten whole frames: the second tap finishes it, and it shows over the player.
        MonitorScreensTest.await(() -> saved(".mp4", 10 * 1800) != null);
        // This is the second click on the record button, made only after an .mp4 of at least 10 *
        // 1800 = 18000 bytes exists. The test then passes once the player's currentUrl points at
        // an .mp4.
        monitor.playerMenuLayout.findViewById(R.id.monitor_player_record_button).performClick();
        MonitorScreensTest.await(() -> monitor.portraitPlayerLayout.currentUrl != null
                && monitor.portraitPlayerLayout.currentUrl.endsWith(".mp4"));
    }

    /** Each step as the runner takes it, then the app's time runs on (settle). */
    void steps(String steps) throws Exception {
        // Splits on ";" exactly as the script strings are written, and gives each action a 1000 ms
        // settle before the next one runs.
        for (String step : steps.split(";")) {
            app.perform(step);
            app.settle(1000);
        }
    }

    @Test
    public void monitorSwitchesToTheSecondCamera() throws Exception {
        // Both cameras listed; the title opens monitor mode's device list, where the second one is chosen.
        app.run("open:test.MainActivity;tap:Device list;wait:FCAMSN0002;tap:open_monitor;tap:Camera 0001");
        // The count is taken before the switch, so the wait below accepts only a toast shown after
        // the second camera is chosen, not the connect toast for the first camera.
        int toasts = ShadowToast.shownToastCount();
        steps("tap:Camera 0002");
        MonitorActivity monitor = (MonitorActivity) app.top();
        // The portrait title is read back to confirm the chosen camera's name is shown.
        assertEquals("Camera 0002", ((TextView) monitor.portraitTitleLayout.findViewById(R.id.title_text)).getText().toString());
        // monitor mode connects to it
        MonitorScreensTest.await(() -> ShadowToast.shownToastCount() > toasts && "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        // Playback lists the chosen camera's events.
        steps("tap:Playback");
        // Reading the Playback screen's device serial proves the choice reached the event list,
        // not only the title.
        assertEquals("FCAMSN0002", ((MonitorEventActivity) app.top()).device.getSn());
    }

    @Test
    public void snapshotOpensAndDeletes() throws Exception {
        app.run("open:test.MainActivity;tap:Device list;tap:open_monitor;tap:monitor_player_play_button;"
                + "tap:monitor_player_camera_button");
        MonitorActivity monitor = (MonitorActivity) app.top();
        // Once currentUrl is set after the snapshot, it is the picture's path; it is captured
        // here, before the preview deletes the file.
        MonitorScreensTest.await(() -> monitor.portraitPlayerLayout.currentUrl != null);
        File picture = new File(monitor.portraitPlayerLayout.currentUrl);
        // The picture shown over the player opens; its action button deletes it and closes the preview.
        steps("tap:iv_hint");
        assertTrue(app.top() instanceof MonitorSourcePreviewActivity && picture.exists());
        steps("tap:activity_preview_action_button");
        assertFalse(picture.exists());
        // This is an identity check: the preview must close back to the very same MonitorActivity
        // instance.
        assertTrue(app.top() == monitor);
    }

    @Test
    public void eventCalendarListsAndOneEventIsRenamed() throws Exception {
        // The events are seeded before any screen opens, so Playback loads them on its first
        // query.
        app.events("motion:2,sound:2");
        String out = app.run("open:test.MainActivity;tap:Device list;tap:open_monitor;tap:Playback");
        MonitorEventActivity events = (MonitorEventActivity) app.top();
        // 14 days, today last: the day two days back is marked, and its events are listed, newest first.
        MonitorCalendarAdapter calendar = (MonitorCalendarAdapter) ((RecyclerView) events.calendarLayout
                .findViewById(R.id.adapter_recycler_view)).getAdapter();
        // With 14 entries, indices run from 0 to 13 and today is 13, so two days back is 13 - 2 =
        // 11.
        assertTrue(calendar.dataList.get(11).isEvent && !calendar.dataList.get(13).isEvent);
        MonitorScreensTest.await(() -> events.eventLayout.getHistoryListBeanList() != null
                && events.eventLayout.getHistoryListBeanList().size() == 2);
        // The list is newest first, so entry 0 carries the type of the latest seeded event.
        assertEquals("sound", events.eventLayout.getHistoryListBeanList().get(0).getEvent_type());
        // One event's detail: renamed, then its play (download) and share (delete) panels.
        steps("tap:text_id_item_monitor_event;tap:fl_click_area;type:et_info_name=Door;tap:confirm_button");
        MonitorEventDetailActivity detail = (MonitorEventDetailActivity) app.top();
        assertEquals("Door", ((TextView) detail.detailInfoLayout.findViewById(R.id.tv_event_name)).getText().toString());
        steps("tap:video_play_pause");
        // Each panel replaces the container's first child, so child 0 is always the panel
        // currently shown.
        assertTrue(detail.container.getChildAt(0) instanceof MonitorEventDetailDownloadLayout);
        steps("tap:video_share");
        assertTrue(detail.container.getChildAt(0) instanceof MonitorEventDetailDelLayout);
    }

    @Test
    public void tempScreenSetsTheStatusLight() throws Exception {
        app.run("open:test.MainActivity;tap:Device list;tap:FCAMSN0001");
        // AppStart.camera is static and shared with the app; exactly one active session means the
        // temp screen opened one connection.
        MonitorScreensTest.await(() -> AppStart.camera.activeSessions() == 1);
        // The camera's reply to the set (code 0) is toasted.
        steps("tap:light");
        // The toast is checked through its TextView so the exact reply text, including the code,
        // is compared.
        MonitorScreensTest.await(() -> ShadowToast.getLatestToast() != null
                && "状态灯返回:0".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }
}
