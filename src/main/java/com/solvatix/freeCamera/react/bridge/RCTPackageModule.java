/*
 * Forwards package events from the event bus to JavaScript as "PackageModuleEvent" events, and is
 * exposed to React Native as "PackageModule". The module joins the bus only when JavaScript calls
 * startPackageEventObserving, and each event's payload is sent as a string under "pushInfo".
 * addListener and removeListeners keep a count of JavaScript listeners, and sendEvent emits only
 * while that count is above zero, so events that arrive with no listener are dropped.
 */
package com.solvatix.freeCamera.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.greenrobot.eventbus.Subscribe;

import unnamed.LogUtil;
import unnamed.PackageEvent;
import unnamed.EventBusHelper;

public class RCTPackageModule extends ReactContextBaseJavaModule{
    private final String CALLBACK_EVENT="PackageModuleEvent";


    private final ReactContext mReactContext;
    /**
     * Can go below zero when removeListeners removes more than were added; for example, 1 listener
     * minus 3 gives -2, and the next addListener first resets it to 0, then raises it to 1.
     */
    private int listenerCount = 0;

    public RCTPackageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext=reactContext;
    }



    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        // Skips the emit when no JavaScript listener is counted, so the event is lost rather than
        // queued.
        if(listenerCount>0) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    @ReactMethod
    public void addListener(String eventName) {

        if (listenerCount < 0) {
            listenerCount = 0;
        }
        listenerCount += 1;

        LogUtil.i("RCTPackageModule","addListener eventName:"+eventName+" listenerCount:"+listenerCount);
    }

    @NonNull
    @Override
    public String getName() {
        return "PackageModule";
    }


    @Subscribe
    public void onPackageEvent(PackageEvent event) {
        // Whatever toString gives for the payload object is the whole message JavaScript receives.
        String packageInfo = event.getPayload().toString();

        WritableMap wm = Arguments.createMap();
        wm.putString("pushInfo", packageInfo);
        sendEvent(mReactContext, CALLBACK_EVENT, wm);

    }


    @ReactMethod
    public void removeListeners(Integer count) {

        listenerCount = listenerCount - count;

        LogUtil.i("RCTPackageModule","removeListeners count:"+count+" listenerCount:"+listenerCount);
    }

    @ReactMethod
    public void startPackageEventObserving(){
        EventBusHelper.register(this);
    }
}
