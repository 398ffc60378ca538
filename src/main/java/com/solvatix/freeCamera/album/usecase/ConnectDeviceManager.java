/*
 * Wraps the P2P streaming SDK and the spec command service so album playback screens can check the
 * camera link, attach a render view, control audio and video streams and record to MP4. Link state
 * comes from two sources: the GlobalData connected flag and a live check of the stored session
 * handle in P2PStreamCall. The audio on/off choice is saved through AlbumVideoPlayManage, and
 * startAudioStream applies that saved choice again after a short delay. Video can be started
 * directly on the P2P stream or by sending videoStreamControl spec commands with onOff 1 or 0.
 */
package com.solvatix.freeCamera.album.usecase;

import android.app.Application;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.TextureView;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.utils.GlobalData;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.ToastUtil;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecService;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.jalvivia.sdk.frame.AudioFrame;

public class ConnectDeviceManager {

    public interface OnConnectDeviceCallBack {
        void onStartConnect();

        void onConnectCallBack(int stateCode);
    }

    /**
     * Returns a new manager on every call, not a shared one; the class has no fields, so all state
     * lives in the SDK singletons and GlobalData.
     */
    public static ConnectDeviceManager getInstance() {
        return new ConnectDeviceManager();
    }


    /**
     * Returns the same result as checkConnect and shows the offline toast whenever that result is
     * false.
     */
    public boolean checkConnectStatus() {
        if (checkConnect()) {
            return true;
        } else {
            ToastUtil.showToast(App.mApp, App.mApp.getString(R.string.home_port_conn_fail_offline));
        }
        return false;
    }

    /**
     * True only when GlobalData reports a connection and the SDK confirms that the stored
     * handleSession is still connected; a dead session shows the offline toast, while a GlobalData
     * "not connected" returns false without a toast.
     */
    public boolean checkConnect() {
        if (GlobalData.instance().isConnected()) {
            int handleSession = GlobalData.instance().stateEntity.handleSession;
            boolean connected = P2PStreamCall.getInstanceP2P().isConnected(handleSession);
            if (!connected) {
                Logcat.i("checkConnectStatus：相机断链连接1");
                ToastUtil.showToast(App.mApp, App.mApp.getString(R.string.home_port_conn_fail_offline));
            } else {
                Logcat.i("checkConnectStatus：连接正常");
                return true;
            }
        }
        return false;
    }

    public void startConnectDevice(DeviceBean bean, OnConnectDeviceCallBack onConnectCallBack) {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Returns the SDK's connect result code unchanged.
     */
    public int connectDevice(DeviceInfo deviceInfo) {
        return P2PStreamCall.getInstance().connectDevice(deviceInfo);
    }

    /**
     * Overloads select SurfaceView or TextureView rendering for the same stream.
     */
    public void setP2PSurfaceView(SurfaceView surface_video) {
        P2PStreamCall.getInstance().setSurfaceView(surface_video);
    }

    public void setP2PSurfaceView(TextureView surface_video) {
        P2PStreamCall.getInstance().setTextureView(surface_video);
    }

    public void setP2PPlay() {
        P2PStreamCall.getCodecInstance().play();
    }


    public void startAudioStream() {
        // Sets up the codec's audio record and track at the frame's 16000 Hz sample rate before
        // starting the P2P audio stream, so the codec is ready when audio arrives.
        AudioFrame audioFrame = new AudioFrame();
        audioFrame.setSampRate(16000);
        audioFrame.setFrameRate(25);
        audioFrame.setFrameType(1);
        P2PStreamCall.getCodecInstance().initAudioRecordAndTrack(0, audioFrame.getSampRate());
        P2PStreamCall.getCodecInstance().setAudioFrame(audioFrame);
        P2PStreamCall.getInstanceP2P().startAudioStream();

        // After 200 ms the saved choice is applied: saved on with the codec disabled turns audio
        // on, saved off turns it off, and saved on with audio already enabled does nothing; new
        // Handler() needs the calling thread to have a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AlbumVideoPlayManage.getAudioStreamStatus() && !P2PStreamCall.getCodecInstance().isEnableAudio()) {
                    P2PStreamCall.getCodecInstance().enableAudio(true);
                } else if (!AlbumVideoPlayManage.getAudioStreamStatus()) {
                    P2PStreamCall.getCodecInstance().enableAudio(false);
                }
            }
        }, 200);

    }


    public void startAudio() {
        // Saving the choice first means a later startAudioStream turns audio on again.
        AlbumVideoPlayManage.saveAudioStreamStatus(true);
        if (!P2PStreamCall.getCodecInstance().isEnableAudio()) {
            P2PStreamCall.getCodecInstance().enableAudio(true);
        }
    }

    public void stopAudio() {
        AlbumVideoPlayManage.saveAudioStreamStatus(false);
        P2PStreamCall.getCodecInstance().enableAudio(false);
    }


    public void startVideoStream() {
        P2PStreamCall.getInstanceP2P().startVideoStream();
    }


    public void stopVideoStream() {
        P2PStreamCall.getInstanceP2P().stopVideoStream();
    }


    /**
     * 开启视频流
     */
    public void startVideoStreamSpec() {
        // Spec-command route for starting video; the stop command uses the same mode with onOff 0.
        SpecService.setAction(new SpecModel(SpecCmd.videoStreamControl, "{ \"onOff\": 1,\"mode\": 1 }"));
    }

    /**
     * 关闭视频流
     */
    public void stopVideoStreamSpec() {
        SpecService.setAction(getStopVideoStreamSpecCmd());
    }

    /**
     * Exposed so callers can get the stop command model without sending it.
     */
    public SpecModel getStopVideoStreamSpecCmd() {
        return new SpecModel(SpecCmd.videoStreamControl, "{ \"onOff\": 0,\"mode\": 1 }");
    }

    public void stopDeviceConnect() {
        // Stops the connection before the codec.
        P2PStreamCall.getInstance().stopConnect();
        P2PStreamCall.getInstance().stopCodec();
    }


    public void startRecordToMP4(String playRecordPath) {
        // Does nothing while a recording is running, so repeated calls keep the first path.
        if (P2PStreamCall.getCodecInstance().isRecord()) return;
        P2PStreamCall.getCodecInstance().startRecordToMP4(playRecordPath, 0, 0, 0);
        Logcat.i("VideoDownload_progress:startRecordToMP4" + playRecordPath);
    }

    public void stopRecordToMP4() {
        // Only stops an active recording, so extra calls do nothing.
        if (P2PStreamCall.getCodecInstance().isRecord()) {
            Logcat.i("VideoDownload_progress:stopRecordToMP4---------------------------------");
            P2PStreamCall.getCodecInstance().stopRecordToMP4();
        }
    }
}
