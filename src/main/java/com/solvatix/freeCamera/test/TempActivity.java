/*
 * Test screen for one device. init reads the DeviceInfo passed in the intent under "device", finds
 * the surface view and starts a connection. conn connects on the disk-IO executor and, on success,
 * starts the custom-channel reader and the video and audio streams; otherwise it toasts the error
 * code. Buttons send spec property and action commands, and p2pResult toasts each reply's code by
 * command. onStart registers with ReactEventBus, and onStop stops the streams, connection and
 * codec, then unregisters.
 */
package com.solvatix.freeCamera.test;

import android.view.SurfaceView;
import android.view.View;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.usecase.ConnectDeviceManager;
import com.ixlelio.common.base.BaseActivity;
import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.ToastUtil;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;
import com.ms.spec.SpecService;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.P2PStreamCall;

import unnamed.ReactEventBus;

public class TempActivity extends BaseActivity {

  private DeviceInfo deviceInfo;
  private SurfaceView surfaceView;
  /**
   * Status-light value sent with the next press, flipped locally before any reply arrives.
   */
  private int light = 0;

  private void conn() {
    AppExecutors.getInstance().diskIO().execute(() -> {
      int res = ConnectDeviceManager.getInstance().connectDevice(deviceInfo);
      // A negative result counts as failure. The toast is posted back with runOnUiThread because
      // this block runs on the executor thread.
      if (res >= 0) {
        // Spec replies (p2pResult) arrive on the custom channel, read from here on.
        P2PStreamCall.getInstance().startCustomChannelReadThread();
        // startVideo also runs on the executor thread.
        startVideo();
      } else {
        runOnUiThread(() -> ToastUtil.show("连接失败:" + res, TempActivity.this));
      }
    });
  }

  private void startVideo() {
    P2PStreamCall.getInstanceP2P().startVideoStream();
    P2PStreamCall.getInstanceP2P().startAudioStream();
  }

  public void cameraConnect() {
    P2PStreamCall.getCodecInstance().play();
    P2PStreamCall.getInstance().setSurfaceView(surfaceView);
  }

  @Override
  public void init() {
    super.init();
    deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("device");
    surfaceView = findViewById(R.id.surface);
    conn();
  }

  @Override
  public int layout() {
    return R.layout.activity_temp;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.conn:       // 连接
        conn();
        break;
      case R.id.light:      // 状态灯
        // Each press alternates 0 → 1 → 0, sending the new value.
        light = light == 0 ? 1 : 0;
        SpecService.setProperties(new SpecModel(SpecCmd.status_light,light));
        break;
      case R.id.ptz_correct:  // 云台校准
        SpecService.setAction(new SpecModel(SpecCmd.PTZ_correct, null));
        break;
      case R.id.ptz_ctl_all:
        SpecService.setAction(new SpecModel(SpecCmd.PTZ_ctl, "{\"direction\": 2}"));
        break;
      case R.id.ptz_ctl_l:    // 云台左转
        SpecService.setAction(new SpecModel(SpecCmd.PTZ_ctl, "{\"direction\": 0}"));
        break;
      case R.id.ptz_ctl_r:    // 云台右转
        SpecService.setAction(new SpecModel(SpecCmd.PTZ_ctl, "{\"direction\": 1}"));
        break;

    }
  }

  @Override
  public void onStart() {
    super.onStart();
    ReactEventBus.register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    // onStart itself does not reconnect, so after a stop the conn button is what restarts the
    // connection and streams.
    P2PStreamCall.getInstanceP2P().stopVideoStream();
    P2PStreamCall.getInstanceP2P().stopAudioStream();
    P2PStreamCall.getInstance().stopConnect();
    P2PStreamCall.getInstance().stopCodec();
    ReactEventBus.unregister(this);
  }

  /**
   * Replies for commands other than the three listed show nothing.
   */
  public void p2pResult(SpecResModel<?> res) {
    switch (res.cmd) {
      case PTZ_ctl:       // 云台
        ToastUtil.show("云台控制返回:"+res.code, this);
        break;
      case status_light:  // 状态灯
        ToastUtil.show("状态灯返回:"+res.code, this);
        break;
      case PTZ_correct:   // 云台校准
        ToastUtil.show("云台校准返回:"+res.code, this);
        break;
    }
  }
}
