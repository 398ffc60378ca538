/*
 * Runs the access-point binding session as a single shared instance. deviceInfoListener receives
 * the camera's JSON, parses it into deviceInfo and records the AP SSID, password and serial.
 * connectWifi then checks permissions and joins that AP through NetworkUtils. Results go to the
 * registered ApBindCallback: onDeviceInfoReceived after parsing, onWifiConnected with a record
 * from buildDeviceInfo after joining, or onError with a code string. Because deviceInfo, apSsid
 * and apPassword are shared state, buildDeviceInfo and connectWifi rely on a payload having been
 * parsed, and reset clears them before asking the camera again.
 */
package com.solvatix.freeCamera.bind.usecase;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.ms.jalvivia_sdk.DeviceInfo;

import unnamed.BleCallbackAdapter;
import unnamed.BleController;
import unnamed.BleErrorInfo;
import unnamed.ExecutorHolder;
import unnamed.LogUtil;
import unnamed.ApModeListener;
import unnamed.AppState;
import unnamed.ConnectCallback;
import unnamed.NetworkUtils;
import unnamed.PermissionChecker;
import unnamed.StateCallback;
import unnamed.ApBindCallback;

public class ApWifiBinder {
    public APDeviceInfo deviceInfo;
    public String apSsid;
    public String apPassword;
    public String deviceSn;
    public static boolean wifiConnected = false;

    public static ApWifiBinder getInstance() {
        return ApWifiBinder.SingletonHolder.getInstance();
    }

    /**
     * The holder class is initialised only when getInstance first touches it, which the JVM does
     * once and thread-safely, so every caller shares one binder.
     */
    public static class SingletonHolder {
        public static final ApWifiBinder INSTANCE = new ApWifiBinder();

        public static ApWifiBinder getInstance() {
            return INSTANCE;
        }
    }

    /**
     * There is a single listener slot: setCallback replaces any earlier listener, and every
     * notification checks it for null first.
     */
    public ApBindCallback callback;

    /**
     * Combines the parsed dev_info with the stored user's phone as the P2P user id, marks the
     * record as AP and selected, and stamps the current time. It requires deviceInfo and a stored
     * user to be present.
     */
    public DeviceInfo buildDeviceInfo() {
        UserInfo userInfo = UserInfoStore.getStoredUserInfo();

        DeviceInfo ctl = new DeviceInfo();
        ctl.setDeviceSn(deviceInfo.dev_info.sn);
        ctl.setDeviceDid(deviceInfo.dev_info.did);
        ctl.setServiceString(deviceInfo.dev_info.server_str);
        ctl.setAp(true);
        ctl.setSelect(true);
        ctl.setP2pPassword(deviceInfo.dev_info.p2ppswd);
        ctl.setP2pUserId(userInfo.user.phone);
        ctl.setLastTime(System.currentTimeMillis());
        ctl.setShareLevel(deviceInfo.dev_info.share_level);
        return ctl;
    }

    /**
     * Clears the session and asks the camera for its AP and device info again (the dev_info JSON
     * that deviceInfoListener reads); deviceSn and callback are kept.
     */
    public void reset() {
        apSsid = "";
        apPassword = "";
        deviceInfo = null;
        // The write result only reaches the adapter's default handling.
        BleController.getInstance().requestApInfo(new BleCallbackAdapter() {
            @Override
            public void onError(BleErrorInfo bleErrorInfo) {
                super.onError(bleErrorInfo);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        });
    }

    public void setCallback(ApBindCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the permission results "all" and "wifi" go on to join the AP with apSsid,
     * AppState.wifiMode and apPassword; any other result reports wifi_connect_error.
     */
    public void connectWifi(FragmentActivity context) {
        PermissionChecker.checkPermissions(context, new StateCallback<String>() {
            @Override
            public void invoke(String type) {
                switch (type) {
                    case "all":
                    case "wifi":
                        NetworkUtils.getInstance().connectWifi(apSsid, AppState.wifiMode, apPassword, new ConnectCallback() {
                            @Override
                            public void onSuccess() {
                                // Both join outcomes are posted to the main-thread executor, so
                                // the callback runs there; buildDeviceInfo is evaluated inside
                                // that task, after the join.
                                ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onWifiConnected(buildDeviceInfo());
                                        }
                                    }
                                });
                                LogUtil.log("connectWifi:成功");
                            }

                            @Override
                            public void onFailure() {
                                ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onError("wifi_connect_error");
                                        }
                                    }
                                });
                                LogUtil.log("connectWifi:失败");
                            }
                        });
                        break;
                    default:
                        ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError("wifi_connect_error");
                                }
                            }
                        });
                }
            }
        });
    }

    /**
     * Empty payloads and payloads without the substring dev_info are ignored and trigger no
     * callback.
     */
    public ApModeListener deviceInfoListener = new ApModeListener() {
        @Override
        public void onData(String data) {
            LogUtil.log("connectWifi:data:" + data);
            if (!TextUtils.isEmpty(data)) {
                if (data.contains("dev_info")) {
                    try {
                        // Gson maps JSON keys onto APDeviceInfo fields. A malformed payload, or
                        // one with no ap or dev_info object, throws here or on the reads below and
                        // is reported as get_device_info_error.
                        deviceInfo = new Gson().fromJson(data, APDeviceInfo.class);
                        apSsid = deviceInfo.ap.ssid;
                        apPassword = deviceInfo.ap.pswd;
                        deviceSn = deviceInfo.dev_info.sn;
                        // Unlike connectWifi, this notifies on whichever thread delivered the
                        // data.
                        if (callback != null) {
                            callback.onDeviceInfoReceived();
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError("get_device_info_error");
                        }
                        LogUtil.log("AP_綁定：设备信息读取失败，固件返回数据格式错误" + data);
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
