/*
 * Lets the user choose between AP-mode binding and the regular Wi-Fi bind. Each choice sets the
 * static ApWifiBinder.wifiConnected flag, which WifiConnStepActivity reads in init. It also
 * registers this screen in AppConfigHolder.activities, so a successful bind can finish it.
 */
package com.solvatix.freeCamera.bind;

import android.content.Intent;
import android.view.View;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.bind.usecase.ApWifiBinder;
import com.ixlelio.common.base.BaseActivity;

import java.lang.ref.WeakReference;

import unnamed.AppConfigHolder;

public class WifiSwitchActivity extends BaseActivity {

    public boolean pendingOpen = false;
    @Override
    public void init() {
        super.init();
      }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wlan_select_switch;
    }

    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.tv_bind_second:
                //   连接Ap模式绑定
                ApWifiBinder.wifiConnected = true;
                AppConfigHolder.getInstance().activities.add(new WeakReference<>(this));
                startActivity(new Intent(this, WifiConnStepActivity.class));
              break;
            case  R.id.tv_bind_first:
//               跳过Ap模式绑定
                ApWifiBinder.wifiConnected = false;
                AppConfigHolder.getInstance().activities.add(new WeakReference<>(this));
                startActivity(new Intent(this,WifiConnActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
