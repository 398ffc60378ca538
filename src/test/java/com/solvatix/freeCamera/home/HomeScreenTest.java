package com.solvatix.freeCamera.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.p2p.pppp_api.PPCS_APIs;
import com.solvatix.freeCamera.AppStart;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PlayEvent;

/** The home screen from the start, signed in with a bound camera (the camera stand-in). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    final AppStart app = new AppStart();

    /** The process ends: its screens and its camera link go with it. */
    @After
    public void endProcess() {
        app.end();
    }

    @Test
    public void guideThenLiveViewThenVideoRecording() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1");
        app.signIn("13800000080:Ann:1");
        // The guide's five pictures, then the camera tab: the live view's cover goes; then the
        // shutter in video mode (the default) starts a recording.
        String out = app.run("tap:id_image;tap:id_image;tap:id_image;tap:id_image;tap:id_image;tap:Camera;tap:animation_dog_left");
        String camera = out.substring(out.lastIndexOf("> tap:Camera"), out.lastIndexOf("> tap:animation_dog_left"));
        assertTrue(camera, camera.contains("Monitor") && camera.contains("Photo  #t_photo"));
        assertFalse(camera, camera.contains("#home_cover_text"));
        // Its timer shows.
        assertTrue(out, out.substring(out.lastIndexOf("> tap:animation_dog_left")).contains("#home_timer_text"));
    }

    @Test
    public void cameraRestartIsConnectedAgain() throws Exception {
        app.startStandIns();
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000082:Ann:1");
        EventBus.getDefault().removeStickyEvent(PlayEvent.class);
        // The camera drops its link (it restarts): the app connects and logs in again by itself.
        String out = app.run("tap:Camera;camera-restart");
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
        String out = app.run("tap:id_image;tap:id_image;tap:id_image;tap:id_image;tap:id_image");
        String home = out.substring(out.lastIndexOf("> tap:id_image"));
        assertTrue(home, home.contains("The camera is offline") && home.contains("Retry  #home_cover_sub_text"));
    }
}
