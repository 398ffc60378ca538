/*
 * Writes two small images into the app's image download folder with set modification times, then
 * opens AlbumDownloadActivity with the "album" source. It checks that the newer file is listed
 * first, and that deleting the selected one removes it from the list and from disk while the other
 * stays. The permissions from PermissionChecker are granted first so that the screen can read the
 * folder.
 */
package com.solvatix.freeCamera.album;

import static com.solvatix.freeCamera.monitor.MonitorScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.FileUtils;
import com.solvatix.freeCamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.PermissionChecker;

/** The downloaded-media screen: the photos and videos downloaded to the phone. */
@RunWith(RobolectricTestRunner.class)
public class AlbumDownloadActivityTest {

    /**
     * Each file holds 3 bytes; setLastModified takes milliseconds, so the two times used below are
     * 600000 ms, ten minutes, apart.
     */
    private static File download(String name, long time) throws Exception {
        File dir = new File(FileUtils.getImageDownloadDir());
        // mkdirs creates the folder in a new environment; when the folder already exists its false
        // result is ignored.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        file.setLastModified(time);
        return file;
    }

    @Test
    public void listsTheDownloadedMediaAndDeletesTheSelection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFileUtil.init(app);
        // Granted before the activity starts, so its permission check passes.
        shadowOf(app).grantPermissions(PermissionChecker.getPermissions());
        File older = download("FC_1.jpg", 1765000000000L);
        File newer = download("FC_2.jpg", 1765000600000L);

        AlbumDownloadActivity activity = Robolectric.buildActivity(AlbumDownloadActivity.class,
                new Intent(app, AlbumDownloadActivity.class).putExtra("source", "album")).setup().get();
        // The list fills off the test thread, so the test polls until both files appear.
        await(() -> activity.mediaList.getAllItems().size() == 2);
        // Index 0 must hold the file with the later time.
        assertEquals(newer.getPath(), activity.mediaList.getAllItems().get(0).localPath);

        // edit, select the newer photo, delete it and confirm
        activity.findViewById(R.id.edit_icon).performClick();
        activity.mediaList.getAllItems().get(0).isSelect = true;
        activity.findViewById(R.id.delete_button).performClick();
        // btn_true is the confirm button of the dialog that delete opens.
        activity.findViewById(R.id.btn_true).performClick();
        // The delete finishes asynchronously; the test waits for one item to remain before
        // checking the files.
        await(() -> activity.mediaList.getAllItems().size() == 1);
        assertFalse(newer.exists());
        assertTrue(older.exists());
        assertEquals(older.getPath(), activity.mediaList.getAllItems().get(0).localPath);
    }
}
