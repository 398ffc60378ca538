/*
 * Checks which screen the app's start-up routing lands on for each account state, against the
 * backend started through AppStart. Every test seeds the preferences or signs in an account, runs
 * a script (empty for a plain start), and compares the last screen name in app.opened. Setup sets
 * the settle property and stores privacy consent before anything runs, and teardown ends the app.
 */
package com.solvatix.freeCamera.home;

import static org.junit.Assert.assertEquals;

import com.solvatix.freeCamera.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start-up routing by account state (SplashActivity -> CheckActivity), from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckRoutingTest {
    final AppStart app = new AppStart();

    @After
    public void end() {
        app.end();
    }

    @Before
    public void start() throws Exception {
        System.setProperty("settle", "1500");
        app.startStandIns();
        app.prefs("privacy_flag=1");
    }

    /**
     * app.opened lists every screen opened in order. The last one is where routing ended, after
     * the splash and check screens passed.
     */
    String lastScreen(String steps) throws Exception {
        app.run(steps);
        return app.opened.get(app.opened.size() - 1);
    }

    @Test
    public void noToken_opensSignIn() throws Exception {
        assertEquals("LoginActivity", lastScreen(""));
    }

    @Test
    public void profileWithoutNickname_opensProfilePage() throws Exception {
        // A phone number alone gives an account without a nickname.
        app.signIn("13960000001");
        assertEquals("LoginInfoActivity", lastScreen(""));
    }

    @Test
    public void completeUserWithoutCamera_opensBindWelcome() throws Exception {
        app.signIn("13960000002:Ann");
        assertEquals("BindWelActivity", lastScreen(""));
    }

    @Test
    public void userWithCamera_opensHome() throws Exception {
        // The third field gives the account a bound camera; HomeScreenTest's ":2" yields two,
        // named Camera 0001 and Camera 0002.
        app.signIn("13960000003:Bob:1");
        assertEquals("HomeActivity", lastScreen(""));
    }

    @Test
    public void refusedToken_opensSignIn() throws Exception {
        // A token the backend refuses must send the user back to sign-in, even though a phone
        // number is stored.
        app.prefs("token=refused-token,user_phone=13960000004");
        assertEquals("LoginActivity", lastScreen(""));
    }

    @Test
    public void offline_takesTheCachedRoute() throws Exception {
        app.signIn("13960000005:Cy:1");
        // The first start went online and cached the account. The restart runs offline and must
        // still reach home from that cache.
        assertEquals("HomeActivity", lastScreen("offline;restart"));
        // signed in, profile never loaded, started offline: the profile page (not a crash)
        app.prefs("user_phone=13960000006");
        assertEquals("LoginInfoActivity", lastScreen("restart"));
    }
}
