/*
 * Reads the running app's label, package name and version name from its Context. getVersionName
 * throws NameNotFoundException when the package manager cannot find the package.
 */
package com.xm.sdk.bean;

import android.content.Context;
import android.content.pm.PackageManager;

/** App identity for the SDK's user-agent string. */
public class SystemUtil {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
