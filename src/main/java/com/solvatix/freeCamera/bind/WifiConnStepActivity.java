/*
 * Drives the last stage of binding a camera. It follows either an AP-mode Wi-Fi handshake or a
 * Bluetooth exchange, and shows each step in a row of status icons. The static
 * ApWifiBinder.wifiConnected flag, set on the previous screen, decides in init which path runs:
 * the AP path installs an ApWifiCallback, and the Bluetooth path installs a listener for fixed
 * text replies from the device. On the Bluetooth path, "login ok" sends the timezone, the returned
 * bind token is written to the device, and a later "bind ok" starts token checks that retry every
 * 1.5 s for up to 20 s. Both paths end in onBindSuccess, which stores binding data, opens
 * ConnFinishActivity and finishes the registered earlier screens.
 */
package com.solvatix.freeCamera.bind;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.bind.usecase.BindWifiBleMassage;
import com.solvatix.freeCamera.bind.usecase.ApWifiBinder;
import com.solvatix.freeCamera.bind.usecase.ble.MoBleDevice;
import com.ixlelio.common.base.BaseActivity;
import com.ixlelio.common.base.BaseMvpActivity;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.xm.ble.data.BleDevice;

import java.lang.ref.WeakReference;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApWifiCallback;
import com.solvatix.freeCamera.bind.usecase.BindDeviceSP;
import unnamed.BindToken;
import unnamed.BleCallbackAdapter;
import unnamed.BleController;
import unnamed.BleErrorInfo;
import unnamed.BleStatusEvent;
import unnamed.CheckPayload;
import unnamed.AppConfigHolder;
import unnamed.ApModeListener;
import unnamed.ApiResponse;
import unnamed.EventBusHelper;
import unnamed.LogUtil;
import unnamed.NetworkUtil;
import unnamed.P2PStreamManager;
import unnamed.PreviewView;
import unnamed.ResultObserver;
import unnamed.ToastHelper;
import unnamed.ToastUtil;
import unnamed.ViewUtils;
import unnamed.WifiConnPresenter;
import unnamed.AppLog;

public class WifiConnStepActivity extends BaseMvpActivity<Object, WifiConnPresenter> implements PreviewView, View.OnClickListener {
    private ImageView ivDevice, ivBind, ivWifi, ivLogin;
    private TextView tvBindText, tvError, tvWifiText, tvLoginText, tvTitle;
    private View viewWifiSwitch, viewRetry, viewHelp;
    private Animation rotateAnim;
    private Dialog dialog;
    /**
     * Read once in init from the weak reference held by AppConfigHolder. It stays null when that
     * reference was absent or already cleared, and then rebindDevice shows a toast instead of
     * reconnecting.
     */
    private BleDevice bleDevice;
    /**
     * Filled from the bind-token response before the token is written to the device, then passed
     * unchanged to every checkToken call.
     */
    private String bindToken;
    /**
     * Views that get this activity as their click listener in init; an id whose view is not found
     * in the layout is skipped.
     */
    private final int[] clickIds = {R.id.view_retry,
            R.id.view_wifi_switch,
            R.id.view_help};
    /**
     * resumed follows onResume/onPause. When AP device info arrives while the screen is paused,
     * pendingResume postpones connectWifi until the next onResume.
     */
    private boolean resumed = true;
    private boolean pendingResume = false;
    public static String LOG_TAG = "WifiConnStepActivity";
    /**
     * Time the device reported "bind ok". Failed token checks are retried only while less than
     * 20000 ms have passed since then.
     */
    private long bindTimeMillis = 0;
    /**
     * True while a checkToken request is in flight, so retryCheckToken does not start a second
     * one. It is cleared on request errors and on final negative results.
     */
    private boolean checkingToken = false;
    /**
     * Created with the activity, so it posts to the main thread; it is used only for the delayed
     * token retry.
     */
    private Handler handler = new Handler();

    @Override
    public void init() {
        super.init();
        // Keeps a strong reference to the device, so later reconnects do not depend on the weak
        // reference staying alive.
        if (AppConfigHolder.getInstance().bleDevice != null) {
            bleDevice = AppConfigHolder.getInstance().bleDevice.get();
        }
        ivDevice = findViewById(R.id.img_device);
        ivBind = findViewById(R.id.img_bind);
        ivWifi = findViewById(R.id.img_wifi);
        ivLogin = findViewById(R.id.img_login);
        tvError = findViewById(R.id.tv_error);
        tvBindText = findViewById(R.id.text_bind);
        viewWifiSwitch = findViewById(R.id.view_wifi_switch);
        viewRetry = findViewById(R.id.view_retry);
        viewHelp = findViewById(R.id.view_help);
        tvTitle = findViewById(R.id.tv_title);
        tvWifiText = findViewById(R.id.text_wifi);
        tvLoginText = findViewById(R.id.tv_login_text);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.connect_wifi_rotate_anim);
        // Every path starts from the idle layout; the AP branch then overrides part of it through
        // showConnectingState.
        showIdleState();
        // True means the user picked AP mode on WifiSwitchActivity; otherwise the Bluetooth reply
        // listener below is installed.
        if (ApWifiBinder.wifiConnected) {
            // On the AP path, Bluetooth events go to the AP binder's device-info listener instead
            // of this activity.
            BleController.getInstance().setListener(ApWifiBinder.getInstance().deviceInfoListener);
            ApWifiBinder.getInstance().setCallback(new ApWifiCallback() {
                @Override
                public void onSuccess() {
                    tvTitle.clearAnimation();
                    tvTitle.setText(getResources().getText(R.string.ap_wifi_receive_device_info_success));
                    ivBind.setImageResource(R.mipmap.app_com_ana_icon_connect_success);
                    // connectWifi is called only while resumed. Otherwise pendingResume is set,
                    // and onResume makes the call later.
                    if (resumed) {
                        pendingResume = false;
                        ApWifiBinder.getInstance().connectWifi(WifiConnStepActivity.this);
                    } else {
                        pendingResume = true;
                    }
                    LogUtil.i("AP_\u7d81\u5b9a\uff1a\u8bbe\u5907\u4fe1\u606f\u6210\u529f\u83b7\u53d6");
                }

                @Override
                public void onError(String error) {
                    // An empty AP SSID ends here with only a title change, and the retry button
                    // stays hidden.
                    if (TextUtils.isEmpty(ApWifiBinder.getInstance().apSsid)) {
                        tvTitle.setText(getResources().getString(R.string.ap_wifi_not_support));
                        LogUtil.e(LOG_TAG, "AP_\u7d81\u5b9a\uff1a\u8bbe\u5907ssid\u4e3a\u7a7a\uff0c\u4e0d\u652f\u6301Ap\u6a21\u5f0f\u7ed1\u5b9a");
                        return;
                    }
                    ViewUtils.show(viewRetry);
                    // Only this error text also updates the title and marks the bind icon as
                    // failed; any other error just reveals retry.
                    if (error.equals("get_device_info_error")) {
                        tvTitle.setText(getResources().getString(R.string.ap_wifi_receive_device_info_failed));
                        ivBind.setImageResource(R.mipmap.app_com_ana_icon_connect_fail);
                    }
                }

                @Override
                public void onDeviceInfo(DeviceInfo deviceInfo) {
                    P2PStreamManager.getInstance().logConnection("onConnDeviceInfo");
                    // The AP path skips token checks and completes the bind with the serial number
                    // carried in the device info.
                    onBindSuccess(deviceInfo.getDeviceSn());
                }
            });
            // showConnectingState also resets the AP binder, so the handshake starts from a clean
            // state.
            showConnectingState();
        } else BleController.getInstance().setListener(new ApModeListener() {
            // 回调方法
            @Override
            public void onReceive(String data) {
                // Each reply is a fixed text from the device, and unmatched texts are ignored. The
                // success branches update views directly, while the failure branches post their
                // work through runOnUiThread.
                AppLog.log(LOG_TAG, "onBleCustomReception res==>" + data);
                switch (data) {
                    // The device accepted the token. Record the time that bounds the retry window,
                    // then start the first token check if the phone has a network.
                    case "bind ok":
                        tvLoginText.setVisibility(View.VISIBLE);
                        tvLoginText.setText(getString(R.string.ble_bind_check_token));
                        ivLogin.setImageResource(R.mipmap.app_com_ana_icon_connect_success);
                        ivLogin.clearAnimation();
                        bindTimeMillis = System.currentTimeMillis();
                        if (NetworkUtil.isAvailable(WifiConnStepActivity.this)) {
                            P2PStreamManager.getInstance().logConnection("presenter.checkToken");
                            checkingToken = true;
                            presenter.checkToken(bindToken, checkTokenCallback);
                        } else {
                            showCheckFailure(getString(R.string.app_com_ana_bind_net_fail));
                            ToastUtil.showError(WifiConnStepActivity.this, getString(R.string.app_com_ana_bind_err_network_sucess));
                        }
                        break;
                    case "bind failed":
                        runOnUiThread(this::showBindFailed);
                        break;
                    case "wifi failed":
                    case "login failed":
                        runOnUiThread(() -> showWifiFailed(data));
                        break;
                    case "binded":
                        // data is always the literal "binded" in this case, so the toast shows the
                        // localized message followed by "(binded)".
                        String binded = getString(R.string.app_com_ana_bind_device_beingbinded) + "(" + data + ")";
                        ToastHelper.showDeviceToast(binded);
                        break;
                    case "login ok":
                        // The device joined Wi-Fi. Mark that step done, start the spinner on the
                        // login/bind step, and hide every failure control.
                        ivDevice.setImageResource(R.mipmap.app_com_ana_icon_connect_terminal_none);
                        ivWifi.setVisibility(View.VISIBLE);
                        ivWifi.clearAnimation();
                        ivWifi.setImageResource(R.mipmap.app_com_ana_icon_connect_success);
                        tvWifiText.setText(getString(R.string.ble_wifi_login));
                        ivLogin.setVisibility(View.VISIBLE);
                        tvLoginText.setVisibility(View.VISIBLE);
                        tvLoginText.setText(getString(R.string.ble_login_bind));
                        ivLogin.setImageResource(R.mipmap.app_com_ana_icon_connect_ing);
                        ivLogin.startAnimation(rotateAnim);
                        ViewUtils.hide(tvError);
                        ViewUtils.hide(viewWifiSwitch);
                        ViewUtils.hide(viewRetry);
                        ViewUtils.hide(viewHelp);
                        if (NetworkUtil.isAvailable(WifiConnStepActivity.this)) {
                            TimeZone timeZone = TimeZone.getDefault();
                            // getRawOffset is in milliseconds and ignores daylight saving, so
                            // dividing by 1000 sends seconds. For example, UTC+8 gives 28800000 /
                            // 1000 = "28800".
                            int timeZoneOffset = timeZone.getRawOffset();
                            String timeZoneId = timeZone.getID();
                            // The reply goes to bindTokenCallback, which writes the returned token
                            // to the device.
                            presenter.sendTimezone(String.valueOf(timeZoneOffset / 1000), timeZoneId, bindTokenCallback);
                        } else {
                            showCheckFailure(getString(R.string.app_com_ana_bind_net_fail));
                            ToastUtil.showError(WifiConnStepActivity.this, getString(R.string.app_com_ana_bind_err_network_sucess));
                        }
                        break;
                }
            }

            private void showBindFailed() {
                ivWifi.clearAnimation();
                ivLogin.clearAnimation();
                ToastHelper.showDeviceToast(getString(R.string.app_com_ana_bind_device_bind_fail));
                showCheckFailure(getString(R.string.app_com_ana_bind_device_bind_fail));
            }

            private void showWifiFailed(String data) {
                // "wifi failed" and "login failed" map to two different messages.
                String s = "wifi failed".equals(data) ? getString(R.string.app_com_ana_bind_device_wifi_fail) : getString(R.string.app_com_ana_bind_device_wifi_fail_add);
                showWifiFailure(s);
            }
        });
        for (int id : clickIds) {
            View view = findViewById(id);
            if (view != null) view.setOnClickListener(this);
        }
    }

    /**
     * Receives the reply to sendTimezone. Errors go to onTokenError, and a reply hands its payload
     * to onBindTokenResult.
     */
    ResultObserver<ApiResponse<BindToken>> bindTokenCallback = new ResultObserver<ApiResponse<BindToken>>() {
        @Override
        public void onError(Throwable e) {
            LogUtil.debug("=====", "checkToken== e==>" + e);
            onTokenError(e);
        }

        @Override
        public void onNext(ApiResponse<BindToken> response) {
            LogUtil.debug("=====", "3bindToken==>" + response);
            onBindTokenResult(response);
        }
    };

    /**
     * A request error clears the in-flight flag and shows toasts only, with no retry scheduled. A
     * negative result, handled in onCheckTokenResult, can be retried.
     */
    ResultObserver<ApiResponse<CheckPayload>> checkTokenCallback = new ResultObserver<ApiResponse<CheckPayload>>() {
        @Override
        public void onError(Throwable e) {
            checkingToken = false;
            onCheckFailed();
        }

        @Override
        public void onNext(ApiResponse<CheckPayload> response) {
            LogUtil.debug("=====", "checkToken==>" + response);
            P2PStreamManager.getInstance().logConnection("onSuccess Checkcallback:" + response);
            onCheckTokenResult(response);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_conn_step;
    }

    @Override
    public WifiConnPresenter createPresenter() {
        return new WifiConnPresenter();
    }

    void onTokenError(Throwable throwable) {
        // An error whose text has both "401" and "Unauthorized" is reported as a login error with
        // an extra toast. Anything else shows a generic Wi-Fi failure.
        if (isUnauthorized(throwable)) {
            showWifiFailure(getString(R.string.app_com_ana_login_err));
            ToastUtil.showError(this, getString(R.string.app_com_ana_login_err));
        } else {
            showWifiFailure(getString(2131886681));
        }
    }

    // 处理绑定Token的结果
    void onBindTokenResult(ApiResponse<BindToken> response) {
        // Stored in the field because retryCheckToken reuses it after the device answers "bind
        // ok".
        bindToken = response.getPayload().getBindToken();
        // With Bluetooth off, the token is not sent: the bind step shows as failed and the method
        // stops.
        if (!AppConfigHolder.getInstance().isBluetoothEnabled()) {
            String error = getResources().getString(2131886238);
            ToastUtil.showToast(error, this);
            ivBind.setImageResource(R.mipmap.app_com_ana_icon_connect_fail);
            tvTitle.setText(getString(R.string.app_com_ana_bind_device_ble_bind_fail, getString(R.string.app_com_ana_bind_note)));
            return;
        }
        ivBind.setImageResource(R.mipmap.app_com_ana_icon_connect_success);
        // The frame is "b:<length>:<token>", so the token "abc12" is sent as "b:5:abc12". The
        // length is String.length in UTF-16 units. Only write errors are handled here; the flow
        // continues when the listener receives "bind ok".
        BleController.getInstance().writeString(String.format("b:%d:%s", bindToken.length(), bindToken), new BleCallbackAdapter() {
            @Override
            public void onError(BleErrorInfo errorInfo) {
                LogUtil.debug(LOG_TAG, "bindToken write==>" + errorInfo.getDescription());
                showWifiFailure(getString(R.string.app_com_ana_bind_ble_dis));
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    void onCheckTokenResult(ApiResponse<CheckPayload> response) {
        P2PStreamManager.getInstance().logConnection("checkTokenResult:" + response);
        // A positive result saves the Wi-Fi password under the current SSID, then completes the
        // bind if a payload is present. A positive result without a payload is a final failure.
        if (response.isResult()) {
            BindDeviceSP.putWifiPassword(AppConfigHolder.getInstance().ssid, AppConfigHolder.getInstance().password);
            if (response.getPayload() != null) {
                P2PStreamManager.getInstance().logConnection("checkTokenSuccess");
                onBindSuccess(response.getPayload().getDeviceSn());
            } else {
                checkingToken = false;
                showCheckFailure(getString(R.string.app_com_ana_bind_err));
            }
        } else {
            checkingToken = false;
            // A negative result is retried every 1500 ms until 20000 ms have passed since "bind
            // ok". For example, a negative result 19 s in schedules another try, while one at 21 s
            // fails.
            if (System.currentTimeMillis() - bindTimeMillis > 20000) {
                showCheckFailure(getString(R.string.app_com_ana_bind_err));
            } else {
                // Clears any earlier pending retry so that at most one is queued.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::retryCheckToken, 1500);
            }
        }
    }

    void onBindSuccess(String deviceSn) {
        P2PStreamManager.getInstance().logConnection("bindScc:" + deviceSn);
        // Binding details are saved only while the BLE device is still reachable through
        // AppConfigHolder. The session serial, the UI changes and the navigation below run either
        // way.
        if (AppConfigHolder.getInstance().bleDevice != null && AppConfigHolder.getInstance().bleDevice.get() != null) {
            BindDeviceSP.putBleBind(AppConfigHolder.getInstance().bleDevice.get().getName());
            // Updates any record already stored for this serial, and creates the record or its
            // device wrapper when missing.
            BindWifiBleMassage massage = BindDeviceSP.getBindWifiBleMassage(deviceSn);
            if (massage == null) {
                massage = new BindWifiBleMassage();
            }
            MoBleDevice moBleDevice = massage.getBleDevice();
            if (moBleDevice == null) {
                moBleDevice = new MoBleDevice();
            }
            moBleDevice.setDevice(AppConfigHolder.getInstance().bleDevice.get());
            massage.setBleDevice(moBleDevice);
            // AP-mode binds also store the device's own AP SSID and password.
            if (ApWifiBinder.wifiConnected) {
                massage.setDeviceWifiName(ApWifiBinder.getInstance().apSsid);
                massage.setDeviceWifiPassword(ApWifiBinder.getInstance().apPassword);
            }
            BindDeviceSP.putBindWifiBleMassage(deviceSn, massage);
        }
        AppConfigHolder.getInstance().getSession().deviceSn = deviceSn;
        P2PStreamManager.getInstance().saveQualityLocal(2);
        ivLogin.setImageResource(R.mipmap.app_com_ana_icon_connect_success);
        ViewUtils.hide(tvBindText);
        ViewUtils.hide(viewWifiSwitch);
        ViewUtils.hide(viewRetry);
        ViewUtils.hide(viewHelp);
        Intent intent = new Intent(this, ConnFinishActivity.class);
        intent.putExtra("sn", deviceSn);
        startActivity(intent);
        finish();
        // Finishes every registered screen that is still alive, such as WifiSwitchActivity, then
        // empties the list so later binds start with no stale entries.
        if (!AppConfigHolder.getInstance().activities.isEmpty()) {
            for (WeakReference<BaseActivity> activity : AppConfigHolder.getInstance().activities) {
                if (activity != null && activity.get() != null) activity.get().finish();
            }
        }
        AppConfigHolder.getInstance().activities.clear();
    }

    Boolean isUnauthorized(Throwable e) {
        // Checks the exception's text: true only when toString contains both "401" and
        // "Unauthorized"; a null argument gives false.
        return e != null && e.toString().contains("401") && e.toString().contains("Unauthorized") ? Boolean.TRUE : Boolean.FALSE;
    }

    void onCheckFailed() {
        ToastHelper.showXunmeiToast("onCheckFail");
        ToastUtil.showError(this, getString(R.string.app_com_ana_bind_err_network_sucess));
    }

    // 显示WiFi连接失败状态
    private void showWifiFailure(String reason) {
        // Wi-Fi row shows the failed icon and the reason. The login and bind rows are hidden.
        // Switching method and retry are offered, but help is not.
        ivWifi.setVisibility(View.VISIBLE);
        ivWifi.clearAnimation();
        ivWifi.setImageResource(R.mipmap.app_com_ana_icon_connect_fail);
        tvWifiText.setText(getString(R.string.app_com_ana_bind_device_ble_bind_fail, reason));
        ivLogin.clearAnimation();
        ivLogin.setVisibility(View.GONE);
        tvLoginText.setVisibility(View.GONE);
        tvBindText.setVisibility(View.GONE);
        ToastHelper.showDeviceToast(reason);
        tvError.setText(getString(2131886244));
        ViewUtils.show(tvError);
        ViewUtils.show(viewWifiSwitch);
        ViewUtils.show(viewRetry);
        ViewUtils.hide(viewHelp);
    }

    // 显示绑定校验失败状态
    private void showCheckFailure(String reason) {
        // Failure at the login/check step leaves the Wi-Fi row unchanged, and offers retry and
        // help but not switching method.
        ivLogin.setVisibility(View.VISIBLE);
        ivLogin.clearAnimation();
        ivLogin.setImageResource(R.mipmap.app_com_ana_icon_connect_fail);
        tvLoginText.setVisibility(View.VISIBLE);
        tvLoginText.setText(getString(2131886183, reason));
        tvBindText.setText(getString(2131886245));
        ViewUtils.show(tvBindText);
        ViewUtils.hide(viewWifiSwitch);
        ViewUtils.show(viewRetry);
        ViewUtils.show(viewHelp);
    }

    private void retryCheckToken() {
        // Returns early while a check is in flight, so a delayed retry never overlaps a request
        // that is still pending.
        if (checkingToken) return;
        checkingToken = true;
        presenter.checkToken(bindToken, checkTokenCallback);
    }

    /**
     * Back does nothing on this screen; it is left through the Wi-Fi switch button or after a
     * successful bind.
     */
    @Override
    public void onBackPressed() {
    }

    // 处理蓝牙连接状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleStatus(BleStatusEvent event) {
        // Status 1 shows a toast and, having no break, also runs the status 3 branch. Status 2
        // marks the bind step done and resends the Wi-Fi info. Other values are ignored.
        switch (event.getStatus()) {
            case 1:
                String error = getResources().getString(2131886238);
                ToastUtil.showToast(error, this);
            case 3:
                showWifiFailure(getString(R.string.app_com_ana_bind_ble_dis));
                break;
            case 2:
                ivBind.setImageResource(R.mipmap.app_com_ana_icon_connect_success);
                rebindDevice();
                break;
        }
    }

    private void dismissDialog(View view) {
        dialog.dismiss();
    }

    // 显示取消重试对话框
    private void showCancelDialog() {
        // Reuses the dialog built earlier. onStop dismisses it and sets it to null, so it is built
        // again after the activity restarts.
        if (dialog != null) {
            dialog.show();
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.app_com_ana_retry_cancel_dialog, null);
        dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is the screen width minus 80 dp; for example, 1080 px at density 3 gives 1080 -
        // 240 = 840 px.
        layoutParams.width = ViewUtils.getScreenWidth() - ViewUtils.dp2px(80);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.app_com_ana_bg_dialog);
        window.setAttributes(layoutParams);
        view.findViewById(R.id.tvConfirm).setOnClickListener(this::dismissDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.view_retry:
                // The AP path restarts its connecting state; the Bluetooth path resends Wi-Fi info
                // or reconnects. showIdleState runs last in both cases, so it overrides the icons
                // and texts set just before.
                if (ApWifiBinder.wifiConnected) showConnectingState();
                else rebindDevice();
                showIdleState();
                break;
            case R.id.view_wifi_switch:
                // 切换绑定方式为Wifi跳绑
                startActivity(new Intent(this, WifiConnActivity.class));
                finish();
                break;
            case R.id.view_help:
                showCancelDialog();
                break;
        }
    }

    // 更新UI为连接中状态
    private void showConnectingState() {
        // Hides the Wi-Fi and login rows and spins the bind icon, which the AP callbacks later
        // mark as success or failure.
        ViewUtils.hide(ivWifi);
        ViewUtils.hide(tvWifiText);

        ViewUtils.hide(tvError);
        ViewUtils.hide(ivLogin);
        ViewUtils.hide(tvLoginText);
        ViewUtils.hide(tvBindText);

        ivDevice.setImageResource(2131689565);
        ivBind.setImageResource(R.mipmap.app_com_ana_icon_connect_ing);
        ivBind.startAnimation(rotateAnim);
        tvTitle.setText(getResources().getString(R.string.ap_wifi_connecting));
        // Also resets the AP binder, so this method is the AP path's restart point as well as a
        // view update.
        ApWifiBinder.getInstance().reset();
    }

    // 重新连接蓝牙或发送WiFi信息
    private void rebindDevice() {
        // With Bluetooth off, reconnect the saved device, or show a toast if none is known; a
        // status 2 event later calls this method again. With it on, send the stored SSID and
        // password.
        if (!AppConfigHolder.getInstance().isBluetoothEnabled()) {
            if (bleDevice != null) BleController.getInstance().reconnect(bleDevice);
            else ToastUtil.showToast(getResources().getString(2131886238), this);
        } else {
            ivBind.setImageResource(R.mipmap.app_com_ana_icon_connect_success);
            BleController.getInstance().sendWifiInfo(AppConfigHolder.getInstance().ssid,
                    AppConfigHolder.getInstance().password, new BleCallbackAdapter() {
                        @Override
                        public void onError(BleErrorInfo errorInfo) {
                            ToastUtil.showToast(getString(R.string.app_com_ana_bind_ble_disconnect), WifiConnStepActivity.this);
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
        }
    }

    // 显示初始状态
    private void showIdleState() {
        ivDevice.setImageResource(R.mipmap.app_com_ana_icon_connect_connecting);
        ivWifi.setImageResource(R.mipmap.app_com_ana_icon_connect_ing);
        ivWifi.startAnimation(rotateAnim);
        ivWifi.setVisibility(View.VISIBLE);
        tvWifiText.setText(getString(R.string.app_com_ana_bind_wifi_auth));
        tvWifiText.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the login row's space, so the layout does not shift
        // when the row appears.
        ivLogin.setVisibility(View.INVISIBLE);
        tvLoginText.setVisibility(View.INVISIBLE);
        tvLoginText.setText(getString(R.string.ble_login_bind));

        ViewUtils.hide(tvError);
        ViewUtils.hide(tvBindText);
        ViewUtils.hide(viewWifiSwitch);
        ViewUtils.hide(viewRetry);
        ViewUtils.hide(viewHelp);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Makes the connectWifi call that the AP success callback postponed while the screen was
        // paused.
        if (pendingResume) {
            pendingResume = false;
            ApWifiBinder.getInstance().connectWifi(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so BleStatusEvent is handled only
        // while the screen is visible.
        EventBusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses and drops the help dialog on stop, so showCancelDialog builds a new one next
        // time.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        EventBusHelper.unregister(this);
    }
}
