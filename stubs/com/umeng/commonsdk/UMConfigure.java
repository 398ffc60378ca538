package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's SDK setup (the served class can't load on a JVM: its bytecode fails
 * verification, and Umeng's servers can't be reached). Keeps the app key and channel it is given.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean logEnabled;
    public static boolean isInit;
    public static String appKey;
    public static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
        isInit = true;
    }
}
