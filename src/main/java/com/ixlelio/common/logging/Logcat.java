/*
 * Logcat shortcuts. Messages given without a tag go under TAG.
 */
package com.ixlelio.common.logging;

import android.util.Log;

/**
 * Logcat wrapper of the common library: messages without a tag go under {@link #TAG}.
 */
public class Logcat {
    public static final String TAG = "Logcat";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
