/*
 * Holds process-wide handles to a cellular and a Wi-Fi Network and routes the app's traffic
 * through one of them. selectNetworkCellular reuses the cached cellular Network when present;
 * otherwise it asks ConnectivityManager for a cellular transport and, once the system reports one
 * available, caches it and binds the process to it. Binding uses the static pre-23 API or the
 * instance API from 23 on. The Wi-Fi network, manager and callback fields are only set and read
 * through the plain accessors.
 */
package com.solvatix.freeCamera.utils.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.ixlelio.common.BaseApplication;
import com.ixlelio.common.logging.Logcat;

public class BindProcessNetwork {
    private static BindProcessNetwork mInstance;
    private ConnectivityManager connectivityManager;
    private Network mNetworkWIFI;
    private Network mNetworkCellular;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    private BindProcessNetwork() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls, so the
     * cached networks are shared by every caller.
     */
    public static BindProcessNetwork getInstance() {
        if (mInstance == null) {
            mInstance = new BindProcessNetwork();
        }
        return mInstance;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public ConnectivityManager.NetworkCallback getNetworkCallback() {
        return mNetworkCallback;
    }

    public Network getNetworkCellular() {
        return mNetworkCellular;
    }

    public Network getNetworkWIFI() {
        return mNetworkWIFI;
    }

    public void selectNetworkCellular() {
        if (this.mNetworkCellular != null) {
            setBindProcessNetwork(this.mNetworkCellular);
        } else {
            ConnectivityManager connService = (ConnectivityManager) BaseApplication.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            final ConnectivityManager mConnectivityManager = connService;
            // NetworkRequest needs API 21, so below it, with no cached network, this method does
            // nothing.
            if (Build.VERSION.SDK_INT >= 21) {
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                NetworkRequest request = builder.build();
                // The anonymous callback is held only by the system and is not stored in
                // mNetworkCallback, so getNetworkCallback never returns it. Once onAvailable has
                // cached a network, later calls bind directly instead of filing a new request.
                mConnectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // The network is cached before binding, so a later selectNetworkCellular
                        // reuses it even if the bind below throws.
                        BindProcessNetwork.this.setNetworkCellular(network);
                        try {
                            if (Build.VERSION.SDK_INT < 23) {
                                ConnectivityManager.setProcessDefaultNetwork(network);
                            } else {
                                mConnectivityManager.bindProcessToNetwork(network);
                            }
                        } catch (IllegalStateException e) {
                            Logcat.e("ConnectivityManager.NetworkCallback.onAvailable: ", e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Passing null clears the process binding on either API path.
     */
    public void setBindProcessNetwork(Network network) {
        //将进-网络进行绑定
        ConnectivityManager connection = (ConnectivityManager) BaseApplication.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < 23) {
            ConnectivityManager.setProcessDefaultNetwork(network);
        } else {
            connection.bindProcessToNetwork(network);
        }
    }

    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public void setNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
        this.mNetworkCallback = networkCallback;
    }

    public void setNetworkCellular(Network network) {
        this.mNetworkCellular = network;
    }

    public void setNetworkWIFI(Network network) {
        this.mNetworkWIFI = network;
    }
}
