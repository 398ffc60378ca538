/*
 * Gates features on camera firmware through static state shared app-wide: a map from required
 * version to callback, plus the selected camera's serial and known firmware. register(Context, sn)
 * records the selected camera, forgets the firmware when the serial changes, and asks the server
 * for the device record. A reply for the still-selected camera stores its version and, on the main
 * thread, re-tells every callback its answer. register(map) adds callbacks and answers only those
 * new ones at once, on the caller's thread. isSupported compares versions number by number and
 * stays false until a firmware version is known.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Features that need a minimum camera firmware: callbacks registered under the firmware version a
 * feature needs (e.g. "4.4.5-20230905") are told whether the selected camera's firmware (from the
 * server's device record) is at least that version, at once and again when the camera changes.
 */
public class StateListenerRegistry {
    /**
     * Keyed by required version string, so registering a second callback for the same version
     * replaces the first.
     */
    public static final Map<String, StateCallback<Boolean>> callbacks = new HashMap<>();
    public static String deviceSn;
    public static String firmwareVersion;

    /** Registers the callbacks by version and tells each the current answer. */
    public static void register(Map<String, StateCallback<Boolean>> map) {
        callbacks.putAll(map);
        // Only the entries just added are told; earlier callbacks are left alone until
        // notifyListeners runs.
        for (Map.Entry<String, StateCallback<Boolean>> entry : map.entrySet()) {
            entry.getValue().invoke(isSupported(entry.getKey()));
        }
    }

    public static void registerAll(Map<String, StateCallback<Boolean>> map) {
        register(map);
    }

    /** The selected camera changed: its firmware version is asked from the server. */
    public static void register(Context context, String sn) {
        // Clearing the version on a serial change keeps the old camera's firmware from answering
        // for the new one; until the reply arrives, isSupported returns false.
        if (!TextUtils.equals(deviceSn, sn)) {
            firmwareVersion = null;
        }
        deviceSn = sn;
        ApiClient.getInstance().sendSn(sn, new ResultObserver<ApiResponse<DeviceRecord>>() {
            @Override
            public void onSuccess(ApiResponse<DeviceRecord> response) {
                // A reply is dropped when another camera was selected while it was pending,
                // because deviceSn no longer matches the serial of this request.
                if (response.getPayload() != null && TextUtils.equals(deviceSn, sn)) {
                    firmwareVersion = response.getPayload().version;
                    // Posting to the main looper makes every callback run on the UI thread,
                    // whatever thread the reply arrived on.
                    new Handler(Looper.getMainLooper()).post(StateListenerRegistry::notifyListeners);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // The observer is released when the request completes, so this registry holds no
                // reference to it afterwards.
                RxObserverHelper.release(this);
            }
        });
    }

    /** A feature was asked for that the camera's firmware lacks: says which version it needs. */
    public static void request(Context context, String sn, String version) {
        ToastUtil.show(context, context.getString(com.solvatix.freeCamera.R.string.home_firmware_needed, version));
    }

    public static void notifyListeners() {
        for (Map.Entry<String, StateCallback<Boolean>> entry : callbacks.entrySet()) {
            entry.getValue().invoke(isSupported(entry.getKey()));
        }
    }

    /** True when the camera's firmware is this version or newer (numbers compared in order). */
    public static boolean isSupported(String version) {
        if (TextUtils.isEmpty(firmwareVersion)) {
            return false;
        }
        // Splitting on runs of non-digits keeps only the numbers. For example, "4.4.5-20230905"
        // becomes 4, 4, 5, 20230905; a leading non-digit yields an empty first part, which counts
        // as 0.
        String[] have = firmwareVersion.split("\\D+");
        String[] need = version.split("\\D+");
        // Missing parts count as 0, so "4.4" equals "4.4.0". Example: firmware "4.4.5" against a
        // required "4.4.6" first differs at index 2, where 5 < 6, so the answer is false.
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            long a = i < have.length && !have[i].isEmpty() ? Long.parseLong(have[i]) : 0;
            long b = i < need.length && !need[i].isEmpty() ? Long.parseLong(need[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        // Every part matched, so the firmware is exactly the required version, which counts as
        // supported.
        return true;
    }
}
