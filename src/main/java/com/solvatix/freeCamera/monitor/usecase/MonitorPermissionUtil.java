/*
 * Finds which runtime permissions an activity lacks and asks the system for only those.
 * requestPermission calls isPermissionsAllGranted first, so already granted permissions never
 * reach the request dialog. The user's answer comes back through the activity's permission-result
 * callback under the given request code.
 */
package com.solvatix.freeCamera.monitor.usecase;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class MonitorPermissionUtil {

    /**
     * INTERNET is a normal permission that is granted at install, so on API 23 and above it
     * normally drops out of the missing list.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    public static MonitorPermissionUtil getInstance() {
        return new MonitorPermissionUtil();
    }

    /**
     * 校验权限，返回没有权限的集合
     *
     * @param activity
     * @param permissions
     * @return list
     */
    public List<String> isPermissionsAllGranted(Activity activity, String[] permissions) {
        // Collects the permissions that are missing, so an empty result means every permission is
        // granted.
        List<String> list = new ArrayList<>();
        // Android6.0 check permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return list;
        }
        // A null array is treated as empty and yields an empty list.
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                list.add(permissions[i]);
            }
        }
        return list;
    }

    /**
     * 校验权限 如果没有权限去请求权限
     *
     * @param activity
     * @param permission
     * @param requestCode
     * @param text
     */
    public void requestPermission(Activity activity, String[] permission,
                                  int requestCode, String text) {
        if (permission.length != 0) {
            List<String> isPermissionsAllGranted = isPermissionsAllGranted(activity, permission);
            // If every permission is already granted, no request is made and no result callback
            // follows.
            if (isPermissionsAllGranted.size() != 0) {
                ActivityCompat.requestPermissions(activity,
                        isPermissionsAllGranted
                                .toArray(new String[isPermissionsAllGranted
                                        .size()]), requestCode);
            }
        }
    }
}
