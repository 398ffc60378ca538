package com.solvatix.freeCamera.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvatix.freeCamera.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera's album as a signed-in user with one camera reaches it: from the start, through the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumFromHomeTest {
    final AppStart app = new AppStart();

    @After
    public void end() {
        app.end();
    }

    @Test
    public void homeAlbumButtonListsTheCameraAlbumByDayAndATappedVideoOpensInThePreview() throws Exception {
        app.startStandIns();
        AppStart.fillAlbum("video:1,photo:2");
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000000:Ann:1");
        String shown = app.run("tap:btn_album;tap:00:15");

        assertTrue(app.opened.contains("AlbumActivity"));
        String album = shown.substring(shown.lastIndexOf("=== AlbumActivity"), shown.indexOf("> tap:00:15"));
        assertTrue(album, album.indexOf("2025-12-07") < album.indexOf("2025-12-06") && album.contains("00:15  #time"));
        assertEquals(MediaPreviewActivity.class, app.top().getClass());
        assertTrue(shown.substring(shown.indexOf("> tap:00:15")).contains("3/3  #text_indicator"));
    }
}
