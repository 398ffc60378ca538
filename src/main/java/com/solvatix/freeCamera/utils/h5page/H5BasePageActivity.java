/*
 * Opens a web page in one shared layout. The start helpers put the URL in the intent, and init
 * wires the WebView and its title and loads that URL through UrlConfig.localUrl. The back key
 * walks the page's history before leaving the screen.
 */
package com.solvatix.freeCamera.utils.h5page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvatix.freeCamera.R;
import com.ixlelio.common.base.BaseActivity;

import unnamed.UrlConfig;

/**
 * Web page screen (H5): loads the URL it was started with in a WebView, shows the page's title,
 * and goes back inside the page before closing. Its subclasses are the app's web screens.
 */
public class H5BasePageActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";

    public WebView webView;
    public TextView titleView;

    public static void start(Context context, String url, Class<? extends H5BasePageActivity> page) {
        Intent intent = new Intent(context, page);
        intent.putExtra(EXTRA_URL, url);
        // A start from a context that is not an Activity, such as the application, needs NEW_TASK
        // or Android refuses it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * open and startWithUrl behave exactly like start.
     */
    public static void open(Context context, String url, Class<? extends H5BasePageActivity> page) {
        start(context, url, page);
    }

    public static void startWithUrl(Context context, String url, Class<? extends H5BasePageActivity> page) {
        start(context, url, page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mo_web_view;
    }

    @Override
    public void init() {
        titleView = findViewById(R.id.web_title);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Shows each title the page reports; titleView is looked up before the client is
                // set.
                titleView.setText(title);
            }
        });
        // A missing url extra passes null to localUrl.
        webView.loadUrl(UrlConfig.getInstance().localUrl(getIntent().getStringExtra(EXTRA_URL)));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
