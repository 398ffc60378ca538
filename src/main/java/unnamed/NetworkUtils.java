/*
 * Joins the phone to a camera's Wi-Fi access point and runs Wi-Fi scans, as a process-wide
 * singleton. connect picks connectAndroidQ, a NetworkRequest with a Wi-Fi specifier, on Android Q
 * and later, and connectLegacy, a saved WifiConfiguration, below Q. The first reports through
 * network callbacks with a 30-second timeout after a loss, the second by polling the current SSID
 * on retryHandler. The Q path binds the process to the joined network and stores network, callback
 * and manager in CameraRegistry, from which disconnect reads them back to unbind and unregister.
 * Scans come as a one-shot broadcast-driven scan or as timer-driven repeats that share scanTimer
 * and scanTask and are ended by stopScan; recordScanTime counts every startScan call.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkUtils {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile NetworkUtils instance;
    /**
     * Created on first use in onLost on the main looper; it holds at most one pending 30-second
     * failure task.
     */
    public Handler timeoutHandler = null;
    /**
     * Written only by startOneShotScan, together with scanStartTime.
     */
    public int scanStartCount = 0;
    public long scanStartTime = 0;
    // 为 true 时 onLost 不再启动超时任务
    public boolean waitingForNetwork = false;
    /**
     * True from onAvailable until loss, unavailability or disconnect; while true, connectAndroidQ
     * returns without doing anything.
     */
    public boolean connected = false;
    public ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Used only by the legacy path; connectAndroidQ uses its own callback argument.
     */
    public ConnectCallback connectCallback;
    public int retryCount = 0; //重试次数
    public String ssid;
    /**
     * Polls after connectLegacy: every 500 ms it compares the current SSID with ssid. With
     * retryCount reset to 0, the checks at 0.5 s through 5.5 s raise it to 11 if they all miss,
     * and the twelfth check at about 6 s sees 11 > 10 and reports failure.
     */
    public Handler retryHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {

            // Only message 1, the poll scheduled by connectLegacy and by this handler, is acted
            // on.
            if (msg.what == 1) {
                if (ssid.equals(getCurrentSsid())) {
                    if (connectCallback != null) {
                        connectCallback.onSuccess();
                    }
                    // Drops any queued poll so the callback fires only once.
                    retryHandler.removeCallbacksAndMessages(null);
                } else {
                    if (retryCount > 10) {
                        if (connectCallback != null) {
                            connectCallback.onFailure();
                        }
                        retryHandler.removeCallbacksAndMessages(null);
                    } else {
                        retryCount++;
                        retryHandler.sendEmptyMessageDelayed(1, 500);
                    }
                }

            }
        }
    };

    /**
     * Receives results from the timer-driven scans, called on the Timer's background thread.
     */
    public interface ScanListener {
        void onScanResults(List<ScanResult> results);
    }

    public ScanListener scanListener;
    public Timer scanTimer;
    public TimerTask scanTask;

    public void setScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    /**
     * Locks only while the instance is still null; afterwards the volatile read alone returns it.
     */
    public static NetworkUtils getInstance() {
        if (instance == null) {
            synchronized (NetworkUtils.class) {
                if (instance == null) {
                    instance = new NetworkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the phone has a connected network; without one, showToast tells the user so.
     */
    public static boolean isConnected(boolean showToast) {
        ConnectivityManager manager = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showToast) {
            Toast.makeText(App.instance, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public ConnectivityManager connectivityManager;

    /**
     * Returns the SSID only when the system reports it in double quotes, stripping them: "Cam1" in
     * quotes gives Cam1. Any other form, or no WifiManager or WifiInfo, gives an empty string.
     */
    public static String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) App.instance.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    return ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public boolean connectLegacy(String ssid, String password, Context context, ConnectCallback callback) {
        // These fields are what retryHandler reads, so a second call replaces the callback and
        // target SSID of any poll still running.
        this.connectCallback = callback;
        this.ssid = ssid;
        WifiConfiguration mWiFlyAPWiFiConfig;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The saved list is read before addNetwork so that an existing entry can stand in if
        // adding fails.
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        wifiManager.setWifiEnabled(true);
        mWiFlyAPWiFiConfig = new WifiConfiguration();
        mWiFlyAPWiFiConfig.allowedAuthAlgorithms.clear();
        mWiFlyAPWiFiConfig.allowedGroupCiphers.clear();
        mWiFlyAPWiFiConfig.allowedKeyManagement.clear();
        mWiFlyAPWiFiConfig.allowedPairwiseCiphers.clear();
        mWiFlyAPWiFiConfig.allowedProtocols.clear();

        // Quoted the same way as the SSIDs of saved configurations, which lets the fallback below
        // compare them directly.
        mWiFlyAPWiFiConfig.SSID = "\"" + ssid + "\"";
        // An empty or null password makes an open network; otherwise WPA-PSK with both TKIP and
        // CCMP ciphers is allowed.
        if (TextUtils.isEmpty(password)) {
            mWiFlyAPWiFiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            mWiFlyAPWiFiConfig.preSharedKey = "\"" + password + "\"";
            mWiFlyAPWiFiConfig.hiddenSSID = true;
            mWiFlyAPWiFiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            mWiFlyAPWiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            mWiFlyAPWiFiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            mWiFlyAPWiFiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            mWiFlyAPWiFiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            mWiFlyAPWiFiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            mWiFlyAPWiFiConfig.status = WifiConfiguration.Status.ENABLED;
        }

        // addNetwork returns -1 when it cannot add the entry; the id of a saved entry with the
        // same quoted SSID is then used, the last match winning.
        int netId = wifiManager.addNetwork(mWiFlyAPWiFiConfig);
        if (netId == -1 && list != null) {
            for (WifiConfiguration item : list) {
                if (mWiFlyAPWiFiConfig.SSID.equals(item.SSID)) {
                    netId = item.networkId;
                }
            }
        }
        LogUtil.log("connectAP_Q:netId:" + netId);
        // The second argument asks the system to disable other networks so this one is chosen.
        boolean result = wifiManager.enableNetwork(netId, true);
        // Restarts the poll count so every connection attempt gets the full run of checks.
        retryCount = 0;
        retryHandler.sendEmptyMessageDelayed(1, 500);
        LogUtil.log("connectAP_Q:result:" + result + ":" + getCurrentSsid());
        return result;
    }


    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectAndroidQ(String ssid, String bssid, String pwd, Context context, ConnectCallback callback) {
        // A call made while already connected is ignored and its callback is never invoked.
        if (connected) {
            return;
        }
        // Releases any earlier request and process binding first, so only one request is active at
        // a time.
        disconnect();
        connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiNetworkSpecifier wifiNetworkSpecifier;
        // Without a password the BSSID is pinned only when one is known; with a password it is
        // always set, which is why connectWifi looks it up from scan results.
        if (TextUtils.isEmpty(pwd)) {
            LogUtil.log("mDeviceBssid:" + bssid);
            if (TextUtils.isEmpty(bssid)) {
                wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                        .setSsid(ssid)
                        .setWpa2Passphrase("")
                        .build();
            } else {
                wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                        .setSsid(ssid)
                        .setBssid(MacAddress.fromString(bssid))
                        .setWpa2Passphrase("")
                        .build();
            }

        } else {
            // MacAddress.fromString throws IllegalArgumentException on a malformed address;
            // connect catches it and reports failure.
            wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setBssid(MacAddress.fromString(bssid))
                    .setWpa2Passphrase(pwd)
                    .build();
        }
        // The request matches only Wi-Fi that is not restricted and is trusted, narrowed by the
        // specifier to the camera's access point.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // A connection arriving within 30 s of a loss cancels the pending failure task.
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                // Cleared here so that a later onLost arms the timeout. After onUnavailable,
                // onLost no longer arms it.
                waitingForNetwork = false;
                // 将网络对象保存起来
                CameraRegistry.getInstance().setNetwork(network);
                // Routes the process's sockets through the camera network instead of the system
                // default network.
                connectivityManager.bindProcessToNetwork(network);
                // onSuccess runs before connected is set, so the callback still sees connected as
                // false.
                callback.onSuccess();
                connected = true;
                LogUtil.log("connectAP_Q:onAvailable:成功");
            }

            @Override
            public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
                super.onBlockedStatusChanged(network, blocked);
                LogUtil.log("connectAP_Q:onBlockedStatusChanged:" + network + " blocked:" + blocked);
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                LogUtil.log("connectAP_Q:onCapabilitiesChanged:" + network + " networkCapabilities:" + networkCapabilities);
            }

            @Override
            public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                LogUtil.log("connectAP_Q:onLinkPropertiesChanged:" + network + " linkProperties:" + linkProperties);
            }

            @Override
            public void onLosing(@NonNull Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                LogUtil.log("connectAP_Q:onLosing:" + network + " maxMsToLive:" + maxMsToLive);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                LogUtil.log("connectAP_Q:onLost:" + network);
                connected = false;
                // Only the first onLost after an onAvailable arms the timeout; further losses
                // leave the running countdown untouched.
                if (!waitingForNetwork) {
                    waitingForNetwork = true;
                    // 创建超时任务
                    if (timeoutHandler == null) {
                        timeoutHandler = new Handler(Looper.getMainLooper());
                    }
                    // Clears any earlier task so at most one failure callback is pending.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    final int timeoutThreshold = 30;
                    // If onAvailable does not cancel it first, onFailure runs on the main looper
                    // 30 s after the loss; the request itself stays registered.
                    timeoutHandler.postDelayed(() -> {
                        // 超时后执行失败回调
                        P2PStreamManager.getInstance().logConnection("connectAP_Q wifi timeout:" + timeoutThreshold + " ssid:" + ssid + " bssid:" + bssid);
                        callback.onFailure();
                    }, timeoutThreshold * 1000); // 使用30秒作为超时时间
                }

            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                if (timeoutHandler != null) {
                    timeoutHandler.removeCallbacksAndMessages(null);
                }
                connected = false;
                waitingForNetwork = true;
                // Unregisters the request and unbinds the process before failure is reported, so a
                // retry starts from a clean state.
                disconnect();
                callback.onFailure();
                LogUtil.log("connectAP_Q:onUnavailable:失败");
                StringBuilder sb = new StringBuilder();
                WifiManager wifiManager =
                        (WifiManager) App.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Failure has already been reported; the scan log below is only written when
                // location permission is granted.
                if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Builds a log line of the visible names with a leading comma each, for example
                // ",CamA,CamB".
                List<ScanResult> s = wifiManager.getScanResults();
                for (ScanResult item : s) {
                    if (!TextUtils.isEmpty(item.SSID)) {
                        sb.append(",").append(item.SSID);
                    }
                }
                LogUtil.log("connectAP_Q:onUnavailable:Wifi:" + sb);
            }
        };
        P2PStreamManager.getInstance().logConnection("connectAP_Q requestNetwork");
        // Callbacks are delivered on mainHandler, so connected, waitingForNetwork and the timeout
        // are changed on the main thread.
        connectivityManager.requestNetwork(request, networkCallback, mainHandler);
        // Kept in the registry so disconnect can reach this request even after these fields
        // change.
        CameraRegistry.getInstance().setNetworkCallback(networkCallback);
        CameraRegistry.getInstance().setConnectivityManager(connectivityManager);
    }

    /**
     * Adds nothing to Handler; it exists to give requestNetwork a main-looper handler for its
     * callbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    public void connect(String ssid, String bssid, String pwd, ConnectCallback callback) {
        // A null or empty SSID fails at once without touching Wi-Fi.
        if (TextUtils.isEmpty(ssid)) {
            callback.onFailure();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Any exception while building or filing the request becomes onFailure instead of
            // reaching the caller.
            try {
                connectAndroidQ(ssid, bssid, pwd, App.instance, callback);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailure();
                }
                e.printStackTrace();
            }
        } else {
            // The boolean result is dropped; the legacy outcome arrives later through
            // retryHandler.
            connectLegacy(ssid, pwd, App.instance, callback);
        }
    }

    /**
     * Joins a camera's access point by its name. The Android Q+ request with a password needs the
     * access point's BSSID: it is taken from the latest Wi-Fi scan that lists the name.
     */
    public void connectWifi(String ssid, int mode, String pwd, ConnectCallback callback) {
        String bssid = null;
        WifiManager wifiManager = (WifiManager) App.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // When several access points share the name, the last matching scan entry supplies the
            // BSSID; without permission or a match it stays null, and mode is only logged.
            for (ScanResult result : wifiManager.getScanResults()) {
                if (result.SSID != null && result.SSID.equals(ssid)) {
                    bssid = result.BSSID;
                }
            }
        }
        LogUtil.log("connectWifi:" + ssid + " mode:" + mode + " bssid:" + bssid);
        connect(ssid, bssid, pwd, callback);
    }

    /**
     * Counts successful startScan calls in a window of two minutes kept in NativeValueStore: with
     * scans at 0 s, 60 s and 130 s the count goes 1, 2, then back to 1, because 130 s is more than
     * 120 s after the window's start.
     */
    public final void recordScanTime(boolean isSuccess) {
        if (isSuccess) {
            int scanCount = (int) NativeValueStore.get(App.instance, "scanCount", 0);
            long scanTime = (long) NativeValueStore.get(App.instance, "scanTime", 0L);
            long currentTime = System.currentTimeMillis();
            if (scanTime == 0 || (currentTime - scanTime) > 2 * 60 * 1000) {
                scanCount = 0;
                scanTime = currentTime;
                NativeValueStore.put(App.instance, "scanTime", scanTime);
            }
            // The count and window start are stored separately, so the count is written on every
            // success while the start only changes on a reset.
            scanCount++;
            NativeValueStore.put(App.instance, "scanCount", scanCount);
            AppLog.info("wifiScan saveScanTime time:" + scanTime + " count:" + scanCount);
        } else {
            AppLog.info("wifiScan result false");
        }
    }

    /**
     * Starts a scan but returns the system's latest cached results at once, not necessarily from
     * this scan.
     */
    public List<ScanResult> scanAndGetResults() {
        WifiManager wifiManager = (WifiManager) App.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isSuccess = wifiManager.startScan();
        recordScanTime(isSuccess);
        // The scan is still started and counted without permission; only the results are withheld
        // as an empty list.
        if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return new ArrayList<ScanResult>();
        }
        return wifiManager.getScanResults();
    }

    /**
     * Reused across periodic ticks: cleared at the start of each one, so the list a listener holds
     * is emptied on the next tick.
     */
    public List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Cleared only when startPeriodicScan is called, so each name is reported once per periodic
     * session.
     */
    public Set<String> scannedSsids = new HashSet<>();


    public void startPeriodicScan(Context context) {
        scannedSsids.clear();
        scanTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Each tick reports only names first seen in that tick; an access point
                    // already reported in an earlier tick is skipped, and duplicates of a name
                    // within one scan keep only the first entry.
                    scanResults.clear();
                    List<ScanResult>  scanResultList = scanAndGetResults();
                    for (ScanResult result : scanResultList) {
                        if (!scanResults.contains(result) && !TextUtils.isEmpty(result.SSID) && !scannedSsids.contains(result.SSID)) {
                            scannedSsids.add(result.SSID);
                            scanResults.add(result);
                        }
                    }
                    if (scanListener != null) {
                        scanListener.onScanResults(scanResults);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Overwrites scanTimer without cancelling any earlier one, so stopScan only reaches the
        // most recently started timer.
        scanTimer = new Timer();
        // First scan 800 ms after start, then one every 5 s on the Timer's own thread.
        scanTimer.schedule(scanTask, 800, 5 * 1000); // 初始延迟800ms，每5000ms执行一次
    }

    public BroadcastReceiver scanReceiver;

    public ScanResultCallback resultCallback;

    /**
     * Delivers a single batch of results to the callback and then stops listening.
     */
    public void startOneShotScan(ScanResultCallback callback) {
        AppLog.debug("startScantWifi");
        this.resultCallback = callback;
        WifiManager wifiManager = (WifiManager) App.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // 注销旧的scanReceiver，避免重复注册
        if (scanReceiver != null) {
            // Removes a receiver from an earlier call so no second receiver reports into the new
            // callback.
            try {
                App.instance.unregisterReceiver(scanReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Without fine location permission the broadcast is ignored and the callback is
                // not invoked for it.
                if (ContextCompat.checkSelfPermission(App.instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean success = intent.getBooleanExtra(
                            WifiManager.EXTRA_RESULTS_UPDATED, false);
                    AppLog.info("startScantWifi: is success:" + success);
                }

                AppLog.info("startScantWifi:getScanResults():" + scanResults.size());
                // The callback is cleared after use, so a later broadcast to this receiver cannot
                // report twice.
                if (resultCallback != null) {
                    resultCallback.onScanResults(scanResults);
                    resultCallback = null;
                }
                // 使用后注销BroadcastReceiver
                if (scanReceiver != null) {
                    // A failing unregister, for example when the receiver is already gone, is
                    // logged rather than thrown.
                    try {
                        App.instance.unregisterReceiver(scanReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered before startScan so the results broadcast cannot arrive before anyone listens
        // for it.
        App.instance.registerReceiver(scanReceiver, intentFilter);
        scanStartCount++;
        scanStartTime = System.currentTimeMillis();
        // startScan returns false when the scan request fails, and recordScanTime then only logs
        // it.
        boolean isSuccess = wifiManager.startScan();
        recordScanTime(isSuccess);
        AppLog.info("startScantWifi:startScan():" + isSuccess);

    }

    /**
     * Unlike startPeriodicScan, every 2 s each tick hands the listener the raw results without
     * filtering by name.
     */
    public void startRepeatingScan(Context context) {

        scanTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (scanListener != null) {
                        scanListener.onScanResults(scanAndGetResults());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        scanTimer = new Timer();
        // Reuses scanTimer and scanTask, so calling this after startPeriodicScan leaves the
        // earlier timer unreachable by stopScan.
        scanTimer.schedule(scanTask, 2000, 2000); // 初始延迟2000ms，每2000ms执行一次
    }

    /**
     * A cancelled Timer cannot be rescheduled, which is why each start method builds a new one.
     */
    public void stopScan() {
        if (scanTask != null) {
            scanTask.cancel();
        }
        if (scanTimer != null) {
            scanTimer.cancel();
        }
    }

    public void disconnect() {
        // Reloads the request from the registry, so the request stored last is released whichever
        // call made it.
        networkCallback = CameraRegistry.getInstance().getNetworkCallback();
        connectivityManager = CameraRegistry.getInstance().getConnectivityManager();
        // Cancels a pending loss timeout, so no failure callback fires after a deliberate
        // disconnect.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        connected = false;
        LogUtil.log("connectAP_Q:停止AP网络连接1-----------");
        CameraRegistry.getInstance().setNetwork(null);
        // When either part is missing only the timeout, flag and stored network are cleared, and
        // the registry entries stay as they are.
        if (connectivityManager != null && networkCallback != null) {
            // Unbinding the process is done only on Q and later; below Q just the callback is
            // unregistered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // 解绑网络
                connectivityManager.bindProcessToNetwork(null);
                connectivityManager.unregisterNetworkCallback(networkCallback);
                LogUtil.log("connectAP_Q:停止AP网络连接2-----------");
            } else {
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            }
            // Cleared so a second disconnect finds nothing to unregister.
            CameraRegistry.getInstance().setConnectivityManager(null);
            CameraRegistry.getInstance().setNetworkCallback(null);
        }
    }
}
