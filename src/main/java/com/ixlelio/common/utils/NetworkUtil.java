/*
 * Reads the phone's connection, Wi-Fi and location switches through BaseApplication.mApplication,
 * which must be set before any call. Each method returns false when the system service is
 * unavailable.
 */
package com.ixlelio.common.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ixlelio.common.BaseApplication;

/** Network, Wi-Fi and location switches of the phone, read through the application context. */
public class NetworkUtil {

    /** Whether a network is connected; log writes the state to logcat. */
    public static boolean netState(boolean log) {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only an active network that is connected counts; one that is still connecting gives
        // false.
        boolean connected = info != null && info.isConnected();
        if (log) {
            // info is non-null whenever connected is true, so getTypeName cannot meet a null here.
            Log.i("NetworkUtil", "network " + (connected ? info.getTypeName() : "none"));
        }
        return connected;
    }

    public static boolean isWifiEnabled() {
        WifiManager wifi = (WifiManager) BaseApplication.mApplication.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi being enabled does not mean it is connected; netState answers that question.
        return wifi != null && wifi.isWifiEnabled();
    }

    /** Whether location (GPS or network) is switched on; Wi-Fi scans need it. */
    public static boolean getGpsStatus() {
        LocationManager lm = (LocationManager) BaseApplication.mApplication.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on counts as on.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
