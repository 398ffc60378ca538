/*
 * Drives the app from sign-in to the home live view and checks its sound: audio bytes reach
 * Robolectric's AudioTrack shadow while the sound is on, stop after the second tap, and the
 * talkback button sends microphone bytes to the camera until it is tapped again. One AppStart
 * instance holds the running app, and every step goes through its run, perform and settle calls.
 * The "settle" system property sets the pause between steps and is cleared when the test ends.
 */
package com.solvatix.freeCamera;

import static com.solvatix.freeCamera.monitor.MonitorScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicLong;

import unnamed.P2PStreamManager;

/**
 * The home screen's live sound from the start (the monitor tab, the camera stand-in): the camera's
 * audio played and muted, the phone's microphone sent to it (talkback).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAudioTest {
    /**
     * A new app for each test; endProcess ends it so that no screens or camera link carry into the
     * next test.
     */
    final AppStart app = new AppStart();

    /** The process ends: its screens and its camera link go with it. */
    @After
    public void endProcess() {
        // Cleared before the app ends so that a later test gets the default step pacing and not
        // the 1000 ms set here.
        System.clearProperty("settle");
        app.end();
    }

    @Test
    public void listenMuteAndTalk() throws Exception {
        // Adds up the bytes written to any AudioTrack, so the count is the total sound played
        // since the test began.
        AtomicLong played = new AtomicLong();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        // The phone's microphone: each read fills the buffer.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                // Reporting the full requested length makes every read complete, so talkback
                // always has bytes to send; the buffer is left as it is.
                return length;
            }
        });
        app.startStandIns();
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000082:Ann:1");
        // Steps a second apart: the player's controls hide 3 s after the live view is touched.
        System.setProperty("settle", "1000");
        app.run("wait:1000");
        tapAudio();
        app.settle(2000);
        // Any played bytes prove the first tap turned the sound on.
        assertTrue(played.get() > 0);
        // The stream's rate as the app reads it off the frames: the camera's 1800-byte pictures ten times a second.
        String rate = ((android.widget.TextView) app.find("bitrate_text")).getText().toString();
        // 1800 bytes ten times a second is 18000 bytes a second; the pattern accepts 15 to 19 so
        // that uneven frame timing still passes.
        assertTrue(rate, rate.matches("1[5-9] KB/S"));

        tapAudio();
        app.settle(1000);
        // Read one settled second after muting, so bytes queued before the mute are already
        // counted; the next two seconds must add none.
        long muted = played.get();
        app.settle(2000);
        assertEquals(muted, played.get());

        app.perform("tap:button_talkback");
        // Polls until the camera reports that it has received talkback bytes.
        await(() -> AppStart.camera.talkbackBytes() > 0);
        app.perform("tap:button_talkback");
        // The second tap ends talkback; the wait lasts until P2PStreamManager no longer reports
        // it.
        await(() -> !P2PStreamManager.getInstance().isTalkback());
        app.settle(3000);
    }

    /** The player's controls show when the live view plays or is touched, and go 3 s later: the sound button is tapped while they show. */
    void tapAudio() throws Exception {
        // find gives null while the controls are hidden, so a touch on the zoom view brings them
        // back before the tap.
        if (app.find("home_audio_icon") == null) {
            app.perform("touch:zoom_view");
        }
        app.perform("tap:home_audio_icon");
    }
}
