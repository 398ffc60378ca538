/*
 * Checks how the web screens choose the page they load. When the base-URL system property is set,
 * the host of the requested URL is replaced and the path and fragment are kept. When the property
 * is cleared, startWithUrl loads the URL as given. Each start only queues an intent on the calling
 * activity, and loadedUrl builds the started screen and reads what its WebView last loaded.
 */
package com.solvatix.freeCamera.utils.h5page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.UrlConfig;

/** The web screens open the page they are started with, on the host the setting names. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @After
    public void tearDown() {
        // The property is process-wide, so it is cleared even when the test fails, keeping the
        // override out of later tests.
        System.clearProperty(UrlConfig.WEB_BASE_URL_PROPERTY);
    }

    @Test
    public void webScreensLoadTheirPageFromTheConfiguredHost() {
        Activity from = Robolectric.setupActivity(Activity.class);
        System.setProperty(UrlConfig.WEB_BASE_URL_PROPERTY, "http://127.0.0.1:8787/");
        H5BasePageActivity.start(from, "https://tutorial.example/products/mao1/tutorial/index.html#guide-ai-video", AdvertisingActivity.class);
        assertEquals("http://127.0.0.1:8787/products/mao1/tutorial/index.html#guide-ai-video", loadedUrl(from));

        H5BasePageActivity.open(from, "https://vendor.example/products/tutorial/", OperationWebActivity.class);
        assertEquals("http://127.0.0.1:8787/products/tutorial/", loadedUrl(from));

        System.clearProperty(UrlConfig.WEB_BASE_URL_PROPERTY);
        // With the property cleared before this start, the vendor URL is expected back exactly as
        // passed.
        H5BasePageActivity.startWithUrl(from, "https://vendor.example/products/tutorial/", AdvertisingActivity.class);
        assertEquals("https://vendor.example/products/tutorial/", loadedUrl(from));
    }

    private static String loadedUrl(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call consumes exactly one
        // prior start.
        android.content.Intent next = shadowOf(from).getNextStartedActivity();
        H5BasePageActivity page = Robolectric.buildActivity(classOf(next), next).setup().get();
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends H5BasePageActivity> classOf(android.content.Intent intent) {
        try {
            // The concrete screen class comes from the intent's component, so the subclass that
            // was asked for is the one built.
            return (Class<? extends H5BasePageActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
