package com.umeng.commonsdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for Umeng's utilities (the served class can't load on a JVM: its bytecode fails
 * verification): whether this is the app's main process.
 */
public class UMUtils {
    public static boolean isMainProgress(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
