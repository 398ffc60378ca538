/*
 * Sends debug text to logcat under one fixed tag, but only while DEBUG is true.
 */
package com.ms.jalvivia_sdk;

import android.util.Log;

/**
 * The stream SDK's log: messages go to logcat only while DEBUG is on.
 */
public class AppLog {
    /**
     * False by default, so nothing is logged until the app sets it; it is read on every call, so
     * it can be switched at any time.
     */
    public static boolean DEBUG;

    public static void log(String msg) {
        if (DEBUG) {
            Log.d("jalvivia_sdk", msg);
        }
    }

    /** Logs at an android.util.Log priority (2 = VERBOSE ... 6 = ERROR). */
    public static void log(int priority, String msg) {
        if (DEBUG) {
            Log.println(priority, "jalvivia_sdk", msg);
        }
    }
}
