/*
 * Registers RCTDeviceModule with React Native as a package that exposes one native module and no
 * view managers.
 */
package com.solvatix.freeCamera.react.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.facebook.react.ReactPackage;

public class RCTDeviceModulePackage implements ReactPackage {


    /**
     * React Native calls this with its application context, and each call builds a new list
     * holding a fresh module instance.
     */
    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RCTDeviceModule(reactContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
