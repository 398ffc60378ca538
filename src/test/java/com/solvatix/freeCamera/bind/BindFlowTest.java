package com.solvatix.freeCamera.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.solvatix.freeCamera.AppStart;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.home.HomeActivity;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.ms.jalvivia_sdk.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendState;
import com.solvatix.freeCamera.bind.usecase.ApWifiBinder;
import unnamed.BleController;
import unnamed.BleCore;
import unnamed.NetworkUtils;

/**
 * The bind jobs from the app's start (AppStart, as ./start.sh runs it): a signed-in user with no
 * camera lands on the welcome screen and binds the BLE camera stand-in (serial A1B2C3) on the
 * home Wi-Fi HomeNet, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BindFlowTest {
    static int users;
    final AppStart app = new AppStart();
    String phone;

    @Before
    public void signedInWithNoCamera() throws Exception {
        System.setProperty("wifi", "HomeNet:secret123");
        System.setProperty("settle", "1500");
        app.startStandIns();
        app.prefs("privacy_flag=1");
        phone = "1390000000" + users++;
        app.signIn(phone + ":Ann");
    }

    /** The process ends: its BLE and camera links, Wi-Fi scan timer and AP-mode flag go with it. */
    @After
    public void endProcess() {
        System.clearProperty("wifi");
        System.clearProperty("settle");
        app.end();
        BleController.getInstance().release();
        BleCore.getInstance().release();
        NetworkUtils.getInstance().stopScan();
        ApWifiBinder.wifiConnected = false;
    }

    /** The user's cameras as the server lists them. */
    String serverDevices() {
        BackendState state = AppStart.backend.state;
        String token = RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE).getString("token", null);
        return String.valueOf(state.deviceList(state.userForToken(token)).payload);
    }

    static final String TO_SEARCH = "tap:item_pre_bind;swipe:up;swipe:up;swipe:up;tap:toggle_view;tap:tv_next;tap:Xiaomo_A1B2C3;wait:HomeNet;";

    @Test
    public void bleProvisioningBindsTheNamedCamera() throws Exception {
        // ... then home (the guide's five pictures): its camera tab shows the live view of the camera just bound.
        String out = app.run("tap:item_pre_bind;swipe:up;swipe:up;swipe:up;tap:tv_next;tap:toggle_view;tap:tv_next;"
                + "tap:Xiaomo_A1B2C3;wait:HomeNet;type:wifi_password_et=secret123;tap:btn_retry_get_ssid;type:sn_input=Porch;tap:complete_btn;"
                + "tap:iv_back;tap:id_image;tap:id_image;tap:id_image;tap:id_image;tap:id_image;tap:Camera");
        assertTrue(out, out.startsWith("=== SplashActivity") && out.contains("=== BindWelActivity"));
        // "next" is refused until the licence toggle is on
        assertTrue(out, out.contains("[toast] Please agree to the licence agreement first"));
        assertEquals("HomeNet", AppStart.bleCamera.ssid);
        assertEquals("secret123", AppStart.bleCamera.password);
        assertEquals(AppStart.backend.baseUrl(), AppStart.bleCamera.url);
        assertTrue(AppStart.bleCamera.timezone != null && AppStart.bleCamera.bound);
        String devices = serverDevices();
        assertTrue(devices, devices.contains("A1B2C3") && devices.contains("Porch"));
        assertTrue(out, out.contains("=== MoGuideActivity"));
        Activity home = app.screens.get(app.screens.size() - 1).get();
        assertTrue(out, home instanceof HomeActivity
                && out.substring(out.lastIndexOf("> tap:Camera")).contains("Porch  #home_device_name"));
        // The cover goes once the camera's frames come (reached over P2P under the DID it bound with).
        View cover = home.findViewById(R.id.home_cover_text);
        for (long end = System.currentTimeMillis() + 20000; cover.isShown(); Thread.sleep(50)) {
            assertTrue(out, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void apModeKeepsTheCameraReachedThroughItsOwnWifi() throws Exception {
        // no name given: the camera is named from its serial's end
        String out = app.run(TO_SEARCH + "tap:btn_specify_url;tap:complete_btn");
        assertTrue(out, out.contains("=== MoGuideActivity"));
        DeviceInfo camera = UserInfoStore.getStoredUserInfo().device.get(0);
        assertEquals("A1B2C3", camera.getDeviceSn());
        assertEquals("Camera_1B2C3", camera.getDeviceName());
        assertEquals(DeviceInfo.CONN_STATUS_AP, camera.getConnStatus());
        assertEquals("DEMO-000000-ABCDE", camera.getDeviceDid());
    }

    @Test
    public void guidesOpenTheirPagesOnThisMachine() throws Exception {
        String out = app.run("tap:item_guide_video;back;tap:item_guide_activate;back;tap:item_guide");
        String web = "[web page " + AppStart.backend.baseUrl() + "products/mao1/";
        assertTrue(out, out.contains(web + "guide/index.html#guide-intro-video]"));
        assertTrue(out, out.contains(web + "guide/index.html#guide-register-video]"));
        assertTrue(out, out.contains(web + "details.html]"));
    }

    @Test
    public void qrCodeShownToTheCameraBindsIt() throws Exception {
        String out = app.run("open:bind.BindActivity;type:ssid_input=HomeNet;type:password_input=secret123;"
                + "tap:btn_gen_qrcode;show-camera;tap:btn_do_check");
        assertTrue(AppStart.bleCamera.bound);
        assertTrue(serverDevices().contains("A1B2C3"));
        assertTrue(out, out.endsWith("=== HomeActivity\n") || out.contains("=== HomeActivity"));
    }

    @Test
    public void leavingTheQrScreenWhileItWaitsEndsItsChecks() throws Exception {
        System.setProperty("settle", "500");
        // The check finds no camera yet and repeats every 3 s; the camera binds, and the user has left.
        String out = app.run("open:bind.BindActivity;type:ssid_input=HomeNet;type:password_input=secret123;"
                + "tap:btn_gen_qrcode;tap:btn_do_check;show-camera;back;wait:6000");
        assertTrue(AppStart.bleCamera.bound);
        assertFalse(out, out.contains("=== HomeActivity"));
    }

    @Test
    public void emptyWifiPasswordSendsNothing() throws Exception {
        // connect stays off while the password is empty
        app.run(TO_SEARCH + "tap:btn_retry_get_ssid");
        assertEquals(null, AppStart.bleCamera.ssid);
        assertEquals(null, AppStart.bleCamera.timezone);
    }

    @Test
    public void wrongWifiPasswordLeavesTheCameraUnbound() throws Exception {
        String out = app.run(TO_SEARCH + "type:wifi_password_et=wrong-pass;tap:btn_retry_get_ssid");
        assertEquals("HomeNet", AppStart.bleCamera.ssid);
        assertTrue(out, out.contains("[toast] wifi failed"));
        assertFalse(out, out.contains("=== ConnFinishActivity"));
        assertFalse(AppStart.bleCamera.bound);
        assertFalse(serverDevices().contains("A1B2C3"));
    }
}
