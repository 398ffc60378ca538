/*
 * Static helpers for the React Native side of the app: building a direct-event registration map,
 * creating the ReactNativeHost, preloading the root component and running startup setup. The host
 * loads the autolinked packages and then appends the app's own bridge packages. onAppCreate has to
 * run at application start, because it initialises SoLoader before native libraries are needed. It
 * also installs a custom OkHttp client factory used for network requests.
 */
package com.solvatix.freeCamera.react.utils;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.soloader.SoLoader;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.react.CustomClientFactory;
import com.solvatix.freeCamera.react.bridge.RCTDeviceModulePackage;
import com.solvatix.freeCamera.react.bridge.RCTHostModulePackage;
import com.solvatix.freeCamera.react.bridge.RNNativeNavigationPackage;
import com.solvatix.freeCamera.react.bridge.ReactCommonPackage;

import java.util.List;
import java.util.Map;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.network.OkHttpClientProvider;

/**
 * ReactNative相关工具类.
 */

public class ReactUtil {

    // 注册Events
    public static Map getEventMap(String eventName) {
        // Produces {eventName: {phasedRegistrationNames: {bubbled: eventName}}}, so the JS handler
        // prop has the same name as the event.
        return MapBuilder.builder().put(eventName,
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", eventName))).build();
    }

    public static ReactNativeHost createHost(final Application application) {
        return new ReactNativeHost(application) {
            @Override
            @Nullable
            public String getJSBundleFile() {
                return super.getJSBundleFile();
            }

            @Override
            public List<ReactPackage> getPackages() {
                // Autolinked packages come first; the app's own native modules are appended after
                // them.
                List<ReactPackage> packages = new PackageList(this).getPackages();

                packages.add(new RNNativeNavigationPackage());  // App所需的原生模块加到RN中

                // 将原生怎有的所需的Java类注入到RN中
                packages.add(new RCTHostModulePackage());
                packages.add(new ReactCommonPackage());

                packages.add(new RCTDeviceModulePackage());

                return packages;
            }

            @Override
            public String getJSMainModuleName() {
                // Name of the JS entry module the bundle is built from.
                return "index";
            }

            @Override
            public boolean getUseDeveloperSupport() {
                // Developer support is off, so the packaged bundle is loaded.
                return false;
            }
        };
    }

    public static void preload(Context context) {
        // Uses the application context so the preloaded instance does not hold on to an Activity.
        Preloader.preLoad(context.getApplicationContext(), ReactUtil.getComponentName());
    }

    public static void onAppCreate(App app) {
        SoLoader.init(app, false);
        initializeFlipper(app, app.getReactNativeHost().getReactInstanceManager());
        // Installed after SoLoader, so React Native networking creates its clients through this
        // factory.
        OkHttpClientProvider.setOkHttpClientFactory(new CustomClientFactory());
    }

    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
    }

    public static String getComponentName() {
        // Must match the component name registered on the JS side.
        return "FreeCamera";
    }
}
