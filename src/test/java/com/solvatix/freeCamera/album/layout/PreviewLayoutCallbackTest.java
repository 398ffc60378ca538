/*
 * Builds the landscape bar and the portrait panel with a recording OnPreviewLayoutCallBack, clicks
 * their buttons, and checks the exact order of the callbacks they fire. It then checks
 * showVideoList with an empty reply. Every handler appends a tag and its argument to calls, so one
 * assertEquals covers which events reached the page, their arguments, and that nothing else fired.
 */
package com.solvatix.freeCamera.album.layout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListResponse;
import com.solvatix.freeCamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.OnPreviewLayoutCallBack;

@RunWith(RobolectricTestRunner.class)
public class PreviewLayoutCallbackTest {

    /** The landscape bar's and the portrait panel's events reach the preview page's own handlers. */
    @Test
    public void layoutEventsReachThePageHandlers() {
        // The activity serves only as the context for the layouts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        OnPreviewLayoutCallBack page = new OnPreviewLayoutCallBack() {
            public void onLayoutVisibleChanged(boolean visible) { calls.add("visible:" + visible); }
            public void onMute(boolean mute) { calls.add("mute:" + mute); }
            public void onSeek(long position) { calls.add("seek:" + position); }
            public void onProgressChanged(int position) { calls.add("streamSeek:" + position); }
            public void onDragging(int visibility) { calls.add("panel:" + visibility); }
            public void onShare() { calls.add("share"); }
            public void onPauseClick(int position) { calls.add("pause:" + position); }
            public void onDownload() { calls.add("download"); }
            public void onDelete() { calls.add("delete"); }
            public void onPlay(int visibility) { calls.add("play:" + visibility); }
            public void onOrientationChange(int orientation) { calls.add("orientation:" + orientation); }
        };
        AlbumMediaEntity media = new AlbumMediaEntity();
        media.st = 1700000000L;
        media.et = 1700000060L;

        PreviewLandscapeLayout land = new PreviewLandscapeLayout(activity);
        // The media spans 60 seconds; it is set before the callback and before any click.
        land.setMedia(media);
        land.setOnPreviewLayoutCallBack(page);
        // Each click below adds one entry, in order: back gives orientation:2, download_share
        // gives share, local_device gives download, and the mute button gives mute:true.
        land.findViewById(R.id.dev_setting_back).performClick();
        land.findViewById(R.id.download_share).performClick();
        land.findViewById(R.id.local_device).performClick();
        land.controlLayout.muteButton.performClick();

        // Set only for the portrait part; the landscape clicks above ran with the default value.
        media.hac = 1;
        PreviewPlayerControlLayout control = new PreviewPlayerControlLayout(activity);
        control.setMode(0);
        PreviewPortraitLayoutNew portrait = new PreviewPortraitLayoutNew(activity);
        portrait.setOnPreviewLayoutCallBack(page);
        portrait.setPreviewPlayerControlLayout(control);
        portrait.bindMedia(control, media, false);
        // This one click adds two entries: the panel's GONE visibility, then orientation:0.
        control.modeButton.performClick();

        // Any extra, missing or reordered event fails here, so visible, seek, pause, play and
        // delete must not have fired.
        assertEquals(Arrays.asList("orientation:2", "share", "download", "mute:true",
                "panel:" + View.GONE, "orientation:0"), calls);

        // A clip list reply with no clips lists the shown video alone.
        portrait.showVideoList(new VideoListResponse());
        // The list holds only the shown video.
        assertEquals(1, portrait.videoList.size());
    }
}
