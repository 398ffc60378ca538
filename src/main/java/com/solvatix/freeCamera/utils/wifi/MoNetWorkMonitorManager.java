/*
 * Tracks connectivity changes and joins a given Wi-Fi access point, with a different mechanism per
 * Android version. After init stores the Application and its ConnectivityManager, register and
 * unregister attach or detach a listener (a network callback on API 21+, the connectivity
 * broadcast below it) whose only effect is logging a coarse network type. connectWifi picks the
 * join path. On API 29+ a WifiNetworkSpecifier request is filed, and its callback binds the
 * process to the granted network and reports to mNetworkCallback. Below 29 a WifiConfiguration is
 * added and enabled, then a Handler polls the current SSID every 500 ms and reports to
 * moNetworkCallback.
 */
package com.solvatix.freeCamera.utils.wifi;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.solvatix.freeCamera.App;
import com.ixlelio.common.logging.Logcat;

import java.util.List;
import java.util.Objects;

public class MoNetWorkMonitorManager {

    private static MoNetWorkMonitorManager ourInstance;
    private Application application;
    private ConnectivityManager connectivityManager;
    private MyBroadcastReceiver receiver;
    private final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Listener used by register; any network becoming available or being lost only triggers a log
     * of getAPNType.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            postNetState();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            postNetState();
        }
    };
    public ConnectivityManager moConnectivityManager;
    private MONetworkCallback mNetworkCallback;
    public MONetworkCallback moNetworkCallback;
    public String mNetWorkName;
    /**
     * Callback for the API 29+ specifier request; it keeps the process bound to the requested
     * Wi-Fi only while that network is up.
     */
    private ConnectivityManager.NetworkCallback moCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (Build.VERSION.SDK_INT >= 23) {
                // Binding makes this Wi-Fi the default for every socket the process opens, not
                // only for sockets opened through the Network object.
                moConnectivityManager.bindProcessToNetwork(network);
                if (mNetworkCallback != null) {
                    mNetworkCallback.onAvailable();
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (Build.VERSION.SDK_INT >= 23) {
                // Binding to null removes the route, so traffic falls back to the system default
                // network.
                moConnectivityManager.bindProcessToNetwork(null);
            }
            if (mNetworkCallback != null) {
                mNetworkCallback.onUnavailable();
            }
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            if (mNetworkCallback != null) {
                mNetworkCallback.onUnavailable();
            }
        }
    };

    /**
     * Maps the active network to a coarse code: 0 with no active network or one that is neither
     * Wi-Fi nor mobile, 1 for Wi-Fi, 4 for non-roaming LTE, 3 or 2 for the listed older subtypes,
     * and 2 for any other mobile subtype. For example, LTE while roaming fails the first test,
     * matches neither subtype list, and ends as 2.
     */
    private int getAPNType(Context context) {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                netType = 4;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                netType = 3;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !mTelephony.isNetworkRoaming()) {
                netType = 2;
            } else {
                netType = 2;
            }
        }
        return netType;
    }

    /**
     * Lookup and creation happen under the class lock, so concurrent first calls to getInstance
     * share one instance.
     */
    public static MoNetWorkMonitorManager getInstance() {
        synchronized (MoNetWorkMonitorManager.class) {
            if (ourInstance == null) {
                ourInstance = new MoNetWorkMonitorManager();
            }
        }
        return ourInstance;
    }

    public MoNetWorkMonitorManager() {

    }

    /**
     * Only logs the code, and relies on init having set application.
     */
    private void postNetState() {
        int apnType = getAPNType(application);
        Logcat.e("onNetWorkStateChange receiver>>> :" + apnType);
    }

    @SuppressLint("MissingPermission")
    public boolean connect(String ssid, String password, Context context,MONetworkCallback moNetworkCallback) {
        // Kept in fields because the Handler reads both after this method has returned.
        this.moNetworkCallback = moNetworkCallback;
        mNetWorkName = ssid;
        WifiManager wifiManager =  (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Read before addNetwork so that this list can be searched if adding fails.
        List<WifiConfiguration> existingConfigs =wifiManager.getConfiguredNetworks();
        //开启wifi功能
        wifiManager.setWifiEnabled(true);
        //设置wifi的配置对象
        WifiConfiguration wifiConfig = new WifiConfiguration();
        //指定对应的ssid
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        // WifiConfiguration expects a text SSID and passphrase wrapped in double quotes; the
        // quoted SSID is also the key for the lookup below.
        wifiConfig.SSID = "\"" + ssid + "\"";
        // A null or empty password gives an open network with no key management.
        if (TextUtils.isEmpty(password)) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        int netId = wifiManager.addNetwork(wifiConfig);
        // addNetwork returns -1 on failure, and then the saved entry with the same quoted SSID is
        // used, with the last match winning. With no match, -1 goes to enableNetwork unchanged.
        if (netId == -1 && existingConfigs != null) {
            for (WifiConfiguration wc : existingConfigs) {
                if (wifiConfig.SSID.equals(wc.SSID)) {
                    netId = wc.networkId;
                }
            }
        }
        Logcat.i("connectAP_Q:netId:"+netId);
        boolean enable = wifiManager.enableNetwork(netId, true);
        // Resetting the count restarts the full run of about 12 polls (about 6 seconds) that the
        // Handler allows before giving up.
        mHandlerCount = 0;
        mHandler.sendEmptyMessageDelayed(1, 500L);
        Logcat.i("connectAP_Q:result:"+enable+":"+WifiUtil.getSSID());
        return enable;
    }

    /**
     * API 29+ join path: the outcome arrives asynchronously through moCallback, the one callback
     * object this request uses.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void connectAP_Q(String ssid, String passwd,Context context,MONetworkCallback mNetworkCallback) {
        // Stored first so that moCallback reports to this caller. The earlier request is then torn
        // down, because moCallback is a single reused object and must be unregistered before it
        // can be requested again.
        this.mNetworkCallback = mNetworkCallback;
        //若之前请求过AP，则需要相关的断开连接关闭网络
        stopWifiConnectivityManager();
        moConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a password the specifier matches an open network; otherwise it matches a
        // WPA2-Personal network with that passphrase.
        WifiNetworkSpecifier specifier = TextUtils.isEmpty(passwd) ?
                new WifiNetworkSpecifier.Builder()
                        .setSsid(ssid).build() :
                new WifiNetworkSpecifier.Builder()
                        .setSsid(ssid).setWpa2Passphrase(passwd).build();
        // The specifier limits the request to the given SSID, so onAvailable fires only for that
        // access point.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier)
                .build();

        moConnectivityManager.requestNetwork(request, moCallback);

    }


    /**
     * Chooses the join path by API level; an empty SSID is reported as unavailable at once,
     * without touching Wi-Fi.
     */
    public void connectWifi(String ssid, String passwd,MONetworkCallback moNetworkCallback) {
        if (TextUtils.isEmpty(ssid)) {
            moNetworkCallback.onUnavailable();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // Any exception thrown while setting up the request is reported as onUnavailable instead
        // of propagating to the caller.
        try {
            connectAP_Q(ssid, passwd, App.mApp,moNetworkCallback);
        }catch (Exception e){
            if (moNetworkCallback != null) {
                moNetworkCallback.onUnavailable();
            }
            e.printStackTrace();
        }

        } else {
            // The boolean result is dropped; the caller learns the outcome only from the Handler's
            // polling.
            connect(ssid, passwd, App.mApp,moNetworkCallback);
        }
    }

    /**
     * Must run before register, unregister or any network event, because all of them read these
     * two fields.
     */
    public void init(Application application) {
        Objects.requireNonNull(application, "application can not be null");
        this.application = application;
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void register() {
        // Below API 21 NetworkRequest does not exist, so the connectivity broadcast is used
        // instead; the receiver is created once and reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } else {
            if (receiver == null) {
                receiver = new MyBroadcastReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ANDROID_NET_CHANGE_ACTION);

            application.registerReceiver(receiver, filter);
        }
    }

    /**
     * Undoes connectAP_Q by unbinding the process and unregistering moCallback. moCallback is
     * never null, so the early return happens only before connectAP_Q has set
     * moConnectivityManager.
     */
    public void stopWifiConnectivityManager(){
        if (moConnectivityManager == null || moCallback == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            moConnectivityManager.bindProcessToNetwork(null);
            try {
                // Swallowing the exception lets this method be called again after the callback is
                // already gone.
                moConnectivityManager.unregisterNetworkCallback(moCallback);
            } catch (IllegalArgumentException e) {
                // The callback was already unregistered.
            }
            Logcat.i("connectAP_Q:停止AP网络连接-----------");
        } else {
            if (moCallback != null ) {
                moConnectivityManager.unregisterNetworkCallback(moCallback);
            }
        }

    }

    /**
     * Mirrors register by API level and expects register to have run, because on API 21+
     * unregistering a callback that was never registered throws.
     */
    public void unregister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } else {
            if (receiver != null) {
                application.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * A non-static inner class, so it can call the enclosing manager's postNetState; its private
     * constructor means only this manager creates it.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        private MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)) {
                postNetState();
            }
        }
    }
    /**
     * Number of failed SSID checks so far for the current connect call; connect resets it to 0.
     */
    public int mHandlerCount = 0;
    /**
     * Created without a Looper, so it runs on the looper of the thread that constructs the
     * manager. Message 1 is one SSID poll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                String ssid = WifiUtil.getSSID();
                // Trace: the first poll runs 500 ms after connect with count 0, and each miss
                // increments the count and reschedules. The poll that sees count 11 (the 12th,
                // about 6 s in) reports onUnavailable, while a match at any poll reports
                // onAvailable.
                if (mNetWorkName.equals(ssid)) {
                    if (moNetworkCallback != null) {
                        moNetworkCallback.onAvailable();
                    }
                    // 已链接上当前wifi  停掉那无用的handler
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    if (mHandlerCount > 10) {
                        if (moNetworkCallback != null) {
                            moNetworkCallback.onUnavailable();
                        }
                        // Clearing all pending messages ends the polling loop, here and in the
                        // success branch above.
                        mHandler.removeCallbacksAndMessages(null);
                    } else {
                        mHandlerCount++;
                        mHandler.sendEmptyMessageDelayed(1, 500L);
                    }
                }
            }
        }
    };
}
