/*
 * Exposes the running Android application object through two static fields, which are set when the
 * application is created.
 */
package com.ixlelio.common;

import android.app.Application;

public class BaseApplication extends Application {
    public static Application instance;
    public static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields stay null until onCreate runs.
        BaseApplication.instance = this;
        BaseApplication.mApplication = this;
    }
}
