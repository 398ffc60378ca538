package com.solvatix.freeCamera.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solvatix.freeCamera.R;
import com.ixlelio.common.base.BaseActivity;

/**
 * Web page screen (user agreement, privacy policy): shows the title and loads the URL in a
 * WebView, following links inside it.
 */
public class MoWebViewActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    public WebView webView;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, MoWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mo_web_view;
    }

    @Override
    public void init() {
        TextView titleView = findViewById(R.id.web_title);
        titleView.setText(getIntent().getStringExtra(EXTRA_TITLE));
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
