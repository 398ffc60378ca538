/*
 * Supplies React Native's package list. getPackages builds a fresh list on each call holding only
 * MainReactPackage, and the constructor does not keep the host it is given.
 */
package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;

/**
 * The package list a React Native build generates from the app's native dependencies: here
 * React Native's own MainReactPackage (the app adds its own packages in ReactUtil.createHost).
 */
public class PackageList {

    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public ArrayList<ReactPackage> getPackages() {
        ArrayList<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        return packages;
    }
}
