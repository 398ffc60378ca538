package com.solvatix.freeCamera.helper;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import unnamed.LogUtil;
import unnamed.NativeValueStore;
import unnamed.PushDataHolder;
import unnamed.PushMessageHandler;

/**
 * Umeng push: registers the device for push notices (its token is kept as "user_push_token" for
 * the sign-in to upload) and keeps the data of a tapped notice until the home screen opens its page.
 */
public class PushHelper {
    public static final String TAG = "PushHelper";
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String CHANNEL = "Umeng";

    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage message) {
                PushMessageHandler.handle(message);
                super.launchApp(context, message);
            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.i(TAG, "push registered: " + deviceToken);
                NativeValueStore.put(context, "user_push_token", deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                LogUtil.e(TAG, "push register failed: " + code + " " + message);
            }
        });
    }

    public static JSONObject getPushInfo() {
        return PushDataHolder.getPending();
    }

    public static void resetPushInfo() {
        PushDataHolder.clear();
    }
}
