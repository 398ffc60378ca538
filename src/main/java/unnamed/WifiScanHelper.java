package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvatix.freeCamera.App;

import java.util.List;

/**
 * Finds a camera's own Wi-Fi hotspot for the AP fallback: the hotspot's name comes from the
 * camera's serial (as the older P2pChangeApOrWifiManage names it), and scans tell whether it is in
 * range. An instance runs a scan of up to ten rounds for the home screen's "switch to AP" flow.
 */
public class WifiScanHelper {
    public static final int MAX_ROUNDS = 10;
    public final FragmentActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ScanListener listener;
    public String deviceSn;
    public int rounds;
    public boolean scanning;

    public interface ScanListener {
        void onScanStart();

        void onScanProgress(int progress);

        /**
         * The hotspot's name when it was found, "" when the rounds ran out.
         */
        void onScanDone(String ssid);
    }

    /**
     * 0 the hotspot is in range, -1 not found (or no permission), -2 Wi-Fi is off, -3 location is
     * off.
     */
    public interface WifiScanListener {
        void onApConnectResult(int result);
    }

    public WifiScanHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static WifiScanHelper create(FragmentActivity activity) {
        return new WifiScanHelper(activity);
    }

    /**
     * "Xiaomo_" plus the serial's last five characters; "" for a missing or too short serial.
     */
    public static String getDeviceWifiName(String deviceSn) {
        if (TextUtils.isEmpty(deviceSn) || deviceSn.length() < 5) {
            return "";
        }
        return "Xiaomo_" + deviceSn.substring(deviceSn.length() - 5);
    }

    /**
     * True while the phone is joined to this camera's hotspot.
     */
    public static boolean isApDevice(String deviceSn) {
        String ssid = getDeviceWifiName(deviceSn);
        return !TextUtils.isEmpty(ssid) && ssid.equals(NetworkUtils.getCurrentSsid());
    }

    public static boolean isScanEnabled() {
        WifiManager wifiManager = (WifiManager) App.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public static void openWifiSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    public static boolean containsSsid(List<ScanResult> results, String ssid) {
        if (results != null && !TextUtils.isEmpty(ssid)) {
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One scan; the listener gets 0 when the camera's hotspot is in it, else -1, on the main
     * thread.
     */
    public static void scanDeviceWifi(String deviceSn, int delayMs, WifiScanListener listener) {
        String ssid = getDeviceWifiName(deviceSn);
        Handler main = new Handler(Looper.getMainLooper());
        main.postDelayed(() -> NetworkUtils.getInstance().startOneShotScan(results ->
                main.post(() -> listener.onApConnectResult(containsSsid(results, ssid) ? 0 : -1))), delayMs);
    }

    /**
     * Like scanDeviceWifi, after checking that Wi-Fi (-2) and location (-3) are on.
     */
    public static void checkDeviceAp(Fragment fragment, String deviceSn, WifiScanListener listener) {
        if (!isScanEnabled()) {
            listener.onApConnectResult(-2);
            return;
        }
        if (!P2pConnectionManager.isGpsEnabled(App.instance)) {
            listener.onApConnectResult(-3);
            return;
        }
        scanDeviceWifi(deviceSn, 0, listener);
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener the search started, then scans every two seconds until the camera's
     * hotspot shows up or MAX_ROUNDS scans missed it; each miss reports progress in tens of
     * percent.
     */
    public void startScan(String deviceSn) {
        stop();
        this.deviceSn = deviceSn;
        this.rounds = 0;
        this.scanning = true;
        if (listener != null) {
            listener.onScanStart();
        }
        handler.postDelayed(this::scanRound, 2000);
    }

    public final void scanRound() {
        if (!scanning) {
            return;
        }
        String ssid = getDeviceWifiName(deviceSn);
        NetworkUtils.getInstance().startOneShotScan(results -> handler.post(() -> onRound(containsSsid(results, ssid), ssid)));
    }

    public final void onRound(boolean found, String ssid) {
        if (!scanning) {
            return;
        }
        rounds++;
        if (found || rounds >= MAX_ROUNDS) {
            scanning = false;
            if (listener != null) {
                listener.onScanDone(found ? ssid : "");
            }
        } else {
            if (listener != null) {
                listener.onScanProgress(Math.min(rounds * 10, 100));
            }
            handler.postDelayed(this::scanRound, 2000);
        }
    }

    public void stop() {
        scanning = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void dismiss() {
        stop();
    }
}
