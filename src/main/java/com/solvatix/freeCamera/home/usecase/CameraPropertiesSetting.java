/*
 * Stateless helpers that render camera status on the views they are given: a wifi strength icon
 * from RSSI, battery level and charging state on a BatteryView and its text, and a localized
 * message for a device connection error code. getInstance returns a new object on every call, and
 * no fields are kept.
 */
package com.solvatix.freeCamera.home.usecase;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.home.layout.BatteryView;

public class CameraPropertiesSetting {

  public static CameraPropertiesSetting getInstance() {
    return new CameraPropertiesSetting();
  }

  /**
   * 设置 RSSI 值，图标显示
   * @param imgRssi wifi 图标显示
   * @param rssi RSSI 值
   */
  public void setRssi(ImageView imgRssi, int rssi) {
    if (null != imgRssi) {
      // Three bands: an rssi at or below -100 shows ic_wifi_1, -99 to -78 shows ic_wifi_2, and -77
      // or higher keeps ic_wifi_3; for example, -80 gives ic_wifi_2.
      int d = R.mipmap.ic_wifi_3;
      if (rssi <= -100) {
        d = R.mipmap.ic_wifi_1;
      } else if (-100 < rssi && -77 > rssi) {
        d = R.mipmap.ic_wifi_2;
      }
      imgRssi.setImageResource(d);
    }
  }

  /**
   * 设置电池电量
   * @param context 用于取颜色资源
   * @param customBatteryView 电池图标
   * @param tvBattery 电量百分比文本
   * @param battery 电量，0 到 100
   */
  public void setBattery(Context context, BatteryView customBatteryView, TextView tvBattery, Integer battery) {
    // Null or negative levels count as 0, and values above 100 are clamped to 100 before scaling
    // to 0..1; for example, 150 gives 1.0 and the text 100%.
    if (battery == null || battery.intValue() < 0) {
      battery = Integer.valueOf(0);
    }
    float percent = (battery > 100 ? Integer.valueOf(100) : battery).intValue() / 100f;
    if (null != customBatteryView) {
      customBatteryView.setProgress(percent);
    }
    if (null != tvBattery) {
      tvBattery.setText((int) (percent * 100) + "%");
      // The text colour is always text_white, whatever the level.
      int color = context.getResources().getColor(R.color.text_white);
      tvBattery.setTextColor(color);
    }
  }

  public void setChargingState(Context context, BatteryView batteryView, Integer chargeState) {
    boolean isCharging = false;
    // Only a value of exactly 1 means charging; null or any other value shows as not charging.
    if (null != chargeState && chargeState == 1) {
      isCharging = true;
    }
    if (null != batteryView) {
      batteryView.setChargingState(isCharging);
    }
  }

  /**
   * 获取设备错误详细说明
   */
  public String getDeviceConnErrorMassage(String code) {
    // Null or empty codes are returned unchanged.
    if (TextUtils.isEmpty(code)) {
      return code;
    }
    if (code.equals("-3")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_3);
    } else if (code.equals("-6")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_6);
    } else if (code.equals("-17")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_17);
    } else if (code.equals("-22")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_22);
    } else if (code.equals("-23")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_23);
    } else if (code.equals("-24")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_24);
    } else if (code.equals("-25")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_25);
    } else if (code.equals("-26")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_26);
    } else if (code.equals("-29")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_29);
    } else if (code.equals("-30")) {
      return App.mApp.getString(R.string.device_conn_error_code_tip_30);
    }
    // Any code not listed above falls back to the -29 message.
    return App.mApp.getString(R.string.device_conn_error_code_tip_29);
  }

}
