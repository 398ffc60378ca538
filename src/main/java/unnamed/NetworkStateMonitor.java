/*
 * Keeps the base network monitor told about the active connection type by listening for
 * connectivity-change broadcasts. startListening registers the inner receiver, records that in the
 * receiver's flag and reports the current state at once. Each matching broadcast then calls
 * updateNetworkType. stopListening unregisters only while the flag is set, so stopping twice or
 * before starting does nothing. updateNetworkType maps the active NetworkInfo to a ConnectionType,
 * attaches details only for mobile types, and always ends by calling notifyNetworkState.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.bridge.ReactApplicationContext;

public class NetworkStateMonitor extends BaseNetworkMonitor {

    /**
     * One receiver per monitor, so register and unregister always act on the same object.
     */
    public final ConnectivityReceiver receiver = new ConnectivityReceiver();

    public NetworkStateMonitor(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void startListening() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getReactContext().registerReceiver(receiver, filter);
        receiver.setRegistered(true);
        // Reports the current state right away instead of waiting for the first broadcast.
        updateNetworkType();
    }

    @Override
    public void stopListening() {
        // Guards unregisterReceiver, which would otherwise be called on a receiver that was never
        // registered or was already removed.
        if (receiver.isRegistered()) {
            getReactContext().unregisterReceiver(receiver);
            receiver.setRegistered(false);
        }
    }

    public class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Set by the outer class around register and unregister; the receiver never changes it
         * itself.
         */
        public boolean registered = false;

        public boolean isRegistered() {
            return registered;
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Intents with a null or different action are ignored.
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkStateMonitor.this.updateNetworkType();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void updateNetworkType() {
        // A connected network whose type is not in the switch below keeps UNKNOWN, yet is still
        // reported with isConnected true.
        ConnectionType connectionType = ConnectionType.UNKNOWN;
        NetworkDetails networkDetails = null;
        boolean isConnected = false;

        try {
            NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();
            // No active network, or one that is not connected, is reported as NONE with
            // isConnected false.
            if (networkInfo != null && networkInfo.isConnected()) {
                isConnected = networkInfo.isConnected();
                switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_BLUETOOTH:
                    connectionType = ConnectionType.BLUETOOTH;
                    break;

                case ConnectivityManager.TYPE_ETHERNET:
                    connectionType = ConnectionType.ETHERNET;
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                    connectionType = ConnectionType.CELLULAR;
                    // Only the two mobile types carry NetworkDetails; every other type reports
                    // null details.
                    networkDetails = NetworkDetails.fromNetworkInfo(networkInfo);
                    break;

                case ConnectivityManager.TYPE_MOBILE_DUN:
                    connectionType = ConnectionType.CELLULAR;
                    networkDetails = NetworkDetails.fromNetworkInfo(networkInfo);
                    break;

                case ConnectivityManager.TYPE_VPN:
                    connectionType = ConnectionType.VPN;
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    connectionType = ConnectionType.WIFI;
                    break;

                case ConnectivityManager.TYPE_WIMAX:
                    connectionType = ConnectionType.WIMAX;
                    break;
                }
            } else {
                connectionType = ConnectionType.NONE;
            }
        } catch (SecurityException e) {
            connectionType = ConnectionType.UNKNOWN;
        }

        notifyNetworkState(connectionType, networkDetails, isConnected);
    }

}
