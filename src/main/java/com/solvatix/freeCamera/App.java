/*
 * onCreate publishes the application object through several static fields, then registers two
 * activity lifecycle trackers and hands the application to ReactUtil and MXImageModelLoader.
 * ForegroundTracker keeps the started-activity count that isInForeground reads. The React Native
 * host is built on first request and shared: getComponent wraps that same host in a ReactManager,
 * so both paths act on one React instance.
 */
package com.solvatix.freeCamera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.ixlelio.common.BaseApplication;
import com.solvatix.freeCamera.react.utils.ReactUtil;
import com.solvatix.freeCamera.utils.custom_glide.MXImageModelLoader;

/**
 * The application: static handles to itself for code without a context, whether an activity of
 * the app is started (foreground), and the React Native host of the RN screens.
 */
public class App extends BaseApplication implements ReactApplication {
    /**
     * mApp, instance and instance2 all hold the same object, and context holds its application
     * context; all are null until onCreate runs.
     */
    public static App mApp;
    public static App instance;
    public static App instance2;
    public static Context context;

    /**
     * Raised on each activity start and lowered on each stop by ForegroundTracker; it is a plain
     * field updated from the lifecycle callbacks.
     */
    private int startedActivities;
    private ReactNativeHost reactNativeHost;
    private Component component;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static handles are set before the registrations and init calls below, so code
        // reached from those calls can already read them.
        mApp = this;
        instance = this;
        instance2 = this;
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        registerActivityLifecycleCallbacks(unnamed.ActivityTracker.INSTANCE);
        ReactUtil.onAppCreate(this);
        MXImageModelLoader.register(this);
    }

    /** True while at least one activity of the app is started. */
    public boolean isInForeground() {
        return startedActivities > 0;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Built on the first call and reused afterwards, so every caller shares one host.
        if (reactNativeHost == null) {
            reactNativeHost = ReactUtil.createHost(this);
        }
        return reactNativeHost;
    }

    public Component getComponent() {
        if (component == null) {
            // Going through getReactNativeHost makes the ReactManager use the same host the app
            // reports to React Native.
            component = new Component(new ReactManager(getReactNativeHost()));
        }
        return component;
    }

    /** The app's long-lived parts that screens reach through App. */
    public static class Component {
        private final ReactManager reactManager;

        Component(ReactManager reactManager) {
            this.reactManager = reactManager;
        }

        public ReactManager getReactManager() {
            return reactManager;
        }
    }

    /** The React Native instance of the host: whether it runs, and reloading its bundle. */
    public static class ReactManager {
        private final ReactNativeHost host;

        ReactManager(ReactNativeHost host) {
            this.host = host;
        }

        public boolean isStarted() {
            // hasInstance is checked first so that asking whether React is running does not create
            // an instance manager as a side effect.
            return host.hasInstance() && host.getReactInstanceManager().getCurrentReactContext() != null;
        }

        public void reload() {
            host.getReactInstanceManager().recreateReactContextInBackground();
        }
    }

    private class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
