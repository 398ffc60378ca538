/*
 * Drives the home screen's update check against a BackendServer that publishes a version with an
 * update type, release notes and APK bytes. IntentKeys.checkVersion compares the published version
 * with the current one passed in and decides whether to show the update dialog; the dialog or
 * NotifyDownloadService then writes the APK into Constants.apk_down_filedetail and opens the
 * package installer with an ACTION_VIEW intent. RxJava's io scheduler is replaced with trampoline
 * so requests run on the calling thread, and shared storage is mounted with free space so the
 * download can be written.
 */
package unnamed;

import static com.solvatix.freeCamera.monitor.MonitorScreensTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.solvatix.freeCamera.AppStart;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.apiModel.MXApiImpl;
import com.solvatix.freeCamera.utils.Constants;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.backend.BackendServer;

/** The home screen's app update check (IntentKeys, UpdateDialog2, NotifyDownloadService) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * One server port and one phone storage for the whole run: ApiConfig, Constants and the
     * FileProvider read them once, as in a process.
     */
    static int port;
    /**
     * Static so it survives between tests: storage is resolved only once, because Constants fixes
     * the download path once per process.
     */
    static File storage;
    BackendServer backend;
    Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer();
        // port starts at 0, so the first test takes a free port and every later test asks for that
        // same port again, keeping the app's first base URL valid.
        port = backend.start(port);
        System.setProperty(AppConfigHolder.API_BASE_URL_PROPERTY, backend.baseUrl());
        // Clearing MXApiImpl's singleton makes it pick up the base URL set for this test's server.
        MXApiImpl.instance = null;
        // With trampoline as the io scheduler, work subscribed on io runs synchronously on the
        // caller, so results are ready without waiting on a worker thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // A phone's shared storage, mounted with room for the APK; the download dir lies in it.
        if (storage == null) {
            // The storage the app's download dir lies in (Constants names it once, maybe in an earlier test).
            storage = new File(Constants.apk_down_filedetail).getParentFile().getParentFile();
            storage.mkdirs();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the storage so that a free-space check made before
        // downloading finds room.
        ShadowStatFs.registerStats(storage, 200000, 200000, 200000);
        // A plain Activity is enough to host IntentKeys and the dialog it shows.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // Undoes the scheduler swap so later test classes get the real io scheduler.
        RxJavaPlugins.reset();
        backend.stop();
    }

    @Test
    public void forcedUpdateCannotBeClosedAndDownloadsInTheDialog() throws Exception {
        // 3.7.0 is newer than the 3.5.3 passed below, so a dialog is expected; this one is
        // published with type 3.
        backend.state.publishApp("3.7.0", 3, "Security fix", "APK 3.7.0".getBytes(StandardCharsets.UTF_8));

        new IntentKeys(activity).checkVersion("3.5.3");
        Dialog dialog = shownDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_later).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_ignore).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btn_update).performClick();
        // The wait ends when the progress bar shows or the dialog has closed, since a fast
        // download may finish before its progress is ever seen.
        await(() -> dialog.findViewById(R.id.npb_progress).getVisibility() == View.VISIBLE || !dialog.isShowing());
        // No service was started: in this case the download happens inside the dialog instead of
        // being handed to NotifyDownloadService.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertInstallerOpened("3.7.0");
    }

    @Test
    public void fromTheStartTheHomeScreenOffersTheUpdateAndItsServiceFetchesTheApk() throws Exception {
        // This test runs the whole app through AppStart on its own threads, so it drops the
        // trampoline scheduler first.
        RxJavaPlugins.reset();
        backend.state.publishApp("9.9.9", 2, "Bug fixes", "APK 9.9.9".getBytes(StandardCharsets.UTF_8));
        AppStart start = new AppStart();
        // AppStart uses this test's server instead of starting another one.
        AppStart.backend = backend;
        try {
            start.startStandIns();
            start.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
            start.signIn("13800000078:Ann:1");
            // run performs the tap on btn_update and returns a text dump of what was shown, which
            // the asserts search for labels and view ids.
            String shown = start.run("tap:btn_update");
            assertTrue(shown, shown.contains("New version 9.9.9  #tv_Version") && shown.contains("Later  #btn_later"));
            assertTrue(shown, shown.contains("(service .utils.updateapp.NotifyDownloadService started)"));
            assertTrue(start.opened.toString(), start.opened.contains(Intent.ACTION_VIEW)); // the installer
            File apk = new File(Constants.apk_down_filedetail, "9.9.9.apk");
            assertEquals("APK 9.9.9", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            start.end();
            AppStart.stopStandIns();
        }
    }

    @Test
    public void noDialogForTheSameVersionASilentTypeOrTheIgnoredVersion() {
        IntentKeys keys = new IntentKeys(activity);
        // The same version as the current one must not offer an update; then 3.6.0 with type 1
        // must not offer one either.
        backend.state.publishApp("3.5.3", 2, "", new byte[1]);
        keys.checkVersion("3.5.3");
        backend.state.publishApp("3.6.0", 1, "", new byte[1]);
        keys.checkVersion("3.5.3");
        // Idling the main looper runs any posted dialog show before the check that no dialog
        // appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        backend.state.publishApp("3.6.1", 2, "", new byte[1]);
        // Storing 3.6.1 under IGNORED_VERSION makes this otherwise eligible version be skipped.
        NativeValueStore.put(activity, IntentKeys.IGNORED_VERSION, "3.6.1");
        keys.checkVersion("3.5.3");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private Dialog shownDialog() {
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void assertInstallerOpened(String version) throws Exception {
        // The installer intent may be started from the application or from the activity, so both
        // queues are polled.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the intent queued and get removes it; the activity's queue is taken when it
        // has an entry.
        Intent install = shadowOf(activity).peekNextStartedActivity() != null
                ? shadowOf(activity).getNextStartedActivity() : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Constants.apk_down_filedetail, version + ".apk");
        // The file is named after the version plus ".apk", and its content must equal the bytes
        // that were published.
        assertEquals("APK " + version, new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
