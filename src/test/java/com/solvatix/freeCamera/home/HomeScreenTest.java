/*
 * Runs the home screen from a cold start with an account that already has bound cameras. It covers
 * the live view, recording, photo countdown, time-lapse and AI clips, talkback, reconnecting and
 * the device switcher. The tests drive the UI through app.run and app.perform scripts or direct
 * performClick calls on the camera tab's views. After each action they let app time pass with
 * app.settle, then poll the camera object's counters, the album directory or the transcript.
 * Before each test, process-wide singletons are reset by reflection, since earlier tests in the
 * same JVM may have changed them.
 */
package com.solvatix.freeCamera.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import java.io.File;

import com.bumptech.glide.request.Request;
import com.p2p.pppp_api.PPCS_APIs;
import com.solvatix.freeCamera.AppStart;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PlayEvent;

/** The home screen from the start, signed in with a bound camera (the camera stand-in). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    final AppStart app = new AppStart();

    /** A new process: the app's process-wide state (AppState, AppConfigHolder) starts over, whatever earlier tests of this JVM left. */
    @Before
    public void newProcess() throws Exception {
        // A private-constructor AppState gives the default for every instance field. Each
        // non-final field is then reset: instance fields on the live AppState.get() are copied
        // from that fresh object. Static fields become "" for String, 0 for int and null for every
        // other type. Final fields are left as they are.
        unnamed.AppConfigHolder.instance = null;
        java.lang.reflect.Constructor<unnamed.AppState> create = unnamed.AppState.class.getDeclaredConstructor();
        create.setAccessible(true);
        unnamed.AppState fresh = create.newInstance();
        for (java.lang.reflect.Field field : unnamed.AppState.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!java.lang.reflect.Modifier.isFinal(modifiers)) {
                field.setAccessible(true);
                boolean isStatic = java.lang.reflect.Modifier.isStatic(modifiers);
                field.set(isStatic ? null : unnamed.AppState.get(), isStatic
                        ? (field.getType() == String.class ? "" : field.getType() == int.class ? (Object) 0 : null) : field.get(fresh));
            }
        }
    }

    /** The process ends: its screens and its camera link go with it. */
    @After
    public void endProcess() {
        app.end();
    }

    @Test
    public void guideThenLiveViewThenVideoRecording() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1");
        // The trailing ":1" gives this account one bound camera, so routing goes straight to home.
        app.signIn("13800000080:Ann:1");
        // The guide's five pictures, then the camera tab: the live view's cover goes; then the
        // shutter in video mode (the default) starts a recording.
        String out = app.run("tap:id_image;tap:id_image;tap:id_image;tap:id_image;tap:id_image;tap:Camera;tap:animation_dog_left");
        // The slice between the two last markers is what the camera tab showed before the shutter
        // was tapped.
        String camera = out.substring(out.lastIndexOf("> tap:Camera"), out.lastIndexOf("> tap:animation_dog_left"));
        assertTrue(camera, camera.contains("Monitor") && camera.contains("Photo  #t_photo"));
        assertFalse(camera, camera.contains("#home_cover_text"));
        // Its timer shows; the shutter again stops it (the camera files the video).
        assertTrue(out, out.substring(out.lastIndexOf("> tap:animation_dog_left")).contains("#home_timer_text"));
        // The count is taken before the second shutter tap, so exactly one new album item proves
        // the video was filed.
        int items = AppStart.camera.albumSize();
        app.perform("tap:animation_dog_left");
        app.settle(5000);
        assertEquals(items + 1, AppStart.camera.albumSize());
    }

    @Test
    public void cameraRestartIsConnectedAgain() throws Exception {
        app.startStandIns();
        // MX_GUIDE_HOME_1 preset to 1 skips the guide's pictures, so the script starts on home.
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000082:Ann:1");
        // A PlayEvent left sticky by an earlier test would otherwise count as a reconnect straight
        // away.
        EventBus.getDefault().removeStickyEvent(PlayEvent.class);
        // The camera drops its link (it restarts): the app connects and logs in again by itself.
        String out = app.run("tap:Camera;camera-restart");
        // Polls for up to 20 s, idling the main looper every 50 ms until a sticky PlayEvent
        // reports a reconnect.
        for (long end = System.currentTimeMillis() + 20000; !reconnected(); Thread.sleep(50)) {
            assertTrue(out, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(out, out.substring(out.lastIndexOf("> camera-restart")).contains("The camera is offline"));
    }

    static boolean reconnected() {
        PlayEvent play = EventBus.getDefault().getStickyEvent(PlayEvent.class);
        return play != null && play.isReconnect();
    }

    @Test
    public void cameraOffShowsTheConnectionError() throws Exception {
        app.startStandIns();
        // The camera stand-in stopped: nothing answers at its address.
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:1");
        app.prefs("privacy_flag=1");
        app.signIn("13800000081:Ann:1");
        String out = app.run("tap:id_image;tap:id_image;tap:id_image;tap:id_image;tap:id_image;wait:Retry");
        String home = out.substring(out.lastIndexOf("> wait:Retry"));
        assertTrue(home, home.contains("The camera is offline") && home.contains("Retry  #home_cover_sub_text"));
    }

    @Test
    public void photoWithCountdownShowsAsTheLastPicture() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000082:Ann:1");
        // Photo mode, the countdown panel's 3 s, then the shutter (the camera tab's own).
        app.run("tap:Camera;gone:home_fullscreen_icon");
        tapCameraTab("Photo");
        tapCameraTab("Off");
        tapCameraTab("3 s");
        View tab = ((HomeActivity) app.top()).homeFragment.getMoCameraFragment().getView();
        // The countdown panel's summary must read "3 s" before the shutter is tapped.
        assertTrue(app.find(tab, "summary") instanceof TextView && "3 s".equals(((TextView) app.find(tab, "summary")).getText().toString()));
        View album = app.find(tab, "btn_album");
        // The Glide request tagged on the album button before the photo, compared by identity
        // later.
        Object before = album.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        int items = AppStart.camera.albumSize();
        tapCameraTab("animation_dog_left");
        // The camera takes the picture when its countdown ends; the album button then loads it.
        for (int t = 0; t < 100 && !(AppStart.camera.albumSize() > items && lastPictureShown(album, before)); t++) {
            app.settle(100);
        }
        assertEquals(items + 1, AppStart.camera.albumSize());
        assertTrue(lastPictureShown(album, before));
    }

    /** A tap on the camera tab's control of that text or id, then the app's time runs on. */
    void tapCameraTab(String target) {
        // find may return a label inside a control, so the loop climbs parents to the first
        // clickable ancestor and clicks that.
        View view = app.find(((HomeActivity) app.top()).homeFragment.getMoCameraFragment().getView(), target);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.settle(5000);
    }

    /** The album button's picture is a new one, loaded from the camera. */
    static boolean lastPictureShown(View album, Object before) {
        Object request = album.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // Identity, not equality: the button must hold a different Request object, and one that
        // has completed loading.
        return request != before && request instanceof Request && ((Request) request).isComplete();
    }

    @Test
    public void monitorTabTalksBackRecordsAndSnapshotsToThePhone() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000083:Ann:1");
        // Baseline of audio bytes the camera has received, so only talkback from this test counts.
        long talked = AppStart.camera.talkbackBytes();
        app.run("tap:Monitor;tap:button_talkback");
        // The phone's microphone goes to the camera.
        for (int t = 0; t < 100 && AppStart.camera.talkbackBytes() == talked; t++) {
            app.settle(100);
        }
        assertTrue(AppStart.camera.talkbackBytes() > talked);
        app.perform("tap:button_talkback");
        app.settle(1000);
        // A recording of the stream: its timer runs past the two seconds a kept one needs.
        app.perform("tap:record_btn");
        // Records until the timer reads at least 00:03, past the two seconds a kept recording
        // needs; gives up after 200 steps of 100 ms.
        for (int t = 0; t < 200 && !recordedFor(app.find("home_record_time"), "00:03"); t++) {
            app.settle(100);
        }
        app.perform("tap:record_btn");
        // Recordings and snapshots are saved under the DCIM path in a folder named after the app's
        // name string.
        File album = new File(unnamed.MediaStoreHelper.dcimPath, app.top().getString(com.solvatix.freeCamera.R.string.app_name));
        for (int t = 0; t < 100 && (album.list() == null || album.list().length == 0); t++) {
            app.settle(100);
        }
        // The video is the folder's only file at this point, named VIDEO_ followed by 14 digits
        // and .mp4.
        assertTrue(album.list()[0], album.list()[0].matches("VIDEO_\\d{14}\\.mp4"));
        // A snapshot of the live view goes to the same album.
        app.perform("tap:image_preview");
        for (int t = 0; t < 100 && album.list().length < 2; t++) {
            app.settle(100);
        }
        assertTrue(String.join(",", album.list()), String.join(",", album.list()).contains("IMAGE_"));
        // The button takes a second snapshot (a second later, so its file name differs).
        Thread.sleep(1100);
        app.perform("tap:image_preview");
        for (int t = 0; t < 100 && album.list().length < 3; t++) {
            app.settle(100);
        }
        assertEquals(String.join(",", album.list()), 3, album.list().length);
    }

    static boolean recordedFor(View timer, String time) {
        // A zero-padded MM:SS string sorts in the same order as the time it shows: "00:10"
        // compares above "00:03", "00:02" below. A view that is not a TextView counts as not yet
        // recorded.
        return timer instanceof TextView && ((TextView) timer).getText().toString().compareTo(time) >= 0;
    }

    @Test
    public void timeLapseAndAiClipStartAndStop() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000084:Ann:1");
        int items = AppStart.camera.albumSize();
        // A time-lapse (its timer runs), stopped; then an AI clip (its state shows), stopped: on the camera tab's own
        // wheel and shutter (the live view's controls, when they show, hold others).
        app.run("tap:Camera;gone:home_fullscreen_icon");
        tapCameraTab("Time-lapse");
        tapCameraTab("animation_dog_left");
        String lapse = ((TextView) app.find("home_timer_text")).getText().toString();
        // A time-lapse timer in H:MM:SS that is still under ten seconds.
        assertTrue(lapse, lapse.matches("00:00:0\\d"));
        tapCameraTab("animation_dog_left");
        tapCameraTab("AI clip");
        tapCameraTab("animation_dog_left");
        String ai = ((TextView) app.find("home_timer_text")).getText().toString();
        assertTrue(ai, ai.startsWith("AI is"));
        // The camera's AI finds a highlight: once its scene (a person) is over, the scene and its cut are listed
        // on the camera tab; the cut opens in the preview.
        unnamed.VideoGroupManager listed = ((HomeActivity) app.top()).homeFragment.getMoCameraFragment().getController()
                .albumAdapter.getDataSource();
        // Waits up to 30 s until the recording row is gone and the first section holds exactly two
        // entries.
        assertTrue(app.until(screen -> !screen.contains("REC  #aicut_item_recording") && listed.getSectionCount() > 0
                && listed.getSectionItems(0).size() == 2, 30000));
        com.ms.spec.entity.VideoListEntity cut = listed.getSectionItems(0).get(0), scene = listed.getSectionItems(0).get(1);
        assertTrue(listed.getSectionItems(0).toString(), scene.isAiEnv && "Person".equals(scene.title)
                && !cut.isAiEnv && cut.aiEnv_st == scene.st && "Person".equals(cut.title));
        tapCameraTab("item_recycler_cover");
        assertEquals(com.solvatix.freeCamera.album.MediaPreviewActivity.class, app.top().getClass());
        // The preview's total time is the length of the cut, 00:03.
        assertEquals("00:03", ((TextView) app.find("total_time")).getText().toString());
        app.perform("back");
        app.settle(5000);
        tapCameraTab("animation_dog_left");
        // The camera filed both, and each cut of the AI clip.
        assertTrue(AppStart.camera.albumSize() > items + 2);
    }

    @Test
    public void aiClipFromTheLiveViewsOwnWheel() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000086:Ann:1");
        // The live view's own controls show for 3 s as it starts: its wheel's AI clip, then its shutter; its clip list is shown.
        System.setProperty("settle", "1000");
        try {
            app.run("tap:Camera;tap:AI clip;tap:animation_dog_left");
        } finally {
            System.clearProperty("settle");
        }
        assertEquals(View.VISIBLE, ((HomeActivity) app.top()).homeFragment.getPlayerFragment().getController().albumList.getVisibility());
        // The shutter stops it again before the process ends (the camera is left idle for the next start).
        app.perform("tap:animation_dog_left");
        app.settle(5000);
    }

    @Test
    public void switchRenameAndDeleteADevice() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        // Two cameras, so home_device_switch has a second device to pick.
        app.signIn("13800000085:Ann:2");
        // The device list's second camera; then its settings page (React Native) renames it and deletes it.
        String out = app.run("tap:home_device_switch;tap:Camera 0002;js:RCTDeviceModule.updateDeviceInfo(name=Porch,sn=FCAMSN0002);"
                + "js:RCTDeviceModule.deleteDevice(FCAMSN0002)");
        // Each slice of the transcript lies between two script markers, so each check sees only
        // what that step showed.
        int renamed = out.lastIndexOf("> js:RCTDeviceModule.updateDeviceInfo");
        int deleted = out.lastIndexOf("> js:RCTDeviceModule.deleteDevice");
        assertTrue(out, out.substring(out.lastIndexOf("> tap:Camera 0002"), renamed).contains("Camera 0002  #home_device_name"));
        assertTrue(out, out.substring(renamed, deleted).contains("Porch  #home_device_name"));
        // After the delete, home falls back to the remaining first camera.
        assertTrue(out, out.substring(deleted).contains("Camera 0001  #home_device_name"));
    }
}
