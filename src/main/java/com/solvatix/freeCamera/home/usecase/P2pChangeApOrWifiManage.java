/*
 * Finds a device's own Wi‑Fi hotspot by scanning nearby networks for an SSID built from the device
 * serial number, and reports progress and results through callbacks. An instance runs a timed
 * flow: showOpenApWifiDialog stores the serial, signals the start after two seconds, and after
 * three seconds (re)starts a repeated scan. Each scan result is matched against the expected SSID
 * until it is found or more than ten results have passed. Static helpers check Wi‑Fi, GPS and
 * location permissions, do a one‑shot scan off the main thread, and reply with a numeric result
 * code.
 */
package com.solvatix.freeCamera.home.usecase;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.home.DeviceStatus;
import com.solvatix.freeCamera.utils.UserInfoSP;
import com.solvatix.freeCamera.utils.wifi.WifiUtil;
import com.solvatix.freeCamera.view.dialog.MoDialogUtil;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.NetworkUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

/**
 * @description p2p设备wifi 搜索和配对管理
 */
public class P2pChangeApOrWifiManage {

    public static final String LOG_TAG = "HomeFragment:ChangeApOrWifi:";
    /**
     * Receives start, progress and done events; each is posted to the main thread, and events are
     * dropped while it is null.
     */
    private P2pChangeApCallBack mP2pChangeApCallBack;

    private WifiUtil wifiUtil;
    /**
     * Read on every scan result to rebuild the expected SSID, so it must be set before scanning
     * starts.
     */
    private String mSelectDeviceSn;
    private boolean mIsWifiScan = false;
    /**
     * Counts scan results that had no match; it drives both the progress value and the timeout,
     * and is reset to zero on start, match and timeout.
     */
    private int mWifiScanCount = 0;
    private FragmentActivity mActivity;

    private P2pChangeApOrWifiManage(FragmentActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Returns a new object on every call, so no state is shared between callers.
     */
    public static P2pChangeApOrWifiManage getInstance(FragmentActivity mActivity) {
        return new P2pChangeApOrWifiManage(mActivity);
    }

    public static DeviceInfo getDeviceInfo(String deviceSN) {
        return UserInfoSP.getUserInfo().getDeviceInfo(deviceSN);
    }

    /**
     * Expected SSID is a fixed prefix plus the last five characters of the serial, e.g. serial
     * "ABC123456789" gives the prefix followed by "56789". An empty or null serial, or one shorter
     * than five characters (substring throws and is caught), yields "".
     */
    public static String getDeviceSnWifiSsid(String deviceSN) {
        String cur_ssid = "";
        try {
            if (!TextUtils.isEmpty(deviceSN)) {
                cur_ssid = "Xiaomo_" + deviceSN.substring(deviceSN.length() - 5, deviceSN.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cur_ssid;
    }

    /**
     * True only when the network the phone is currently on has exactly the SSID derived from this
     * serial.
     */
    public static boolean getIsAp(String deviceSN) {
        String cur_ssid = getDeviceSnWifiSsid(deviceSN);
        String cur_DeviceBindSSID = WifiUtil.getSSID();
        if (null != cur_DeviceBindSSID && cur_ssid.equals(cur_DeviceBindSSID)) {    /*是AP热点*/
            return true;
        }
        return false;
    }

    /**
     * Compares the string form of the first running task's top component with cmdName using
     * contains, so a partial class name is enough to match.
     */
    public static boolean isTopActivy(String cmdName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
        String cmpNameTemp = null;
        if (runningTaskInfo != null) {
            ComponentName cpn = runningTaskInfo.get(0).topActivity;
            cmpNameTemp = cpn.toString();
        }
        if (cmpNameTemp == null) {
            return false;
        }
        Logcat.e("startWifiScan:" + cmdName + ":" + cmpNameTemp);
        return cmpNameTemp.contains(cmdName);
    }

    /**
     * Confirming sends the user to this app's system settings page; cancelling does nothing.
     */
    public static void showOpenLocationDialog(Context context) {
        MoDialogUtil.getInstance(context).setTitleText(context.getString(R.string.ble_conn_open_location))
                .setConfirmText(context.getString(R.string.monitor_confirm))
                .showDialog()
                .setOnCallback(new MoDialogUtil.OnCallback() {
                    @Override
                    public void onConfirm() {
                        toSelfSetting(context);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * If this activity is on top, scanning starts only after the location and Wi‑Fi state
     * permissions are granted; otherwise it starts at once without asking. In both cases the
     * result listener is set right after.
     */
    public void startWifiScan() {
        if (null == wifiUtil) {
            wifiUtil = WifiUtil.getInstance();
        }
        boolean isTopActivy = isTopActivy(mActivity.getLocalClassName(), mActivity);
        if (isTopActivy) {
            //确保权限已开启
            new RxPermissions(mActivity).request(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE).subscribe(granted -> {
                if (granted) {
                    //开启Wifi扫描
                    mIsWifiScan = true;
                    mWifiScanCount = 0;
                    wifiUtil.startWifi(mActivity);
                }
            });
        } else {
            mIsWifiScan = true;
            mWifiScanCount = 0;
            wifiUtil.startWifi(mActivity);
        }

        wifiUtil.setWifiRes(new WifiUtil.WifiRes() {
            @Override
            public void wifiList(List<ScanResult> results) {
                // Every delivered result counts as one attempt, whether or not the list is null.
                mWifiScanCount++;
                String cur_ssid = getDeviceSnWifiSsid(mSelectDeviceSn);
                Logcat.i(LOG_TAG + " ---------------cur_ssid:" + cur_ssid);
                ScanResult wifiResult = null;
                if (null != results) {
                    for (ScanResult wInfo : results) {
                        Logcat.i(LOG_TAG + wInfo.SSID);
                        if (cur_ssid.equals(wInfo.SSID)) {
                            wifiResult = wInfo;
                            break;
                        }
                    }
                }
                // First match wins: the scan stops and the SSID is reported. Without a match, the
                // eleventh result ends with a timeout reported as an empty SSID; earlier results
                // only report progress.
                if (null != wifiResult) {
                    mWifiScanCount = 0;
                    Logcat.i(LOG_TAG + " 成功搜索到设备热点:" + cur_ssid);
                    stopWifiScan();
                    scanDeviceApSsid(cur_ssid);
                } else if (mWifiScanCount > 10) {
                    Logcat.i(LOG_TAG + " 搜索设备热点超时");
                    mWifiScanCount = 0;
                    stopWifiScan();
                    scanDeviceApSsid("");
                } else {
                    scanWifiProgress(mWifiScanCount);
                }
            }
        });
    }

    public void stopWifiScan() {
        if (wifiUtil != null) {
            wifiUtil.stop();
            mIsWifiScan = false;
        }
    }

    /**
     * 延时开启设备热点搜索
     *
     * @param deviceSN 设备SN
     */
    public void showOpenApWifiDialog(String deviceSN) {
        // Three‑step sequence: the serial is stored first because the scan listener reads it, the
        // start event is queued for two seconds later, and after three seconds any running scan is
        // stopped before a fresh one begins.
        mSelectDeviceSn = deviceSN;
        //倒计时 开启wifi 搜索
        scanStartDeviceApSsid();
        // A no‑argument Handler uses the calling thread's Looper, so this must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                stopWifiScan();
                startWifiScan();
            }
        }, 3000);
    }

    public static void startScanWifi(String sn, P2pWIFIListCallBack callBack) {
        startScanWifiData(getDeviceSnWifiSsid(sn), callBack);
    }

    /**
     * @description 搜索ap热点
     */
    public static void startScanWifiData(String deviceSSID, P2pWIFIListCallBack callBack) {
        WifiUtil wifiUtil = WifiUtil.getInstance();
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            public void run() {
                List<ScanResult> results = wifiUtil.scanWifiInfo();
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isRes = false;
                        if (null != results) {
                            for (ScanResult wInfo : results) {
                                Logcat.i(LOG_TAG + wInfo.SSID);
                                if (deviceSSID.equals(wInfo.SSID)) {
                                    DeviceStatus.mDeviceBssid = wInfo.BSSID;
                                    isRes = true;
                                    break;
                                }
                            }
                        }
                        callBack.onResultWifiOrAP(isRes ? 0 : -1);
                    }
                });
            }
        });
    }

    /**
     * Result codes: -2 when Wi‑Fi is off, -3 when location (GPS) is off, -1 when a permission is
     * denied or the hotspot is not found, 0 when found. The Wi‑Fi check runs first, so with both
     * off only -2 is sent.
     */
    public static void startScanWifi(Fragment fragment, String sn, P2pWIFIListCallBack callback) {
        if (!NetworkUtil.isWifiEnabled()) {
            if (null != callback) {
                callback.onResultWifiOrAP(-2);
            }
            return;
        }
        if (!NetworkUtil.getGpsStatus()) {
            if (null != callback) {
                callback.onResultWifiOrAP(-3);
            }
            return;
        }
        // One slot per requested permission, filled by name in onNext and read in onComplete after
        // all answers have arrived.
        Boolean[] request = new Boolean[3];
        try {
            new RxPermissions(fragment)
                    .requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_WIFI_STATE)
                    .subscribe(new Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Logcat.i("RxPermissions_onSubscribe------");
                        }

                        @Override
                        public void onNext(Permission permission) {
                            Logcat.i("RxPermissions_onNext------" + permission.name + " granted:" + permission.granted);
                            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
                                request[0] = permission.granted;
                            } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name)) {
                                request[1] = permission.granted;
                            } else if (Manifest.permission.ACCESS_WIFI_STATE.equals(permission.name)) {
                                request[2] = permission.granted;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error only a log line is written and the callback is never
                            // invoked.
                            Logcat.i("RxPermissions_onError------" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            Boolean location = request[0];
                            Boolean coarse = request[1];
                            Boolean wifiState = request[2];
                            // All three granted leads to the scan path. If both location
                            // permissions are granted but Wi‑Fi state is not, -1 is sent with no
                            // dialog. If either location permission is missing, the settings
                            // dialog is shown only when there is no stored device info or its
                            // share level is 1, and -1 is sent either way.
                            if (location && coarse && wifiState) {
                                startScanWifi(sn, callback);
                            } else {
                                if (location && coarse) {
                                    if (!wifiState) {
                                        if (null != callback) {
                                            callback.onResultWifiOrAP(-1);
                                        }
                                    }
                                } else {
                                    DeviceInfo deviceInfo = getDeviceInfo(sn);
                                    //无设备信息或者share_level 为 1 时弹窗
                                    if (null == deviceInfo || deviceInfo.getShareLevel() == 1) {
                                        showOpenLocationDialog(fragment.getContext());
                                    }
                                    if (null != callback) {
                                        callback.onResultWifiOrAP(-1);
                                    }
                                }
                            }
                            Logcat.i("RxPermissions_onComplete------");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new‑task flag lets this start from a context that is not an activity. From API 9 on it
     * opens this package's application details screen, addressed by a "package:" URI.
     */
    public static void toSelfSetting(Context context) {
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            mIntent.putExtra("com.android.settings.ApplicationPkgName",
                    context.getPackageName());
        }
        context.startActivity(mIntent);
    }

    public void setP2pChangeApCallBack(P2pChangeApCallBack p2pChangeApCallBack) {
        this.mP2pChangeApCallBack = p2pChangeApCallBack;
    }

    public void hideMODialog() {
        if (null != mMoDialogUtil) {
            mMoDialogUtil.dismiss();
            mMoDialogUtil = null;
        }
    }

    private MoDialogUtil mMoDialogUtil;

    /**
     * The callback field is read when the delay ends, so a callback set within those two seconds
     * still gets the start event.
     */
    public void scanStartDeviceApSsid() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mP2pChangeApCallBack) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            mP2pChangeApCallBack.scanStartDeviceApSsid();
                        }
                    });
                }
            }
        }, 2000);
    }

    public void scanWifiProgress(final int progress) {
        if (null != mP2pChangeApCallBack) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // Attempt count becomes a percentage in steps of ten, e.g. 3 attempts give 30;
                    // it is capped at 100, which the tenth attempt already reaches.
                    int pr = progress * 10;
                    if (pr > 100) {
                        pr = 100;
                    }
                    mP2pChangeApCallBack.scanWifiProgress(pr);
                }
            });
        }
    }

    /**
     * An empty ssid means the search timed out; a non‑empty one is the matched hotspot name.
     */
    public void scanDeviceApSsid(final String ssid) {
        if (null != mP2pChangeApCallBack) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    mP2pChangeApCallBack.scanDoneDeviceApSsid(ssid);
                }
            });
        }
    }

    /**
     * Calls arrive on the main thread in the order start, zero or more progress updates (the int
     * is a percentage from 10 to 100), then one done.
     */
    public interface P2pChangeApCallBack {
        void scanStartDeviceApSsid();

        void scanWifiProgress(int wifiId);

        void scanDoneDeviceApSsid(String ssid);
    }

    /**
     * isAP holds a result code, not a flag: 0 found, -1 not found or permission denied, -2 Wi‑Fi
     * off, -3 GPS off.
     */
    public interface P2pWIFIListCallBack {
        void onResultWifiOrAP(int isAP);
    }

}
