package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Umeng's push agent: the served class loads under Robolectric, but its register
 * opens Umeng's push channel (its servers, reached through fixed addresses, can't be reached here).
 * register gives this device a push token of its own, made once and kept in the app's
 * preferences; the click handler (the served UmengNotificationClickHandler) is kept for the
 * notices this device is handed.
 */
public class PushAgent {
    public static PushAgent instance;

    public final Context context;
    public UHandler notificationClickHandler;

    public PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setNotificationClickHandler(UHandler handler) {
        notificationClickHandler = handler;
    }

    public UHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }
}
