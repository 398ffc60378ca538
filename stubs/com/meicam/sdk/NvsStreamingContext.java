package com.meicam.sdk;

import android.content.Context;

/**
 * Stand-in for the Meishe video-edit SDK's streaming context (com.meicam.sdk is served by no
 * registry, and its engine is native). It holds only what the app's start calls: the one shared
 * context that init creates and getInstance returns (null before init), and close.
 */
public class NvsStreamingContext {
    private static NvsStreamingContext instance;

    private final Context context;

    private NvsStreamingContext(Context context) {
        this.context = context;
    }

    /** The licence path is taken as given; the stand-in has no licence of its own. */
    public static synchronized NvsStreamingContext init(Context context, String sdkLicenseFilePath, int flags) {
        if (instance == null) {
            instance = new NvsStreamingContext(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized NvsStreamingContext getInstance() {
        return instance;
    }

    public static synchronized void close() {
        instance = null;
    }
}
