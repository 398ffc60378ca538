/*
 * Robolectric tests drive VideoEditActivity the way the preview screen does. Each test writes a
 * fake video file whose duration and size come from ShadowMediaMetadataRetriever, lets
 * VideoEditActivity.startActivity build the intent, then starts the editor from that intent and
 * idles the main looper. Edits are checked both in the EditManager singleton and in the
 * NvsTimeline held by the player view. The music test runs a local BackendServer and points the
 * app at it through a system property, and tearDown stops that server again.
 */
package com.solvatix.freeCamera.videoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsTimeline;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.videoedit.layout.TimeSpan;
import com.solvatix.freeCamera.videoedit.player.VideoPlayLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import com.ms.jalvivia_sdk.AppFileUtil;

import standin.backend.BackendServer;
import unnamed.AppConfigHolder;
import unnamed.CallbackRunner;
import unnamed.ClipInfo;
import unnamed.EditManager;
import unnamed.MusicBean;

/** The video editor from the intent the preview screen builds: trim, filter, sound, music, export, share. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only the music test assigns this, so tearDown can use the null check to decide whether there
     * is a server to stop and a property to clear.
     */
    BackendServer server;

    @Before
    public void setUp() {
        // EditManager is a process-wide singleton, so clips, filter and music left by an earlier
        // test would otherwise leak into this one.
        EditManager.getInstance().clear();
        // The static counter is reset so every test starts from the same value.
        CallbackRunner.lastRun = 0;
        AppFileUtil.init(app);
        // Registers 1 << 20 (1048576) blocks as total, free and available for external storage, so
        // any free-space query the app makes sees room to record and export.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    @After
    public void tearDown() throws Exception {
        // FileProvider keeps the roots it found (this test's storage) in a static cache that would
        // outlive the test: drop them.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it has to be made accessible and read with a null
        // receiver.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        if (server != null) {
            server.stop();
            // The property is cleared only here because only the test that started a server set
            // it.
            System.clearProperty(AppConfigHolder.API_BASE_URL_PROPERTY);
        }
    }

    /** A downloaded 1280x720 video of the given length. */
    File video(String name, long millis) throws IOException {
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are 4096 zeros: the editor learns duration and size from the shadow
            // metadata, not from the content, and the export test expects this same length in the
            // exported file.
            out.write(new byte[4096]);
        }
        String path = file.getAbsolutePath();
        // Metadata is keyed by the absolute path, so the editor only sees it when it queries that
        // exact path.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return file;
    }

    /** Opens the editor the way the preview screen does; null when the editor refuses the clip. */
    Intent openIntent(File file) {
        ArrayList<ClipInfo> clips = new ArrayList<>();
        ClipInfo clip = new ClipInfo();
        clip.setPath(file.getAbsolutePath());
        clips.add(clip);
        // A plain Activity plays the preview screen; whatever it starts is recorded by its shadow.
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        VideoEditActivity.startActivity(preview, clips);
        // The result is null when startActivity declined to launch the editor, as for an empty
        // clip list or a 600 ms clip.
        return shadowOf(preview).getNextStartedActivity();
    }

    VideoEditActivity openEditor() throws IOException {
        Intent intent = openIntent(video("clip.mp4", 10000));
        assertNotNull(intent);
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // Runs work the activity posted during setup, so the time text and the span width are
        // ready before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    String shownTime(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_time)).getText().toString();
    }

    /** The text a toast's custom view shows. */
    String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Searches depth first and returns the first TextView's text it meets; the result is null
        // when the tree holds no TextView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    void lay(RecyclerView list) {
        // Exact 1080 by 1000 specs force a real layout, so the list creates its holders and
        // findViewHolderForAdapterPosition returns non-null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
    }

    void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // One down, move and up sequence at y = 10, spaced 50 ms apart; the idle afterwards
        // delivers anything the view posted in response.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for the condition, then advances the main looper 500 ms so callbacks posted by
        // background work actually run.
        com.solvatix.freeCamera.monitor.MonitorScreensTest.await(done);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    @Test
    public void trimmingChangesTheShownLengthAndATooShortTrimIsRefused() throws Exception {
        VideoEditActivity activity = openEditor();
        // A 10000 ms clip is shown as ten seconds.
        assertEquals("00:00/00:10", shownTime(activity));
        TimeSpan span = activity.findViewById(R.id.time_span);
        int width = span.getWidth();
        assertTrue(width > 0);

        // Moving the left edge to 30 % of the width trims 0.3 × 10 s = 3 s off the start, leaving
        // 7 s; trimIn is in microseconds, so 3 s becomes 3000000.
        drag(span, 0, width * 0.3f);
        assertEquals("00:00/00:07", shownTime(activity));
        assertEquals(3000000L, EditManager.getInstance().getClipList().get(0).getTrimIn());

        // Pulling the right edge back to 35 % would keep only 0.35 − 0.30 = 5 % of 10 s, about 0.5
        // s. The editor refuses this with a toast and keeps the 7 s length.
        drag(span, width - 1, width * 0.35f);
        assertEquals(activity.getString(R.string.video_edit_too_short), text(ShadowToast.getLatestToast().getView()));
        assertEquals("00:00/00:07", shownTime(activity));
    }

    @Test
    public void noClipOrAClipUnderOneSecondIsRefused() throws Exception {
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        VideoEditActivity.startActivity(preview, new ArrayList<>());
        assertNull(shadowOf(preview).getNextStartedActivity());
        // A clip of 600 ms is below one second, so no intent is produced.
        assertNull(openIntent(video("short.mp4", 600)));
    }

    @Test
    public void filterSoundAndMusicAreKeptByEditManager() throws Exception {
        server = new BackendServer();
        // The 2048-byte body is the track's file content, checked later against the downloaded
        // file's length.
        server.state.publishMusic("Sunrise", "Ann", 30, new byte[2048]);
        // Port 0 lets the server pick a free port; start returns it for the base URL.
        System.setProperty(AppConfigHolder.API_BASE_URL_PROPERTY, "http://127.0.0.1:" + server.start(0) + "/");
        VideoEditActivity activity = openEditor();
        // The player container's first child is expected to be the VideoPlayLayout that owns the
        // timeline.
        NvsTimeline timeline = ((VideoPlayLayout) ((ViewGroup) activity.findViewById(R.id.fl_player_container)).getChildAt(0)).getTimeline();

        activity.findViewById(R.id.tv_edit_filter).performClick();
        RecyclerView filters = activity.findViewById(R.id.rv_edit_video_filter);
        await(() -> filters.getAdapter().getItemCount() > 0);
        lay(filters);
        // The filter at adapter position 2 is expected to be the built-in "Cool" effect, applied
        // as the clip's first fx.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Cool", EditManager.getInstance().getFilterInfo().getFilterId());
        assertEquals("Cool", timeline.getVideoTrackByIndex(0).getClipByIndex(0).getFxByIndex(0).getBuiltinVideoFxName());

        activity.findViewById(R.id.tv_edit_volume).performClick();
        // One tap on the volume control mutes the original sound in both places.
        assertEquals(0f, EditManager.getInstance().getVideoVolume(), 0f);
        assertEquals(0f, timeline.getVideoTrackByIndex(0).getLeftVolume(), 0f);

        activity.findViewById(R.id.tv_edit_music).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectMusicActivity picker = Robolectric.buildActivity(SelectMusicActivity.class, pick).setup().get();
        RecyclerView music = picker.findViewById(R.id.rv_music);
        await(() -> music.getAdapter().getItemCount() > 0);
        lay(music);
        View row = music.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sunrise", ((TextView) row.findViewById(R.id.music_name)).getText().toString());
        // Clicking the row selects it; laying out again rebinds the row so its check button is
        // found on the updated holder.
        row.performClick();
        lay(music);
        music.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check).performClick();
        await(picker::isFinishing);
        // 302 is the result code the editor's result handling expects from the picker.
        assertEquals(302, shadowOf(picker).getResultCode());
        MusicBean chosen = (MusicBean) shadowOf(picker).getResultIntent().getSerializableExtra("selectMusicResult");
        assertEquals(2048, new File(chosen.getPath()).length());

        // Feeds the picker's result back to the editor as if the picker had returned to it.
        shadowOf(activity).receiveResult(pick, 302, shadowOf(picker).getResultIntent());
        assertEquals("Sunrise", EditManager.getInstance().getMusicInfoList().get(0).name);
        assertEquals(1f, EditManager.getInstance().getMusicInfoList().get(0).volume, 0f);
        assertEquals(chosen.getPath(), timeline.getAudioTrackByIndex(0).getClipPath(0));
    }

    @Test
    public void exportWritesTheFileAndTheCompletionScreenPlaysAndSharesIt() throws Exception {
        VideoEditActivity activity = openEditor();
        activity.findViewById(R.id.tv_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCompleteActivity.class.getName(), done.getComponent().getClassName());
        // Exported files carry the MF_ prefix in the record directory; exactly one is expected,
        // matching the 4096-byte source.
        File[] exported = new File(com.ms.jalvivia_sdk.FileUtils.getRecordPath()).listFiles((d, n) -> n.startsWith("MF_"));
        assertEquals(1, exported.length);
        assertEquals(4096, exported[0].length());

        // ShadowMediaPlayer needs media info registered for this data source before playback can
        // start: a 10000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(done.getStringExtra("videoPathKey")),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoCompleteActivity complete = Robolectric.buildActivity(VideoCompleteActivity.class, done).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(complete.videoView.isPlaying());
        // The completion screen opens the share chooser by itself, without a tap.
        Intent chooser = shadowOf(complete).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
    }

    @Test
    public void aSecondExportTapWhileExportingKeepsTheFileBeingWritten() throws Exception {
        VideoEditActivity activity = openEditor();
        activity.findViewById(R.id.tv_export).performClick();
        // A second later (its file name would differ), before the export has finished.
        Thread.sleep(1100);
        // Thread.sleep moves the real clock and SystemClock.sleep moves Robolectric's uptime
        // clock, so a name built from either one would change.
        SystemClock.sleep(1100);
        activity.findViewById(R.id.tv_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent done = shadowOf(activity).getNextStartedActivity();
        File[] exported = new File(com.ms.jalvivia_sdk.FileUtils.getRecordPath()).listFiles((d, n) -> n.startsWith("MF_"));
        // Only one MF_ file exists, and the completion intent points at it, so the second tap
        // started no export of its own.
        assertEquals(1, exported.length);
        assertEquals(exported[0].getName(), new File(done.getStringExtra("videoPathKey")).getName());
    }
}
