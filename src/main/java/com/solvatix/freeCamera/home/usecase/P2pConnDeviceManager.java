/*
 * Connects the app to a chosen camera, either straight through ConnectDeviceManager or after
 * joining the camera's own Wi-Fi hotspot, with a Bluetooth path that asks the camera for its mode
 * and hotspot credentials. startCamera is the entry point: it resets the retry count and reloads
 * user info, then calls connDeviceAP or changeCameraDevice. The connect work runs on the disk-IO
 * executor, while every progress or result report is posted to the main thread through the single
 * P2pConnCallBack. The instance fields userInfo, mSelectDeviceSn, mReConnDeviceCount, mWifiUtil
 * and massage carry state between these steps and their asynchronous callbacks. setP2pConnCallBack
 * must be called before starting, or all reports are dropped.
 */
package com.solvatix.freeCamera.home.usecase;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.usecase.ConnectDeviceManager;
import com.solvatix.freeCamera.bind.SearchDeviceActivity;
import com.solvatix.freeCamera.bind.usecase.APDeviceInfo;
import com.solvatix.freeCamera.bind.usecase.BindDeviceSP;
import com.solvatix.freeCamera.bind.usecase.BindWifiBleMassage;
import com.solvatix.freeCamera.bind.usecase.MOBleNotifyCallback;
import com.solvatix.freeCamera.bind.usecase.MoBleConnCallBack;
import com.solvatix.freeCamera.bind.usecase.MoBleManage;
import com.solvatix.freeCamera.bind.usecase.MoDeviceInfoMange;
import com.solvatix.freeCamera.bind.usecase.MoWriteCallback;
import com.solvatix.freeCamera.bind.usecase.ble.MoBleDevice;
import com.solvatix.freeCamera.bind.usecase.ble.OnGetBleDeviceCallback;
import com.solvatix.freeCamera.home.DeviceStatus;
import com.solvatix.freeCamera.utils.GlobalData;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoSP;
import com.solvatix.freeCamera.utils.wifi.BindProcessNetwork;
import com.solvatix.freeCamera.utils.wifi.MONetworkCallback;
import com.solvatix.freeCamera.utils.wifi.WifiUtil;
import com.solvatix.freeCamera.view.dialog.MoDialogUtil;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.ToastUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;

/**
 * 通讯连接设备的辅助类
 */
public class P2pConnDeviceManager {
    /**
     * Prefix for most log messages written by this class; a few log calls below use their own text
     * instead.
     */
    public final String LOG_TAG = "p2p_conn连接:";
    private FragmentActivity mActivity;
    private Fragment mFragment;
    private UserInfo userInfo;

    /**
     * Receives every report; each report helper checks it for null when the posted task runs on
     * the main thread, so a missing callback silently drops the report.
     */
    private P2pConnCallBack mP2pConnCallBack;
    /**
     * Serial of the camera being connected; set here and in startCamera, and read by the retry
     * path, by selectBleDevice and as the key for cached hotspot credentials.
     */
    private String mSelectDeviceSn;

    //重连设备的次数
    public int mReConnDeviceCount = 0;


    /**
     * AP连接Wifi
     */
    public WifiUtil mWifiUtil;

    /**
     * Gate read when a Bluetooth device lookup returns: when false, even a found device takes the
     * error-dialog branch. The constructor and startCamera both set it to true.
     */
    private boolean mIsLoadApConn;
    /**
     * AP连接蓝牙属性
     */
    public BindWifiBleMassage massage;


    /**
     * Private, so getInstance is the only way to build one.
     */
    private P2pConnDeviceManager(FragmentActivity activity, Fragment fragment, String deviceSn, UserInfo userInfo) {
        mActivity = activity;
        mFragment = fragment;
        this.userInfo = userInfo;
        this.mSelectDeviceSn = deviceSn;
        setIsLoadApConn(true);
    }

    /**
     * Builds a new manager on every call rather than sharing one, so each caller owns its own
     * callback, retry count and WifiUtil.
     */
    public static P2pConnDeviceManager getInstance(FragmentActivity activity,
                                                   Fragment fragment, String deviceSn, UserInfo userInfo) {
        return new P2pConnDeviceManager(activity, fragment, deviceSn, userInfo);
    }

    /**
     * Looks up the device in userInfo, shows loading, opens a session through
     * ConnectDeviceManager, then stores the session globally, persists the user info and reports
     * the result. A failure gets one retry through P2pChangeApOrWifiManage before the error is
     * reported.
     */
    private void changeCameraDevice(String deviceSn) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // This lock uses the manager instance as monitor; queuing the task takes no lock,
                // while this one serialises the connect work across disk-IO threads, so two
                // connects never run it at once.
                synchronized (P2pConnDeviceManager.this) {
                    // Clears the global recording status before a new session is opened.
                    DeviceStatus.MF_VIDEO_RECORD_STATUS = 0;
                    DeviceInfo deviceInfo = userInfo.getDeviceInfo(deviceSn);
                    // An unknown serial ends here without any report: neither loading nor an error
                    // is sent to the callback.
                    if (null == deviceInfo) {
                        return;
                    }
                    setConnectState(true);
                    showLoadingCallBack();
                    if (deviceInfo.isAp()) {
                        // For a hotspot device, the Wi-Fi network is handed to BindProcessNetwork
                        // before connecting, so the session is opened with that network selected.
                        BindProcessNetwork.getInstance().setBindProcessNetwork(BindProcessNetwork.getInstance().getNetworkWIFI());
                    }
                    // connectDevice blocks this worker thread; a result of zero or more is a
                    // usable session handle, and a negative result is an error code later passed
                    // on as the error code and its text.
                    int session = ConnectDeviceManager.getInstance().connectDevice(deviceInfo);
                    Logcat.i(LOG_TAG + "session=" + session + "  deviceInfo:" + deviceInfo.toString());
                    // The session, device index and serial are stored globally even when the
                    // session is negative, so later code sees this camera as the current one
                    // whatever the outcome.
                    GlobalData.instance().stateEntity.handleSession = session;
                    // Connecting state is cleared before the outcome is reported, on success and
                    // on failure alike.
                    setConnectState(false);
                    GlobalData.instance().stateEntity.deviceIndex = userInfo.getDeviceIndex(deviceSn);
                    GlobalData.instance().stateEntity.deviceSn = deviceSn;
                    //保存用户当前选中的设备
                    UserInfo appUserInfo = UserInfoSP.getUserInfoSort();
                    // The saved user info replaces the in-memory copy only when it still contains
                    // this camera. The chosen copy then gets the current time as the last-connect
                    // time and is saved, also when connecting failed.
                    if (null != appUserInfo && null != appUserInfo.getDeviceInfo(deviceSn)) {
                        userInfo = appUserInfo;
                    }
                    if (null != userInfo.getDeviceInfo(deviceSn)) {
                        userInfo.getDeviceInfo(deviceSn).setLastTime(System.currentTimeMillis());
                    }
                    UserInfoSP.storeUserInfo(userInfo);
                    if (session >= 0) {
                        //开始线程回调
                        P2PStreamCall.getInstance().startCustomChannelReadThread();
                        // A successful connect always reports the fixed text "ok".
                        showSuccessCallBack("ok");
                    } else {
                        //移除已经连接远端的消息
                        removeHandelCallbacks();
                        // The retry decision runs on the main thread, because starting the hotspot
                        // or Wi-Fi scan is done from the fragment.
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                Logcat.i("Home_startCamera:startScanWifi:");
                                //连接失败时重试一次
                                if (mReConnDeviceCount < 1) {
                                    Logcat.i(LOG_TAG + " WIFI链接失败尝试重试——AP连接 " + mSelectDeviceSn);
                                    //重试开启一次AP或者WIFI
                                    P2pChangeApOrWifiManage.startScanWifi(mFragment, mSelectDeviceSn, new P2pChangeApOrWifiManage.P2pWIFIListCallBack() {
                                        @Override
                                        public void onResultWifiOrAP(int isAp) {
                                            // A result of 0 switches to the hotspot path; any
                                            // other value repeats the direct connect.
                                            if (isAp == 0) {
                                                connDeviceAP(deviceSn);
                                            } else {
                                                //其它情况都用WIFI重连一次
                                                changeCameraDevice(deviceSn);
                                            }
                                            mReConnDeviceCount++;
                                        }
                                    });
                                } else {
                                    //提示连接失败
                                    showErrorCallBack(session, session + "");
                                }
                                // Logged on both branches, for a retried failure and for a final
                                // one.
                                Logcat.e(LOG_TAG + "error_session=" + session + "  deviceInfo:" + deviceInfo.toString());
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Marks the device as a hotspot device and builds the hotspot SSID from the serial. After the
     * location and Wi-Fi-state permissions are granted, it either connects at once, when the phone
     * is already on that SSID, or first joins the hotspot.
     */
    public void connDeviceAP(String deviceSn) {
        Logcat.i(LOG_TAG + "当前Ap连接_connDeviceAP(" + deviceSn + ")");
        // Precondition: deviceSn must exist in userInfo, since the result of getDeviceInfo is used
        // without a check.
        userInfo.getDeviceInfo(deviceSn).setAp(true);
        massage = BindDeviceSP.getBindWifiBleMassage(deviceSn);
        if (massage == null) {
            massage = new BindWifiBleMassage();
        }
        if (massage != null) {
            // The SSID always comes from P2pChangeApOrWifiManage for this serial, replacing any
            // cached name; only the cached password is kept.
            massage.setDeviceWifiName(P2pChangeApOrWifiManage.getDeviceSnWifiSsid(deviceSn));
        }
        if (massage == null || TextUtils.isEmpty(massage.getDeviceWifiName())) {
            //设备不在Wifi 热点缓存
            showErrorCallBack(-28, "-28");
            Logcat.i(LOG_TAG + " 可以尝试AP连接 ");
            return;
        }
        RxPermissions rxPermissions;
        // The permission request is tied to the fragment when one was given, otherwise to the
        // activity.
        if (mFragment == null) {
            rxPermissions = new RxPermissions(mActivity);
        } else {
            rxPermissions = new RxPermissions(mFragment);
        }
        String[] netPermission = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE};
        rxPermissions.request(netPermission)
                .subscribe(aBoolean -> {

                    // A denied permission returns without any report, so a loading state shown
                    // earlier is not cleared by this class.
                    if (!aBoolean || (TextUtils.isEmpty(massage.getDeviceWifiName()) && TextUtils.isEmpty(massage.getDeviceWifiPassword()))) {
                        return;
                    }
                    // An exact string match against the phone's current SSID skips joining the
                    // hotspot again.
                    if (massage.getDeviceWifiName().equals(WifiUtil.getSSID())) {
                        //设备热点跟App连接热点一致，不需要再进行连接
                        changeCameraDevice(deviceSn);
                    } else {
                        // Created lazily and reused across calls; stopWifiConnectivityManager
                        // works on this same instance.
                        if (null == mWifiUtil) {
                            mWifiUtil = new WifiUtil();
                        }
                        // Joins the hotspot using the SSID, the password and the BSSID held in
                        // DeviceStatus; once the network is available, the normal connect runs
                        // over it.
                        mWifiUtil.connectWifi(massage.getDeviceWifiName(), DeviceStatus.mDeviceBssid, massage.getDeviceWifiPassword(), new MONetworkCallback() {
                            @Override
                            public void onAvailable() {
                                changeCameraDevice(deviceSn);
                            }

                            @Override
                            public void onUnavailable() {
                                // Posted to the main thread because the toast and the report both
                                // touch the UI; code -26 means the hotspot could not be joined.
                                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast(mActivity, mActivity.getString(R.string.network_error_reset_ap));
                                        showErrorCallBack(-26, "-26");

                                    }
                                });
                                Logcat.i(LOG_TAG + " 设备热点链接失败 ");
                            }
                        });
                    }
                });

    }

    ///region AP直连，设备获取，连接方法
    /*************************************************AP 连接设备直接连接start*****************************************************/
    /**
     * 点击开始设备的连接AP
     * 需要开启蓝牙
     */
    public void startApConnCheckBle(String deviceSn) {
        // Connects over Bluetooth to read the camera's hotspot details before connecting over the
        // hotspot.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Logcat.i(LOG_TAG + "startApConnCheckBle-----------开流失败重连AP--" + bluetoothAdapter.isEnabled() + "---" + bluetoothAdapter.enable());
        // When Bluetooth is off, enabling is requested, -22 is reported and the method stops; the
        // caller has to start again once the adapter is on.
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
            showErrorCallBack(-22, "-22");
            return;
        }
        BindWifiBleMassage massage = BindDeviceSP.getBindWifiBleMassage(deviceSn);
        // The global retry counter is reset before each new Bluetooth attempt.
        GlobalData.instance().retryCount = 0;
        //已经绑定相机
        if (massage != null && massage.getBleDevice() != null) {
            //校验本地缓存蓝牙对象是否与绑定的一致
            if (GlobalData.instance().checkBlue() && massage.getBleDevice().isBleDevice(GlobalData.instance().bleDevice.get())) {
                getDeviceWiFiMode(deviceSn);
            } else {
                MoBleManage.getInstance().getCurBleDevice(massage.getBleDevice(), new OnGetBleDeviceCallback() {
                    @Override
                    public void onBleDevice(BleDevice bleDevice) {
                        if (bleDevice != null && isIsLoadApConn()) {
                            MoBleManage.getInstance().startBleConnRetry(bleDevice);
                            Logcat.i(LOG_TAG + "onBleDevice-----------蓝牙对象获取成功");
                        } else {
                            showErrorBleDialog(deviceSn);
                            Logcat.i(LOG_TAG + "onBleDevice-----------蓝牙对象获取失败");
                        }
                    }
                });
                // Registers the connect callbacks, so a later success leads to the mode query and
                // a failure to the repair dialog.
                setMoBleConnCallBack(deviceSn);
            }
        } else {
            //如果没有绑定则连接对话框提示用户选择蓝牙连接
            Logcat.i(LOG_TAG + "onConnectSuccess-----------缓存AP信息为空");
            // With no cached Bluetooth binding for this serial, the user is asked to pick a camera
            // instead.
            showOpenBleSelectDialog();
        }
    }

    public void setMoBleConnCallBack(String deviceSn) {
        // Registers success and failure handling with MoBleManage; both handlers use the deviceSn
        // captured here.
        MoBleManage.getInstance().setMoBleConnCallBack(new MoBleConnCallBack() {
            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Logcat.i(LOG_TAG + "onBleDevice-----------蓝牙开启失败");
                showErrorBleDialog(deviceSn);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice) {
                Logcat.i(LOG_TAG + "onConnectSuccess-----------蓝牙开启成功");
                //连接成功，延迟获取设备AP信息
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        getDeviceWiFiMode(deviceSn);
                    }
                }, 1000);
            }
        });
    }

    /**
     * 获取设备信息
     */
    private void getDeviceWiFiMode(String deviceSn) {
        // Sends the mode request and then registers one notify callback that handles both replies
        // this flow expects: the mode text and the dev_info JSON.
        MoBleManage.getInstance().getDeviceWiFiMode(new MoWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                super.onWriteFailure(exception);
            }

            @Override
            public void onWriteSuccess() {
                super.onWriteSuccess();
            }
        });
        MoBleManage.getInstance().setMOBleNotifyCallback(new MOBleNotifyCallback() {
            @Override
            public void onBleCustomReception(String json) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        Logcat.i(LOG_TAG + "getDeviceWiFiMode-----------设备当前模式:" + json);
                        // The "mode" test runs first, so any reply containing that word takes this
                        // branch, even one that also contains dev_info.
                        if (!TextUtils.isEmpty(json) && json.contains("mode")) {
                            //直连获取wifi
                            if ("mode ap".equals(json)) {
                                Logcat.i(LOG_TAG + "开始获取WIF信息------" + json);
                                // The credential reply arrives later through this same notify
                                // callback, in the dev_info branch below.
                                MoBleManage.getInstance().getWifiMassage(new MoWriteCallback() {
                                    @Override
                                    public void onWriteFailure(BleException exception) {

                                    }

                                    @Override
                                    public void onWriteSuccess() {

                                    }
                                });
                            } else {
                                //不支持AP 直接退出
                                showErrorCallBack(-29, json);
                                Logcat.i(LOG_TAG + "当前设备不支持AP连接:" + json);
                                ToastUtil.showToast(mActivity, "当前设备不支持AP连接");
                            }
                        } else if (!TextUtils.isEmpty(json) && json.contains("dev_info")) {
                            //直连重置返回WIfi信息
                            try {
                                //直连返回详情，刷新Wifi数据，
                                Logcat.i(LOG_TAG + "WIF信息------" + json);
                                // Parses the reply and saves the hotspot SSID and password,
                                // together with the current global Bluetooth device, as the
                                // binding, then reconnects over the hotspot. A malformed reply or
                                // a missing ap section throws, is caught and logged, and sends no
                                // report.
                                APDeviceInfo data = new Gson().fromJson(json, APDeviceInfo.class);
                                BindWifiBleMassage bindWifiBleMassage = new BindWifiBleMassage();
                                MoBleDevice moBleDevice = new MoBleDevice();
                                moBleDevice.setDevice(GlobalData.instance().bleDevice.get());
                                bindWifiBleMassage.setBleDevice(moBleDevice);

                                bindWifiBleMassage.setDeviceWifiName(data.ap.ssid);
                                bindWifiBleMassage.setDeviceWifiPassword(data.ap.pswd);
                                //缓存AP 名称 密匙
                                BindDeviceSP.putBindWifiBleMassage(mSelectDeviceSn, bindWifiBleMassage);
                                //更新设备列表中的数据
                                MoDeviceInfoMange.getInstance().updateApDeviceInfo(deviceSn, userInfo, data);
                                // Re-enters connDeviceAP, which now finds the password just
                                // cached; its SSID still comes from the serial lookup.
                                connDeviceAP(deviceSn);
                            } catch (Exception e) {
                                Logcat.i("AP_綁定：设备信息读取失败，固件返回数据格式错误" + json);
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

    }


    /*************************************************AP 连接设备直接连接end*****************************************************/
    ///endregion
    ///region 断网重连弹窗提示区域
    /**
     * 蓝牙连接异常，需要修复
     */
    public void showErrorBleDialog(String deviceSn) {
        // Reports -25 first, then shows the repair dialog; Confirm shows loading and restarts the
        // whole Bluetooth check, and Cancel does nothing.
        showErrorCallBack(-25, mActivity.getString(R.string.ble_conn_error_title));
        MoDialogUtil.getInstance(mActivity).setTitleIcon(R.mipmap.icon_ble_error_dialog_tip)
                .setTitleText(mActivity.getString(R.string.ble_conn_error_title))
                .setMessageText(mActivity.getString(R.string.ble_conn_error_content))
                .setCancelText(mActivity.getString(R.string.cancel))
                .setConfirmText(mActivity.getString(R.string.reset))
                .showDialog()
                .setOnCallback(new MoDialogUtil.OnCallback() {
                    @Override
                    public void onConfirm() {
                        showLoadingCallBack();
                        startApConnCheckBle(deviceSn);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * 提示用户打开蓝牙功能
     * 当检测到蓝牙功能未打开时，向用户提供“开启蓝牙”，跳转到系统蓝牙设置
     */
    public void showOpenBleDialog() {
        // Confirm opens the system Bluetooth settings screen; Cancel does nothing.
        MoDialogUtil.getInstance(mActivity).setTitleIcon(R.mipmap.icon_ble_open_dialog_tip)
                .setTitleText(mActivity.getString(R.string.ble_conn_open_title))
                .setMessageText(mActivity.getString(R.string.ble_conn_open_content))
                .setCancelText(mActivity.getString(R.string.cancel))
                .setConfirmText(mActivity.getString(R.string.ble_conn_open_but))
                .showDialog()
                .setOnCallback(new MoDialogUtil.OnCallback() {
                    @Override
                    public void onConfirm() {
                        openBluSetting();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /**
     * 提示用户选择当前绑定的相机，点击按钮跳转到选择设备列表选择相机。
     */
    public void showOpenBleSelectDialog() {
        // Confirm opens the device search screen, where the user picks the camera; Cancel does
        // nothing.
        MoDialogUtil.getInstance(mActivity).setTitleIcon(R.mipmap.icon_ble_select_dialog_tip)
                .setTitleText(mActivity.getString(R.string.ble_conn_select_title))
                .setMessageText(mActivity.getString(R.string.ble_conn_select_content))
                .setCancelText(mActivity.getString(R.string.cancel))
                .setConfirmText(mActivity.getString(R.string.ble_conn_select_but))
                .showDialog()
                .setOnCallback(new MoDialogUtil.OnCallback() {
                    @Override
                    public void onConfirm() {
                        //选择设备
                        openSelectBleActivity();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    /****************************选择蓝牙方法区域********************************/
    public void openSelectBleActivity() {
        SearchDeviceActivity.start(mActivity, SearchDeviceActivity.SOURCE_DEFAULT);
    }


    /**
     * 相机从不在线到上线，通过AP连接重连
     * 选择蓝牙连接
     *
     * @param bleDevice
     */
    public void selectBleDevice(BleDevice bleDevice) {
        // Registers the callbacks before starting the connection, so events from this connection
        // reach the handlers for mSelectDeviceSn.
        setMoBleConnCallBack(mSelectDeviceSn);
        MoBleManage.getInstance().startBleConnRetry(bleDevice);
        Logcat.i(LOG_TAG + "onBleDevice-----------手动选择蓝牙后，开启蓝牙连接");
    }

    /*******************************其它错误提示***************************************/
    public void showP2pConnErrorDialog() {
        // Message-only dialog; both button callbacks are empty.
        MoDialogUtil.getInstance(mActivity).setMessageText(mActivity.getString(R.string.p2p_conn_error_tip))
                .setConfirmText(mActivity.getString(R.string.sure))
                .showDialog()
                .setOnCallback(new MoDialogUtil.OnCallback() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /*****************************调用方法区域********************************************************************/
    /**
     * mCurId ：设备的Id
     * isChange ：根据列表选择，仅进行对应连接
     */
    public void startCamera(String mCurId, boolean isChange) {
        // Resets the Bluetooth gate and the retry count, then reloads user info from storage,
        // replacing the one given to the constructor. mCurId must be in that stored info, since
        // its device is used without a null check.
        setIsLoadApConn(true);
        mReConnDeviceCount = 0;
        userInfo = UserInfoSP.getUserInfoSort();
        DeviceInfo deviceInfo = userInfo.getDeviceInfo(mCurId);
        showLoadingCallBack();
        mSelectDeviceSn = mCurId;
        // isChange is written to the device as its hotspot flag before choosing the path: true
        // goes through connDeviceAP, false through changeCameraDevice.
        deviceInfo.setAp(isChange);
        Logcat.i(LOG_TAG + "connectDevice_isAp:" +
                isChange + " deviceWifi:" + P2pChangeApOrWifiManage.getDeviceSnWifiSsid(mCurId) + " curWifi:" + WifiUtil.getSSID() + " :" + deviceInfo.toString());
        if (isChange) {
            connDeviceAP(mCurId);
        } else {
            changeCameraDevice(mCurId);
        }
    }


    /**
     * 关闭wify
     */
    public void stopWifiConnectivityManager() {
        // Creates the WifiUtil if no hotspot join has created one yet, then hands the stop to it.
        Logcat.i("connectAP_Q:停止AP网络连接-1-----------" + mWifiUtil);
        if (mWifiUtil == null) {
            mWifiUtil = new WifiUtil();
        }
        mWifiUtil.stopWifiConnectivityManager();
    }

    /**************************************常用工具方法区域**************************************/

    private void openBluSetting() {
        // Opens the system Bluetooth settings in a new task; if no activity handles it, the
        // exception is only printed.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The report helpers below each post to the main thread, because they are also called from
     * disk-IO threads, and check mP2pConnCallBack only when the task runs.
     */
    private void removeHandelCallbacks() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != mP2pConnCallBack) {
                    mP2pConnCallBack.removeHandelCallbacks();
                }
            }
        });
    }

    private void setConnectState(boolean isConn) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != mP2pConnCallBack) {
                    mP2pConnCallBack.setConnectState(isConn);
                }
            }
        });
    }


    /**
     * Error codes sent from this class are -22 Bluetooth off, -25 Bluetooth connect failed, -26
     * hotspot join failed, -28 no hotspot SSID and -29 unsupported mode, plus negative session
     * codes; the text is a code, a message or the raw reply.
     */
    private void showErrorCallBack(int code, String json) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != mP2pConnCallBack) {
                    mP2pConnCallBack.showErrorCallBack(code, json);
                }
            }
        });
    }

    private void showLoadingCallBack() {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != mP2pConnCallBack) {
                    mP2pConnCallBack.showLoadingCallBack();
                }
            }
        });
    }

    private void showSuccessCallBack(String json) {
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (null != mP2pConnCallBack) {
                    mP2pConnCallBack.showSuccessCallBack(json);
                }
            }
        });
    }

    /**
     * set   get   functions
     */


    public void setP2pConnCallBack(P2pConnCallBack p2pConnCallBack) {
        // Replaces any earlier callback; reports already posted but not yet run go to the new one.
        this.mP2pConnCallBack = p2pConnCallBack;
    }

    public void setReConnDeviceCount(int reConnDeviceCount) {
        // Setting 0 allows one more automatic retry after a failed session; 1 or more turns
        // retries off.
        mReConnDeviceCount = reConnDeviceCount;
    }

    /**
     * Implemented by the screen that shows connection progress; every method is invoked on the
     * main thread through the helpers above.
     */
    public interface P2pConnCallBack {
        void removeHandelCallbacks();

        void setConnectState(boolean isConn);

        void showErrorCallBack(int code, String json);

        void showLoadingCallBack();

        void showSuccessCallBack(String json);

    }

    public boolean isIsLoadApConn() {
        return mIsLoadApConn;
    }

    public void setIsLoadApConn(boolean mIsLoadApConn) {
        // Set to false to make a pending Bluetooth lookup end in the error dialog; startCamera
        // sets it back to true.
        this.mIsLoadApConn = mIsLoadApConn;
    }
}
