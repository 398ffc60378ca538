/*
 * Drives a live device session for the monitor screen. startConnectDevice builds a DeviceInfo from
 * the DeviceBean on a disk I/O thread, connects through ConnectDeviceManager, and hands the
 * session handle to the view on the main thread. The other methods forward to P2PStreamCall
 * singletons: getInstanceP2P for device-side stream, talkback and record commands, and
 * getCodecInstance for local audio, snapshots, MP4 recording and play control. getCameraClarity
 * and setResolution both pass mCameraChannel, which stays 0 because nothing here changes it.
 */
package com.solvatix.freeCamera.monitor.presenter;

import com.google.gson.Gson;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.album.usecase.ConnectDeviceManager;
import com.solvatix.freeCamera.monitor.bean.JsonTest;
import com.solvatix.freeCamera.monitor.usecase.SP_P2PStreamCall;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.ToastUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.FileUtils;
import com.ms.jalvivia_sdk.P2PStreamCall;

public class MonitorPresenter extends BasePresenter<MonitorContract.View> implements MonitorContract.Presenter {
    public static MonitorPresenter getInstance() {
        return new MonitorPresenter();
    }

    private int mCameraChannel = 0;

    @Override
    public void startConnectDevice(DeviceBean deviceBean) {
        // The connect call runs on the disk I/O executor. The view is reached only from the
        // main-thread runnable below, since Android views must be used on the main thread.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                //后台线程

                DeviceInfo mDeviceInfo=new DeviceInfo();
                mDeviceInfo.setDeviceDid(deviceBean.getDid());
                mDeviceInfo.setP2pPassword(deviceBean.getP2pPassword());
                mDeviceInfo.setDeviceSn(deviceBean.getSn());
                mDeviceInfo.setServiceString(deviceBean.getServiceString());
                mDeviceInfo.setP2pUserId(deviceBean.getP2pUserId());
                mDeviceInfo.setShareLevel(deviceBean.getShareLevel());

                // The returned handle is forwarded unchanged; this presenter does no check of its
                // own on it.
                int m_handleSession = ConnectDeviceManager.getInstance().connectDevice(mDeviceInfo);

                String res = "m_handleSession==>" + m_handleSession;
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null || view.get() == null) {
                            //当前界面已经被摧毁
                            return;
                        }
                        view.get().showBackConnectDevice(m_handleSession);
                    }
                });
            }
        });
    }


    @Override
    public void stopDeviceConnect() {
        //停止通话 释放资源
        P2PStreamCall.getInstance().stopConnect();
        // Uses getInstance, as sendCustomData does, while the stream commands below go through
        // getInstanceP2P.
        P2PStreamCall.getInstance().stopCodec();
    }


    @Override
    public void setP2PStreamCallBack(SP_P2PStreamCall.OnSP_P2PStreamCall mOnSP_P2PStreamCall) {
        // Registers the SDK callback first, then stores the screen's listener on the same
        // SP_P2PStreamCall singleton. The listener is held there, not in this presenter.
        SP_P2PStreamCall.getInstance().setP2PStreamCallBack();
        SP_P2PStreamCall.getInstance().setOnSP_P2PStreamCall(mOnSP_P2PStreamCall);
    }

    @Override
    public void startVideoStream() {
        P2PStreamCall.getInstanceP2P().startVideoStream();
    }

    @Override
    public void stopVideoStream() {
        P2PStreamCall.getInstanceP2P().stopVideoStream();
    }


    //------------------------------- 获取码流摄像机当前码流---------------------------------

    @Override
    public void getCameraClarity() {
        P2PStreamCall.getInstanceP2P().getCameraClarity(mCameraChannel);
    }


    //------------------------------- 设置码流---------------------------------
    @Override
    public void setResolution(int resolutionLevel) {
        P2PStreamCall.getInstanceP2P().setResolution(resolutionLevel, mCameraChannel);
    }


    //------------------------------- 对讲---------------------------------

    @Override
    public void startTalkback() {
        // Starts device-side talkback, then switches the codec's talkback on; stopTalkback undoes
        // both in the same order.
        P2PStreamCall.getInstanceP2P().startTalkback();
        P2PStreamCall.getCodecInstance().talkback(true);

    }

    @Override
    public void stopTalkback() {
        P2PStreamCall.getInstanceP2P().stopTalkback();
        P2PStreamCall.getCodecInstance().talkback(false);
    }


    @Override
    public void startAudioStream() {
        // Playback is enabled only when the stream start returns a non-negative result and audio
        // is not already on. A negative result leaves the codec's audio state as it was.
        int ret = P2PStreamCall.getInstanceP2P().startAudioStream();
            if (ret >= 0) {
                // Start AudioTrack
                if (!P2PStreamCall.getCodecInstance().isEnableAudio()) {
                    P2PStreamCall.getCodecInstance().enableAudio(true);
                }
            }
    }

    @Override
    public void stopAudioStream() {
        // Unlike the start path, audio playback is turned off whatever stopAudioStream returns.
        P2PStreamCall.getInstanceP2P().stopAudioStream();
        // Stop AudioTrack
            P2PStreamCall.getCodecInstance().enableAudio(false);
    }


    //------------------------------- SD卡录像-----------------------------------

    @Override
    public void playDeviceRecordVideo() {
        P2PStreamCall.getInstanceP2P().playDeviceRecordVideo("20210511", "154115", 1, 0);
    }


    @Override
    public void searchRecordFileList() {
        int day = 0;
        String mDate = "20210511";

        P2PStreamCall.getInstanceP2P().searchRecordFileList(day, mDate, 0);
    }

    @Override
    public void snapImageRgb() {
        P2PStreamCall.getCodecInstance().snapImageRgb();
    }


    //---------------------------录像-----------------------------------

    @Override
    public void startRecordToMP4() {
        // Each recording gets a new file name: the record directory plus the current time in
        // milliseconds plus ".mp4".
        String mPath=FileUtils.getRecordPath()+System.currentTimeMillis()+ ".mp4";
        P2PStreamCall.getCodecInstance().startRecordToMP4(mPath, 0, 0, 0);
    }

    @Override
    public void stopRecordToMP4() {
        P2PStreamCall.getCodecInstance().stopRecordToMP4();
    }

    @Override
    public void sendCustomParameter(String name) {
        //封装具体的json
        JsonTest mJsonTest =  JsonTest.getInstance();
        mJsonTest.setName(name);
        Gson gson = new Gson();
        String param =  gson.toJson(mJsonTest);
        // Gson turns the bean into a JSON object holding name. Its bytes are sent in the platform
        // default charset, and the returned code is shown as a toast.
        int mIntSendCustomData = P2PStreamCall.getInstance().sendCustomData(param.getBytes());
        ToastUtil.show(mIntSendCustomData+"",App.mApp);
    }

    //------------------------------- 声音 / 播放 (the monitor screens' sound and play buttons) ---------------------------------

    public void openAudio() {
        // Switches codec audio only, without starting or stopping the device audio stream as
        // startAudioStream and stopAudioStream do.
        P2PStreamCall.getCodecInstance().enableAudio(true);
    }

    public void closeAudio() {
        P2PStreamCall.getCodecInstance().enableAudio(false);
    }

    public void startPlay() {
        // Acts on the codec only; the P2P video stream is started and stopped separately by
        // startVideoStream and stopVideoStream.
        P2PStreamCall.getCodecInstance().play();
    }

    public void stopPlay() {
        P2PStreamCall.getCodecInstance().stop();
    }
}
