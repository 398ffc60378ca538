/*
 * Goes from sign-in through the home screen's album button into AlbumActivity, opens the 15-second
 * video by tapping its time label, and checks the album order, the preview, playback, the download
 * and the downloaded list. AppStart's run takes a script and returns the shown text, until polls
 * the current screen up to a time limit, and then continues the same session. downloadedVideo
 * returns the first .mp4 in the video download folder, or null.
 */
package com.solvatix.freeCamera.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.ms.jalvivia_sdk.FileUtils;
import com.solvatix.freeCamera.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The camera's album as a signed-in user with one camera reaches it: from the start, through the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFromHomeTest {
    final AppStart app = new AppStart();

    @After
    public void end() {
        app.end();
    }

    @Test
    public void homeAlbumListsTheCameraAlbumByDayATappedVideoPlaysAndDownloadsWithAllItsFrames() throws Exception {
        app.startStandIns();
        // One video and two photos in the camera's album.
        AppStart.fillAlbum("video:1,photo:2");
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000000:Ann:1");
        // "00:15" is the video's length label, so tapping it opens that item.
        String shown = app.run("tap:btn_album;tap:00:15");

        assertTrue(app.opened.contains("AlbumActivity"));
        // Cuts the text from the last AlbumActivity header to the tap, so only the album as listed
        // before the tap is checked.
        String album = shown.substring(shown.lastIndexOf("=== AlbumActivity"), shown.indexOf("> tap:00:15"));
        // The later day's header must come before the earlier one, which puts the newest day
        // first.
        assertTrue(album, album.indexOf("2025-12-07") < album.indexOf("2025-12-06") && album.contains("00:15  #time"));
        assertEquals(MediaPreviewActivity.class, app.top().getClass());
        // Only the text after the tap is searched; the indicator must read 3/3.
        assertTrue(shown.substring(shown.indexOf("> tap:00:15")).contains("3/3  #text_indicator"));
        // The camera plays the clip ("8.14"): its pictures show (the loading cover goes) and the time runs.
        assertTrue(app.until(screen -> !screen.contains("#loadingText")
                && screen.matches("(?s).*00:(0[1-9]|1[0-5])  #current_time.*"), 60000));

        // Download: the camera streams the clip ("8.12"); the app packages it into the phone's Movies folder.
        app.then("tap:tv_download");
        File[] movies = new File[1];
        // The one-slot array lets the lambda keep the file it found; until gives true if one
        // appears within 30 seconds.
        assertTrue(app.until(screen -> (movies[0] = downloadedVideo()) != null, 30000));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(movies[0].getPath());
        // 15000 ms is the clip's full 15 seconds, so the packaged file holds all of its frames.
        assertEquals("15000", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        // The phone's downloaded list shows its length in seconds.
        String downloaded = app.then("back;tap:album_downloaded");
        // The downloaded list writes the length without a leading zero and indents it under the
        // item.
        assertTrue(downloaded, downloaded.substring(downloaded.lastIndexOf("=== AlbumDownloadActivity")).contains("\n  0:15  #time"));
    }

    static File downloadedVideo() {
        File[] files = new File(FileUtils.getVideoDownloadDir()).listFiles((dir, name) -> name.endsWith(".mp4"));
        // listFiles gives null when the folder doesn't exist; both null and an empty folder give
        // null, so until keeps polling.
        return files == null || files.length == 0 ? null : files[0];
    }
}
