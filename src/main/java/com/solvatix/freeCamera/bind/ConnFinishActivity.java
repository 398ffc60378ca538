/*
 * Last step of connecting a device: the user names it, and the name is either applied locally when
 * the phone is on the device's AP Wi‑Fi or sent to the server through presenter.bindDevice.
 * showLoading, a ConnView callback, asks the presenter for the device list, and onDeviceListResult
 * merges the returned devices before finishing. finishWithDelay waits 500 ms, then sets the shared
 * AppState flags, disconnects BLE and posts the device name. It then opens HomeActivity on
 * overseas builds or MoGuideActivity otherwise, and closes both this screen and BindWelActivity.
 */
package com.solvatix.freeCamera.bind;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.bind.usecase.ApWifiBinder;
import com.solvatix.freeCamera.bind.usecase.DeviceListManager;
import com.solvatix.freeCamera.home.HomeActivity;
import com.solvatix.freeCamera.home.MoGuideActivity;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.ixlelio.common.base.BaseMvpActivity;

import unnamed.ActivityStack;
import unnamed.ApiResponse;
import unnamed.AppConfigHolder;
import unnamed.AppState;
import com.solvatix.freeCamera.bind.usecase.BindDeviceSP;
import unnamed.BleController;
import unnamed.ConnPresenter;
import unnamed.ConnView;
import unnamed.DeviceListResponse;
import unnamed.DeviceNameEvent;
import unnamed.EventBusHelper;
import unnamed.LoadingDialog;
import unnamed.NativeValueStore;
import unnamed.NetworkUtils2;
import unnamed.ToastUtil;

public class ConnFinishActivity extends BaseMvpActivity<ConnView, ConnPresenter> implements ConnView {
    public String serialNumber;
    public String deviceId;
    public EditText snInput;
    public String eventKey = "on_base_event_get_on_base";

    public UserInfo userInfo;
    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_conn_finish;
    }

    @Override
    public ConnPresenter createPresenter() {
        return new ConnPresenter();
    }

    @Override
    public void init() {
        super.init();
        // Resets the stored flag under eventKey to false each time this screen starts.
        NativeValueStore.put(this, eventKey, false);
        userInfo = UserInfoStore.getStoredUserInfo();
        serialNumber = getIntent().getStringExtra("sn");
        deviceId = getIntent().getStringExtra("did");
        snInput = findViewById(R.id.sn_input);
        // No serial number gives the plain default hint; a serial with no stored name adds its
        // last five characters; a stored name is prefilled as real text.
        if (TextUtils.isEmpty(serialNumber)) {
            String hint = getResources().getString(R.string.nick_default_opener);
            snInput.setHint(hint);
        } else if (TextUtils.isEmpty(BindDeviceSP.getDeviceName(serialNumber))) {
            // Serials shorter than five characters are used whole; for example, "ABC1234567"
            // yields "34567".
            String ending = serialNumber.length() < 5 ? serialNumber : serialNumber.substring(serialNumber.length() - 5, serialNumber.length());
            String hint = getResources().getString(R.string.nick_default_opener) + ending;
            snInput.setHint(hint);
        } else {
            snInput.setText(BindDeviceSP.getDeviceName(serialNumber));
        }
    }

    @Override
    public void showLoading() {
        presenter.loadDeviceList();
    }

    @Override
    public void onDeviceListResult(ApiResponse<DeviceListResponse> result) {
        // Devices are merged only on a successful reply, but the screen finishes either way.
        if (result.isResult()) {
            DeviceListManager.newInstance().addEwifiDevices(result.getPayload().getDeviceList(), serialNumber, userInfo);
        }
        finishWithDelay();
    }

    @Override
    public void onBindFail() {
        // The dialog exists only if the complete button created it, hence the null check.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtil.show(getResources().getString(R.string.net_connect_failed), this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_btn:
                String finalSettingName = snInput.getText().toString();

                // An empty field rebuilds a name: with no serial it is the default text plus the
                // last four phone digits, and with a serial that has no stored name it is the
                // default text plus the serial's last five characters.
                if (TextUtils.isEmpty(finalSettingName)) {
                    serialNumber = getIntent().getStringExtra("sn");
                    if (TextUtils.isEmpty(serialNumber)) {
                        finalSettingName = getResources().getString(R.string.nick_default_opener) + userInfo.user.phone.substring(userInfo.user.phone.length() - 4);
                    } else {
                        if (TextUtils.isEmpty(BindDeviceSP.getDeviceName(serialNumber))) {
                            String ending = serialNumber.length() < 5 ? serialNumber : serialNumber.substring(serialNumber.length() - 5, serialNumber.length());
                            finalSettingName = getResources().getString(R.string.nick_default_opener) + ending;
                        } else {
                            // When the serial already has a stored name, the fallback uses the
                            // phone digits instead of that stored name.
                            finalSettingName = getResources().getString(R.string.nick_default_opener) + userInfo.user.phone.substring(userInfo.user.phone.length() - 4);
                        }
                    }
                }
                // On the device's AP Wi‑Fi the device is updated through DeviceListManager and the
                // screen finishes without any server call.
                if (ApWifiBinder.wifiConnected) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create();
                    }
                    DeviceListManager.newInstance().updateApDevice(serialNumber, finalSettingName);
                    finishWithDelay();
                } else if (NetworkUtils2.isConnected(this)) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create();
                    }
                    loadingDialog.show(this, getString(R.string.device_info_bind_loading));
                    presenter.bindDevice(serialNumber,finalSettingName);
                } else {
                    ToastUtil.show(getResources().getString(R.string.confrim_connect_pl), this);
                }
                break;
        }
    }

    @Override
    public void onError() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtil.show(getResources().getString(R.string.net_connect_failed), this);
    }

    /**
     * The 500 ms delay runs the whole hand-off on the main thread after the current click or
     * callback has returned.
     */
    public void finishWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                AppState.getInstance().deviceBound = true;
                AppState.getInstance().bindFinished = true;
                AppState.getInstance().deviceListChanged = true;
                // The BLE link is dropped before the DeviceNameEvent goes out, so subscribers
                // receive the new serial after the connection is released.
                BleController.getInstance().disconnect();
                EventBusHelper.post(new DeviceNameEvent(serialNumber));
                // Overseas also sets bindCompleted and opens HomeActivity with delay_flag false;
                // other builds go to MoGuideActivity.
                if (AppConfigHolder.getInstance().isOverseas){
                    AppConfigHolder.getInstance().bindCompleted = true;
                    Intent homeIntent = new Intent(ConnFinishActivity.this, HomeActivity.class);
                    homeIntent.putExtra("delay_flag", false);
                    startActivity(homeIntent);
                }else {
                    MoGuideActivity.start(ConnFinishActivity.this);
                }
                finish();
                // BindWelActivity added itself to ActivityStack in init, which lets it be closed
                // here together with this screen.
                ActivityStack.getInstance().finishActivity(BindWelActivity.class);
            }
        }, 500);
    }
}
