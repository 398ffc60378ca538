/*
 * Follows four start-up paths, each with a new AppStart and fresh startStandIns: the backend state
 * or a system property is seeded first, then a tap script runs and the shown text and top activity
 * are checked. The splash test adds a splash entry that links to the backend's agreement page, and
 * the firmware test publishes a new version before sign-in. The push test sets the "push" property
 * and runs an empty script, and the agreement test sets no prefs, so the privacy terms show first.
 * tearDown ends the app and then the shared services.
 */
package com.solvatix.freeCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvatix.freeCamera.home.MoWebViewActivity;
import com.solvatix.freeCamera.utils.h5page.OperationWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * From the start, as a user meets them: the splash ad, a camera's firmware update, a tapped push
 * notice and the agreement page (the app's own update from the start: AppUpdateTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePushAdWebStartTest {
    final AppStart start = new AppStart();

    @After
    public void tearDown() throws Exception {
        start.end();
        // Static, unlike end, so it acts on what all AppStart instances share; the next test's
        // startStandIns starts them again.
        AppStart.stopStandIns();
    }

    @Test
    public void theSplashAdCountsDownAndATapOpensItsLink() throws Exception {
        start.startStandIns();
        AppStart.backend.state.addSplash("Spring sale", "", AppStart.backend.baseUrl() + "agreement/user.html");
        // Only the privacy flag is set and no sign-in happens, so the app reaches the sign-in
        // screen, which the web page opens over.
        start.prefs("privacy_flag=1");
        // A second between steps gives the splash its time to show the countdown before the tap.
        System.setProperty("settle", "1000");
        String shown = start.run("tap:splashImage");
        assertTrue(shown, shown.contains("#countdownText"));
        assertTrue(shown, shown.contains("[web page " + AppStart.backend.baseUrl() + "agreement/user.html]"));
        assertTrue(start.top() instanceof OperationWebActivity); // over the sign-in screen the check opened
    }

    @Test
    public void aForcedFirmwareOffersOnlyTheUpgradeWhichOpensItsPage() throws Exception {
        start.startStandIns();
        // Published before sign-in, so the update dialog is already up when the home screen loads.
        AppStart.backend.state.publishFirmware("9.0.0", 1, "Night vision fix");
        start.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        start.signIn("13800000077:Ann:1");
        String shown = start.run("tap:update_dialog_confirm");
        assertTrue(shown, shown.contains("New firmware 9.0.0  #update_dialog_title"));
        // Neither the skip nor the later button may appear.
        assertFalse(shown, shown.contains("#mDeviceSkipVersion") || shown.contains("#temporaryNoUpdata"));
        assertTrue(shown, shown.contains("[React Native page: FreeCamera FirmwareUpgradePage]"));
    }

    @Test
    public void aTappedPushNoticeOpensItsPageOverTheHomeScreen() throws Exception {
        start.startStandIns();
        start.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        start.signIn("13800000079:Ann:1");
        // Set after sign-in and before the run, so the app starts as if a notice naming
        // MessageListPage had been tapped.
        System.setProperty("push", "MessageListPage");
        // An empty script only starts the app and records what it shows.
        String shown = start.run("");
        assertTrue(shown, shown.contains("[React Native page: FreeCamera MessageListPage]"));
        List<String> opened = start.opened;
        // RNMainActivity must be the last opened and HomeActivity must be among the opened, which
        // puts the page over the home screen.
        assertEquals(opened.toString(), "RNMainActivity", opened.get(opened.size() - 1));
        assertTrue(opened.toString(), opened.contains("HomeActivity"));
    }

    @Test
    public void theUserAgreementOpensFromThePrivacyTerms() throws Exception {
        start.startStandIns();
        // No prefs were written, so privacy_flag is unset and the privacy terms screen, with its
        // User Agreement link, comes up first.
        String shown = start.run("tap:User Agreement");
        assertTrue(shown, shown.contains("[web page " + AppStart.backend.baseUrl() + "agreement/user.html]"));
        assertTrue(start.top() instanceof MoWebViewActivity);
    }
}
