/*
 * Runs AP-mode binding. A BLE notification whose JSON contains "dev_info" is parsed into
 * APDeviceInfo, the AP SSID, password and serial are cached on this singleton, and the listener is
 * told to start. startConnWifi then requests permissions and joins that network, reporting on the
 * main thread either a DeviceInfo built from the cached data or wifi_connect_error. startConnWifi
 * and getConnAPDeviceInfo read the state that the parse fills, so the notification has to be
 * handled first.
 */
package com.solvatix.freeCamera.bind.usecase;

import android.Manifest;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.solvatix.freeCamera.home.DeviceStatus;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoSP;
import com.solvatix.freeCamera.utils.wifi.MONetworkCallback;
import com.solvatix.freeCamera.utils.wifi.WifiUtil;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.xm.ble.exception.BleException;

public class MoAPConnDeviceManage {

    private static final String kEY_DEVICE_SN = "sn";
    private static final String kEY_WIFI_SSID = "ssid";
    private static final String kEY_WIFI_PWD = "pswd";

    public static boolean mIsAP = false;
    /**
     * Error codes passed to onConnDeviceError; listeners identify the failure by comparing against
     * these constants.
     */
    public static final String get_device_info_error = "get_device_info_error";
    public static final String wifi_connect_error = "wifi_connect_error";
    /**
     * Returned by getValue when no value can be split out.
     */
    private final static String UN_ERROR = "UN_ERROR";
    /**
     * Only one listener is held, and setting another replaces it. It may be null, which every call
     * site checks.
     */
    private MoAPConnCallBack mMoAPConnCallBack;
    /**
     * The SSID, password, serial and parsed info below are filled only by the dev_info
     * notification handler. getDeviceWifiInfo and getDeviceSn clear them.
     */
    public String mWifiSsid;
    public String mWifiPwd;
    public String mSn;
    public APDeviceInfo mAPDeviceInfo;


    /**
     * Holder-class idiom: the instance is built when SingletonHolder is first initialised, which
     * the JVM does once per class loader.
     */
    public static MoAPConnDeviceManage getInstance() {
        return MoAPConnDeviceManage.SingletonHolder.sInstance;
    }

    public static class SingletonHolder {
        private static final MoAPConnDeviceManage sInstance = new MoAPConnDeviceManage();

        private SingletonHolder() {
        }
    }

    private MoAPConnDeviceManage() {

    }

    public MOBleNotifyCallback mMOBleNotifyCallback = new MOBleNotifyCallback() {
        @Override
        public void onBleCustomReception(String json) {
            Logcat.i("connectWifi:data:" + json);
            if (!TextUtils.isEmpty(json)) {
                // Only payloads containing the substring "dev_info" are parsed. Any other
                // non-empty payload is logged and ignored.
                if (json.contains("dev_info")) {
                    try {
                        Gson gson = new Gson();
                        // If the ap or dev_info object is missing, the field reads below throw
                        // NullPointerException, and the same catch reports it as
                        // get_device_info_error, just as it does malformed JSON.
                        mAPDeviceInfo = gson.fromJson(json, APDeviceInfo.class);
                        mWifiSsid = mAPDeviceInfo.ap.ssid;
                        mWifiPwd = mAPDeviceInfo.ap.pswd;
                        mSn = mAPDeviceInfo.dev_info.sn;
                        // Runs only after all three cached fields are set.
                        if (mMoAPConnCallBack != null) {
                            mMoAPConnCallBack.onStartConnDeviceWifi();
                        }
                    } catch (Exception e) {
                        if (mMoAPConnCallBack != null) {
                            mMoAPConnCallBack.onConnDeviceError(get_device_info_error);
                        }
                        Logcat.i("AP_绑定：设备信息读取失败，固件返回数据格式错误"+json);
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    public void setMoAPConnCallBack(MoAPConnCallBack moAPConnCallBack) {
        this.mMoAPConnCallBack = moAPConnCallBack;
    }

    public void startConnWifi(FragmentActivity fragmentActivity) {
        RxPermissions rxPermissions = new RxPermissions(fragmentActivity);
        // RxPermissions emits a single true only when all three permissions are granted. On false,
        // no connection is attempted and the listener is not called.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE)
                .subscribe(iSSuccess -> {
                    if (iSSuccess) {
                        // Uses the SSID and password cached from the last dev_info parse, plus the
                        // BSSID held statically in DeviceStatus.
                        new WifiUtil().connectWifi(mWifiSsid, DeviceStatus.mDeviceBssid, mWifiPwd, new MONetworkCallback() {
                            @Override
                            public void onAvailable() {
                                // Posts the result to the main thread so the listener runs on the
                                // UI thread.
                                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMoAPConnCallBack != null) {
                                            // getConnAPDeviceInfo is evaluated when the posted
                                            // runnable runs, not when onAvailable fires.
                                            mMoAPConnCallBack.onConnDeviceInfo(getConnAPDeviceInfo());
                                        }
                                    }
                                });
                                Logcat.i("connectWifi:成功");
                            }

                            @Override
                            public void onUnavailable() {
                                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMoAPConnCallBack != null) {
                                            mMoAPConnCallBack.onConnDeviceError(wifi_connect_error);
                                        }
                                    }
                                });
                                Logcat.i("connectWifi:失败");
                            }
                        });
                    }
                });

    }


    /**
     * Combines the cached dev_info fields with the stored user's phone as the P2P user id, marks
     * the device as AP and selected, and stamps it with the current time. It needs a prior
     * dev_info parse and stored user info.
     */
    public DeviceInfo getConnAPDeviceInfo() {
        UserInfo mUserInfo = UserInfoSP.getUserInfo();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceSn(mAPDeviceInfo.dev_info.sn);
        deviceInfo.setDeviceDid(mAPDeviceInfo.dev_info.did);
        deviceInfo.setServiceString(mAPDeviceInfo.dev_info.server_str);
        deviceInfo.setAp(true);
        deviceInfo.setSelect(true);
        deviceInfo.setP2pPassword(mAPDeviceInfo.dev_info.p2ppswd);
        deviceInfo.setP2pUserId(mUserInfo.user.phone);
        deviceInfo.setLastTime(System.currentTimeMillis());
        deviceInfo.setShareLevel(mAPDeviceInfo.dev_info.share_level);
        return deviceInfo;
    }

    /**
     * Returns the text after the first colon, up to any second one. For example, "ssid:abc" gives
     * "abc" and "a:b:c" gives "b". No colon, a trailing colon such as "x:", or a null input ends
     * in UN_ERROR.
     */
    private String getValue(String result) {
        try {
            if (result.contains(":")) {
                return result.split(":")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UN_ERROR;
    }

    /**
     * 清空并重新获取设备 Wi-Fi 信息
     */
    public void getDeviceWifiInfo() {
        // Cleared before the request so stale values don't outlive it; in this class only the
        // dev_info notification handler refills them.
        mWifiSsid = "";
        mWifiPwd = "";
        mAPDeviceInfo = null;
        // Both overrides only call super, so write success and failure are handled as
        // MoWriteCallback defines.
        MoBleManage.getInstance().getWifiMassage(new MoWriteCallback() {

            @Override
            public void onWriteSuccess() {
                super.onWriteSuccess();
            }

            @Override
            public void onWriteFailure(BleException exception) {
                super.onWriteFailure(exception);
            }
        });
    }

    public void getDeviceSn() {
        // In this class mSn is set again only by the dev_info parse, not by this write's callback.
        mSn = "";
        MoBleManage.getInstance().getDeviceSN(new MoWriteCallback() {

            @Override
            public void onWriteSuccess() {
                super.onWriteSuccess();
            }

            @Override
            public void onWriteFailure(BleException exception) {
                super.onWriteFailure(exception);
            }
        });
    }
}
