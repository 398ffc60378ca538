package com.solvatix.freeCamera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.apiModel.MXApiImpl;
import com.solvatix.freeCamera.utils.h5page.OperationWebActivity;

import com.p2p.pppp_api.PPCS_APIs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import splashad.SplashAdService;
import unnamed.ApiClient;
import unnamed.AppConfigHolder;
import unnamed.BleController;
import unnamed.P2PStreamManager;
import unnamed.UrlConfig;

/** From the start, as a user meets them: the splash ad and a camera's firmware update. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdAndFirmwareStartTest {
    final AppStart start = new AppStart();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("settle");
        // The process ends: its screens (the home screen's subscribers and timers) go first.
        for (int i = start.screens.size() - 1; i >= 0; i--) {
            start.close(start.screens.get(i));
        }
        start.screens.clear();
        // The stand-ins stop and the settings pointing at them go, as at the end of a start.
        P2PStreamManager.getInstance().stopConnect();
        ApiClient.instance = null;
        FCApiImpl.instance = null;
        MXApiImpl.instance = null;
        AppStart.backend.stop();
        AppStart.backend = null;
        AppStart.camera.close();
        AppStart.camera = null;
        for (String setting : new String[]{AppConfigHolder.API_BASE_URL_PROPERTY, UrlConfig.WEB_BASE_URL_PROPERTY,
                SplashAdService.URL_PROPERTY, PPCS_APIs.CAMERA_ADDRESS, BleController.URL_PROPERTY}) {
            System.clearProperty(setting);
        }
    }

    @Test
    public void theSplashAdCountsDownAndATapOpensItsLink() throws Exception {
        start.startStandIns();
        AppStart.backend.state.addSplash("Spring sale", "", AppStart.backend.baseUrl() + "agreement/user.html");
        start.prefs("privacy_flag=1");
        System.setProperty("settle", "1000");
        String shown = start.run("tap:splashImage");
        assertTrue(shown, shown.contains("#countdownText"));
        assertTrue(shown, shown.contains("[web page " + AppStart.backend.baseUrl() + "agreement/user.html]"));
        assertTrue(start.top() instanceof OperationWebActivity); // over the sign-in screen the check opened
    }

    @Test
    public void aForcedFirmwareOffersOnlyTheUpgradeWhichOpensItsPage() throws Exception {
        start.startStandIns();
        AppStart.backend.state.publishFirmware("9.0.0", 1, "Night vision fix");
        start.prefs("privacy_flag=1,MX_GUIDE_HOME_1=1");
        start.signIn("13800000077:Ann:1");
        String shown = start.run("tap:update_dialog_confirm");
        assertTrue(shown, shown.contains("New firmware 9.0.0  #update_dialog_title"));
        assertFalse(shown, shown.contains("#mDeviceSkipVersion") || shown.contains("#temporaryNoUpdata"));
        assertTrue(shown, shown.contains("[React Native page: FreeCamera FirmwareUpgradePage]"));
    }
}
