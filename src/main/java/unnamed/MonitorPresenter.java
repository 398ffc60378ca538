/*
 * Drives a remote stream session for its view. It starts and stops video, audio, talkback and
 * recording, and it also takes snapshots, changes clarity and resolution, and sends custom
 * commands, each forwarded to the stream manager or its controllers. startSession connects on a
 * background executor and delivers the handle on the main executor.
 */
package unnamed;

import com.google.gson.Gson;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.FileUtils;

public class MonitorPresenter extends BasePresenter<MonitorView> {
    /**
     * Starts at 0 and is not changed here; refreshClarity and setResolution both pass its current
     * value.
     */
    public int clarity = 0;
    public static MonitorPresenter create() {
        return new MonitorPresenter();
    }

    public void refreshClarity() {
        P2PStreamManager.getStreamCtrl().getCameraClarity(clarity);
    }

    public void sendCommand(String command) {
        CommandMessage commandMessage = CommandMessage.obtain();
        commandMessage.setCommand(command);

        // The command is sent as Gson JSON bytes in the platform default charset, and the send's
        // return code is shown as a toast.
        String cmd = new Gson().toJson(commandMessage);
        int ret = P2PStreamManager.getInstance().sendCustomData(cmd.getBytes());
        ToastUtil.show("" + ret, App.instance);
    }

    public void setListener(CameraPlayer.PlayerCallback iPlayerListener) {
        CameraPlayer instance = CameraPlayer.getInstance();
        // The singleton player is released before the new callback is attached.
        instance.release();
        instance.setCallback(iPlayerListener);
    }

    public void setResolution(int resolution) {
        P2PStreamManager.getStreamCtrl().setResolution(resolution, clarity);
    }

    public void snapshot() {
        P2PStreamManager.getMovieViewController().snapImageRgb();
    }

    public void startAudio() {
        int result = P2PStreamManager.getStreamCtrl().startAudioStream();
        // Audio output is switched on only when starting the stream returned a non-negative result
        // and audio is not already enabled; a negative result leaves audio off.
        if (result >= 0 && ! P2PStreamManager.getMovieViewController().isEnableAudio()) {
            Logger.debug("enableAudio HomeMonitorPersenter startAudioStream true");
            P2PStreamManager.getInstance().enableAudio(true);
        }
    }

    public void startSession(DeviceBean device) {
        ExecutorHolder.getInstance().getBackgroundExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        DeviceInfo deviceInfo = new DeviceInfo();
                        deviceInfo.setDeviceDid(device.getDid());
                        deviceInfo.setP2pPassword(device.getP2pPassword());
                        deviceInfo.setDeviceSn(device.getSn());
                        deviceInfo.setServiceString(device.getServiceString());
                        deviceInfo.setP2pUserId(device.getP2pUserId());
                        deviceInfo.setShareLevel(device.getShareLevel());

                        // The connect call runs on the background thread, and its handle is then
                        // posted to the main executor for the view.
                        final int handle = SessionIdProvider.getInstance().connect(deviceInfo);
                        Logger.info("=====", "m_handleSession==>" + handle);

                        ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The view may be gone by the time the post runs, so both the
                                // reference and its target are checked; if either is null, the
                                // handle is dropped.
                                if (viewRef == null) return;
                                if (viewRef.get() == null) return;
                                viewRef.get().onSessionCreated(handle);
                            }
                        });
                    }
                });
    }

    public void startRecording() {
        // The file name is the current time in milliseconds plus ".mp4", appended directly to the
        // record path with no separator added.
        String path = FileUtils.getRecordPath() + System.currentTimeMillis() + ".mp4";
        P2PStreamManager.getInstance().startSaveVideoFrame(path);
    }
    public void startTalkback() {
        P2PStreamManager.getStreamCtrl().startTalkback();
        P2PStreamManager.getMovieViewController().talkback(true);
    }

    public void startVideo() {
        P2PStreamManager.getStreamCtrl().startVideoStream();
    }

    public void stopAudio() {
        // Unlike startAudio, this disables audio output whatever stopAudioStream returns.
        P2PStreamManager.getStreamCtrl().stopAudioStream();
        Logger.debug("enableAudio HomeMonitorPersenter startAudioStream false");
        P2PStreamManager.getInstance().enableAudio(false);
    }

    public void stopRecording() {
        P2PStreamManager.getInstance().stopSaveVideoFrame();
    }

    public void stopTalkback() {
        P2PStreamManager.getStreamCtrl().stopTalkback();
        P2PStreamManager.getMovieViewController().talkback(false);
    }

    public void stopVideo() {
        P2PStreamManager.getStreamCtrl().stopVideoStream();
    }
}
