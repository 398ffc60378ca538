/*
 * Shows a guide cover screen whose back button closes it and whose intro button opens
 * PreBindActivity.
 */
package com.solvatix.freeCamera.home;

import android.content.Intent;
import android.view.View;

import com.solvatix.freeCamera.bind.PreBindActivity;
import com.ixlelio.common.base.BaseActivity;
import com.ms.jalvivia_sdk.R;

public class MoGuideCoverActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 2131558451;
    }

    @Override
    public void init() {
        super.init();

    }


    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_intro: {
                goToBind();
                break;
            }
        }
    }

    /**
     * This screen is not finished, so backing out of the bind flow returns here.
     */
    public final void goToBind() {
        Intent intent = new Intent(this, PreBindActivity.class);
        startActivity(intent);
    }

}
