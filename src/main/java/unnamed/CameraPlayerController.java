/*
 * Bridges a React Native camera screen to P2PStreamManager. Commands from JS (connect, video,
 * audio, talkback, recording, resolution) are forwarded to the stream manager, and the results
 * that come back as EventBus events are turned into numeric codes for one P2PCameraCallback. A
 * single process-wide instance holds the session state that the command methods and the event
 * handlers share. connect registers it through EventBusHelper and disconnect unregisters it.
 * onVideoData carries most of the logic: it keeps a bitrate window, counts recording seconds and
 * applies a first-frame gate before handing frames to the player. Every report is dropped while no
 * callback is set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.solvatix.freeCamera.react.views.player.RNCameraView;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.xm.sdk.struct.stream.AVStreamHeader;
import com.jalvivia.sdk.MP4Info;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.video.VideoFrameCodec;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class  CameraPlayerController {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private volatile static CameraPlayerController instance;

    /**
     * Weak so that a pending page launch does not keep the context alive; enterRnPage sets it and
     * setAppState clears it after using it.
     */
    private WeakReference<Context>  contextRef;
    private WeakReference<RNCameraView> viewRef;
    private Intent intent;

    private P2PCameraCallback callback;
    /**
     * Promise from the latest stopRecord call; onRecordStopPackaged settles it when the MP4 result
     * arrives.
     */
    private Promise promise;

    private String logTag = "ReactCameraManager";

    /**
     * firstTimestamp, bitrateKb and frameCount form a measurement window in onVideoData; 0 in
     * firstTimestamp means the next frame starts a new window.
     */
    private long firstTimestamp = 0;
    private double bitrateKb = 0;
    private double frameCount = 0;
    private int videoHeight = 0;
    private int videoWidth = 0;
    private int frameRate = 0;
    /**
     * Created lazily on the main looper in connect and used only for the connection timeout.
     */
    private Handler handler;

    /**
     * Rewritten in place by onVideoData and returned as the same object by getVideoInfo, so
     * callers see later changes.
     */
    private final Map<String, Object> videoInfo = new HashMap<>();
    private final Map<String, Object> videoUsedInfo = new HashMap<>();

    /**
     * Stream type chosen by setVideoType or setViewWithType; audio and video frames whose header
     * type differs are not played.
     */
    private int videoType = 0;

    /**
     * Boxed and null until connect, setView, stopVideo or a release call sets it. onVideoData
     * unboxes it, so a frame arriving before any of these would throw.
     */
    private Boolean hasFirstFrame;
    /**
     * recordFrameCount counts frames since packaging began and recordSeconds holds the last value
     * reported (-1 before any); frames are counted only while both recording and recordPackaged
     * are true.
     */
    private long recordFrameCount = 0;
    private Boolean recording = false;
    private Boolean recordPackaged = false;
    private int recordSeconds = -1;
    private boolean videoLoaded = false;
    private String appState = "unmount";
    /**
     * Set by enterRnPage; the next setAppState call performs the launch and clears the flag.
     */
    private boolean needEnterRnPage = false;

    /**
     * The unsynchronized test skips the lock once the instance exists, and the second test under
     * the lock stops two threads that both saw null from each building an instance.
     */
    public static CameraPlayerController getInstance() {
        if (instance == null) {
            synchronized (CameraPlayerController.class) {
                if (instance == null) {
                    instance = new CameraPlayerController();
                }
            }
        }
        return instance;
    }

    private String currentTimeString() {
        Date date = new Date();
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe, and logLine runs on caller, executor and event threads.
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("HH:mm:ss.SSS",
                Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Whatever the new state, a pending launch from enterRnPage is tried here once and the flag is
     * cleared, so it is not retried unless enterRnPage is called again.
     */
    public void setAppState(String state) {

        appState = state;
        logLine("[RnAppState] appState" + appState+" needEnter:"+needEnterRnPage);
        // contextRef.get() can return null if the context was collected, and the launch is then
        // skipped.
        if(needEnterRnPage && contextRef!=null){
            Context context = contextRef.get();
            if (context != null) {
                P2PStreamManager.getInstance().setPlaybackMode(true);
                context.startActivity(intent);
            }
            contextRef.clear();
            contextRef = null;
        }
        needEnterRnPage = false;
    }

    private void logLine(String log) {

        String time = currentTimeString();
        String logLine = "[ " + time + " native-android ] " + logTag;
        MediaStoreHelper.logJsIfEnabled(logLine + " " + log);
    }

    /**
     * Resets the manager's video info to defaults before applying the new stream mode; the stored
     * type then filters incoming audio and video events.
     */
    public void setVideoType(int videoType) {

        this.videoType = videoType;
        P2PStreamManager.getInstance().setDefaultVideoInfo();
        P2PStreamManager.getInstance().setStreamModeValue(videoType);
    }

    /**
     * Builds the target path in the react directory and asks the manager for a snapshot written
     * there.
     */
    public void startLocalRecord(String fileName) {
        String path = MediaStoreHelper.getReactDir() + File.separator + fileName;
        P2PStreamManager.getInstance().takeSnapshotAndPost(path);
    }

    public void startAudio() {

        LogUtil.verbose(logTag, "startAudio");
        logLine("startAudio");

        // Audio is toggled only when the player's current state differs, so repeated calls do not
        // enable it again.
        if (!P2PStreamManager.getMovieViewController().isEnableAudio()) {

            logLine("startAudio enableAudio(true)");
            LogUtil.verbose(logTag, "startAudio enableAudio(true)");
            P2PStreamManager.getInstance().enableAudio(true);
        }
    }

    public void startPlay() {

        logLine("startPlay playVideo()");
        P2PStreamManager.getInstance().playIfStopped();
    }

    public void startRecording(String name) {

        String path = MediaStoreHelper.getReactDir() + File.separator + name;
        P2PStreamManager.getInstance().startRecordToMp4(path, new RecordCallback() {
            @Override
            public void onResult(boolean success, Object data) {

            }
        });

        // recordSeconds starts at -1 so that the first counted value, even 0, differs and gets
        // reported; counting begins only after onRecordPackaged sets recordPackaged.
        recording = true;
        recordPackaged = false;
        recordFrameCount = 0;
        recordSeconds = -1;
    }

    public void startTalkback() {

        P2PStreamManager.getMovieViewController().initAudioRecordAndTrack(0, 16000);
        int result = P2PStreamManager.getStreamCtrl().startTalkback();
        // A negative return reports talk state 2 at once; a non-negative return reports nothing
        // here, which leaves the state to onStartTalkBack.
        if (result < 0) {
            reportTalkState(2);
        }
    }

    public void startVideo() {

        LogUtil.info(logTag, "startVideo");
        logLine("startVideo");

        P2PStreamManager.getInstance().startStream();

    }

    public void stopAudio() {

        LogUtil.verbose(logTag, "stopAudio");
        logLine("stopAudio");

        if (P2PStreamManager.getMovieViewController().isEnableAudio()) {

            logLine("stopAudio enableAudio(false)");
            LogUtil.verbose(logTag, "stopAudio enableAudio(false)");
            P2PStreamManager.getInstance().enableAudio(false);
        }
    }

    public void stopPlay() {

        logLine("stopPlay stopVideo()");
        P2PStreamManager.getInstance().stopPlayback();
        P2PStreamManager.getInstance().enableAudio(false);
    }

    /**
     * recordSeconds is read before it is reset. If no second above 0 was ever reported (still -1
     * or 0), the promise resolves at once. The promise is stored in either case for
     * onRecordStopPackaged.
     */
    public void stopRecord(Promise promise) {
        P2PStreamManager.getInstance().stopRecordAndReset();
        // The chained assignment clears both flags, so onVideoData stops counting record seconds.
        recordPackaged = recording = false;
        if (recordSeconds <= 0) {
            promise.resolve(true);
        }

        recordFrameCount = 0;
        recordSeconds = -1;
        this.promise = promise;
    }

    public void stopTalkback() {

        int result = P2PStreamManager.getStreamCtrl().stopTalkback();
        if (result < 0) {
            reportTalkState(2);
        }
    }

    public void stopVideo() {

        LogUtil.info(logTag, "stopVideo");
        logLine("stopVideo");

        // With hasFirstFrame cleared, onVideoData drops frames again until the next type 1 frame
        // numbered 0.
        hasFirstFrame = false;
        videoLoaded = false;

        P2PStreamManager.getInstance().stopStreams();
        P2PStreamManager.getInstance().enableAudio(false);
        P2PStreamManager.getInstance().stopRecordAndClear();
    }

    public void setResolution(int resolution) {

        // The second argument is fixed at 0. A negative return reports failure now; otherwise
        // onChangeResolution reports the outcome.
        int result = P2PStreamManager.getStreamCtrl().setResolution(resolution, 0);
        if (result < 0) {
            reportResolutionChange(false);
        }
    }

    public void connect(String deviceSn) {

        // Registration comes first so that events posted while the connection runs reach the
        // handlers below.
        EventBusHelper.register(this);

        hasFirstFrame = false;
        videoLoaded = false;

        logLine("connect");

        // The attempt runs on the shared executor, off the calling thread. It reports state 1 when
        // it starts, 0 when the device is unknown and 2 when checkConnect2 succeeds.
        Executor executor = ExecutorHolder.getInstance().getExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                reportConnectState(1);

                DeviceInfo deviceInfo = getDeviceInfo(deviceSn);
                if (deviceInfo == null) {

                    logLine("connect error, deviceInfo is null, connection state: 0");
                    reportConnectState(0);
                    return;
                }

                boolean canSuccess = P2PStreamManager.getInstance().checkConnect2("ReactConnect");
                if (canSuccess) {
                    reportConnectState(2);
                } else {
                    EventBusHelper.post(new DisconnectEvent());

                    // Only one timeout is kept pending: earlier callbacks are removed before
                    // posting, and onConnected or onConnectError remove it to cancel the delayed
                    // report of 0.
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.removeCallbacksAndMessages(null);
                    // 30 秒内未连上则上报连接状态 0
                    handler.postDelayed(() -> resetConnectState(), 30000);
                }
            }

            private void resetConnectState() {
                reportConnectState(0);
            }
        });
    }

    /**
     * Unregisters from the bus first. It then stops playback, audio, streams and recording and
     * drops the view reference. Any exception is logged and swallowed, so teardown never throws to
     * the caller.
     */
    public void disconnect() {

        final String method = "disConnect";
        try {

            logLine(method);

            EventBusHelper.unregister(this);
            stopPlay();
            stopAudio();
            P2PStreamManager.getInstance().stopStreams();
            P2PStreamManager.getInstance().enableAudio(false);
            P2PStreamManager.getInstance().stopRecordAndClear();

            if (viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }

        } catch (Exception e) {

            logLine(method + " exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Only records the request; the activity is started by the next setAppState call.
     */
    public void enterRnPage(Context context, Intent intent) {
        this.contextRef = new WeakReference<>(context);
        needEnterRnPage = true;
        this.intent = intent;
        logLine("[RnAppState] needEnterRnPage");
    }

    public Map<String, Object> getVideoInfo() {
        return videoInfo;
    }

    public Map<String, Object> getVideoUsedInfo() {return videoUsedInfo;}

    /**
     * A null result for an unknown serial makes connect report state 0.
     */
    private DeviceInfo getDeviceInfo(String deviceSn) {

        return UserInfoStore.getSortedUserInfo().getDeviceInfo(deviceSn);
    }

    public String getAppState() {return appState;}

    private void reportBitrate(int bitrate) {
        if (callback != null) {
            callback.onBitrate(bitrate);
        }
    }

    public void reportConnectState(int connectState) {
        if (callback != null) {
            callback.onConnectState(connectState);
        }
    }

    private void reportResolutionChange(Boolean success) {

        if (callback != null) {
            callback.onResolutionChanged(success);
        }
    }

    private void reportSnapshot(String path) {

        if (callback != null) {
            callback.onSnapshot(path);
        }
    }

    private void reportRecordSeconds(Integer seconds) {

        if (callback != null) {
            callback.onRecordSeconds(seconds);
        }
    }

    private void reportStreamCode(int streamCode) {
        if (callback != null) {
            callback.onStreamCode(streamCode);
        }
    }

    private void reportTalkState(int talkState) {
        if (callback != null) {
            callback.onTalkState(talkState);
        }
    }

    @Subscribe
    public void onAudioData(AudioDataEvent event) {

        byte[] paramArrayOfByte = event.getData();
        event.getLength();
        AVStreamHeader avStreamHeader = event.getHeader();

        int type = avStreamHeader.m_VideoType;
        LogUtil.verbose(logTag, "onAudioData videoStreamType: " + videoType + " videoType: " + type + " isEqual: " + (videoType == type));
        if (videoType != type) {
            return;
        }
        LogUtil.verbose(logTag, "onAudioData inputCodecMediaAudio paramArrayOfByte: " + paramArrayOfByte.length + " audioFrameNum: " + avStreamHeader.m_FrameNum);

        try {
            P2PStreamManager.getInstance().onAudioFrameForLive(paramArrayOfByte, avStreamHeader);
        } catch (Exception e) {
            logLine("onAudioData inputCodecMediaAudio exception: " + e);
        }
    }

    /**
     * Any result other than "ok", including a missing result field or unparsable JSON, reports
     * failure.
     */
    @Subscribe
    public void onChangeResolution(ResolutionResultEvent event) {

        String s = event.getJson();
        LogUtil.info(logTag, "onChangeResolution " + s);

        try {
            JSONObject jsonObject = new JSONObject(s);
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {
                reportResolutionChange(true);
            } else {
                reportResolutionChange(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            reportResolutionChange(false);
        }
    }

    /**
     * Cancels the pending connection timeout. The error code "-6" maps to state 5 and any other
     * code maps to 0; a null code would throw in equals.
     */
    @Subscribe
    public void onConnectError(ConnectErrorEvent event) {

        logLine("method: onConnectError, connection state: " + event.getCode());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (event.getCode().equals("-6")) {
            reportConnectState(5);
        } else {
            reportConnectState(0);
        }
    }

    /**
     * Cancels the connection timeout, reports state 2 and starts playback through startPlay.
     */
    @Subscribe
    public void onConnected(PlayEvent event) {

        logLine("method: onConnected, connection state: 2");
        reportConnectState(2);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        startPlay();

    }

    /**
     * "ok" maps to connection state 2; any other result, or a parse failure, maps to 0.
     */
    @Subscribe
    public void onMqttControl(MqttControlEvent event) {

        String s = event.getJson();
        LogUtil.info(logTag, "onMqttControl " + s);

        logLine("onMqttControl " + s);

        try {
            JSONObject jsonObject = new JSONObject(s);
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {

                logLine("method: onMqttControl, connection state: 2");
                reportConnectState(2);

            } else {

                logLine("method: onMqttControl, connection state: 0");
                reportConnectState(0);
            }

        } catch (JSONException e) {

            logLine("method: onMqttControl catch, connection state: 0");
            reportConnectState(0);
        }
    }

    /**
     * Setting recordPackaged lets onVideoData start counting record seconds.
     */
    @Subscribe
    public void onRecordPackaged(RecordPackagedEvent event) {
        recordPackaged = true;
    }

    /**
     * Settles the promise saved by stopRecord from the MP4 result; when no promise was saved, only
     * the counters are reset.
     */
    @Subscribe
    public void onRecordStopPackaged(RecordStopPackagedEvent event) {

        MP4Info mp4Info = event.getMp4Info();
        recordPackaged = false;
        recordFrameCount = 0;

        boolean result = mp4Info.isResult();
        LogUtil.verbose(logTag, "onRecordStopPackaged mp4Info.isResult(): " + result);

        if (promise != null) {
            if (result) {
                promise.resolve(true);
            } else {
                promise.reject("-1", "stopRecord error: mp4Info.isResult()=false");
            }
        }
    }

    /**
     * ASYNC mode runs this on an EventBus background thread, so the callback is invoked off the
     * main thread; on failure the path is replaced with an empty string.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSnapShot(SnapshotEvent event) {

        Boolean isSuccess = event.isSuccess();
        String path = event.getPath();

        if (isSuccess) {
            reportSnapshot(path);
        } else {
            reportSnapshot("");
        }
    }

    /**
     * On "ok" the player's talkback is switched on and talk state 0 is reported; any other result
     * or bad JSON reports state 2.
     */
    @Subscribe
    public void onStartTalkBack(StartTalkbackEvent event) {

        logLine("onStartTalkBack " + event.getJson());
        try {
            JSONObject jsonObject = new JSONObject(event.getJson());
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {

                P2PStreamManager.getMovieViewController().talkback(true);

                logLine("method: onStartTalkBack, talk state: 0");
                reportTalkState(0);

            } else {

                logLine("method: onStartTalkBack, talk state: 2");
                reportTalkState(2);
            }

        } catch (JSONException e) {
            e.printStackTrace();

            logLine("method: onStartTalkBack catch, talk state: 2");
            reportTalkState(2);
        }
    }

    /**
     * On "ok" talkback is switched off and talk state 1 is reported; anything else reports state
     * 2.
     */
    @Subscribe
    public void onStopTalkBack(StopTalkbackEvent event) {

        logLine("onStopTalkBack " + event.getJson());
        try {
            JSONObject jsonObject = new JSONObject(event.getJson());
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {

                P2PStreamManager.getMovieViewController().talkback(false);

                logLine("method: onStopTalkBack, talk state: 1");
                reportTalkState(1);

            } else {

                logLine("method: onStopTalkBack, talk state: 2");
                reportTalkState(2);
            }

        } catch (JSONException e) {
            e.printStackTrace();

            logLine("method: onStopTalkBack catch, talk state: 2");
            reportTalkState(2);
        }
    }

    /**
     * Reports stream code 2 once per load. videoLoaded stays true until stopVideo, connect,
     * setView, a release call or the first accepted frame resets it.
     */
    @Subscribe
    public void onTextureUpdate(TextureUpdateEvent event) {
        if (!videoLoaded) {
            reportStreamCode(2);
            videoLoaded = true;
        }
    }

    @Subscribe
    public void onVideoData(VideoDataEvent event) {

        byte[] paramArrayOfByte = event.getData();
        int rtn = event.getLength();
        AVStreamHeader avStreamHeader = event.getHeader();

        // 0 marks an empty window, so the first frame after a reset starts a new window.
        if (firstTimestamp == 0) {
            firstTimestamp = avStreamHeader.m_TimeStamp;
        }

        frameCount += 1;
        // Every frame counts toward the window, including frames of another stream type that are
        // dropped below.
        bitrateKb += (double) rtn / 1024d;

        frameRate = avStreamHeader.m_AVFrameRate;
        int[] resolution = avStreamHeader.m_VideoResolution;
        // 未带分辨率时按 2560x1440 处理
        if (resolution[0] == 0) {

            resolution[0] = 2560;
            resolution[1] = 1440;
        }
        videoWidth = resolution[0];
        videoHeight = resolution[1];
        // This local shadows the field; the check that follows compares it with this.videoType.
        int videoType = avStreamHeader.m_VideoType;
        if (this.videoType != videoType) {
            return;
        }

        if (recording && recordPackaged) {
            recordFrameCount += 1;
            // Seconds are the counted frames divided by the header frame rate, rounded. For
            // example, 37 frames at 15 fps give 2.47, reported as 2, and nothing more is reported
            // until the rounded value changes.
            float temp = recordFrameCount * 1f / avStreamHeader.m_AVFrameRate;
            int seconds = Math.round(temp);

            if (seconds != recordSeconds) {

                LogUtil.print("TestRecord seconds:" + seconds + " recordFrameCount:" + recordFrameCount + " avStreamHeader.m_TimeStamp:" + avStreamHeader.m_TimeStamp + " frameNum:" + avStreamHeader.m_FrameNum);

                reportRecordSeconds(seconds);
                recordSeconds = seconds;
            }
        }

        // Closes the window once the header timestamp is at least 1000 away from the window's
        // first, in either direction. For example, 25 frames of 4096 bytes add 100 KB, reported as
        // 100. All three counters are then zeroed.
        if (Math.abs(avStreamHeader.m_TimeStamp - firstTimestamp) >= 1000) {

            LogUtil.info(logTag, "rate " + frameCount);
            LogUtil.info(logTag, "kb " + bitrateKb);

            logLine("rate: " + frameCount + " bps: " + bitrateKb);

            reportBitrate((int) bitrateKb);

            firstTimestamp = 0;
            bitrateKb = 0;
            frameCount = 0;
        }

        // Until a frame is accepted, frames are dropped unless they are type 1 with frame number
        // 0. That frame reports stream code 0 and clears videoLoaded, so onTextureUpdate reports
        // code 2 again.
        if (!hasFirstFrame) {

            if (avStreamHeader.m_FrameType != 1 || avStreamHeader.m_FrameNum != 0) {

                return;
            }

            hasFirstFrame = true;
            videoLoaded = false;
            reportStreamCode(0);

            AppLog.write("frame:" + avStreamHeader.m_FrameType + " num:" + avStreamHeader.m_FrameNum);
        }

        // Only frames that pass both the type check and the first-frame gate reach videoInfo and
        // the player.
        videoInfo.put("length", rtn);
        videoInfo.put("frameIndex", avStreamHeader.m_FrameNum);
        videoInfo.put("timestamp", avStreamHeader.m_TimeStamp);
        videoInfo.put("isIFrame", avStreamHeader.m_FrameType == 1);
        videoInfo.put("rate", avStreamHeader.m_AVFrameRate);
        videoInfo.put("streamType", avStreamHeader.m_VideoType);
        videoInfo.put("hasFirstFrame", hasFirstFrame);

        try {

            // The frame is saved before it is sent, so an exception while saving skips sending
            // that frame; later frames are still handled.
            P2PStreamManager.getInstance().saveLiveFrame(paramArrayOfByte, "playback_monitor.h265", avStreamHeader);
            P2PStreamManager.getInstance().sendVideoFrameToMovie(paramArrayOfByte, avStreamHeader);
        } catch (Exception e) {

            logLine("onVideoData inputCodecMediaVideo exception: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Overwritten on each event; the same map is returned by getVideoUsedInfo.
     */
    @Subscribe
    public void onVideoUsed(VideoUsedEvent event) {

        VideoFrame videoFrame = event.getVideoFrame();

        videoUsedInfo.put("frameIndex", videoFrame.getFrameNumber());
        videoUsedInfo.put("timestamp", videoFrame.getFrameTimeStamp());
        videoUsedInfo.put("videoLoaded:", videoLoaded);
    }

    /**
     * Only failures are reported here, as stream code 1; success is signalled by the first-frame
     * and texture handlers.
     */
    @Subscribe
    public void startVideoResult(StartVideoResultEvent event) {

        LogUtil.info(logTag, "startVideoResult " + event.getJson());

        logLine("startVideoResult " + event.getJson());
        try {
            JSONObject jsonObject = new JSONObject(event.getJson());
            String result = jsonObject.optString("result");
            if (!"ok".equals(result)) {

                logLine("method: startVideoResult, stream code: 1");
                reportStreamCode(1);

            }
        } catch (JSONException e) {
            e.printStackTrace();

            logLine("method: startVideoResult catch, stream code: 1");
            reportStreamCode(1);
        }
    }

    /**
     * Makes the same resets as release: clearing the flags makes the next video pass the
     * first-frame gate again, then the codec and audio cache are cleaned.
     */
    public void releaseVideoLight() {

        logLine("releaseVideoLight");

        videoLoaded = false;
        hasFirstFrame = false;

        VideoFrameCodec.getInstance().clean();
        P2PStreamManager.getInstance().clearAudioCache();
    }

    public void release() {

        videoLoaded = false;
        hasFirstFrame = false;

        VideoFrameCodec.getInstance().clean();
        P2PStreamManager.getInstance().clearAudioCache();
    }

    public void setCallback(P2PCameraCallback callback) {
        this.callback = callback;
    }

    /**
     * A different view gets a new weak reference and an audio and video reset, and its render view
     * is registered as output for type 1 if it is a TextureView; the same view skips all of this.
     * In both cases the bitrate window and the first-frame gate are reset and playback restarts.
     */
    public void setView(RNCameraView view) {

        videoLoaded = false;

        if (viewRef == null || viewRef.get() != view) {

            if (viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }

            viewRef = new WeakReference<>(view);

            P2PStreamManager.getInstance().resetAudioAndVideo();
            View renderView = view.getRenderView();
            P2PStreamManager.getInstance().setDefaultVideoInfo();
            if (renderView instanceof TextureView) {
                P2PStreamManager.getInstance().setTextureViewForType((TextureView) renderView, 1);
            }
        }

        firstTimestamp = 0;

        hasFirstFrame = false;
        startPlay();
    }

    /**
     * The type is set before setView, so frames arriving after playback restarts are filtered by
     * the new type.
     */
    public void setViewWithType(RNCameraView view, int type) {

        videoType = type;
        P2PStreamManager.getInstance().setStreamModeValue(type);

        setView(view);
    }

}
