/*
 * Runs the app's launch screen. It asks for privacy consent once, then starts the app's services
 * and, half a second later, either asks SplashPresenter for splash ads or goes straight to
 * startCheck(true). Ads come back through the SplashAdCallback methods. A non-empty list shows the
 * first ad's image and starts a three-second countdown, while an empty list, an already handled
 * timeout or a destroyed screen leads to onAdSkipped. The countdown, the skip view and a tap on an
 * ad with a link all end in startCheck(true).
 */
package com.solvatix.freeCamera.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.home.entity.Splash;
import com.solvatix.freeCamera.home.presenter.SplashPresenter;
import com.meicam.sdk.NvsStreamingContext;
import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.FileUtils;
import com.umeng.R;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;

import java.util.List;

import unnamed.AppInitializer;
import unnamed.PushMessageHandler;
import unnamed.PrivacyDialog;
import unnamed.SplashAdCallback;
import unnamed.LocaleUtils;
import unnamed.NetworkMonitor;
import unnamed.NativeValueStore;
import unnamed.SdkManager;
import unnamed.UrlConfig;
import unnamed.FilterApplier;
import unnamed.DeviceBaseInfoUtils;
import unnamed.EventBusHelper;
import unnamed.AppLog;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends CheckActivity implements SplashAdCallback {

    /**
     * Total length of the ad countdown; the timer below ticks once per second across it.
     */
    public final long durationMillis = 3000L; //开屏时间

    /**
     * The number shown on screen. It starts at 4 and is decremented before the first display, so
     * the user sees 3, 2, 1.
     */
    public int countdownSeconds = 4;
    /**
     * Seconds strings of the last and current tick. Comparing them makes each distinct second
     * decrement the counter once, even if two ticks land in the same second.
     */
    public String previousTick = "";
    public String currentTick = "";
    /**
     * One more than the decrements made so far. Allowing only three decrements keeps
     * countdownSeconds from falling below 1.
     */
    public int tickCount = 1;

    public ImageView splashImage;

    public TextView countdownText;
    public View skipView;

    /**
     * Read from the "delay_flag" extra, default true. False skips ad loading and enters at once.
     */
    public boolean delayEnabled = true;

    public List<Splash> adList;

    public CountDownTimer countDownTimer;

    /**
     * Set once the timeout message has been handled; an ad result that arrives later is then
     * treated as skipped.
     */
    public boolean adShown = false;

    /**
     * Blocks a second tap on the ad image. It is set even when the tap does nothing.
     */
    public boolean clickHandled = false;

    public PrivacyDialog privacyDialog;

    public SplashPresenter splashPresenter = new SplashPresenter(this);

    /**
     * Any message handled here closes the ad window: it disables taps on the image and calls
     * scheduleJump(). onAdsLoaded removes message 1 when ads arrive in time.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            adShown = true;
            if (splashImage != null) {
                splashImage.setEnabled(false);
            }
            scheduleJump();
        }
    };

    /**
     * Shared by every load. The splash icon covers the loading, failed and null-URL cases.
     */
    public static RequestOptions imageOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(R.drawable.splash_icon)
            .error(R.drawable.splash_icon)
            .fallback(R.drawable.splash_icon);

    //Umeng点击推送
    public final UmengNotifyClick umengNotifyClick = new UmengNotifyClick() {
        @Override
        public void onMessage(UMessage umessage) {
            PushMessageHandler.handle(umessage);
        }
    };


    /**
     * Runs 500 ms after initAppServices. With delay enabled, the presenter answers through
     * onAdsLoaded or onAdSkipped.
     */
    private void enterAfterDelay() {
        if (delayEnabled) {
            splashPresenter.loadAds();
        } else {
            startCheck(true);
        }
    }


    @Override
    public void init() {
        super.init();
        setStatusBarEnabled(false);

        splashImage = findViewById(R.id.splashImage);
        countdownText = findViewById(R.id.countdownText);
        skipView = findViewById(R.id.skipView);
        delayEnabled = getIntent().getBooleanExtra("delay_flag", true);

        // An empty stored privacy_flag means consent was never given, so the services wait for
        // onAgree in the dialog.
        if (TextUtils.isEmpty((String) NativeValueStore.get(getBaseContext(), "privacy_flag", ""))) {
            showPrivacyDialog();
        } else {
            initAppServices();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LocaleUtils.attach(this);
        super.onCreate(savedInstanceState);
        LocaleUtils.apply(this);
        EventBusHelper.init();
        NetworkMonitor.getInstance().init(getApplicationContext());
        // Passes the launching intent to the Umeng click handler, which hands the push message to
        // PushMessageHandler through onMessage.
        umengNotifyClick.onCreate(this, getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                // The countdown fields are reset after cancel, so destroying the screen does not
                // run startCheck(true).
                countdownSeconds = 4;
                tickCount = 1;
                currentTick = "";
                previousTick = "";
                countDownTimer = null;
            }

            // Nulling the handler after clearing it makes a late onAdsLoaded fall through to
            // onAdSkipped.
            if (timeoutHandler != null) {
                timeoutHandler.removeMessages(1);
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        umengNotifyClick.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer is built once per instance and is started only by showSplashImage, so
        // returning to the screen does not restart the countdown.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(durationMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder and 1 is added: 2999 ms gives 3 and
                    // 1999 ms gives 2.
                    int secondsRemaining = (int) ((millisUntilFinished / 1000) + 1); // 秒数调整

                    currentTick = "" + secondsRemaining;

                    if (!currentTick.equals(previousTick)) {
                        // 判断是否需要更新
                        if (tickCount <= 3) {
                            // 1-3秒时正常倒计时
                            countdownSeconds--;
                            tickCount++;
                        }
                    }

                    // 更新 previousTick
                    previousTick = "" + secondsRemaining;

                    if (countdownSeconds >= 1) {
                        countdownText.setText(countdownSeconds + " ");
                    }
                }

                @Override
                public void onFinish() {
                    // Resets the counters so a restart of the same timer counts from 4 again, then
                    // leaves the splash screen.
                    countdownSeconds = 4;
                    tickCount = 1;
                    currentTick = "";
                    previousTick = "";

                    startCheck(true);
                }
            };
        }
    }

    /**
     * 初始化应用数据服务（需要在隐私政策同意后执行）
     */
    public void initAppServices() {
        AppLog.init(App.instance2);

        SdkManager.getInstance().init();

        AppFileUtil.init(App.instance2);
        FileUtils.saveDirName = getString(R.string.app_name);

        // React content is reloaded when nothing is cached under "app" and the language changed,
        // or when needReloadRN is "1". The flag is cleared first, so each request triggers one
        // reload.
        String cache = NativeValueStore.getString(this, "app");
        String needPull = NativeValueStore.getString(this, "needReloadRN");
        boolean changeLang = LocaleUtils.isLanguageChanged(this);
        if ((TextUtils.isEmpty(cache) && changeLang) || TextUtils.equals("1", needPull)) {
            NativeValueStore.put(this, "needReloadRN", "");
            // Reloads only a React manager that exists and has already started.
            if (App.instance2.getComponent() != null && App.instance2.getComponent().getReactManager() != null
                    && App.instance2.getComponent().getReactManager().isStarted()) {
                App.instance2.getComponent().getReactManager().reload();
            }
        }

        //初始化流媒体 SDK
        if (NvsStreamingContext.getInstance() == null) {
            // Creates the streaming context only when none exists yet.
            FilterApplier.initStreamingContext(App.instance2);
        }

        AppInitializer.getInstance().start();
        // The half-second wait starts after AppInitializer.start() and comes before ads are
        // requested or the next screen opens.
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> {
                    enterAfterDelay();
                }, 500);
        String baseInfo = DeviceBaseInfoUtils.getBaseInfo(this);
        AppLog.info("BaseInfo", baseInfo);
    }

    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.splashImage:
                // A tap with no ads loaded still sets clickHandled, so later taps on the image are
                // ignored.
                if (clickHandled) {
                    return;
                }
                clickHandled = true;
                if (adList != null && !adList.isEmpty()) {
                    // An ad without a link does nothing on tap, and the countdown keeps running.
                    if (TextUtils.isEmpty(adList.get(0).link)) {
                        return;
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Set before startCheck(true) so the ad link is in place when the next step
                    // runs.
                    pageUrl = adList.get(0).link;
                    startCheck(true);
                }
                break;
            case R.id.skipView:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                startCheck(true);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onAdsLoaded(List<Splash> imageUrl) {
        // Three cases fall back to onAdSkipped: the timeout already fired, the screen was
        // destroyed (handler nulled in onDestroy), or the list is null or empty.
        if (adShown) {
            onAdSkipped();
            return;
        }
        if (timeoutHandler == null) {
            onAdSkipped();
            return;
        }
        if (imageUrl == null || imageUrl.isEmpty()) {
            onAdSkipped();
            return;
        }
        // Cancels the pending timeout so it cannot jump away while the ad is showing.
        timeoutHandler.removeMessages(1);

        this.adList = imageUrl;
        if (skipView != null) {
            skipView.setVisibility(View.VISIBLE);
        }
        if (splashImage != null) {
            splashImage.setEnabled(true);
        }
        showSplashImage();
    }


    @Override
    public void onAdSkipped() {
        // startCheck(true) runs first in every case. The image is disabled only when the timeout
        // has not already done so.
        startCheck(true);
        if (adShown) {
            return;
        }
        if (splashImage != null) {
            splashImage.setEnabled(false);
        }
    }

    public final void showPrivacyDialog() {
        // The dialog and its listener are built once and reused on each later show.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this, new PrivacyDialog.OnActionListener() {
                @Override
                public void onAgree() {
                    initAppServices();
                }

                @Override
                public void onLinkClick(int num) {
                    // Link 0 opens the user agreement; any other index opens the privacy policy.
                    if (num == 0) {
                        openWebPage(UrlConfig.getInstance().getUrl("user"), getString(R.string.certify_agreement));
                    } else {
                        openWebPage(UrlConfig.getInstance().getUrl("privacy"), getString(R.string.privacy));
                    }
                }
            });
        }
        privacyDialog.show();
    }

    public final void openWebPage(String url, String title) {
        MoWebViewActivity.start(this, url, title);
    }

    public final void showSplashImage() {
        // Shows the first ad only. The countdown started here relies on the timer created in
        // onResume.
        if (splashImage != null) {
            Glide.with(this)
                    .load(adList.get(0).imageUrl)
                    .apply(imageOptions)
                    .into(splashImage);

            countDownTimer.start();
        }
    }

}
