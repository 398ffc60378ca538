package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.debug.UMLog;

/**
 * Stand-in for Umeng's SDK setup: the served class loads under Robolectric, but its preInit/init
 * start Umeng's analytics and push channels, which talk to Umeng's servers (not reachable here).
 * Keeps the app key and channel it is given, and what the served SDK's own classes read here
 * (the served notification-click handler logs through umDebugLog / UMLog, which asks isDebugLog).
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final UMLog umDebugLog = new UMLog();
    public static boolean logEnabled;
    public static boolean isInit;
    public static String appKey;
    public static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isDebugLog() {
        return logEnabled;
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
