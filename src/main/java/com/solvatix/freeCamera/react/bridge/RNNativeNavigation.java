/*
 * Lets JavaScript drive native screen changes through the React Native module
 * "RNNativeNavigation". Each method acts on the activity currently in front: it either finishes
 * it, opens the device-binding or profile screen from it, or restarts the home screen in a fresh
 * task. openLogin first runs goBack, then sends a broadcast with the action
 * "com.solvatix.freeCamera.logout" through the application context. Every method except openHome
 * catches any exception and prints it rather than letting it reach the bridge.
 */
package com.solvatix.freeCamera.react.bridge;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.solvatix.freeCamera.bind.PreBindActivity;
import com.solvatix.freeCamera.home.HomeActivity;
import com.solvatix.freeCamera.person.LoginInfoActivity;

import unnamed.P2PStreamManager;

public class RNNativeNavigation extends ReactContextBaseJavaModule {

    public RNNativeNavigation(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @NonNull
    @Override
    public String getName() {
        return "RNNativeNavigation";
    }

    @ReactMethod
    public void goBack() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.finish();
            }
            // Playback settings are reset even when no activity was found to finish, so leaving
            // the React screen always leaves the stream manager with these values.
            P2PStreamManager.getInstance().setPlaybackVideoType(true);
            P2PStreamManager.getInstance().setPlaybackMode(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @ReactMethod
    public void openAddNewDevicePage() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, PreBindActivity.class);
                currentActivity.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @ReactMethod
    public void openHome() {

        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            // startActivity is posted to the main thread because bridge methods are called off it.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity is looked up again because the one in front may have changed or
                    // gone by the time the runnable runs.
                    Activity activity = getCurrentActivity();
                    if(activity!=null){
                        Intent intent=new Intent(activity, HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK wipes the existing task, so
                        // HomeActivity becomes its only activity and Back cannot return to the
                        // screen that called this.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    @ReactMethod
    public void openLogin() {
        // Finishing the current activity and resetting playback happen before the broadcast, and
        // goBack's own catch keeps a failure there from stopping the broadcast.
        goBack();
        try {
            Intent intent = new Intent();
            intent.setAction("com.solvatix.freeCamera.logout");
            // The application context is used so the broadcast still goes out when goBack has just
            // finished the only activity.
            this.getReactApplicationContext().sendBroadcast(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @ReactMethod
    public void openMofifyUserProfilePage() {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                Intent intent = new Intent(currentActivity, LoginInfoActivity.class);
                currentActivity.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
