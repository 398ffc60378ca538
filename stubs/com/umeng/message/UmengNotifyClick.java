package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Stand-in for Umeng push's notification-click helper, which the served push AAR (6.0.1) lacks.
 * An activity opened from a push notice gets the message as JSON in the intent extra "body";
 * onCreate and onNewIntent turn it into Umeng's UMessage and hand it to onMessage.
 * An intent without it (a plain launch) gives no message.
 */
public abstract class UmengNotifyClick {
    public static final String EXTRA_BODY = "body";

    public void onCreate(Activity activity, Intent intent) {
        handle(intent);
    }

    public void onNewIntent(Intent intent) {
        handle(intent);
    }

    private void handle(Intent intent) {
        String body = intent == null ? null : intent.getStringExtra(EXTRA_BODY);
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            onMessage(new UMessage(new JSONObject(body)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onMessage(UMessage message);
}
