/*
 * Contract between the monitor screen and its presenter. The presenter side covers the device
 * connection, stream callback registration, live video and audio, talkback, recording and
 * snapshots, device record queries and custom data. The view only receives the session handle from
 * a connect attempt.
 */
package com.solvatix.freeCamera.monitor.presenter;

import com.solvatix.freeCamera.monitor.usecase.SP_P2PStreamCall;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.ixlelio.common.base.BaseView;

public class MonitorContract {

    public interface View extends BaseView {
        /**
         * Receives the value ConnectDeviceManager.connectDevice returned; MonitorPresenter
         * delivers it on the main thread.
         */
        void showBackConnectDevice(int m_handleSession);
    }


    public interface Presenter {
        public void startConnectDevice(DeviceBean mMockDeviceBean);

        public void stopDeviceConnect();


        public void setP2PStreamCallBack(SP_P2PStreamCall.OnSP_P2PStreamCall mOnSP_P2PStreamCall);

        public void startVideoStream();

        public void stopVideoStream();

        public void getCameraClarity();

        public void setResolution(int resolutionLevel);

        public void startTalkback();

        public void stopTalkback();

        public void startAudioStream();

        public void stopAudioStream();

        public void playDeviceRecordVideo();

        public void searchRecordFileList();

        public void snapImageRgb();

        public void startRecordToMP4();

        public void stopRecordToMP4();

        public void sendCustomParameter(String  name);
    }
}
