/*
 * Presents a tutorial menu. Each tutorial button opens a fixed section of the online tutorial in
 * an AdvertisingActivity web page. The back button opens HomeActivity flagged as coming from the
 * guide, then closes this screen.
 */
package com.solvatix.freeCamera.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solvatix.freeCamera.utils.h5page.AdvertisingActivity;
import com.solvatix.freeCamera.utils.h5page.H5BasePageActivity;
import com.ixlelio.common.base.BaseActivity;
import com.ms.jalvivia_sdk.R;

import unnamed.AppConfigHolder;

public class MoGuideActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MoGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return 2131558450;
    }

    @Override
    public void init() {
        super.init();

    }

    /**
     * Left empty so the system back key does nothing; the screen can only be left through the
     * iv_back button.
     */
    @Override
    public void onBackPressed() {

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                // fromGuide is set before HomeActivity starts, and "delay_flag" false goes with
                // the intent. This screen then finishes so it is not left behind home.
                AppConfigHolder.getInstance().fromGuide = true;
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("delay_flag", false);
                startActivity(intent);
                finish();
                break;
            case R.id.iv_intro:
                openGuideUrl("https://tutorial.example/products/mao1/tutorial/index.html#guide-intro-video");
                break;
            case R.id.iv_shot:
                openGuideUrl("https://tutorial.example/products/mao1/tutorial/index.html#guide-shot-video");
                break;
            case R.id.iv_edit:
                openGuideUrl("https://tutorial.example/products/mao1/tutorial/index.html#guide-edit-video");
                break;
            case R.id.iv_delay:
                openGuideUrl("https://tutorial.example/products/mao1/tutorial/index.html#guide-delay-video");
                break;
            case R.id.iv_ai:
                openGuideUrl("https://tutorial.example/products/mao1/tutorial/index.html#guide-ai-video");
                break;
            case R.id.iv_monitor:
                openGuideUrl("https://tutorial.example/products/mao1/tutorial/index.html#guide-monitor-video");
                break;
        }
    }

    /**
     * Every tutorial button goes through here. The page opens above this activity, which stays
     * open underneath.
     */
    public final void openGuideUrl(String url) {
        H5BasePageActivity.start(this, url, AdvertisingActivity.class);
    }


}
