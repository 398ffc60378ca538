/*
 * Hosts the main screen. On init it applies the locale and requests permissions. It then shows
 * either a first-run image guide or the home fragment, registers logout and connectivity
 * receivers, and binds app state. Both the guide's finish callback and the no-guide path go
 * through showHomeFragment, which adds the fragment and removes the guide. onDestroy tears down
 * streaming, Bluetooth, the receivers and shared session state, and a state restore can restart
 * the app at the splash screen.
 */
package com.solvatix.freeCamera.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.solvatix.freeCamera.album.usecase.VideoEventManager;
import com.solvatix.freeCamera.person.LoginActivity;
import com.solvatix.freeCamera.person.PreLoginSignupActivity;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.solvatix.freeCamera.view.guide.MXGuideView;
import com.ixlelio.common.base.BaseActivity;
import com.umeng.R;

import unnamed.AppConfigHolder;
import unnamed.AppLog;
import unnamed.AppState;
import unnamed.AppStateManager;
import unnamed.BleController;
import unnamed.DeviceBaseInfoUtils;
import unnamed.EventBusHelper;
import unnamed.IntentKeys;
import unnamed.LocaleUtils;
import unnamed.LogUtil;
import unnamed.NativeValueStore;
import unnamed.P2PStreamManager;
import unnamed.PermissionHelper;
import unnamed.ReloadChecker;
import unnamed.SpecApi;

public class HomeActivity extends BaseActivity {
    /**
     * Taken from ReloadChecker in init; when true, onRestoreInstanceState sends the app back to
     * SplashActivity.
     */
    public boolean needReload = true;
    public HomeFragmentNew homeFragment = null;

    public MXGuideView guideView;
    /**
     * Guards the guide callback so the guide key is stored and the home fragment added at most
     * once, even if onFinish fires again.
     */
    public boolean guideFinished = false;


    /**
     * Starts SplashActivity from the given activity and finishes that activity.
     */
    public void goToSplash(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, SplashActivity.class);
        context.startActivity(intent);
        context.finish();
    }

    public LogoutReceiver logoutReceiver;

    /**
     * Clears texture references first, then stops the connection and any MP4 recording on the
     * shared stream manager.
     */
    public final void releaseMedia() {
        P2PStreamManager.getInstance().clearTextureRef();
        P2PStreamManager.getInstance().stopConnect();
        P2PStreamManager.getInstance().stopRecordToMP4();

    }

    /**
     * Stops streams and turns audio off; onDestroy calls this before releaseMedia.
     */
    public final void setupAudio() {
        // 首页 set 音频播放状态
        P2PStreamManager.getInstance().stopStreams();
        LogUtil.debug("enableAudio HomeActivity");
        P2PStreamManager.getInstance().enableAudio(false);
    }


    @Override
    public void init() {
        LocaleUtils.applyLocale(this);
        super.init();
        needReload = ReloadChecker.instance.needReload(this);
        // Asks for the permissions listed in PermissionHelper, using request code 99.
        PermissionHelper.getInstance().requestPermissions(this, PermissionHelper.permissions, 99, "需要权限");

        // An empty value under "MX_GUIDE_HOME_1" means the guide was never completed. onFinish
        // stores the key as its own value, so later launches go straight to showHomeFragment.
        String guideHomeKey = (String) NativeValueStore.get(getBaseContext(), "MX_GUIDE_HOME_1", "");
        if (TextUtils.isEmpty(guideHomeKey)){ //未引导更新引导
            FrameLayout root = findViewById(R.id.root);

            Integer[] imageList;

            // The guide uses four images when LocaleUtils.checkLocale passes and five otherwise;
            // the first four are the same in both cases.
            if (LocaleUtils.checkLocale(this)) {
                imageList = new Integer[]{2131689489, 2131689490, 2131689491, 2131689492};
            } else {
                imageList = new Integer[]{2131689489, 2131689490, 2131689491, 2131689492, 2131689493};
            }

            guideView = new MXGuideView(this, root, imageList);
            guideView.setCallBack(new MXGuideView.CallBack() {
                @Override
                public void onFinish() {
                    if (guideFinished) {
                        return;
                    }
                    guideFinished = true;
                    unnamed.NativeValueStore.put(getBaseContext(), "MX_GUIDE_HOME_1", "MX_GUIDE_HOME_1");
                    showHomeFragment();

                }
            });

            // Guide mode is entered here and turned off again in showHomeFragment.
            DeviceBaseInfoUtils.enterGuideMode(this);
        } else {
            showHomeFragment();
        }

        // Both receivers are created here and unregistered in onDestroy. The logout receiver
        // listens only for the app's own logout action.
        logoutReceiver = new LogoutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvatix.freeCamera.logout");
        registerReceiver(logoutReceiver, intentFilter);


        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter2.addAction("android.net.conn.STATE_CHANGE");

        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, intentFilter2);


        AppStateManager.updateState("unmount");

        AppStateManager.bind(this);
    }

    @Override
    public int getLayoutId() {
        return 2131558437;
    }

    @Override
    public void onBackPressed() {
        // Before the home fragment exists, for example while the guide is showing, back simply
        // finishes. Afterwards the fragment decides, and only a true result lets the default back
        // handling run.
        if (homeFragment == null) {
            finish();
        } else {
            if (homeFragment.handleBackPress()) {
                super.onBackPressed();
            }
        }
    }


    /**
     * Set in onResume and cleared in onPause.
     */
    public boolean resumed = true;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;

    }

    public NetworkChangeReceiver networkReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();

        unnamed.AppLog.print("HomeActivity onDestroy");

        // A single try covers the teardown steps, so an exception skips every step after it.
        // VideoEventManager is still cleared because that call sits after the catch.
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
            SpecApi.reset();

            // Streams are stopped and audio disabled before the media references and the
            // connection are released.
            setupAudio();
            releaseMedia();

            P2PStreamManager.getInstance().cancelCustomSend();


            unnamed.LogUtil.info("onDestroy --------------------------------------------------------------------------------");
            BleController.getInstance().release();
            if (logoutReceiver != null) {
                unregisterReceiver(logoutReceiver);
            }
            // Resets shared session state so the next home screen starts with no device selected
            // (index -1) and homeActive false.
            unnamed.AppConfigHolder.getInstance().fromGuide = false;
            AppConfigHolder.getInstance().getSession().deviceIndex = -1;
            AppState.getInstance().homeActive = false;
            EventBusHelper.reset();
            UserInfo userInfo = UserInfoStore.getStoredUserInfo();
            if (unnamed.AppConfigHolder.getInstance().fromGuide && userInfo.device != null && userInfo.device.size() > 0) {
                needReload = false;
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        VideoEventManager.getInstance().clear();
    }

    public class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the stored user, then opens the pre-login page or LoginActivity depending on
            // usePreLogin, and finishes this home screen.
            if (intent.getAction().equals("com.solvatix.freeCamera.logout")) {
                unnamed.LogUtil.log("LogoutReceiver", "onReceive: ");
                UserInfoStore.clearUserInfo();
                if (AppConfigHolder.getInstance().usePreLogin) {
                    Intent intent1 = new Intent(context, PreLoginSignupActivity.class);
                    startActivity(intent1);
                } else {
                    Intent intent2 = new Intent(context, LoginActivity.class);
                    intent2.putExtra(LoginActivity.TAG, "HomeActivity");
                    startActivity(intent2);
                }
                finish();
            }
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On Android M and later, passing null clears any binding of the process to a specific
            // network, so traffic follows the system default. The active network, or its absence,
            // is then only logged.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.bindProcessToNetwork(null);
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                unnamed.LogUtil.info("NetworkChangeReceiver:" + networkInfo.toString());
            } else {
                unnamed.LogUtil.info("NetworkChangeReceiver:" + "networkInfo=null");
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // With needReload true, "needReloadRN" is stored as "1", the app restarts from
        // SplashActivity, and this activity finishes.
        if (needReload) {
            unnamed.NativeValueStore.put(this, "needReloadRN", "1");
            goToSplash(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public final void showHomeFragment() {
        // 首先创建 HomeFragmentNew
        homeFragment = new HomeFragmentNew();

        // The new fragment is flagged pendingConnect before it is added. It is added with
        // commitAllowingStateLoss, so the commit does not throw if state has already been saved.
        homeFragment.pendingConnect = true;

        // 然后添加该 fragment
        getSupportFragmentManager().beginTransaction().add(R.id.root, homeFragment).commitAllowingStateLoss();

        // guideView is set only on the guide path. Guide mode is switched off and the guide
        // detached in a posted task; a guide that has not started is also faded out right away.
        if (guideView != null) {
            guideView.post(new Runnable() {
                @Override
                public void run() {
                    DeviceBaseInfoUtils.setGuideMode(HomeActivity.this, false);
                    if (null != getGuideView(HomeActivity.this)){
                        getGuideView(HomeActivity.this).detach();
                    }
                }
            });
            if (!guideView.getIsStart()) {
                guideView.fadeOut();
            }
        }
        // Runs a version check with a fixed version string every time the home fragment is shown.
        IntentKeys keys = new IntentKeys(this);
        keys.checkVersion("3.5.3");

    }

    /**
     * Static accessors expose the guide fields and showHomeFragment to code that holds only the
     * activity.
     */
    public static boolean isGuideFinished(HomeActivity activity) {
        return activity.guideFinished;
    }

    public static MXGuideView getGuideView(HomeActivity activity) {
        return activity.guideView;
    }

    public static void setGuideFinished(HomeActivity activity, boolean guideFinished) {
        activity.guideFinished = guideFinished;
    }

    public static void onGuideFinished(HomeActivity activity) {
        activity.showHomeFragment();
    }

}
