/*
 * Shared base for the monitor screens, acting as the MonitorView2 that MonitorPresenter reports
 * to. startVideoConnect connects to the device at the global deviceIndex and installs a player
 * callback whose live and record events reach the subclass through showPreview. onConnectResult
 * then starts the video stream on success. EventBus registration follows resume and stop, and a
 * ConnectErrorEvent tears the connection down.
 */
package com.solvatix.freeCamera.monitor;

import android.widget.FrameLayout;
import android.widget.Toast;

import com.solvatix.freeCamera.monitor.bean.MonSourceBean;
import com.solvatix.freeCamera.monitor.layout.MonitorDeviceListLayout;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.ixlelio.common.base.BaseMvpActivity;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.p2p.pppp_api.PPCS_APIs;
import com.xm.sdk.log.XMLog;
import com.jalvivia.sdk.frame.H264Frame;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AppConfigHolder;
import unnamed.CameraPlayer;
import unnamed.DeviceBaseInfoUtils;
import unnamed.EventBusHelper;
import unnamed.LogUtil;
import com.solvatix.freeCamera.monitor.presenter.MonitorPresenter;
import unnamed.MonitorView2;
import unnamed.P2PStreamManager;
import unnamed.ConnectErrorEvent;

public abstract class MonitorBaseActivity extends BaseMvpActivity<MonitorView2, MonitorPresenter> implements MonitorView2 {

    public MonitorDeviceListLayout deviceListLayout;
    public FrameLayout container;
    public ArrayList<DeviceBean> deviceList;

    /**
     * Receives a file path from the player callback: isRecord is true for a recorded video and
     * false for a live image.
     */
    public abstract void showPreview(String filePath, boolean isRecord);


    @Override
    public void onConnectResult(int result) {

        logConnection(result + "", "开启监控连接");

        // Zero or a positive result means connected; a negative code such as -3 is shown in the
        // failure toast.
        if (result >= 0) {
            presenter.startVideoStream();
            Toast.makeText(this, "连接成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "连接失败"+result, Toast.LENGTH_SHORT).show();
        }
    }

    public void logConnection(String message, String buttonText) {
        LogUtil.log("连接：" + buttonText + "——" + message);
    }

    public void showRecordPreview(boolean isVideo, String path)  {

        // Builds a one-item list because the preview screen takes a list. Type 0 marks a video,
        // whose duration is read from the file, and type 1 marks an image.
        ArrayList<MonSourceBean> datePath = new ArrayList<>();
        MonSourceBean bean = new MonSourceBean();
        bean.setPath(path);
        if (isVideo) {
            bean.setDuration(DeviceBaseInfoUtils.getVideoInfo(bean.getPath()).getDuration());
            bean.setType(0);

        } else {
            bean.setType(1);

        }
        datePath.add(bean);

        MonitorSourcePreviewActivity.start(MonitorBaseActivity.this, datePath);
    }

    /**
     * 在 Activity 或 Fragment 的生命周期里注册 EventBus
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
        // Any MP4 recording still running is stopped when the screen leaves view.
        if (P2PStreamCall.getCodecInstance().isRecord()) {
            P2PStreamCall.getCodecInstance().stopRecordToMP4();
        }
    }

    @Subscribe
    public void p2pErrorConnect(ConnectErrorEvent event) {
        logConnection(event.getMessage(), "p2pErrorConnect");
        // The connection is stopped before recording is stopped and cleared.
        P2PStreamManager.getInstance().stopConnect();
        P2PStreamManager.getInstance().stopRecordAndClear();

    }

    public void exitMonitor() {
        // Stops the stream and unregisters from EventBus before finish, so bus events are not
        // delivered to the closing screen.
        presenter.stopVideoStream();
        presenter.openAudio();
        EventBusHelper.unregister(MonitorBaseActivity.this);
        MonitorBaseActivity.this.finish();
    }

    public void startVideoConnect() {

        // Connects only when devices exist, but the callback below is installed in either case.
        if (deviceList !=null && deviceList.size()>0) {
            DeviceBean bean = deviceList.get(AppConfigHolder.get().getConfig().deviceIndex);
            logConnection("startConnectDevice", "启动视频连接 onResume() index:" + AppConfigHolder.get().getConfig().deviceIndex);
            presenter.startConnectDevice(bean);
        }
        presenter.setP2PStreamCallBack(new CameraPlayer.PlayerCallback() {
            @Override
            public void onFrame(H264Frame frame) {

            }

            @Override
            public void onLiveReady(String imagePath) {
                showPreview(imagePath, false);
            }

            @Override
            public void onRecordReady(String videoPath) {
                showPreview(videoPath, true);
            }
        });

        // Logs the P2P library's API version in hex.
        XMLog.log(2, "PPCS版本号:" + Integer.toHexString(PPCS_APIs.PPCS_GetAPIVersion()));

    }


    public void setAudioEnabled(boolean isSound) {
        // Opening starts the audio stream before audio output, and closing reverses that order.
        if (isSound) {
            presenter.startAudioStream();
            presenter.openAudio();
        } else {
            presenter.closeAudio();
            presenter.stopAudioStream();
        }
    }
}
