/*
 * Covers account flows by giving tap-and-type scripts to AppStart and checking three things: the
 * transcript app.run returns, the app.opened list of screen names, and the BackendState user that
 * the stored token maps to. start sets settle to 1500, starts the services and accepts the privacy
 * preference before each test, and end shuts the app down. phoneSignIn builds the script shared by
 * the phone tests, and signedInUser ties the app's saved token back to the backend record.
 */
package com.solvatix.freeCamera.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendState;
import unnamed.NativeValueStore;

/** Sign in, sign up, profile, delete account and log out, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    final AppStart app = new AppStart();

    @After
    public void end() {
        app.end();
    }
    BackendState server;

    @Before
    public void start() throws Exception {
        System.setProperty("settle", "1500");
        app.startStandIns();
        // This is the static backend AppStart exposes once startStandIns has run; tests read and
        // check its state directly.
        server = AppStart.backend.state;
        app.prefs("privacy_flag=1");
    }

    String lastScreen() {
        // Returns the last entry of app.opened; it throws if no screen has been recorded yet.
        return app.opened.get(app.opened.size() - 1);
    }

    BackendState.User signedInUser() {
        // The user is looked up by the token the app itself saved, so the result reflects what the
        // app stored rather than what the test created.
        return server.userForToken(NativeValueStore.getString(App.instance, "token"));
    }

    static String phoneSignIn(String phone, String code) {
        // The code is typed into et_password, and icon_agree is tapped before tv_login.
        return "type:et_phone=" + phone + ";tap:bt_send_code;type:et_password=" + code + ";tap:icon_agree;tap:tv_login";
    }

    @Test
    public void phoneCode_signsInAndRoutesTheNewUser() throws Exception {
        app.run(phoneSignIn("13700000001", "{sms:13700000001}"));
        // A phone with no earlier account continues to LoginInfoActivity after signing in.
        assertEquals("LoginInfoActivity", lastScreen());
        assertEquals("13700000001", signedInUser().phone);
    }

    @Test
    public void wrongCode_isRefusedWithTheAppsMessage() throws Exception {
        String shown = app.run(phoneSignIn("13700000002", "000000"));
        assertTrue(shown.contains("[toast] Sign-in failed, code1001"));
        assertEquals("LoginActivity", lastScreen());
        // A refused code leaves the app on LoginActivity with an empty stored token.
        assertEquals("", NativeValueStore.getString(App.instance, "token"));
    }

    @Test
    public void emptyOrMalformedPhone_isRefusedByTheApp() throws Exception {
        // tv_login is tapped first with no phone, then with a seven-digit number; both are refused
        // in the app, so the backend issues no code for that number.
        String shown = app.run("tap:tv_login;type:et_phone=1370000;tap:bt_send_code;tap:tv_login");
        assertTrue(shown.contains("[toast] Please enter your phone number"));
        assertTrue(shown.contains("[toast] The phone number is not valid"));
        assertNull(server.lastSmsCode("1370000"));
    }

    @Test
    public void emailAccount_registersVerifiesSignsInAndResets() throws Exception {
        // Switches the sign-in screens to email before the script runs.
        app.prefs("loginType=email");
        String mail = "ann@example.com";
        String shown = app.run("tap:pre_signup;type:et_email=" + mail + ";type:et_signup_password=Secret1;type:et_confirm_password=Secret1;"
                + "tap:bt_email_code;type:et_email_code={mail:" + mail + "};tap:bt_signup_submit;"
                + "tap:next;tap:wel_avatar;js:RNNativeNavigation.openLogin;restart;tap:pre_login;"
                + "type:et_email=" + mail + ";type:et_signup_password=Wrong1;tap:bt_signup_submit;"
                + "tap:tv_forgot_password;type:et_signup_password=Newpass2;type:et_confirm_password=Newpass2;"
                + "tap:bt_email_code;type:et_email_code={mail:" + mail + "};tap:bt_signup_submit;"
                + "type:et_signup_password=Newpass2;tap:bt_signup_submit");
        // registered with the mailed code: signed in, on to the profile page
        assertEquals("LoginInfoActivity", app.opened.get(app.opened.indexOf("LoginSignupActivity") + 1));
        // Wrong1 is the bad-password attempt midway through the script; its failure toast carries
        // code1004, unlike code1001 for a wrong SMS code.
        assertTrue(shown.contains("[toast] Sign-in failed, code1004"));
        assertTrue(shown.contains("[toast] Password reset, please sign in"));
        // After the reset and a sign-in with Newpass2, the user ends on BindWelActivity, and the
        // backend account keeps the same mail.
        assertEquals("BindWelActivity", lastScreen());
        assertEquals(mail, signedInUser().email);
    }

    @Test
    public void profile_isCompletedAndShownFromTheServer() throws Exception {
        app.signIn("13700000003");
        // The script sets the nickname, picks female, picks a photo after the permission prompt,
        // and then restarts the app.
        String shown = app.run("tap:edit_nickname_bar;type:et_user_name=Eve;tap:bt_save_name;tap:gallery;tap:choose_female;"
                + "tap:female_layout;tap:avatarImage;tap:choose_photo;allow;photo;tap:next;restart");
        BackendState.User user = signedInUser();
        assertEquals("Eve", user.nickName);
        // Sex 1 is the value stored after tapping choose_female.
        assertEquals(1, user.sex);
        assertNotNull(user.avatar);
        assertEquals("BindWelActivity", lastScreen());
        // Only the transcript from the last BindWelActivity header onward is searched, so the
        // nickname must be shown after the restart.
        assertTrue(shown.substring(shown.lastIndexOf("=== BindWelActivity")).contains("Eve  #wel_nickname"));
    }

    @Test
    public void deleteAccount_removesItAndReturnsToSignIn() throws Exception {
        app.signIn("13700000004:Fay");
        String token = NativeValueStore.getString(App.instance, "token");
        app.run("tap:wel_avatar;js:RNNativeNavigation.openMofifyUserProfilePage;tap:logout;tap:bt_delete_account");
        assertEquals("LoginActivity", lastScreen());
        // The old token no longer maps to any user, which shows the account was removed on the
        // server, and the app's token is cleared.
        assertNull(server.userForToken(token));
        assertEquals("", NativeValueStore.getString(App.instance, "token"));
    }

    @Test
    public void logOut_returnsToSignIn() throws Exception {
        app.signIn("13700000005:Gil");
        app.run("tap:wel_avatar;js:RNNativeNavigation.openLogin;restart");
        assertEquals("LoginActivity", lastScreen());
        assertEquals("", NativeValueStore.getString(App.instance, "token"));
    }
}
