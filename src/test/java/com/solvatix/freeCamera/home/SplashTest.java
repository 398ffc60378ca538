/*
 * Runs the splash screen from the app's start, covering the privacy consent dialog and a splash
 * ad. Both tests judge the result from the transcript and from app.opened, the ordered list of
 * screens opened across restarts. The ad test starts its own BackendServer and points
 * SplashAdService's URL property at it, restoring the earlier value afterwards.
 */
package com.solvatix.freeCamera.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import splashad.SplashAdService;
import standin.backend.BackendServer;
import unnamed.NativeValueStore;

/** The splash screen from the app's start: the privacy consent, and a splash ad's countdown and skip. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    final AppStart app = new AppStart();

    @After
    public void end() {
        app.end();
    }

    @Before
    public void start() throws Exception {
        System.setProperty("settle", "1500");
        app.startStandIns();
    }

    @Test
    public void privacyConsent_agreeOpensSignInAndIsKept_disagreeEndsTheApp() throws Exception {
        // Declining ends the app; the restart shows the dialog again, agreeing opens sign-in, and
        // the last restart must not ask again.
        String shown = app.run("tap:Disagree and exit;restart;tap:Agree;restart");
        assertTrue(shown.contains("(no screen: the app has ended)"));
        assertEquals("1", NativeValueStore.getString(App.instance, "privacy_flag"));
        // The five entries are the first splash, the splash after the restart, sign-in after
        // agreeing, and the splash and sign-in of the last restart; declining opened no screen.
        assertEquals(List.of("SplashActivity", "SplashActivity", "LoginActivity", "SplashActivity", "LoginActivity"), app.opened);
        // the second start with consent stored shows no dialog
        assertTrue(!shown.substring(shown.lastIndexOf("> restart")).contains("[dialog]"));
    }

    @Test
    public void splashAd_skipOrCountdownGoesOn() throws Exception {
        BackendServer ads = new BackendServer();
        // Port 0 lets the server take any free port; baseUrl reflects the port it actually got.
        ads.start(0);
        ads.state.addSplash("Spring sale", ads.baseUrl() + "files/sale.png", "");
        String given = System.getProperty(SplashAdService.URL_PROPERTY);
        System.setProperty(SplashAdService.URL_PROPERTY, ads.baseUrl() + "api/splash/list");
        try {
            app.prefs("privacy_flag=1");
            // The first start skips the ad. The second lets its countdown run out during the 3000
            // ms wait and must still reach sign-in on its own.
            String shown = app.run("tap:skipView;restart;wait:3000");
            assertTrue(shown.contains("Skip"));
            assertEquals(List.of("SplashActivity", "LoginActivity", "SplashActivity", "LoginActivity"), app.opened);
        } finally {
            System.setProperty(SplashAdService.URL_PROPERTY, given);
            ads.stop();
        }
    }
}
