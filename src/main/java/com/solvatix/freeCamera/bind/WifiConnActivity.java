/*
 * Lets the user pick a Wi-Fi network and password, then sends them to a BLE device through a chain
 * of commands. Tapping Connect shows a loading dialog. If no connection exists, it connects to the
 * stored BLE device and the status event starts the chain; if one exists, the chain starts at
 * once. Each reply string, handled by the listener from registerResponseListener, drives the next
 * step: timezone ack sends the URL, URL ack sends the credentials, and Wi-Fi ack saves them and
 * moves on to WifiConnStepActivity. Write errors share one failCount for retries, and exitOnce
 * stops BLE work and leaves, guarded so it runs once. Scan results build up in scanResults, sorted
 * strongest first, and feed both the auto-filled SSID and the slide-down network list.
 */
package com.solvatix.freeCamera.bind;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.bind.usecase.ApWifiBinder;
import com.ixlelio.common.base.BaseActivity;
import com.xm.ble.data.BleDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigHolder;
import unnamed.ApModeListener;
import com.solvatix.freeCamera.bind.usecase.BindDeviceSP;
import unnamed.BleCallbackAdapter;
import unnamed.BleController;
import unnamed.BleErrorInfo;
import unnamed.BleStatusEvent;
import unnamed.ToastHelper;
import unnamed.DialogFactory;
import unnamed.EventBusHelper;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.PermissionChecker;
import unnamed.RebindEvent;
import unnamed.StateCallback;
import unnamed.ToastUtil;
import unnamed.ViewUtils;
import unnamed.WifiScanHelper;

public class WifiConnActivity extends BaseActivity implements View.OnClickListener {
    public final NetworkUtils wifiScanner = NetworkUtils.getInstance();
    /**
     * Each scan batch is added here without clearing and the list is re-sorted strongest first, so
     * index 0 is the strongest network seen so far; the picker list is filled from it.
     */
    public final List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Created lazily on the first "binded" reply and reused afterwards; confirming it calls
     * exitOnce.
     */
    public Dialog dialog;
    /**
     * Set by the first exitOnce call so any later call, such as one from a second status event,
     * returns at once.
     */
    public boolean exiting = false;

    /**
     * Becomes true once the user taps a network in the list; after that, scans no longer replace
     * the chosen SSID with a remembered one.
     */
    public boolean userSelected = false;
    /**
     * Consecutive write failures, shared by the timezone, URL and Wi-Fi commands; any success
     * resets it to zero, and handleWriteFailure resets it after giving up.
     */
    public int failCount = 0;

    /**
     * Views that get this activity as click listener in init; an id not found in the layout is
     * skipped there.
     */
    public final int[] CLICK_POSITIONS = {
            R.id.wifi_name_tv,
            R.id.wifi_list_back_rl,
            R.id.btn_modify_wifi_password,
            R.id.btn_retry_get_ssid,
            R.id.btn_specify_url,
            R.id.btn_retry_specify_url,
            R.id.back_rl, // 返回
            R.id.current_wifi_tv  // 点击展开wifi列表

    };

    /**
     * Fills the SSID field after a scan. If the field is empty, it takes the strongest network and
     * its saved password. Then, unless the user has chosen one, it switches to the strongest
     * network that has a saved password. For example, with sorted [A, B] where only B has a saved
     * password, the field first shows A and then B.
     */
    private void applyScanResults(List results) {
        ScanResult found;
        // The emptiness check is on the new batch, but the SSID is read from the merged, sorted
        // list, so this is the strongest network seen so far.
        if (TextUtils.isEmpty(wifiNameSet.getText().toString()) && !results.isEmpty()) {
            wifiNameSet.setText(scanResults.get(0).SSID);
            String password = BindDeviceSP.getWifiPassword(scanResults.get(0).SSID);
            passwordV.setText(password);
            // Connect stays disabled when no password is stored for that SSID, until the user
            // types one.
            setConnectEnabled(!TextUtils.isEmpty(password));
        }
        // A manual choice from the list wins over the automatic pick below.
        if (userSelected) return;
        Iterator iterator = scanResults.iterator();
        while (true) {
            // No remembered network was found, so the field keeps what it already holds.
            if (!iterator.hasNext()) return;
            found = (ScanResult) iterator.next();
            if (!TextUtils.isEmpty(BindDeviceSP.getWifiPassword(found.SSID))) {
                break;
            }
        }
        selectSsid(found.SSID);
    }

    /**
     * Merges a scan batch into scanResults and re-sorts it with SignalStrengthComparator before
     * the UI is updated.
     */
    private void onScanResults(List results) {
        scanResults.addAll(results);
        Collections.sort(scanResults, new SignalStrengthComparator(this));
        LogUtil.info("wifiList_扫描结构：" + results.size() + ":" + scanResults.size());

        // View updates go through runOnUiThread so they happen on the main thread, whichever
        // thread delivers the scan.
        runOnUiThread(() -> applyScanResults(results));
    }

    /**
     * Handles commands from PermissionChecker: "wifi" opens the system Wi-Fi settings and "all"
     * starts periodic scanning; any other string is ignored.
     */
    private void onCommand(String command) {
        switch (command) {
            case "wifi":
                WifiScanHelper.openWifiSettings(this);
                break;
            case "all":
                wifiScanner.startPeriodicScan(this);
                break;
        }
    }

    /**
     * Picks the tapped network, marks the choice as manual so later scans stop overriding it, then
     * slides the list closed.
     */
    private void onItemClick(BaseQuickAdapter adapter, View views, int position) {
        selectSsid(((ScanResult) wifiListAdapter.getData().get(position)).SSID);
        userSelected = true;
        toggleWifiList();
    }

    /**
     * Sends nothing itself: it logs the method name and runs the callback with null, and the
     * callback holds the real retry.
     */
    public static void resendCommand(String metod, StateCallback stateCallback) {
        LogUtil.info("resend " + metod);
        if (stateCallback != null) {
            stateCallback.invoke(null);
        }
    }

    /**
     * Stops all BLE work, dismisses the bound dialog, posts a RebindEvent and goes back after 300
     * ms; the exiting flag turns every later call into a no-op.
     */
    public final void exitOnce() {
        if (exiting) return;
        exiting = true;
        BleController.getInstance().stopAll();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        EventBusHelper.post(new RebindEvent());
        new Handler().postDelayed(this::onBackPressed, 300L);
    }

    /**
     * Retries a failed BLE write at most twice in a row, each after a 100 ms delay through
     * resendCommand. Starting from failCount 0, the first failure retries and sets 1, and the
     * second retries and sets 2. The third hides the loading dialog, resets the count to 0 and
     * shows a toast.
     */
    public final void handleWriteFailure(String method, String message, StateCallback<?> callback) {
        LogUtil.info("onWriteFailure :" + method + message + " failCount:" + failCount);
        if (failCount < 2) {
            new Handler().postDelayed(() -> resendCommand(method, callback), 100L);
            failCount++;
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            LogUtil.info("onWriteFailure " + method + "  hide loading");
            failCount = 0;
            ToastUtil.showToast(getString(R.string.text_agree), this);
        }
    }

    /**
     * First step of the command chain: registers the reply listener, then sends country and
     * timezone; the "tz ack" reply moves on to sendUrlToDevice.
     */
    public final void sendCountryTimezone() {
        registerResponseListener();
        BleController.getInstance().sendCountryTimezone(new BleCallbackAdapter() {
            @Override

            public void onError(BleErrorInfo error) {
                super.onError(error);
                handleWriteFailure("sendCountryTimezoneToDevice", error.toString(), new StateCallback() {
                    @Override
                    public void invoke(Object o) {
                        sendCountryTimezone();
                    }
                });
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // A successful write clears the shared failure count, so the next command starts
                // with full retries.
                failCount = 0;
            }
        });
    }

    /**
     * Second step, sent on "tz ack"; the "url ack" reply then triggers sendWifiInfo.
     */
    public final void sendUrlToDevice() {
        BleController.getInstance().sendUrl(new BleCallbackAdapter() {
            @Override
            public void onError(BleErrorInfo error) {
                super.onError(error);
                handleWriteFailure("sendUrlToDevice", error.toString(), new StateCallback() {
                    @Override
                    public void invoke(Object o) {
                        sendUrlToDevice();
                    }
                });
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                failCount = 0;
            }
        });
    }


    /**
     * Last step: sends the SSID and password as they are in the fields at call time. The replies
     * handled for it are "wifi ack", "wifi failed", "login failed" and "mesg invalid", the last of
     * which sends again.
     */
    public void sendWifiInfo() {
        registerResponseListener();
        String ssid = wifiNameSet.getText().toString();
        String pwd = passwordV.getText().toString();
        BleController.getInstance().sendWifiInfo(ssid, pwd, new BleCallbackAdapter() {

            public void onError(BleErrorInfo error) {
                handleWriteFailure("sendWifiInfoToDevice", error.toString(), new StateCallback() {
                    @Override
                    public void invoke(Object o) {
                        sendUrlToDevice();
                    }
                });
            }

            // Advances the loading dialog to step 3 while the device's reply is awaited.
            public void onSuccess() {
                if (loadingDialog != null) {
                    loadingDialog.setStep(3);
                    loadingDialog.setMessage(getString(R.string.text_connect_scan));
                }
                failCount = 0;
            }
        });
    }

    /**
     * Registers a listener for text replies from the device, but only when AppConfigHolder reports
     * a connection; otherwise it does nothing.
     */
    public void registerResponseListener() {
        if (AppConfigHolder.getInstance().isConnected()) {
            BleController.getInstance().registerListener(
                    new ApModeListener() {

                        @Override
                        public void onCustomMessage(String str) {
                            LogUtil.info("onBleCustom:onBleCustomReception---------" + str);
                            LogUtil.debug("=====", "wifi conn res==>" + str);
                            // Each case maps one reply string to the next step; strings not listed
                            // are ignored.
                            switch (str) {
                                case "binded":
                                    // The dialog is built once and reused on later "binded"
                                    // replies.
                                    if (dialog == null) {
                                        dialog = DialogFactory.createDialog(WifiConnActivity.this,
                                                getString(R.string.text_tip), getString(R.string.text_confirm2),
                                                () -> {
                                                    onDialogConfirm();
                                                });
                                    }
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    // Shown 300 ms later and only if not already visible, so a
                                    // repeated reply does not call show on a dialog that is
                                    // showing.
                                    new Handler().postDelayed(() -> {
                                        showDialogIfHidden();
                                    }, 300);
                                    break;
                                // Station mode, or an unknown mode below, ends the flow here: a
                                // toast names the mode and the loading dialog is hidden.
                                case "mode sta":
                                    ToastUtil.showToast(WifiConnActivity.this,
                                            getResources().getString(R.string.tip_wifi_connected_sta) + str + getResources().getString(R.string.logout_first));
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    break;
                                case "mode unknow":
                                    ToastUtil.showToast(WifiConnActivity.this,
                                            getResources().getString(R.string.tip_wifi_connected_sta) + str + getResources().getString(R.string.logout_first));
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    break;
                                // AP mode: sets wifiConnected, records a weak reference to this
                                // activity and opens the step screen while this screen stays open.
                                case "mode ap":
                                    ApWifiBinder.wifiConnected = true;
                                    AppConfigHolder.getInstance().activityRefs.add(new WeakReference(WifiConnActivity.this));
                                    startActivity(new Intent(WifiConnActivity.this, WifiConnStepActivity.class));
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    break;
                                // Both an invalid-message reply and the URL acknowledgement lead
                                // to sending the Wi-Fi credentials.
                                case "mesg invalid":
                                    sendWifiInfo();
                                    break;
                                case "url ack": // 配置指定URL成功
                                    sendWifiInfo();
                                    break;
                                // Success: clears wifiConnected, stores the entered SSID and
                                // password in AppConfigHolder, opens WifiConnStepActivity and
                                // finishes this screen.
                                case "wifi ack":
                                    ApWifiBinder.wifiConnected = false;
                                    String wifiName = wifiNameSet.getText().toString();
                                    String wifiPwd = passwordV.getText().toString();
                                    AppConfigHolder.getInstance().ssid = wifiName;
                                    AppConfigHolder.getInstance().password = wifiPwd;
                                    Intent intent = new Intent(WifiConnActivity.this, WifiConnStepActivity.class);
                                    startActivity(intent);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    finish();
                                    break;
                                case "tz ack": //设备时区配置成功
                                    sendUrlToDevice();
                                    break;
                                case "wifi failed": // 配置Wifi失败
                                case "login failed":
                                    // Dismissing the dialog and showing the toast are posted to
                                    // the main thread.
                                    runOnUiThread(() -> showFailure(str));
                                    break;
                            }
                        }

                        private void showFailure(String str) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastHelper.showDeviceToast(str + ":"
                                    + getString(R.string.text_connect_scan_again));
                        }

                        private void onDialogConfirm() {
                            exitOnce();
                        }

                        private void showDialogIfHidden() {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    });
        }
    }

    /**
     * Puts the SSID in the field, loads its saved password and enables Connect only when that
     * password is non-empty.
     */
    public final void selectSsid(String ssid) {
        wifiNameSet.setText(ssid);
        String password = BindDeviceSP.getWifiPassword(ssid);
        passwordV.setText(password);
        setConnectEnabled(!TextUtils.isEmpty(password));
    }

    /**
     * Slides the network list open or closed, choosing by whether it is currently gone. Opening
     * makes it visible first and refills the adapter from scanResults. Closing keeps it visible
     * until the animation ends, then hides it.
     */
    public final void toggleWifiList() {
        final boolean open = ViewUtils.isGone(wiftListRl);
        if (open) {
            wiftListRl.setVisibility(View.VISIBLE);
            backgroundV.setVisibility(View.VISIBLE);
            if (wifiListAdapter.getData() != null) {
                wifiListAdapter.getData().clear();
            }
            wifiListAdapter.addData(scanResults);
            // The RecyclerView is removed when the list closes, so it is added back on every open.
            wiftListRl.removeAllViewsInLayout();
            wiftListRl.addView(wifiLv);
        }
        LogUtil.info("wifiList:size:" + scanResults.size());
        // Y values are fractions of the list's own height: opening moves from -1 (one height
        // above) to 0, and closing moves from 0 to -1.
        TranslateAnimation animation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        0,
                        Animation.RELATIVE_TO_SELF,
                        open ? -1 : 0,
                        Animation.RELATIVE_TO_SELF,
                        open ? 0 : -1);
        animation.setDuration(100);
        // fillAfter holds the end position so the list does not jump back before onAnimationEnd
        // hides it.
        animation.setFillAfter(true);
        animation.setAnimationListener((Animation.AnimationListener)(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!open) {
                    ViewUtils.hide(wiftListRl);
                    ViewUtils.hide(backgroundV);
                    wiftListRl.removeView(wifiLv);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }));
        wiftListRl.startAnimation(animation);
    }

    /**
     * Switches the button's background and text colour between an enabled and a disabled style and
     * sets whether it takes clicks.
     */
    public final void setConnectEnabled(Boolean enable) {
        connectBtn.setBackgroundResource(enable ?
                R.drawable.bg_drawable_0066cc_16dp :
                R.drawable.bg_drawable_bfbfbf_16dp);
        connectBtn.setTextColor(enable ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_9B9B9B));
        connectBtn.setClickable(enable);
    }

    /**
     * Receives BLE status events on the main thread while registered, from onStart to onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bleStatus(BleStatusEvent event) {

        switch (event.getStatus()) {
            case 1: // 连接失败
                LogUtil.info("bleStatus:BLE_CONN_FAIL——蓝牙连接失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(getResources().getString(R.string.device_offline), this);
                // With no break, a connect failure continues into the disconnect steps below; the
                // exiting flag keeps the second exitOnce from repeating the exit.
                exitOnce();
            case 3: // 连接断开
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (!event.isSuccess()) {
                    ToastUtil.showToast(getResources().getString(R.string.disconnect_with_device), this);
                }
                exitOnce();
                break;
            case 2: // 连接成功
                LogUtil.info("bleStatus:BLE_CONN_SUCC——蓝牙连接失败");
                // Once connected, the command chain starts with the timezone.
                sendCountryTimezone();
                break;
        }
    }

    public EditText passwordV;
    public TextView wifiNameSet;
    public View backgroundV;
    public ImageView showPwdV;
    public TextView connectBtn;
    public RecyclerView wifiLv;
    public View ssidviewTitle;
    public final WifiScanAdapter wifiListAdapter = new WifiScanAdapter();
    public FrameLayout wiftListRl;
    public BleDevice bleDevice;
    public LoadingDialog loadingDialog;

    /**
     * Wires views, click listeners, scan and command callbacks, the password watcher and the list
     * adapter; bleDevice stays null when AppConfigHolder holds none.
     */
    @Override
    public void init() {
        super.init();
        if (AppConfigHolder.getInstance().bleDevice != null)
            bleDevice = AppConfigHolder.getInstance().bleDevice.get();
        wifiNameSet = findViewById(R.id.wifi_name_tv);
        passwordV = (EditText) findViewById(R.id.wifi_password_et);
        ssidviewTitle = findViewById(R.id.rl_wifi_logo);
        showPwdV = (ImageView) findViewById(R.id.btn_modify_wifi_password);
        connectBtn = (TextView) findViewById(R.id.btn_retry_get_ssid);
        wifiLv = findViewById(R.id.wifi_list_rv);
        wiftListRl = findViewById(R.id.wifi_list_fl);
        backgroundV = findViewById(R.id.wifi_list_back_rl);
        for (int id : CLICK_POSITIONS) {
            View v = findViewById(id);
            if (v != null) v.setOnClickListener(this);
        }
        // Scan results feed onScanResults; the scanner is stopped in onStop.
        wifiScanner.setScanListener(wifiList -> onScanResults(wifiList));
        PermissionChecker.addCommandListener(this, command -> onCommand(command));

        wifiListAdapter.setOnItemClickListener((adapter, view, ii) -> onItemClick(adapter, view, ii));
        // Wifi pwd内容变动监听
        passwordV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing any non-empty password enables Connect, replacing the state selectSsid
                // set.
                setConnectEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        wifiLv.setLayoutManager(new LinearLayoutManager(this));
        wifiLv.setAdapter(wifiListAdapter);

    }

    /**
     * Password visibility toggle state: each tap flips it, and while it is true the next tap masks
     * the password.
     */
    public boolean isShow = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.current_wifi_tv:
            case R.id.wifi_list_back_rl:
            case R.id.wifi_name_tv:
                toggleWifiList();
                break;
            case R.id.back_rl:
                finish();
                break;
            case R.id.btn_specify_url:
                // Same path as the "mode ap" reply: opens the step screen with wifiConnected set,
                // keeping this screen open.
                ApWifiBinder.wifiConnected = true;
                AppConfigHolder.getInstance().activityRefs.add(new WeakReference(WifiConnActivity.this));
                startActivity(new Intent(WifiConnActivity.this, WifiConnStepActivity.class));
                break;
            case R.id.btn_modify_wifi_password:
                // 显示/隐藏密码
                if (isShow) {
                    showPwdV.setImageResource(R.mipmap.ic_no_show_pwd);
                    passwordV.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    showPwdV.setImageResource(R.mipmap.ic_show_pwd);
                    passwordV.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                }
                // Puts the cursor back at the end after the transformation is swapped.
                if (!TextUtils.isEmpty(passwordV.getText()))
                    passwordV.setSelection(passwordV.getText().toString().length());
                isShow = !isShow;
                break;
            case R.id.btn_retry_specify_url:
                BleController.getInstance().retry();


                break;
            // Connect requires both SSID and password. It then shows the reusable loading dialog
            // and either connects over BLE, where the status 2 event starts the chain, or sends
            // the timezone at once when already connected.
            case R.id.btn_retry_get_ssid:
                String name = wifiNameSet.getText().toString();
                String password = passwordV.getText().toString();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(getResources().getString(R.string.tip_input_wifi_info), this);
                    return;
                }
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create();
                }
                loadingDialog.show(this, getString(R.string.text_connect_scan));
                if (!AppConfigHolder.getInstance().isConnected()) {
                    if (bleDevice != null) {
                        BleController.getInstance().connect(bleDevice);
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.showToast(getResources().getString(R.string.device_offline), this);
                    }
                } else {
                    sendCountryTimezone();
                }

                break;

        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the reply listener again each time the screen returns to the foreground.
        registerResponseListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so bleStatus runs only while the activity is started.
        EventBusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        wifiScanner.stopScan();
        EventBusHelper.unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_wifi;
    }

    /**
     * List adapter for scan results; each row shows the SSID and one of three signal icons.
     */
    public static class WifiScanAdapter extends BaseQuickAdapter<ScanResult, WifiScanViewHolder> {

        public WifiScanAdapter() {
            super(R.layout.item_wifi);
        }

        @Override
        public void convert(@NonNull WifiScanViewHolder holder, ScanResult scanResult) {
            holder.setText(R.id.wifi_name_tv, scanResult.SSID);
            // Signal on a 0–99 scale: 85 shows the max icon, 70 the medium one, and 60 or lower
            // the min one.
            int i = WifiManager.calculateSignalLevel(scanResult.level, 100);
            if (i > 80) {
                holder.setImageResource(R.id.wifi_img, R.mipmap.ic_wifi_signal_max);
            } else if (i > 60) {
                holder.setImageResource(R.id.wifi_img, R.mipmap.ic_wifi_signal_medium);
            } else {
                holder.setImageResource(R.id.wifi_img, R.mipmap.ic_wifi_signal_min);
            }

        }
    }

    /**
     * Holder type needed by BaseQuickAdapter's generic signature; it adds nothing to
     * BaseViewHolder.
     */
    public static class WifiScanViewHolder extends BaseViewHolder {
        public WifiScanViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
