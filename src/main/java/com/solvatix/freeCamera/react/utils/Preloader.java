/*
 * Keeps one started ReactRootView per component name in a static map; later calls with a cached
 * name return at once, so each component starts only once per process.
 */
package com.solvatix.freeCamera.react.utils;

import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts an RN component ahead of its screen: a root view per component name, started once on the
 * app's React host and kept for the screen that shows it.
 */
public class Preloader {
    public static final Map<String, ReactRootView> CACHE = new HashMap<>();

    public static void preLoad(Context context, String componentName) {
        if (CACHE.containsKey(componentName)) {
            return;
        }
        ReactRootView rootView = new ReactRootView(context);
        // The application must implement ReactApplication; the root starts on its host's instance
        // manager with no initial props.
        rootView.startReactApplication(
                ((ReactApplication) context.getApplicationContext()).getReactNativeHost().getReactInstanceManager(),
                componentName, null);
        CACHE.put(componentName, rootView);
    }
}
