/*
 * Bundles the app's shared native modules and view managers into one React Native package. Both
 * lists are rebuilt on every call, so each call yields new instances bound to the given context.
 */
package com.solvatix.freeCamera.react.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.solvatix.freeCamera.react.views.lottie.RNLottieAnimationViewManager;
import com.solvatix.freeCamera.react.views.picker.RNPickerViewManager;
import com.solvatix.freeCamera.react.views.player.RNCameraViewManager;

import java.util.Arrays;
import java.util.List;

import com.facebook.react.ReactPackage;

public class ReactCommonPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list, so adding or removing entries on it throws
        // UnsupportedOperationException.
        return Arrays.asList(
            new P2PCameraModule(reactContext),
            new ReactFileModule(reactContext),
            new CustomCmdModule(reactContext),

            new RCTUserModule(reactContext),
            new RCTPackageModule(reactContext)
        );
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // The picker view manager is the only entry built without the context.
        return Arrays.asList(
                new RNCameraViewManager(reactContext),
                new RNPickerViewManager(),
                new RNLottieAnimationViewManager(reactContext)
        );
    }

}
