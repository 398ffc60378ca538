/*
 * Watches connectivity and reports changes over an event bus. register fills the context and
 * ConnectivityManager, through init or the App's static context, and attaches
 * defaultNetworkCallback. That callback posts a NetworkStateEvent carrying availability and a
 * coarse type code from getNetworkType. When a validated network reports new capabilities, it asks
 * the P2P stream manager whether its connection still holds. processNetworkCallback binds the
 * whole process to a network and reports to networkListener, while handler polls the Wi-Fi SSID
 * against currentNetworkName and reports to timeoutListener.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.solvatix.freeCamera.App;

public class NetworkMonitor {
    public final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Guards register and unregister, because registering the same NetworkCallback object twice
     * makes ConnectivityManager throw IllegalArgumentException.
     */
    public boolean registered = false;

    public Context context;
    public ConnectivityManager connectivityManager;

    /**
     * Lazily created in getInstance under the class lock; the constructor is public, so other
     * instances can still exist beside it.
     */
    public static NetworkMonitor instance = null;

    public String currentNetworkName;
    public ConnectCallback networkListener;
    public ConnectCallback timeoutListener;
    public ConnectivityManager bindingConnectivityManager;

    public NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        synchronized (NetworkMonitor.class) {
            if (instance == null) {
                instance = new NetworkMonitor();
            }
        }

        return instance;
    }

    /**
     * Codes returned by getNetworkType and carried in NetworkStateEvent.
     */
    private final int NET_TYPE_UNKNOWN = 0;
    private final int NET_TYPE_WIFI = 1;
    private final int NET_TYPE_2G = 2;
    private final int NET_TYPE_3G = 3;
    private final int NET_TYPE_4G = 4;

    /**
     * Returns 0 with no active network, 1 on Wi-Fi, 4 for LTE when not roaming, and 3 for UMTS,
     * HSDPA or non-roaming EVDO_A. Every other mobile subtype gives 2, and non-Wi-Fi, non-mobile
     * transports stay 0. Example: LTE while roaming misses the 4G and 3G tests and ends at 2.
     */
    public final int getNetworkType(Context context) {

        int netType = NET_TYPE_UNKNOWN;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            return NET_TYPE_UNKNOWN;

        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

            netType = NET_TYPE_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

            int nSubType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !telephonyManager.isNetworkRoaming()) {

                netType = NET_TYPE_4G;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    && !telephonyManager.isNetworkRoaming())) {
                netType = NET_TYPE_3G;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && telephonyManager.isNetworkRoaming()) {
                // && binds tighter than ||, so the roaming test applies only to CDMA.
                netType = NET_TYPE_2G;
            } else {
                // Same result as the branch above, so any unmatched mobile subtype counts as 2G.
                netType = NET_TYPE_2G;
            }
        }

        return netType;
    }

    /**
     * A null context leaves both fields unchanged; register and getNetworkType rely on what is set
     * here.
     */
    public void init(Context context) {
        if (context == null)
            return;
        this.context = context;

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    public ConnectivityManager.NetworkCallback defaultNetworkCallback = new ConnectivityManager.NetworkCallback() {

        // Set once a validated capability change finds the P2P link down, and cleared only by
        // onAvailable. It allows one disconnect or reset per newly available network.
        boolean handlingChange = false;

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            handlingChange = false;
            dispatchNetworkState(true);
        }

        @Override
        public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
            super.onBlockedStatusChanged(network, blocked);
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);

            // NET_CAPABILITY_VALIDATED exists only from API 23, so older devices skip the P2P
            // check entirely.
            if (Build.VERSION.SDK_INT >= 23) {

                boolean isNowValidated = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

                if (handlingChange) {
                    return;
                }

                // Acts only when the network has been validated and the connection check fails;
                // while a connection is under way it resets the reconnect count instead of posting a
                // disconnect.
                if (isNowValidated && !P2PStreamManager.getInstance().checkConnect2("NetChange")) {
                    handlingChange = true;
                    if (!P2PStreamManager.getInstance().isConnectingNow()) {
                        EventBusHelper.post(new DisconnectEvent());
                    } else {
                        P2PStreamManager.getInstance().resetReconnectCount();
                    }
                }
            }
        }

        @Override
        public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }

        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);

            // getNetworkType reads the active network at this moment, so the reported type may
            // describe another network that is still up.
            dispatchNetworkState(false);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
        }
    };

    /**
     * Uses the stored context, which register sets before any callback can fire.
     */
    public final void dispatchNetworkState(boolean isAvailable) {
        int netState = getNetworkType(context);
        LogUtil.log("onNetWorkStateChange receiver>>> :" + netState);

        EventBusHelper.post(new NetworkStateEvent(isAvailable, netState));
    }

    /**
     * bindingConnectivityManager must be assigned before this callback is registered. Below API
     * 23, onAvailable does nothing, yet onLost still reports failure.
     */
    public ConnectivityManager.NetworkCallback processNetworkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (Build.VERSION.SDK_INT >= 23) {
                // Routes every socket the process opens over this network; passing null in onLost
                // clears the binding.
                bindingConnectivityManager.bindProcessToNetwork(network);

                if (networkListener != null) {
                    networkListener.onSuccess();
                }
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (Build.VERSION.SDK_INT >= 23) {
                bindingConnectivityManager.bindProcessToNetwork(null);
            }

            if (networkListener != null) {
                networkListener.onFailure();
            }
        }
    };

    /**
     * 注册网络状态监听
     */
    public void register() {

        if (registered) {
            return;
        }

        // Set before the context checks, so a register call that finds no context still leaves the
        // flag true.
        registered = true;

        if (context == null) {
            // Falls back to the application's static context when init was never called.
            context = App.instance2;
        }
        if (context == null) {
            return;
        }

        if (connectivityManager == null) {
            init(context);
        }


        // A builder with no added terms keeps its default capabilities, so the callback follows
        // ordinary internet-capable networks.
        NetworkRequest defaultRequest = new NetworkRequest.Builder()
                .build();

        connectivityManager.registerNetworkCallback(defaultRequest, defaultNetworkCallback);
    }

    /**
     * 注销网络状态监听
     */
    public void unregister() {
        // Calls without a matching register are ignored.
        if (!registered) {
            return;
        }

        registered = false;
        connectivityManager.unregisterNetworkCallback(defaultNetworkCallback);
    }

    /**
     * The handler only increments this count, so a new poll starts from whatever count the
     * previous one left.
     */
    public int retryCount = 0;

    // Polls every 500 ms until the current network matches currentNetworkName, giving up after more than 10 retries
    public Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the looper of the thread that creates the
        // NetworkMonitor, and that thread must have one.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    // currentNetworkName must be set before the first message, or equals throws on
                    // null. Trace: counts 0 through 10 each repost after 500 ms; the next
                    // mismatch, seeing 11, reports failure about 5.5 s after the first check.
                    if (currentNetworkName.equals(NetworkUtils.getCurrentSsid())) {
                        if (timeoutListener != null) {
                            timeoutListener.onSuccess();
                        }

                        // Clears every pending message of this handler, which stops the polling
                        // loop.
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        if (retryCount > 10) {
                            if (timeoutListener != null) {
                                timeoutListener.onFailure();
                            }

                            handler.removeCallbacksAndMessages(null);
                        } else {
                            retryCount++;
                            handler.sendEmptyMessageDelayed(1, 500);
                        }
                    }

                    break;
            }
        }
    };

}
