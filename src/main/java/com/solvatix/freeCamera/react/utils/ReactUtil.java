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

import unnamed.c50;
import unnamed.d50;
import unnamed.e80;
import unnamed.f60;
import unnamed.u40;
import unnamed.z40;

/**
 * ReactNative相关工具类.
 */

public class ReactUtil {

    // 注册Events
    public static Map getEventMap(String eventName) {
        // Registers eventName under phasedRegistrationNames, with the same name for the bubbled
        // phase.
        return f60.a().b(eventName,
                f60.d("phasedRegistrationNames", f60.d("bubbled", eventName))).a();
    }

    public static c50 createHost(final Application application) {
        return new c50(application) {
            @Override
            @Nullable
            public String getJSBundleFile() {
                return super.getJSBundleFile();
            }

            @Override
            public List<d50> getPackages() {
                // The app's own native packages are appended after the default list.
                List<d50> packages = new u40(this).a();

                packages.add(new RNNativeNavigationPackage());  // App所需的原生模块加到RN中

                // 将原生怎有的所需的Java类注入到RN中
                packages.add(new RCTHostModulePackage());
                packages.add(new ReactCommonPackage());

                packages.add(new RCTDeviceModulePackage());

                return packages;
            }

            @Override
            public String getJSMainModuleName() {
                return "index";
            }

            @Override
            public boolean getUseDeveloperSupport() {
                // Developer support is always off in this host.
                return false;
            }
        };
    }

    public static void preload(Context context) {
        // Passes the application context, so the preload does not hold on to an activity.
        Preloader.preLoad(context.getApplicationContext(), ReactUtil.getComponentName());
    }

    public static void onAppCreate(App app) {
        // SoLoader is initialized before the React instance manager is requested on the next line.
        SoLoader.init(app, false);
        initializeFlipper(app, app.getReactNativeHost().getReactInstanceManager());
        e80.g(new CustomClientFactory());
    }

    public static void initializeFlipper(Context context, z40 reactInstanceManager) {
    }

    /**
     * Must match the component name registered by the JS bundle; preload uses the same name.
     */
    public static String getComponentName() {
        return "FreeCamera";
    }
}
