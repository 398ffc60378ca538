/*
 * Checks that stopping a recording and at once starting the next one keeps both. The first file is
 * reported finished while the second is still recording, and the second is reported only after its
 * own stop.
 */
package com.privotia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvivia.sdk.MP4Info;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The recorder behind a recording to the phone: each stop finishes its own file, while the next recording goes on. */
@RunWith(RobolectricTestRunner.class)
public class Mp4RecorderTest {

    @Test
    public void aRecordingStartedWhileTheLastOneIsFinishingIsKept() throws Exception {
        Mp4Recorder.setContext(RuntimeEnvironment.getApplication());
        Mp4Recorder recorder = Mp4Recorder.getInstance();
        // A thread-safe list, because the packaged listener may add to it while the test thread
        // reads it.
        List<String> finished = new CopyOnWriteArrayList<>();
        recorder.setPackagedListener(new VideoPackagedListener() {
            @Override
            public void onStartedPackaged() {
            }

            @Override
            public void onStopPackaged(MP4Info info) {
                // Only successful packagings are counted, so a failed file shows up as a missing
                // path in the asserts.
                if (info.isResult()) {
                    finished.add(info.getFilePath());
                }
            }
        });
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String first = new File(dir, "first.mp4").getPath();
        String second = new File(dir, "second.mp4").getPath();
        recorder.startRecording(first, 15, 0, "", 16000, 1, false);
        recorder.stop();
        // Started straight after stop, without waiting for the first file to be reported.
        recorder.startRecording(second, 15, 0, "", 16000, 1, false);
        Thread.sleep(1500);
        assertEquals(Arrays.asList(first), finished);
        recorder.stop();
        // Polls up to 30 times at 100 ms, about 3 s in all, and ends early once both paths are in.
        for (int t = 0; t < 30 && finished.size() < 2; t++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(first, second), finished);
        assertTrue(new File(second).exists());
    }
}
