/*
 * Wraps Android Wi-Fi APIs to join a named access point, watch nearby networks and reach a peer
 * over Wi-Fi Direct, reporting outcomes through MONetworkCallback onAvailable or onUnavailable.
 * connectWifi picks the path: on Android 10 and above connectAP_Q requests a network with a
 * WifiNetworkSpecifier and binds the process to it, storing the callback and ConnectivityManager
 * in BindProcessNetwork so stopWifiConnectivityManager can release them later; below that, connect
 * adds a WifiConfiguration and a Handler polls the current SSID. start and startWifi run a Timer
 * that rescans periodically and hand results to the WifiRes listener until stop is called, while
 * startScantWifi waits for a single scan broadcast. getInstance returns a new object each call, so
 * timer, handler and callback state belong to that object alone.
 */
package com.solvatix.freeCamera.utils.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.home.DeviceStatus;
import com.ixlelio.common.logging.Logcat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class WifiUtil {

    /**
     * Listener for the legacy connect path; the polling Handler reads it to report either a match
     * of the SSID or the end of polling.
     */
    public MONetworkCallback networkCallback;

    public void setWifiRes(WifiRes wifiRes) {
        this.wifiRes = wifiRes;
    }

    /**
     * Called from the Timer thread started by start or startWifi, not from the main thread.
     */
    public interface WifiRes {
        void wifiList(List<ScanResult> res);
    }


    /**
     * Rebuilt on every tick of start, but the same list object is passed to wifiRes each time, so
     * a listener that keeps the reference sees it cleared on the next tick.
     */
    private List<ScanResult> res = new ArrayList<>();
    /**
     * Cleared only in start, not per tick, so after tick one reports networks A and B, later ticks
     * skip A and B and report only names that newly appear.
     */
    private Set<String> ssid = new HashSet<>();
    private Timer timer;

    /**
     * Shared by start and startWifi; calling either again before stop replaces this reference and
     * timer, and stop then cancels only the latest pair.
     */
    private TimerTask timeoutTask;
    private WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;

    private WifiRes wifiRes;

    /**
     * 关闭Android wifi热点
     */
    public static void closeAp(Context mContext) {
        // The hotspot is switched off by looking up setWifiApEnabled through reflection and
        // invoking it with a null configuration and false; any exception, including the method not
        // existing, is caught and only its stack trace printed.
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        Method method;
        try {
            method = wm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,
                    boolean.class);
            method.invoke(wm, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fresh object, so stop and the Handler state only affect the object that start or
     * connect was called on.
     */
    public static WifiUtil getInstance() {
        return new WifiUtil();
    }

    /**
     * 获取 wifi SSID
     */
    public static String getSSID() {
        WifiManager wifiManager = (WifiManager) App.mApp.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiConnectedInfo = wifiManager.getConnectionInfo();
            if (wifiConnectedInfo != null) {
                String ssid = wifiConnectedInfo.getSSID();
                // WifiInfo reports the name wrapped in double quotes, so "\"Cam01\"" becomes
                // Cam01; a value without both quotes, or only two characters long, falls through
                // to the empty string below.
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    return ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return "";
    }

    /**
     * wifi 断开
     */
    public static String wifiDisconnect() {
        // Always returns an empty string; the result of WifiManager.disconnect is not passed back.
        WifiManager wifiManager = (WifiManager) App.mApp.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.disconnect();
        }
        return "";
    }

    public ConnectivityManager.NetworkCallback mNetworkCallback;
    public String mNetWorkName;
    public ConnectivityManager connectivityManager;


    @SuppressLint("MissingPermission")
    public boolean connect(String networkName, String pwd, Context context, MONetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
        // The polling Handler compares this name with getSSID, so it is set before the first poll
        // message is sent.
        mNetWorkName = networkName; // 记录连接名称
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //配置好特定的WIFI热点信息后，提交给系统即可，接着系统会自动连接指定的热点。
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        wifiManager.setWifiEnabled(true);

        //创建WIFI配置信息。
        WifiConfiguration wifiConfig = new WifiConfiguration();
        //必须配置指定的加密方式，否则连接可能会出错。
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        // WifiConfiguration expects the SSID in double quotes, the same form compared against
        // saved entries further down.
        wifiConfig.SSID = "\"" + networkName + "\"";
        // An empty password configures an open network with key management NONE only; otherwise
        // WPA-PSK is set with both TKIP and CCMP allowed for group and pairwise ciphers.
        if (TextUtils.isEmpty(pwd)) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // Quoting the key marks it as a text passphrase rather than a hex key.
            wifiConfig.preSharedKey = "\"" + pwd + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            //连接时需要指定加密方式，可能是WEP，也可能是WAP_PSK。
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        int netId = wifiManager.addNetwork(wifiConfig);
        //添加失败一般是已经配置过这个热点，则使用已有配置的 networkId
        if (netId == -1 && wifiConfigurationList != null) {
            for (WifiConfiguration wifi : wifiConfigurationList) {
                if (wifiConfig.SSID.equals(wifi.SSID)) {
                    netId = wifi.networkId;
                }
            }
        }
        Logcat.i("connectAP_Q:netId:" + netId);
        // This result only tells whether the enable request was accepted; the actual connection is
        // confirmed by the Handler polling getSSID.
        boolean result = wifiManager.enableNetwork(netId, true);
        // Resets the retry count and schedules the first check 500 ms from now.
        mHandlerCount = 0;
        mHandler.sendEmptyMessageDelayed(1, 500);
        Logcat.i("connectAP_Q:result:" + result + ":" + getSSID());
        return result;
    }


    /**
     * Retries already scheduled; checks run with the counter at 0 through 11, so polling ends
     * after twelve checks, about six seconds, with onUnavailable if the SSID never matched.
     */
    public int mHandlerCount = 0;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this WifiUtil.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what == 1){
                if(mNetWorkName.equals(getSSID())){
                    if(networkCallback != null){
                        networkCallback.onAvailable();
                    }
                    // Removing every pending message stops further polling once a result has been
                    // reported.
                    mHandler.removeCallbacksAndMessages(null);
                }else{
                    if(mHandlerCount>10){
                        if(networkCallback != null){
                            networkCallback.onUnavailable();
                        }
                        mHandler.removeCallbacksAndMessages(null);
                    }else {
                        mHandlerCount++;
                        mHandler.sendEmptyMessageDelayed(1, 500);
                    }
                }
            }
        }
    };

    /**
     * Android Q (10.0) 及以上的连接方式
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectAP_Q(String ssid, String deviceKey, String mKey, Context context, MONetworkCallback callback) {
        // Drops any earlier specifier request and process binding held in BindProcessNetwork
        // before a new request is made.
        stopWifiConnectivityManager();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiNetworkSpecifier wns = null;
        // No key and no deviceKey gives an SSID-only match; no key with a deviceKey also pins the
        // BSSID on an open network; a key adds a WPA2 passphrase and always uses deviceKey as
        // BSSID, so MacAddress.fromString throws on a malformed value, which connectWifi catches
        // and reports as unavailable.
        if (TextUtils.isEmpty(mKey)) {
            Logcat.i("mDeviceBssid:" + deviceKey);
            if (TextUtils.isEmpty(deviceKey)) {
                wns = new WifiNetworkSpecifier.Builder()
                        .setSsid(ssid)
                        .build();
            } else {
                wns = new WifiNetworkSpecifier.Builder()
                        .setSsid(ssid)
                        .setBssid(MacAddress.fromString(deviceKey))
                        .build();
            }
        } else {
            wns = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setBssid(MacAddress.fromString(deviceKey))
                    .setWpa2Passphrase(mKey)
                    .build();
        }

        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(wns)
                .build();

        mNetworkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // Network直接通信
                BindProcessNetwork.getInstance().setNetworkWIFI(network);
                // Binding the process makes sockets it opens afterwards use this network instead
                // of the default one.
                connectivityManager.bindProcessToNetwork(network);
                callback.onAvailable();
                Logcat.i("connectAP_Q:成功");
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                // Clears the stored request and binding before reporting failure to the caller.
                stopWifiConnectivityManager();
                callback.onUnavailable();
                Logcat.i("connectAP_Q:失败");
            }
        };

        // The outcome arrives later through mNetworkCallback, not as a return value.
        connectivityManager.requestNetwork(request, mNetworkCallback);

        // Kept in BindProcessNetwork so stopWifiConnectivityManager, even on another WifiUtil
        // instance, can unregister this request and undo the binding.
        BindProcessNetwork.getInstance().setNetworkCallback(mNetworkCallback);
        BindProcessNetwork.getInstance().setConnectivityManager(connectivityManager);
    }


    public void connectWifi(String ssid, String deviceKey, String mKey, MONetworkCallback callback) {
        // An empty SSID is reported as unavailable at once without touching Wi-Fi.
        if (TextUtils.isEmpty(ssid)) {
            callback.onUnavailable();
            return;
        }


        // On Android 10 and above any exception while building or submitting the request is turned
        // into onUnavailable; the older path has no such catch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                connectAP_Q(ssid, deviceKey, mKey, App.mApp, callback);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onUnavailable();
                }
                e.printStackTrace();
            }
        } else {
            // The legacy path uses mKey as the password; deviceKey plays no part there.
            connect(ssid, mKey, App.mApp, callback);
        }
    }

    public List<ScanResult> scanWifiInfo() {
        //得到wifiManager 实例
        WifiManager mWifiManager = (WifiManager) App.mApp.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //开启扫描后得到扫描结果
        mWifiManager.startScan();
        // The return value of startScan is not checked, so the list is whatever results the system
        // currently holds, possibly from an earlier scan.
        return mWifiManager.getScanResults();
    }


    public void start(Context activity) {
        ssid.clear();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                res.clear();
                List<ScanResult> wifiList = scanWifiInfo();
                for (ScanResult scanResult : wifiList) {
                    // Entries with an empty name are skipped, and the SSID set keeps one entry per
                    // name, so two access points both named CamNet produce one result.
                    if (res.contains(scanResult) || TextUtils.isEmpty(scanResult.SSID)) {
                        continue;
                    }
                    if (ssid.contains(scanResult.SSID)) {
                        continue;
                    }
                    ssid.add(scanResult.SSID);
                    res.add(scanResult);
                }
                if (wifiRes != null) {
                    wifiRes.wifiList(res);
                }
            }
        };
        timer = new Timer();
        // First scan after 800 ms, then every 5 seconds on the Timer thread.
        timer.schedule(timeoutTask, 800, 5000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why start and startWifi each create a
     * new one.
     */
    public void stop() {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Unlike start, passes the raw scan list every 2 seconds without dropping blank or repeated
     * names.
     */
    public void startWifi(Context activity) {
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (wifiRes != null) {
                    wifiRes.wifiList(scanWifiInfo());
                }
            }
        };
        timer = new Timer();
        timer.schedule(timeoutTask, 800, 2000);
    }

    public void stopWifiConnectivityManager() {
        // Reads the request from BindProcessNetwork rather than this object's own fields, so a
        // request made by another instance is released too.
        mNetworkCallback = BindProcessNetwork.getInstance().getNetworkCallback();
        connectivityManager = BindProcessNetwork.getInstance().getConnectivityManager();

        Logcat.i("connectAP_Q:停止AP网络连接1-----------");
        // The stored network is cleared even when there is no callback to unregister.
        BindProcessNetwork.getInstance().setNetworkWIFI(null);
        if (connectivityManager != null && mNetworkCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Passing null returns the process to the default network before the request is
                // withdrawn.
                connectivityManager.bindProcessToNetwork(null);
                connectivityManager.unregisterNetworkCallback(mNetworkCallback);
                Logcat.i("connectAP_Q:停止AP网络连接2-----------");
            } else if (mNetworkCallback != null) {
                connectivityManager.unregisterNetworkCallback(mNetworkCallback);
            }
            BindProcessNetwork.getInstance().setConnectivityManager(null);
            BindProcessNetwork.getInstance().setNetworkCallback(null);
        }
    }

    /**
     * Submits the SSID and WPA2 passphrase as a network suggestion; onAvailable here means the
     * suggestion was accepted, not that the device joined. Below Android 10 nothing runs and the
     * callback is never called.
     */
    public void test(String ssid, String pwd, MONetworkCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final WifiNetworkSuggestion wifiNetworkSuggestion = new WifiNetworkSuggestion.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(pwd)
                    .build();

            final List<WifiNetworkSuggestion> suggestionsList = new ArrayList<>();
            //添加之前新建的wifiNetworkSuggestion
            suggestionsList.add(wifiNetworkSuggestion);

            //获取wifiManager
            final WifiManager wifiManager = (WifiManager) App.mApp.getSystemService(Context.WIFI_SERVICE);
            final int status = wifiManager.addNetworkSuggestions(suggestionsList);
            if (status == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                if (callback != null) {
                    callback.onAvailable();
                }
            } else {
                if (callback != null) {
                    callback.onUnavailable();
                }
            }
        }
    }


    private BroadcastReceiver wifiScanReceiver;
    private MOWifiCallback mWifiCallback;

    @SuppressLint("MissingPermission")
    public void connect(final MONetworkCallback callback) {

        // Manager and channel are created once per instance and reused on later calls.
        if (mManager == null) {
            mManager = (WifiP2pManager) App.mApp.getSystemService(Context.WIFI_P2P_SERVICE);
        }
        //建立连接之前要创建p2p链路
        if (mChannel == null) {
            mChannel = mManager.initialize(App.mApp, Looper.getMainLooper(), null);
        }

        Logcat.i("mDeviceBssid:" + DeviceStatus.mDeviceBssid);

        //有了p2p链路，就可以发起P2P连接了，这是真正连接的一步
        WifiP2pConfig config = new WifiP2pConfig();
        // The target is whatever DeviceStatus.mDeviceBssid holds when this runs.
        config.deviceAddress = DeviceStatus.mDeviceBssid; // 指定待连接的目标设备
        // PBC selects push-button WPS setup with the peer.
        config.wps.setup = WpsInfo.PBC;
        //调用connect方法，结果通过WifiP2pManager.ActionListener 的onSuccess 或者onFailure回调
        mManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onFailure(int reason) {
                if (callback != null) {
                    callback.onUnavailable();
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onAvailable();
                }
            }
        });
    }

    public void startScantWifi(MOWifiCallback wifiCallback) {
        mWifiCallback = wifiCallback;
        WifiManager mWifiManager = (WifiManager) App.mApp.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Handles one broadcast: results go to the callback once, the callback is nulled so a
        // later delivery is dropped, and the receiver unregisters itself.
        wifiScanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<ScanResult> wifiScanResults = mWifiManager.getScanResults();
                Logcat.i("startScantWifi:getScanResults():" + wifiScanResults.size());
                if(mWifiCallback != null){
                    mWifiCallback.onWifiScanResult(wifiScanResults);
                    mWifiCallback = null;
                }
                if(wifiScanReceiver != null){
                    App.mApp.unregisterReceiver(this);
                }
            }
        };
        // Registered before startScan so the broadcast for this scan is not missed.
        App.mApp.registerReceiver(wifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The result is only logged; the receiver stays registered waiting for a broadcast either
        // way.
        boolean startScan = mWifiManager.startScan();
        Logcat.i("startScantWifi:startScan():" + startScan);
    }
}
