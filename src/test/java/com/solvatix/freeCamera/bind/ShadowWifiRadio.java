/*
 * A Robolectric shadow for ConnectivityManager that answers a WifiNetworkSpecifier request the way
 * a phone's radio would. It looks up a BleCamera access point by the requested SSID and compares
 * the requested passphrase with that AP's. The result is posted to a looper, never delivered
 * inside the call. On a match it first sets the WifiManager connection info to that SSID, then
 * calls onAvailable with a new Network; otherwise it calls onUnavailable.
 */
package com.solvatix.freeCamera.bind;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

import standin.ble.BleCamera;

/**
 * The host's part: the phone's Wi-Fi radio answers a request for one Wi-Fi network (Android Q+
 * WifiNetworkSpecifier) as a device does: it joins the access point in reach with that name when
 * the passphrase matches (the camera stand-in's own AP), telling onAvailable, else
 * onUnavailable. Registered in robolectric.properties.
 */
@Implements(ConnectivityManager.class)
public class ShadowWifiRadio extends ShadowConnectivityManager {
    /**
     * Static, so Network ids keep rising across every request in the JVM, starting at 100; each
     * successful join gets its own id.
     */
    private static int nextNetId = 100;

    @Implementation
    @Override
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler) {
        // The base shadow still records the request and callback; only the Wi-Fi specifier case is
        // added on top.
        super.requestNetwork(request, callback, handler);
        if (!(request.getNetworkSpecifier() instanceof WifiNetworkSpecifier)) {
            return;
        }
        WifiNetworkSpecifier wanted = (WifiNetworkSpecifier) request.getNetworkSpecifier();
        // The exact SSID comes from the specifier's pattern matcher; it is used both to look up
        // the access point and to report the joined network.
        String ssid = wanted.ssidPatternMatcher.getPath();
        BleCamera camera = BleCamera.accessPoint(ssid);
        String key = wanted.wifiConfiguration.preSharedKey;
        // The specifier keeps the pre-shared key in quotes, so the camera's apPassword is quoted
        // before comparing: secret8 must match "secret8". With no access point of that name,
        // camera is null and the join fails.
        boolean joins = camera != null && ("\"" + camera.apPassword + "\"").equals(key);
        // Posting to the caller's handler looper, or the main looper when the handler is null,
        // makes the answer arrive later, as a radio's would. The test must idle that looper before
        // either callback runs.
        new Handler(handler != null ? handler.getLooper() : Looper.getMainLooper()).post(() -> {
            if (joins) {
                WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
                // Connection info is set before onAvailable, so code reading the current SSID in
                // that callback already sees the camera's AP.
                WifiInfo info = ShadowWifiInfo.newInstance();
                shadowOf(info).setSSID(ssid);
                shadowOf(wifi).setConnectionInfo(info);
                callback.onAvailable(ShadowNetwork.newInstance(nextNetId++));
            } else {
                callback.onUnavailable();
            }
        });
    }
}
