/*
 * Writes one info-level line to logcat under a fixed tag.
 */
package com.solvatix.freeCamera.utils;

import android.util.Log;

/** The app's download log: lines under the tag "MXLog". */
public class MXLog {
    public static void i(String message) {
        Log.i("MXLog", message);
    }
}
