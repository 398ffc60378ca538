/*
 * Writes 4096 zero bytes as a clip, registers its duration and size with
 * ShadowMediaMetadataRetriever, and launches MediaPreviewActivity through launchWithMediaList with
 * a one-item list that describes a local 8-second video. The intent the helper starts is read from
 * the launching activity's shadow and used to build the preview. The main looper is then drained,
 * and the NvsStreamingContext engine must be in playback.
 */
package com.solvatix.freeCamera.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.meicam.sdk.NvsStreamingContext;
import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.spec.entity.AlbumMediaEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The album's preview screen with a video already downloaded to the phone. */
@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {

    @Test
    public void downloadedVideoPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFileUtil.init(app);
        File file = new File(app.getExternalFilesDir(null), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        String path = file.getAbsolutePath();
        // Robolectric decodes no media, so duration, width and height come from these entries
        // keyed by the path; 8000 ms matches the 8 seconds set below.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        AlbumMediaEntity video = new AlbumMediaEntity();
        video.st = 1765000000L;
        // st and et are seconds, so et is 8 seconds after st, matching the 8000 ms duration.
        video.et = video.st + 8;
        video.ft = 1;
        video.localPath = path;
        video.localType = 1;
        video.localDuration = 8;
        ArrayList<AlbumMediaEntity> list = new ArrayList<>();
        list.add(video);

        // The check guards a null instance; stopping an engine that is already running makes the
        // final state come from this launch only.
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        if (engine != null) {
            engine.stop();
        }
        // A plain activity to launch from; Robolectric records the intent it starts instead of
        // opening it.
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPreviewActivity.launchWithMediaList(album, list, 0);
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertNotNull(intent);
        // The preview is built from the recorded intent, so it gets exactly what
        // launchWithMediaList packed.
        Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        // Runs the work the preview posted to the main thread before the engine state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK,
                NvsStreamingContext.getInstance().getStreamingEngineState());
    }
}
