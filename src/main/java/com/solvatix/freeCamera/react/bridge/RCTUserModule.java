/*
 * Moves user data between native code and JavaScript under the name "UserModule". JavaScript
 * stores the phone number and token through NativeValueStore, under "user_phone" and "token". In
 * the other direction, user-info events from the event bus are serialized to JSON with Gson and
 * emitted as "UserModuleUserChangeEvent", carrying a "userInfo" string. The module registers with
 * the bus in its constructor and emits only while the listener count kept by addListener and
 * removeListeners is positive.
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
import com.google.gson.Gson;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.utils.UserInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.NativeValueStore;
import unnamed.EventBusHelper;
import unnamed.UserInfoEvent;

public class RCTUserModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mContext;

    private final String USERINFO_CHANGE_CALLBACK_EVENT = "UserModuleUserChangeEvent";
    /**
     * Number of JavaScript listeners; removeListeners can drive it negative, and addListener
     * clears a negative value before counting.
     */
    private int listenerCount = 0;

    public RCTUserModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
        // Registering at construction means user changes are received as soon as the module
        // exists, with no separate start call from JavaScript.
        EventBusHelper.register(this);
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        if (listenerCount > 0) {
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
        listenerCount = listenerCount + 1;
    }

    @NonNull
    @Override
    public String getName() {
        return "UserModule";
    }


    @ReactMethod
    public void removeListeners(Integer count) {
        listenerCount = listenerCount - count;
    }

    @ReactMethod
    public void savePhone(String phone) {
        // Stored through the App.instance2 context rather than the React context, so the value is
        // readable from native code outside the bridge.
        NativeValueStore.put(App.instance2, "user_phone", phone);
    }

    @ReactMethod
    public void saveToken(String token) {
        NativeValueStore.put(App.instance2, "token", token);
    }

    /**
     * MAIN thread mode makes the bus deliver this handler on the Android main thread, whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendUserInfoToRN(UserInfoEvent event) {
        UserInfo.User currentUser = event.getUser();
        Gson gson = new Gson();
        // A null user serializes to the string "null" with Gson, so JavaScript still receives an
        // event.
        String userJson = gson.toJson(currentUser);
        WritableMap wm = Arguments.createMap();
        wm.putString("userInfo", userJson);
        sendEvent(mContext, USERINFO_CHANGE_CALLBACK_EVENT, wm);
    }

}
