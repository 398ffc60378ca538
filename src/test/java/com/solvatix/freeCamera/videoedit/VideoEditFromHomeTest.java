package com.solvatix.freeCamera.videoedit;

import static org.junit.Assert.assertTrue;

import com.ms.jalvivia_sdk.FileUtils;
import com.solvatix.freeCamera.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The video editor as a signed-in user reaches it from the start: a camera clip's preview, Edit (the clip downloads first), export. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditFromHomeTest {
    final AppStart app = new AppStart();

    @After
    public void end() {
        // Runs after every test, including failing ones.
        app.end();
    }

    @Test
    public void aCameraClipEditedFromItsPreviewExportsToTheCompletionScreen() throws Exception {
        app.startStandIns();
        AppStart.fillAlbum("video:1");
        app.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        app.signIn("13800000002:Ann:1");
        // Taps are separated by semicolons: the album button, the item labelled 00:15, then
        // cut_video.
        app.run("tap:btn_album;tap:00:15;tap:cut_video");
        // Polls for up to 30000 ms until the top screen is the editor, since the clip download
        // comes first.
        assertTrue(app.until(screen -> app.top() instanceof VideoEditActivity, 30000));

        app.then("tap:tv_export");
        assertTrue(app.until(screen -> app.top() instanceof VideoCompleteActivity, 30000));
        File[] exported = new File(FileUtils.getRecordPath()).listFiles((dir, name) -> name.startsWith("MF_"));
        // listFiles returns null when the record directory is missing, so the null check comes
        // before the length checks.
        assertTrue(exported != null && exported.length == 1 && exported[0].length() > 0);
    }
}
