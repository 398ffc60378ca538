/*
 * A stateless singleton that requests permissions through ActivityCompat. The answer arrives in
 * the activity's onRequestPermissionsResult, under the requestCode passed in.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks, when the home screen opens, for the permissions its jobs need: the microphone for
 * talkback and the phone's media for snapshots and recordings.
 */
public class PermissionHelper {
    public static final PermissionHelper INSTANCE = new PermissionHelper();

    /**
     * Built once, when the class loads, from the SDK level at that time. It holds the microphone
     * followed by the media list, e.g. three entries on SDK 33.
     */
    public static final String[] permissions = concat(new String[]{Manifest.permission.RECORD_AUDIO},
            PermissionChecker.getPermissions());

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Asks for those of the permissions not granted yet; the reason is what the caller shows. */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, String reason) {
        // Uses the parameter, which hides the static field of the same name. If any one entry is
        // missing, the whole array is passed on, and nothing happens when all are granted. The
        // reason is only logged.
        if (!PermissionChecker.hasPermissions(activity, permissions)) {
            LogUtil.info("requestPermissions: " + reason);
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static String[] concat(String[] a, String[] b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
