/*
 * Checks that RNMainActivity's two start methods pass the right page, params and push data to the
 * React root view. Each test starts from a bare Activity; opened then takes the intent Robolectric
 * recorded, builds RNMainActivity from it, and returns the first child of its content view for its
 * app properties to be read.
 */
package com.solvatix.freeCamera.react;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNMainActivityTest {

    /** Starts what the given launch started and returns its React root view. */
    static ReactRootView opened(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so a second call for the same
        // launch finds nothing.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(RNMainActivity.class.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(RNMainActivity.class, started).setup().get();
        // Assumes the React root is the content view's first child.
        return (ReactRootView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void opensTheNamedPageWithItsParams() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("imageName", "IMG_1.jpg");
        RNMainActivity.startWithPageAndParams(home, "SnapshotPreview", params);

        ReactRootView root = opened(home);
        // Every page is served under the same JS module name; the page itself is chosen by the
        // page property.
        assertEquals("FreeCamera", root.getJSModuleName());
        assertEquals("SnapshotPreview", root.getAppProperties().getString("page"));
        assertEquals("IMG_1.jpg", root.getAppProperties().getBundle("params").getString("imageName"));
    }

    @Test
    public void aPushOpensItsPageAndHandsOnItsData() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject push = new JSONObject("{\"page\":\"Alarm\",\"params\":{\"did\":\"CAM1\"}}");
        RNMainActivity.startFromPush(home, push);

        Bundle props = opened(home).getAppProperties();
        assertEquals("Alarm", props.getString("page"));
        assertEquals("CAM1", props.getBundle("params").getString("did"));
        // pushInfo carries the whole push as its JSON string, alongside the page and params taken
        // out of it.
        assertEquals(push.toString(), props.getString("pushInfo"));
    }
}
