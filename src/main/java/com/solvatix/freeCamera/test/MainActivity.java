/*
 * Test launcher activity. onCreate inflates activity_main, keeps the bottom FrameLayout, and sets
 * up Umeng logging, pre-init and push. onClick maps button ids to starting the bind, login, splash
 * or device-list screens, or sends one fixed spec action JSON to SpecService.
 */
package com.solvatix.freeCamera.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.bind.SearchDeviceActivity;
import com.solvatix.freeCamera.helper.PushHelper;
import com.solvatix.freeCamera.home.SplashActivity;
import com.solvatix.freeCamera.person.LoginTmpActivity;
import com.solvatix.freeCamera.xmp2p.DeviceListActivity;
import com.ms.spec.SpecService;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
  private FrameLayout mFrameLayoutBottom;

  private void initUmengSDK() {
    UMConfigure.setLogEnabled(true);
    UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "Umeng");
    // In the main process, PushHelper.init runs on a new background thread. In any other process
    // it runs on the calling thread.
    if (UMUtils.isMainProgress(this)) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          PushHelper.init(getApplicationContext());
        }
      }).start();
    } else {
      PushHelper.init(getApplicationContext());
    }
  }

  public void onClick(View v) {
    // Ids not listed here do nothing.
    switch (v.getId()) {
      case R.id.bind://绑定设备
        startActivity(new Intent(this, SearchDeviceActivity.class));
        break;
      case R.id.login_tmp://用户登录修改界面
        startActivity(new Intent(this, LoginTmpActivity.class));
        break;
      case R.id.home://进入设备主页
        startActivity(new Intent(this, SplashActivity.class));
        break;
      case R.id.list_device://device list
        startActivity(new Intent(this, DeviceListActivity.class));
        break;
      case R.id.spec_test://spec 接口调试
        try {
          // A fixed action request: method, then params holding siid, aiid, code and a value with
          // st, et and tp fields. The parsed object goes to SpecService.nativeHand.
          String test = "{\n" +
            "    \"method\":\"action\",\n" +
            "    \"params\":[\n" +
            "        {\n" +
            "            \"siid\":8,\n" +
            "            \"aiid\":200,\n" +
            "            \"code\":0,\n" +
            "            \"value\": {\n" +
            "                \"st\":123455666666,  // 开始时间\n" +
            "                \"et\":123243434343,  // 结束时间\n" +
            "                \"tp\":2 // 事件类型\n" +
            "            }\n" +
            "        }\n" +
            "    ]\n" +
            "}";
          SpecService.nativeHand(new JSONObject(test));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    mFrameLayoutBottom = (FrameLayout) findViewById(R.id.mFrameLayout);

    initUmengSDK();
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
