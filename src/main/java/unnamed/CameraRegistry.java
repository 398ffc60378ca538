/*
 * A process-wide holder shared by the code that joins the camera hotspot and the code that leaves
 * it. The joining side stores the network, its NetworkCallback and the ConnectivityManager, and
 * later callers read them back to rebind the process or unregister. select also applies the
 * binding, while setNetwork only records the network.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Holds the network of the camera's hotspot while the phone is joined to it, with the request
 * callback and manager that joined it, so the join can be found again and undone.
 */
public class CameraRegistry {
    /**
     * volatile lets the double-checked locking below hand other threads a fully built instance.
     */
    public static volatile CameraRegistry instance;
    public Network network;
    public ConnectivityManager.NetworkCallback networkCallback;
    public ConnectivityManager connectivityManager;

    public static CameraRegistry getInstance() {
        if (instance == null) {
            synchronized (CameraRegistry.class) {
                if (instance == null) {
                    instance = new CameraRegistry();
                }
            }
        }
        return instance;
    }

    public Network getSelected() {
        return network;
    }

    /**
     * Routes the process's sockets through the hotspot's network again (null unbinds).
     */
    public void select(Network network) {
        this.network = network;
        // With no manager stored, select only records the network and nothing is rebound.
        if (connectivityManager != null) {
            connectivityManager.bindProcessToNetwork(network);
        }
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public ConnectivityManager.NetworkCallback getNetworkCallback() {
        return networkCallback;
    }

    public void setNetworkCallback(ConnectivityManager.NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    public void setConnectivityManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }
}
