/*
 * Builds permission lists from the running SDK level and reports them through callbacks. The
 * check, request and requestPermissions forms invoke the callback at once, on the caller's thread,
 * and show nothing to the user. The request*Permission forms create RxPermissions on the given
 * FragmentActivity and answer only when the user has replied. Several public methods are plain
 * aliases of one another, so changing the body of one shared method changes every alias.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.solvatix.freeCamera.R;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The runtime permissions the app's jobs need, by Android version. The check* / request(...)
 * forms hand the permission list to the caller, which asks with RxPermissions; the request*
 * forms ask themselves and report the answer. Wi-Fi answers are "all" (allowed, Wi-Fi on),
 * "wifi" (allowed, Wi-Fi off) or "denied".
 */
public class PermissionChecker {

    /** Receives the permissions to ask for. */
    public interface PermissionRequestCallback {
        void onPermissionsArray(String[] permissions);
    }

    /** Read access to the phone's photos and videos. */
    public static String[] getPermissions() {
        // Android 13 (SDK 33) replaces broad storage reading with separate photo and video
        // permissions. From SDK 29 up to 32, only the read permission is listed. Below 29, both
        // read and write are listed.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        if (Build.VERSION.SDK_INT >= 29) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * The camera comes first, followed by whatever the media list is for this SDK level. On SDK 33
     * that gives three entries: camera, images, video.
     */
    private static String[] imagePermissions() {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.CAMERA);
        list.addAll(Arrays.asList(getPermissions()));
        return list.toArray(new String[0]);
    }

    private static String[] wifiPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    private static String[] blePermissions() {
        if (Build.VERSION.SDK_INT >= 31) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * Stops at the first permission that is not granted. An empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context) {
        return hasPermissions(context, getPermissions());
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermissions(context);
    }

    /**
     * The activity argument is unused: the callback gets the media list synchronously, and asking
     * the user is left to the caller.
     */
    public static void checkPermissions(FragmentActivity activity, StateCallback<String[]> callback) {
        callback.invoke(getPermissions());
    }

    public static void request(Activity activity, StateCallback<String[]> callback) {
        callback.invoke(getPermissions());
    }

    public static void requestPermissions(Activity activity, PermissionRequestCallback callback) {
        callback.onPermissionsArray(getPermissions());
    }

    /** The microphone, for talking to the camera. */
    public static void checkAudioPermissions(Activity activity, StateCallback<String[]> callback) {
        callback.invoke(new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /** Camera and photos, for taking or picking an avatar. */
    public static void checkImagePermissions(Activity activity, StateCallback<String[]> callback) {
        callback.invoke(imagePermissions());
    }

    /** Asks for photo access; hands on the permissions when allowed, null when refused. */
    public static void requestStoragePermission(FragmentActivity activity, StateCallback<String[]> callback) {
        String[] permissions = getPermissions();
        // RxPermissions' request emits one boolean that is true only if every listed permission is
        // granted. The callback therefore gets the full array or null, never a partial list.
        new RxPermissions(activity).request(permissions)
                .subscribe(granted -> callback.invoke(granted ? permissions : null));
    }

    public static void requestLocationPermission(FragmentActivity activity, StateCallback<Boolean> callback) {
        new RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(callback::invoke);
    }

    public static void requestBlePermission(FragmentActivity activity, StateCallback<Boolean> callback) {
        new RxPermissions(activity).request(blePermissions()).subscribe(callback::invoke);
    }

    /** Asks for what joining a Wi-Fi needs and answers "all", "wifi" or "denied". */
    public static void requestWifiPermission(FragmentActivity activity, StateCallback<String> callback) {
        // Refusing any one of the listed permissions gives "denied" without checking Wi-Fi. When
        // all are granted, the Wi-Fi state decides between "all" and "wifi". The WifiManager comes
        // from the application context, so it doesn't hold on to the activity.
        new RxPermissions(activity).request(wifiPermissions()).subscribe(granted -> {
            if (!granted) {
                callback.invoke("denied");
                return;
            }
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            callback.invoke(wifi != null && wifi.isWifiEnabled() ? "all" : "wifi");
        });
    }

    /**
     * The cast throws ClassCastException unless the context passed in is a FragmentActivity.
     */
    public static void checkPermissions(Context context, StateCallback<String> callback) {
        requestWifiPermission((FragmentActivity) context, callback);
    }

    public static void addCommandListener(FragmentActivity activity, StateCallback<String> callback) {
        requestWifiPermission(activity, callback);
    }

    /** Explains notifications; OK hands on the permission to ask for, Cancel hands on null. */
    public static void showNotificationGuide(Context context, StateCallback<String> callback) {
        // The dialog requests nothing itself. It only hands the permission name, or null on
        // Cancel, to the callback, and the caller makes the request.
        new AlertDialog.Builder(context)
                .setMessage(R.string.base_notification_guide)
                .setPositiveButton(R.string.base_ok, (d, w) -> callback.invoke(Manifest.permission.POST_NOTIFICATIONS))
                .setNegativeButton(R.string.base_cancel, (d, w) -> callback.invoke(null))
                .show();
    }

    public static String getDeniedMessage(Context context) {
        return context.getString(R.string.base_permission_denied);
    }

    public static String getDeniedTip(Context context) {
        return getDeniedMessage(context);
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        openAppSettings(context);
    }
}
