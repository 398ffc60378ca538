/*
 * Starts the React Native screen through static helpers that put a page name, an optional params
 * Bundle and, for push notices, the raw push JSON into the intent under the KEY_ constants. When
 * the screen is created, the delegate's getLaunchOptions copies those extras into the initial
 * props, so the intent is the only channel between the starter and JS. Between onCreate and
 * onDestroy the activity also listens on the event bus and rebuilds itself when a
 * LanguageChangedEvent arrives.
 */
package com.solvatix.freeCamera.react;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.Iterator;

import unnamed.EventBusHelper;
import unnamed.LanguageChangedEvent;
import unnamed.PackageEvent;

/**
 * The React Native screen: runs the JS app on the app's React host and opens the page named in its
 * intent. The page name and its params reach JS as the root component's initial props "page" and
 * "params"; a push notice's data also arrives whole as "pushInfo".
 */
public class RNMainActivity extends ReactActivity {
    /**
     * These keys name both the intent extras and the initial props, so starters and
     * getLaunchOptions must use the same constants.
     */
    public static final String KEY_PAGE = "page";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_PUSH_INFO = "pushInfo";

    public static void startWithPage(Context context, String page) {
        startWithPageAndParams(context, page, null);
    }

    public static void startWithPageAndParams(Context context, String page, Bundle params) {
        Intent intent = new Intent(context, RNMainActivity.class);
        intent.putExtra(KEY_PAGE, page);
        if (params != null) {
            intent.putExtra(KEY_PARAMS, params);
        }
        context.startActivity(intent);
    }

    /** The older screens' name for startWithPage. */
    public static void startActivity(Context context, String page) {
        startWithPage(context, page);
    }

    /** The older screens' name for startFromPush. */
    public static void startActivityForPush(Context context, JSONObject pushData) {
        startFromPush(context, pushData);
    }

    /**
     * Opens the page a push notice names ("page", with its "params" object). A JS app already
     * running gets the notice too, through PackageModule's event.
     */
    public static void startFromPush(Context context, JSONObject pushData) {
        // pushData must not be null. Every param value is turned into text: {"id":5} becomes "id"
        // -> "5", and a nested object becomes its JSON text.
        Bundle params = new Bundle();
        JSONObject paramsJson = pushData.optJSONObject(KEY_PARAMS);
        if (paramsJson != null) {
            for (Iterator<String> keys = paramsJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.putString(key, paramsJson.optString(key));
            }
        }
        Intent intent = new Intent(context, RNMainActivity.class);
        // A push without "page" still puts a non-null page here, optString's default.
        intent.putExtra(KEY_PAGE, pushData.optString(KEY_PAGE));
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra(KEY_PUSH_INFO, pushData.toString());
        context.startActivity(intent);
        // Posted on every push, whether or not the screen was already open.
        EventBusHelper.post(new PackageEvent(pushData));
    }

    @Override
    protected String getMainComponentName() {
        // The component the JS bundle registers (ReactUtil.getComponentName)
        return "FreeCamera";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            /** The root component's initial props: the page, its params and the push data. */
            @Override
            protected Bundle getLaunchOptions() {
                // Read when the React root starts, from the intent this activity was created with;
                // a missing page passes through as a null prop, while missing params become an
                // empty Bundle.
                Intent intent = getIntent();
                Bundle options = new Bundle();
                options.putString(KEY_PAGE, intent.getStringExtra(KEY_PAGE));
                Bundle params = intent.getBundleExtra(KEY_PARAMS);
                options.putBundle(KEY_PARAMS, params != null ? params : new Bundle());
                if (intent.hasExtra(KEY_PUSH_INFO)) {
                    options.putString(KEY_PUSH_INFO, intent.getStringExtra(KEY_PUSH_INFO));
                }
                return options;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered before super.onDestroy, so the bus
        // never delivers to a screen outside its created lifetime.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    /** A language chosen in JS (HostModule.setLanguage): the screen is built again in it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeLanguage(LanguageChangedEvent event) {
        // Delivered on the main thread, as recreate needs; the rebuilt screen reads its launch
        // options again from the same intent, so it reopens the same page.
        recreate();
    }
}
