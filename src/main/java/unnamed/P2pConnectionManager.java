/*
 * Connects the app to a camera by serial number. It tries a direct session through the shared
 * stream manager first and falls back to joining the camera's own Wi‑Fi hotspot. When the hotspot
 * credentials are missing, it reads them from the camera over Bluetooth LE. startCamera reloads
 * the stored user info and then either joins the hotspot (connectDeviceAP) or opens a session on a
 * worker thread (connectDevice); a failed session goes to findAp, which checks for the hotspot for
 * up to two rounds. A hotspot or Bluetooth failure can end in a retry dialog, whose confirm runs
 * reconnectAp, then a location and BLE permission check, then Bluetooth opening, then
 * openBleAndConnect, which caches the credentials and calls connectDeviceAP again. The steps share
 * the in-flight flag, the retry counter, the scan flags, bindMassage and one main-thread handler,
 * and every listener callback is posted to the main executor.
 */
package unnamed;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.bind.SearchDeviceActivity;
import com.solvatix.freeCamera.bind.usecase.APDeviceInfo;
import com.solvatix.freeCamera.bind.usecase.BindDeviceSP;
import com.solvatix.freeCamera.bind.usecase.BindWifiBleMassage;
import com.solvatix.freeCamera.bind.usecase.DeviceListManager;
import com.solvatix.freeCamera.bind.usecase.ble.MoBleDevice;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.solvatix.freeCamera.view.dialog.MoDialogUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.umeng.R;
import com.xm.ble.data.BleDevice;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs on the UI thread, the worker executor and Bluetooth callbacks. Only the in-flight flag is
 * atomic; the other fields are plain and are read and written from all of these.
 */
public class P2pConnectionManager {

    public final String tag = "p2p_conn连接:";
    private FragmentActivity activity;
    private Fragment fragment;
    /**
     * Hotspot name, password and BLE device used to join the hotspot. connectDeviceAP fills it
     * from BindDeviceSP, or from a new empty record, with the name from WifiScanHelper;
     * reconnectAp assigns the cached record before checkBleAndConnect reads its BLE device.
     */
    private BindWifiBleMassage bindMassage;
    /**
     * Serial given at construction or at the last startCamera. BindDeviceSP writes in
     * openBleAndConnect and checkDeviceAp in findAp use this field, while the other steps use the
     * serial passed down as a parameter.
     */
    private String deviceSn;

    /**
     * Replaced by the stored copy in startCamera, and after a successful session when the stored
     * copy knows the device.
     */
    private UserInfo userInfo;
        private Dialog gpsDialog, bluetoothDialog;
    private MoDialogUtil dialogUtil = null;
    private NetworkUtils wifiHelper;
    /**
     * Set just before the blocking session call and cleared right after it. reset, a hotspot join
     * failure and exhausted findAp rounds also clear it; while it is set, a second connectDevice
     * returns early.
     */
    private final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * When false, a BLE device found in checkBleAndConnect is rejected and the retry dialog is
     * shown instead of connecting.
     */
    private boolean canConnect;
    /**
     * False when connectDeviceAP's scan was throttled or Wi‑Fi scanning is disabled. findAp skips
     * the hotspot check only when this and scanApSuccess are both true.
     */
    private boolean isScanValid = true;
    /**
     * True when the last hotspot scan or check returned 0, false on any other result; values after
     * the reconnect limit are ignored.
     */
    private boolean scanApSuccess = false;
    /**
     * Decides what a failed hotspot join does: true shows the Wi‑Fi settings dialog, false calls
     * stopApConnect.
     */
    private boolean isApMode = false;
    /**
     * Main-looper handler for the delayed scan, the delayed connection reset and the one-second
     * Bluetooth delay. removeCallbacksAndMessages(null) drops all of them when a session call
     * returns and in reset.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int state = 0;
    /**
     * Counts findAp fallback rounds. Once it reaches 2 the next round gives up and sets it back to
     * 0; startCamera also resets it.
     */
    private int retryCount = 0;
    /**
     * True only while NetworkUtils.connectWifi for the hotspot is pending.
     */
    private boolean wifiConnecting = false;

    public void setListener(P2pConnListener listener) {
        this.listener = listener;
    }

    /**
     * May be null; each notify helper checks it on the main executor before calling.
     */
    private P2pConnListener listener;

    /**
     * Error codes sent through onError: -22 location, Bluetooth or permission refused; -25 retry
     * dialog shown; -28 no hotspot name; -29 unsupported mode (with the raw mode text); -30 and
     * -31 for hotspot check results -2 and -3.
     */
    public interface P2pConnListener {
        void onStart();
        void onFailed();
        void onError(int code, String msg);
        void onSuccess(String msg);
        void onConnecting(boolean isShow);

        void onFinish();
    }

    /**
     * Checks only the GPS provider. checkLocation uses it as the gate before any BLE work.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gps;
    }

    public static P2pConnectionManager create(FragmentActivity activity, Fragment fragment, String sn, UserInfo userInfo) {
        return new P2pConnectionManager(activity, fragment, sn, userInfo);
    }

    /**
     * Only stores its inputs and enables connecting; no connection work starts until startCamera
     * or another public entry is called.
     */
    public P2pConnectionManager(FragmentActivity activity, Fragment fragment, String sn, UserInfo userInfo) {
        this.activity = activity;
        this.fragment = fragment;
        this.userInfo = userInfo;
        this.deviceSn = sn;
        setCanConnect(true);

    }


    /**
     * Runs four seconds after a throttled connectDevice. Clearing isApMode first makes a later
     * hotspot join failure go to stopApConnect rather than the settings dialog.
     */
    private void scanWifiAfterDelay(String deviceSn) {
        isApMode = false;
        findAp(deviceSn, true);
    }

    /**
     * Runs five seconds later when Wi‑Fi scanning is disabled. If the stream manager reports no
     * connection, the connection is reset; delaySeconds only labels the log.
     */
    private void restartWifiDelayed(int delaySeconds) {
        this.isApMode = false;
        if (!P2PStreamManager.getInstance().checkConnect2("postDelayed" + delaySeconds + "s")) {
            P2PStreamManager.getInstance().resetConnection(true);
        }
    }

    /**
     * connectDevice blocks in connectDeviceUser, so it runs on the worker executor; its results
     * come back to the UI through the main-executor notify helpers.
     */
    private void connectDeviceAsync(String deviceSn) {
        ExecutorHolder.getInstance().workExecutor().execute(() -> connectDevice(deviceSn));
    }

    /**
     * Opens a session for the serial. For non-hotspot devices it may also start a hotspot scan
     * alongside the session, and on failure it falls back to findAp.
     */
    private void connectDevice(String deviceSn) {
        AppState.connectFlag = 0;

        DeviceInfo deviceInfo = userInfo.getDeviceInfo(deviceSn);
        // Drops the attempt if the device is unknown or the current device changed while the
        // attempt was queued; the current device's serial must match.
        if (deviceInfo == null || !TextUtils.equals(deviceSn, AppConfigHolder.getInstance().getCurrentDevice().deviceSn)) {
            return;
        }
        this.notifyConnecting(true);
        P2PStreamManager.getInstance().logConnection("newState:changeCameraDevice");
        notifyStateChanged();
        if (deviceInfo.isAp()) {
            CameraRegistry.getInstance().select(CameraRegistry.getInstance().getSelected());
        }
        // A second attempt that arrives while one is in flight stops here, after it has already
        // sent onConnecting(true) and onFailed.
        if (connecting.get()) {
            return;
        }
        connecting.set(true);
        LogUtil.log(tag + "connectDevice" + " deviceInfo:" + deviceInfo.toString());
        //连接wifi
        if (!deviceInfo.isAp()) {
            // The hotspot scan runs only for non-hotspot devices, only while no connection exists
            // and only if scanning isn't blocked. It runs next to the session call below, not in
            // its place.
            if (!P2PStreamManager.getInstance().checkConnect2("scan wifi") && !AppState.getInstance().wifiScanBlocked) {
                if (WifiScanHelper.isScanEnabled()) {
                    long scanTime = (long) NativeValueStore.get(App.instance,
                            "scanTime", 0L);
                    int scanCount = (int) NativeValueStore.get(App.instance,
                            "scanCount", 0);
                    AppLog.log("wifiScan scanTime:" + scanTime + " " +
                            "scanCount:" + scanCount + " isOnBase:" + AppConfigHolder.getInstance().getCurrentDevice().baseState);
                    if ((System.currentTimeMillis() - scanTime <= 1000 * 60 * 2 && scanCount >= 5) || AppConfigHolder.getInstance().getCurrentDevice().baseState == 1) {
                        AppLog.log("wifiScan findAp with delay");
                        isScanValid = false;
                        // 重试wifi直连
                        handler.postDelayed(() -> scanWifiAfterDelay(deviceSn), 4000);
                    } else {
                        AppLog.log("wifiScan findAp");
                        isScanValid = true;
                        // 重试wifi直连
                        isApMode = true;
                        findAp(deviceSn, true);
                    }
                } else {
                    isScanValid = false;
                    // 重试wifi直连
                    handler.postDelayed(() -> restartWifiDelayed(5), 5000);
                }
            }
        }
        int session;
        // Blocks this worker thread until the stream manager returns a session value. Zero or more
        // means success, -1221 is handled apart, and any other negative value starts the fallback.
        session = P2PStreamManager.getInstance().connectDeviceUser(deviceInfo);
        isApMode = deviceInfo.isAp();
        // Drops the delayed scan or reset queued above, and anything else pending on this handler,
        // now that the session call has finished.
        handler.removeCallbacksAndMessages(null);

        LogUtil.log(tag + "session=" + session + "  deviceInfo:" + deviceInfo.toString());
        connecting.set(false);

        // On -1221 the method returns without hiding the connecting indicator and without any
        // fallback.
        if (session == -1221) {
            return;
        }
        this.notifyConnecting(false);
        // On success it records the current device's index and serial, stamps the device's last
        // time, saves the user info, starts the custom channel read, then reports "ok".
        if (session >= 0) {
            AppConfigHolder.getInstance().getCurrentDevice().deviceIndex = userInfo.getDeviceIndex(deviceSn);
            AppConfigHolder.getInstance().getCurrentDevice().deviceSn = deviceSn;
            // Prefers the stored user info when it contains this serial, so the timestamp and save
            // act on the stored copy.
            UserInfo info_ = UserInfoStore.getStoredUserInfo();
            if (info_ != null && info_.getDeviceInfo(deviceSn) != null) {
                userInfo = info_;
            }
            if (userInfo.getDeviceInfo(deviceSn) != null) {
                userInfo.getDeviceInfo(deviceSn).setLastTime(System.currentTimeMillis());
            }
            UserInfoStore.saveUserInfo(userInfo);
            P2PStreamManager.getInstance().startCustomChannelRead();
            this.notifySuccess("ok");
            state = 0;
        } else {
            // A failed session tries the hotspot route: findAp with scanWifiDirect false.
            findAp(deviceSn, false);
        }
    }

    /**
     * Requires GPS before the BLE route. The dialog is built once and reused; its only action
     * opens location settings and then reports -22.
     */
    public void checkLocation(String deviceSn) {
        LogUtil.log("checkLocation:");
        if (!isGpsEnabled(this.activity)) {
            LogUtil.log("startScanBlue: getGpsStatus=false");
            if (gpsDialog == null) {
                gpsDialog = DialogFactory.create(activity,
                        StringRes2.getString(2131886747), new DialogFactory.DialogAction() {
                            @Override
                            public void first() {
                                gpsDialog.dismiss();
                                try {
                                    Intent intent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Reached when no activity handles the location-settings
                                    // intent; the user sees a toast instead.
                                    ToastUtil.show(activity, activity.getResources().getString(2131886472));
                                }
                                // -22 is sent even after settings opened, so the caller gets an
                                // error for this attempt whatever the user does next.
                                notifyError(-22, "-22");
                            }
                        });
            }
            if (!gpsDialog.isShowing()) {
                gpsDialog.show();
            }
        } else {
            LogUtil.log("checkLocation: getGpsStatus=true");
            // GPS is on, so the flow goes on to the BLE permission and device search.
            checkBleAndConnect(deviceSn);
        }
    }

    /**
     * Joins the device hotspot. It needs a known, non-shared device and a non-empty hotspot name,
     * plus a host activity from the fragment or, if there is no fragment, the field. Several of
     * these checks return without notifying the listener.
     */
    public void connectDeviceAP(String deviceSn) {

        LogUtil.log(tag + "当前Ap连接_connDeviceAP(" + deviceSn + ")");
        DeviceInfo deviceinfo = userInfo.getDeviceInfo(deviceSn);
        if (deviceinfo == null) {
            AppLog.log("Device list is empty , connDeviceAP");
            return;
        }
        if (AppConfigHolder.getInstance().getCurrentDevice().isShared) {
            AppLog.log("isSharedDevice, stop connDeviceAP");
            return;
        }
        //设置Ap连接手动点击
        deviceinfo.setAp(true);
        // 取绑定时备份的 wifiName
        bindMassage = BindDeviceSP.getBindWifiBleMassage(deviceSn);
        if (bindMassage == null) {
            bindMassage = new BindWifiBleMassage();
        }
        if (bindMassage != null) {
            // The name always comes from WifiScanHelper for this serial, replacing any cached
            // name; the password keeps the cached value, if any.
            bindMassage.setDeviceWifiName(WifiScanHelper.getDeviceWifiName(deviceSn));
        }

        if (bindMassage == null || TextUtils.isEmpty(bindMassage.getDeviceWifiName())) {
            notifyError(-28, "-28");
            LogUtil.log(tag + " 可以尝试AP连接 ");
            return;
        }
        // Local variable that shadows the field. The fragment's activity wins when a fragment is
        // set; a fragment that is detached ends the call quietly.
        FragmentActivity activity = null;
        if (null == this.fragment) {
            if (null != this.activity) {
                activity = this.activity;
            } else {
                return;
            }
        } else {
            if (null == this.fragment.getActivity()) {
                return;
            } else {
                activity = this.fragment.getActivity();
            }
        }
        // Only the "all" and "wifi" permission results go on; any other result string does
        // nothing.
        PermissionChecker.requestWifiPermission(activity, new StateCallback<String>() {
            @Override
            public void invoke(String param) {
                switch (param) {
                    case "all":
                    case "wifi":
                        if (!TextUtils.isEmpty(bindMassage.getDeviceWifiName()) || !TextUtils.isEmpty(bindMassage.getDeviceWifiPassword())) {
                            // Already on the hotspot's SSID: the session opens directly, with no
                            // Wi‑Fi join.
                            if (bindMassage.getDeviceWifiName().equals(NetworkUtils.getCurrentSsid())) {
                                connectDeviceAsync(deviceSn);
                            } else {
                                if (wifiHelper == null) {
                                    wifiHelper = NetworkUtils.getInstance();
                                }
                                wifiConnecting = true;
                                // Joins the hotspot using the mode from AppState. wifiConnecting
                                // stays true until one of the callbacks below runs.
                                wifiHelper.connectWifi(bindMassage.getDeviceWifiName(), AppState.apConnectMode, bindMassage.getDeviceWifiPassword(), new ConnectCallback() {
                                    @Override
                                    public void onSuccess() {
                                        state = 0;
                                        wifiConnecting = false;
                                        // Shows the toast on the main executor while the session
                                        // opens on the worker executor.
                                        ExecutorHolder.getInstance().mainExecutor().execute(this::showConnectedToast);
                                        connectDeviceAsync(deviceSn);
                                    }

                                    @Override
                                    public void onFailure() {

                                        // On failure it clears the in-flight flag, calls onStart,
                                        // posts both ConnectEvent and DisconnectEvent, then picks
                                        // the settings dialog or stopApConnect by isApMode.
                                        connecting.set(false);
                                        wifiConnecting = false;
                                        if (listener != null) {
                                            listener.onStart();
                                        }
                                        EventBusHelper.post(new ConnectEvent());
                                        EventBusHelper.post(new DisconnectEvent());
                                        if (isApMode) {
                                            showWifiSettingsDialog();
                                        } else {
                                            stopApConnect();
                                        }

                                        LogUtil.log(tag + " 设备热点链接失败 ");
                                    }

                                    private void showConnectedToast() {
                                        // Builds the text from the app name and a formatted string
                                        // holding the hotspot name of the current device, which
                                        // may differ from the deviceSn parameter.
                                        String msg = App.instance.getResources().getString(R.string.app_name) + " " + App.instance.getResources().getString(2131886137, WifiScanHelper.getDeviceWifiName(AppConfigHolder.getInstance().getCurrentDevice().deviceSn));
                                        ToastUtil.showText(msg, true, App.instance);
                                    }
                                });
                            }
                        }
                        break;

                }
            }
        });
    }

    /**
     * Has two modes. With scanWifiDirect true it scans for the hotspot and resets the stream
     * connection when the hotspot is seen and no connection exists. With false it runs a
     * hotspot-check round. For example, retryCount 0, check result -1, new session fails, round at
     * 1, fails again, round at 2, give up.
     */
    private void findAp(String deviceSn, boolean scanWifiDirect) {
        AppLog.log("findAp:" + deviceSn + " scanWifiDirect:" + scanWifiDirect);
        // In the background with pauseInBackground set, nothing happens and no listener callback
        // is made.
        if (!App.instance.isInForeground()) {
            if (AppConfigHolder.getInstance().pauseInBackground) {
                return;
            }
        }

        // Shared devices are refused by connectDeviceAP, so a failed session here just queues
        // another session attempt; this branch never touches retryCount.
        if (AppConfigHolder.getInstance().getCurrentDevice().isShared && !scanWifiDirect) {
            connectDeviceAsync(deviceSn);
            return;
        }
        // notifyConnectStart delivers onFinish to the listener.
        notifyConnectStart();
        ExecutorHolder.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("Home_startCamera:startScanWifi:");
                if (scanWifiDirect) {
                    WifiScanHelper.scanDeviceWifi(deviceSn, 0, result -> onScanResult(result));
                } else {
                    if (retryCount < 2) {
                        LogUtil.log(tag + " WIFI链接失败尝试重试——AP连接 " + P2pConnectionManager.this.deviceSn);
                        AppLog.log("wifiScan connect ap isScanValid:" + isScanValid + " scanApSuccess:" + scanApSuccess);
                        // A successful earlier scan that wasn't throttled lets the round skip the
                        // check and join directly.
                        if (isScanValid && scanApSuccess) {
                            connectDeviceAP(deviceSn);
                        } else {
                            WifiScanHelper.checkDeviceAp(fragment, P2pConnectionManager.this.deviceSn, new WifiScanHelper.WifiScanListener() {
                                @Override
                                public void onApConnectResult(int result) {
                                    // Results are ignored once the stream manager reports its
                                    // reconnect limit, but retryCount still goes up for every
                                    // check result.
                                    if (!P2PStreamManager.getInstance().isReconnectLimitReached()) {
                                        if (result == 0) {
                                            scanApSuccess = true;
                                            connectDeviceAP(deviceSn);
                                        } else {
                                            scanApSuccess = false;
                                            // -2 and -3 become errors -30 and -31; any other
                                            // non-zero result retries the session, which can come
                                            // back here on failure.
                                            if (result == -2) {
                                                notifyError(-30, "-30");
                                            } else if (result == -3) {
                                                notifyError(-31, "-31");
                                            } else {
                                                connectDeviceAsync(deviceSn);
                                            }
                                        }

                                    }
                                    retryCount++;
                                }
                            });
                        }
                    } else {
                        // Two rounds used up: it clears the in-flight flag, resets the counter for
                        // the next start and posts the connect and disconnect events.
                        connecting.set(false);
                        retryCount = 0;
                        EventBusHelper.post(new ConnectEvent());
                        EventBusHelper.post(new DisconnectEvent());
                    }
                    LogUtil.write(tag + "error_session deviceSn:" + deviceSn);
                }
            }

            // Scan callback for the direct mode. Result 0 marks the hotspot as seen and resets the
            // stream connection only if the stream manager reports no connection.
            private void onScanResult(int integer) {
                if (!P2PStreamManager.getInstance().isReconnectLimitReached()) {
                    if (integer == 0) {
                        scanApSuccess = true;
                        if (!P2PStreamManager.getInstance().checkConnect2("findAp")) {
                            P2PStreamManager.getInstance().resetConnection(true);
                        }
                    } else {
                        scanApSuccess = false;
                    }
                }
            }
        });

    }

    /**
     * Asks the device for its Wi‑Fi mode over BLE and handles each message on the main executor. A
     * "mode ap" reply requests the hotspot info, other mode replies report -29, and "dev_info"
     * messages carry the credentials that lead to connectDeviceAP.
     */
    public void openBleAndConnect(String deviceSn) {
        // The connect callback only forwards to the adapter's default handling.
        BleController.getInstance().setConnectCallback(new BleCallbackAdapter() {
            @Override
            public void onFailure(BleErrorInfo errorInfo) {
                super.onFailure(errorInfo);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        });

        BleController.getInstance().requestWifiMode(new ApModeListener() {
            @Override
            public void onMessage(String mode) {
                ExecutorHolder.getInstance().mainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log(tag + "getDeviceWiFiMode-----------设备当前模式:" + mode);
                        // Text holding "mode" is a mode reply; only the exact "mode ap" continues,
                        // and any other mode is reported with its raw text and a toast.
                        if (!TextUtils.isEmpty(mode) && mode.contains("mode")) {//返回的模式
                            if ("mode ap".equals(mode)) {//转入ap模式 连接设备热点
                                LogUtil.log(tag + "开始获取WIF信息------" + mode);
                                BleController.getInstance().requestApInfo(new BleCallbackAdapter() {
                                    @Override
                                    public void onFailure(BleErrorInfo errorInfo) {

                                    }

                                    @Override
                                    public void onSuccess() {
                                    }
                                });

                            } else {
                                // 不支持ap或接入模式
                                notifyError(-29, mode);
                                LogUtil.log(tag + "当前设备不支持AP连接:" + mode);
                                //提示连接失败

                                ToastUtil.show(activity, activity.getResources().getString(2131886661));
                            }
                        } else if (!TextUtils.isEmpty(mode) && mode.contains("dev_info")) {//处理返回的wifi信息
                            try {
                                LogUtil.log(tag + "WIF信息------" + mode);
                                // Hotspot credentials read over BLE are cached under this
                                // manager's serial number before the AP join, so connectDeviceAP
                                // can read them back from BindDeviceSP.
                                APDeviceInfo apDeviceInfo = new Gson().fromJson(mode, APDeviceInfo.class);
                                BindWifiBleMassage massage = new BindWifiBleMassage();
                                MoBleDevice moBleDevice = new MoBleDevice();
                                // The BLE device stored with the credentials is whatever
                                // AppConfigHolder currently holds, not one found for this serial.
                                moBleDevice.setDevice(AppConfigHolder.getInstance().bleDevice.get());
                                massage.setBleDevice(moBleDevice);
                                massage.setDeviceWifiName(apDeviceInfo.ap.ssid);
                                massage.setDeviceWifiPassword(apDeviceInfo.ap.pswd);
                                //保存当前连接的设备wifi_PSD
                                BindDeviceSP.putBindWifiBleMassage(P2pConnectionManager.this.deviceSn, massage);
                                DeviceListManager manager = DeviceListManager.newInstance();
                                // Updates the user's device record from the hotspot info before
                                // the join, using the parameter serial.
                                manager.updateDeviceFromAp(deviceSn, userInfo, apDeviceInfo);
                                connectDeviceAP(deviceSn);
                            } catch (Exception e) {
                                // Malformed JSON or a missing ap section lands here. It is only
                                // logged: no listener error and no retry.
                                LogUtil.log("AP_綁定：设备信息读取失败，固件返回数据格式错误" + mode);
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        });
    }

    public boolean isWifiConnecting() {
        return wifiConnecting;
    }

    public boolean isConnectable() {
        return canConnect;
    }

    /**
     * 跳转到搜索Activity
     */
    public void launchSearchActivity() {
        // Opens device search with the default source; showApRecoveryDialog uses it for rebinding.
        SearchDeviceActivity.start(activity, SearchDeviceActivity.SOURCE_DEFAULT);
    }

    /**
     * Returns quietly if the activity has saved its state or the app is in the background, since
     * dialogs can't be shown then. Otherwise it asks for BLE permission; a denial sends -22.
     */
    private void checkBleAndConnect(String deviceSn) {
        if (activity.getSupportFragmentManager().isStateSaved() || !App.instance.isInForeground()) {
            return;
        }
        PermissionChecker.requestBlePermission(activity, new StateCallback<Boolean>() {
            @Override
            public void invoke(Boolean param) {
                if (param) {
                    // bindMassage is set by connectDeviceAP or reconnectAp, so this path expects one
                    // of them to have run earlier on this instance.
                    BleController.getInstance().findDevice(bindMassage.getBleDevice(), new BleDeviceListener() {
                        @Override
                        public void onResult(BleDevice bleDevice) {
                            if (bleDevice == null || !isConnectable()) {
                                showApRetryDialog(deviceSn);
                                LogUtil.log(tag + "onBleDevice-----------蓝牙对象获取失败");
                            } else {
                                BleController.getInstance().connect(bleDevice);
                                LogUtil.log(tag + "onBleDevice-----------蓝牙对象获取成功");
                            }
                        }
                    });
                    // Called right after the search starts, not after its result. Opening
                    // Bluetooth leads to openBleAndConnect one second later, in parallel with the
                    // search.
                    enableBle(deviceSn);
                } else {
                    notifyError(-22, "-22");
                }
            }
        });
    }

    /**
     * Posts onFinish (not onStart) to the listener, at the start of each findAp that gets past the
     * background check.
     */
    private void notifyConnectStart() {
        ExecutorHolder.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }


    /**
     * Clears local state and pending posts first, then disconnects Wi‑Fi through NetworkUtils.
     */
    public void stopApConnect() {
        LogUtil.log("connectAP_Q:停止AP网络连接-1-----------");
        if (this.wifiHelper == null) {
            this.wifiHelper = NetworkUtils.getInstance();
        }
        reset();
        this.wifiHelper.disconnect();
    }

    /**
     * Lets the next connectDevice proceed, dismisses the Wi‑Fi settings dialog if built, and
     * cancels every pending handler post. retryCount and the scan flags are left as they are.
     */
    public void reset() {
        connecting.set(false);
        if (dialogUtil != null) {
            dialogUtil.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
    }

    /**
     * Path for a BLE device the user picked by hand: it opens Bluetooth, which later asks for the
     * mode, and connects to the given device right away.
     */
    public void onBleDevice(BleDevice bleDevice) {

        enableBle(deviceSn);
        BleController.getInstance().connect(bleDevice);
        LogUtil.log(tag + "onBleDevice-----------手动选择蓝牙后，开启蓝牙连接");
    }

    private void notifyConnecting(boolean isShow) {
        ExecutorHolder.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnecting(isShow);
                }
            }
        });
    }

    public void setCanConnect(boolean canConnect) {
        this.canConnect = canConnect;
    }

    public void setPending(boolean pending) {

    }

    /**
     * When Bluetooth opens it waits 1000 ms on the handler before asking the mode; reset or a
     * finished session call before then cancels that request. A failure to open shows the retry
     * dialog.
     */
    public void enableBle(final String deviceSn) {
        BleController.getInstance().openBluetooth(new BleOpenListener() {
            @Override
            public void onOpened(BleDevice device) {
                LogUtil.log(tag + "onConnectSuccess-----------蓝牙开启成功");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openBleAndConnect(deviceSn);
                    }
                }, 1000);
            }

            @Override
            public void onOpenFailed(BleDevice device, BleErrorInfo failure) {
                LogUtil.log(tag + "onBleDevice-----------蓝牙开启失败");
                showApRetryDialog(deviceSn);
            }
        });
    }

    /**
     * Lets a caller preset the findAp counter; any value of 2 or more makes the next fallback
     * round give up at once.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * The dialog is built once on the main executor and shown again later. Confirm opens Wi‑Fi
     * settings only if an activity resolves the intent.
     */
    private void showWifiSettingsDialog() {
        ExecutorHolder.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (dialogUtil == null) {
                    dialogUtil = MoDialogUtil.with(activity).setTitle(activity.getString(2131886653)).setContent(activity.getString(2131886136), 3).setConfirmText(activity.getString(2131886380)).setCancelText(activity.getString(2131886187)).show().setListener(new MoDialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // 跳转到系统WiFi设置
                            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            if (wifiSettingsIntent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(wifiSettingsIntent);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (dialogUtil != null) {
                                dialogUtil.dismiss();
                            }
                        }
                    });
                } else {
                    dialogUtil.show();
                }
            }
        });

    }

    /**
     * Sends -25 with the dialog's title text, then shows the dialog. Confirm sends onFailed and
     * restarts through reconnectAp; cancel does nothing more.
     */
    public void showApRetryDialog(String deviceSn) {
        // 连接失败弹框
        notifyError(-25, activity.getString(2131886156));
        MoDialogUtil.with(activity).setIcon(2131689610).setTitle(activity.getString(2131886156)).setMessage(activity.getString(2131886155)).setCancelText(activity.getString(2131886187)).setConfirmText(activity.getString(2131886727)).show().setListener(new MoDialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                notifyStateChanged();
                reconnectAp(deviceSn);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Posting through the main executor means the listener always runs there, whichever thread
     * raised the error.
     */
    private void notifyError(int i, String msg) {
        ExecutorHolder.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(i, msg);
                }
            }
        });
    }

    /**
     * Delivers onFailed. connectDevice, startCamera and the retry dialog's confirm call it before
     * starting a new attempt.
     */
    private void notifyStateChanged() {
        ExecutorHolder.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * Shown when no cached BLE device exists for the serial; confirm opens device search to bind
     * again.
     */
    public void showApRecoveryDialog() {
        MoDialogUtil.with(activity).setIcon(2131689612).setTitle(activity.getString(2131886163)).setMessage(activity.getString(2131886162)).setCancelText(activity.getString(2131886187)).setConfirmText(activity.getString(2131886161)).show().setListener(new MoDialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                launchSearchActivity();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void notifySuccess(String s) {
        ExecutorHolder.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(s);
                }
            }
        });
    }

    /**
     * With Bluetooth off, it builds a new settings dialog on each call and sends -22. With
     * Bluetooth on, it clears apReconnectState and uses the cached bind record. No record leads to
     * the recovery dialog. A live BLE link to the same device goes straight to openBleAndConnect;
     * otherwise the record goes into bindMassage for checkBleAndConnect after the location gate.
     */
    public void reconnectAp(String deviceSn) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        LogUtil.log(tag + "startApConnCheckBle-----------开流失败重连AP--" + bluetoothAdapter.isEnabled());
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothDialog = DialogFactory.create(activity, StringRes2.getString(2131886744), new DialogFactory.DialogAction() {
                @Override
                public void first() {
                    bluetoothDialog.dismiss();
                    // 打开蓝牙设置界面
                    Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                    activity.startActivity(intent);
                }
            });
            bluetoothDialog.show();
            // 蓝牙未打开
            notifyError(-22, "-22");
        } else {
            BindWifiBleMassage bindWifi = BindDeviceSP.getBindWifiBleMassage(deviceSn);
            AppConfigHolder.getInstance().apReconnectState = 0;
            if (bindWifi == null || bindWifi.getBleDevice() == null) {
                LogUtil.log(tag + "onConnectSuccess-----------缓存AP信息为空");
                showApRecoveryDialog();
            } else {
                if (AppConfigHolder.getInstance().isBleConnected() && bindWifi.getBleDevice().isBleDevice(AppConfigHolder.getInstance().bleDevice.get())) {
                    openBleAndConnect(deviceSn);
                } else {
                    bindMassage = bindWifi;
                    checkLocation(deviceSn);
                }
            }
        }
    }

    /**
     * 启动相机连接
     * 1. 更新用户设备状态
     * 2. 通知状态变化
     * 3. 根据连接模式选择连接方式
     *
     * @param deviceSn 设备序列号
     * @param isAp     是否通过AP模式连接
     */
    public void startCamera(String deviceSn, boolean isAp) {
        try {
            // Each start gets connecting allowed and a fresh two-round budget for findAp.
            setCanConnect(true);
            this.retryCount = 0;

            // 1. 更新用户模型数据
            this.userInfo = UserInfoStore.getStoredUserInfo();
            DeviceInfo deviceInfo = this.userInfo.getDeviceInfo(deviceSn);

            P2PStreamManager.getInstance().logConnection("newState:startCamera");
            // onFailed is sent before the device is validated, so it reaches the listener even
            // when the method returns at the next check.
            notifyStateChanged();
            // 2. 更新设备序列号
            this.deviceSn = deviceSn;

            // 设备状态校验
            if (deviceInfo == null) {
                AppLog.log("P2PConnDeviceManager Device list is empty");
                return;
            }
            // The caller's mode choice is written to this DeviceInfo before branching, and
            // connectDevice later reads isAp for the scan and registry decisions.
            deviceInfo.setAp(isAp);
            LogUtil.log(tag + "connectDevice_isAp:" + isAp + " isConnecting:" + connecting.get() + " deviceWifi:" + WifiScanHelper.getDeviceWifiName(deviceSn) + " curWifi:" + NetworkUtils.getCurrentSsid() + " :" + deviceInfo.toString());

            // 3. 根据连接模式执行连接
            if (isAp) {
                connectDeviceAP(deviceSn);
            } else {
                connectDeviceAsync(deviceSn);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
