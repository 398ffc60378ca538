/*
 * Bridges a React Native camera view to a native peer-to-peer streaming SDK through one lazily
 * created shared instance. Calls from the JS side (connect, video, audio, talkback, recording,
 * snapshot, resolution) are forwarded to the ReactP2PStreamCall instances. Asynchronous results
 * come back through the public on* methods, which parse JSON result strings, bundles or frame maps
 * and report codes from ReactConstant to the single CameraListener through private helpers. Each
 * of those helpers does nothing while no listener is set. Per-stream state lives in shared
 * instance fields: the bitrate window, the first key frame flag, recording duration, and the last
 * received and decoded frame info. connect, setRenderView and stopVideo reset that state before a
 * new stream starts. connect registers the manager with ReactEventBus, and disConnect unregisters
 * it.
 */
package com.solvatix.freeCamera.react.utils;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.solvatix.freeCamera.react.listener.CameraListener;
import com.solvatix.freeCamera.react.views.player.RNCameraView;
import com.solvatix.freeCamera.utils.UserInfoSP;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.ReactP2PStreamCall;
import com.xm.sdk.struct.stream.AVStreamHeader;
import com.jalvivia.sdk.MP4Info;
import com.jalvivia.sdk.frame.VideoFrame;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MediaStoreHelper;
import unnamed.ReactEventBus;

/**
 * ReactP2PStreamCall 代理
 */
public class ReactCameraManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private static volatile ReactCameraManager instance;
    /**
     * Receives every state, bitrate, recording and snapshot report; while it is null, those
     * reports are silently dropped.
     */
    public CameraListener mCameraListener;
    /**
     * Replaced only when setRenderView gets a different view, which is also when the decoder
     * output is rebound.
     */
    private RNCameraView rnCameraView;

    private String TAG = "ReactCameraManager";
    /**
     * Start timestamp of the current bitrate window, taken from a frame header; 0 means the next
     * video frame opens a new window.
     */
    private long time = 0;
    /**
     * Kilobytes summed over the current window, reported as the bitrate when the window closes.
     */
    private double total = 0;
    private double realFrame = 0;
    /**
     * Height, width and frame rate from the latest video header, used by startRecord; all three
     * stay 0 until a video frame has arrived.
     */
    private int video_height = 0;
    private int video_width = 0;
    private int videoRate = 0;
    /**
     * Describes the last frame handed to the decoder; getCurrentFrameInfo returns this same map
     * object, so readers see later updates.
     */
    private final Map<String, Object> frameInfo = new HashMap<>();
    /**
     * Describes the last decoded frame, filled by onVideoUsed.
     */
    private final Map<String, Object> decodeFrameInfo = new HashMap<>();
    /**
     * Video frames are dropped until one with frame type 1 arrives; cleared by connect,
     * setRenderView and stopVideo.
     */
    private Boolean firstFrame;
    /**
     * Stream mode chosen by setRenderView or setVideoStreamType; audio and video packets whose
     * header type differs from it are ignored.
     */
    private int videoStreamType = 0;
    /**
     * Frame numbers seen while a packaged recording runs; the first and last entries give the
     * recorded length in frames.
     */
    private List<Integer> frameArr = new ArrayList<>();
    private Boolean isRecording = false;
    private Boolean recordPackaged = false;
    /**
     * Last whole-second duration reported; -1 makes the first computed value, even 0, trigger a
     * callback.
     */
    private int recordSeconds = -1;
    /**
     * Kept by stopRecord and settled by onRecordStopPackaged once packaging finishes.
     */
    private Promise stopRecordPromise;
    /**
     * Makes the PLAYING state fire once per stream, on the first decoded frame.
     */
    private boolean videoLoaded = false;

    private ReactCameraManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each creating one.
     */
    public static ReactCameraManager getInstance() {
        if (instance == null) {
            synchronized (ReactCameraManager.class) {
                if (instance == null) {
                    instance = new ReactCameraManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requires setRenderView to have run first, since rnCameraView starts null.
     */
    private boolean isTextureView() {
        return rnCameraView.getRenderView() instanceof TextureView;
    }

    /**
     * A new SimpleDateFormat on each call, because that class is not thread-safe and logging
     * happens both on the caller's thread and on the disk-IO executor.
     */
    private String getCurrentFormattedTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 改变分辨率
     */
    public void changeResolution(int level) {
        // A negative return is reported as failure right away; otherwise nothing is reported here,
        // and onChangeResolution reports the device's reply.
        if (ReactP2PStreamCall.getInstanceP2P().setResolution(level, 0) < 0) {
            onResolutionCallback(false);
        }
    }

    /**
     * 连接设备
     */
    public void connect(final String deviceID) {
        // Registration and the flag reset happen on the caller's thread before the asynchronous
        // work, so frames from a new stream are filtered from the start.
        ReactEventBus.register(this);
        firstFrame = false;
        videoLoaded = false;
        writeLogToFile("connect");
        // Device lookup and connectDevice run on the disk-IO executor, so the CONNECTING, ERROR
        // and log calls below fire on that thread, not the caller's.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                onConnectionStateCallback(ReactConstant.CAMERA_CONNECT_CONNECTING);
                // 获取设备，开始连接
                DeviceInfo deviceInfo = getDevice(deviceID);
                // An unknown device ID ends in the ERROR state without any connection attempt.
                if (deviceInfo == null) {
                    writeLogToFile("connect error, deviceInfo is null, connection state: " + ReactConstant.CAMERA_CONNECT_ERROR);
                    onConnectionStateCallback(ReactConstant.CAMERA_CONNECT_ERROR);
                } else {
                    // A negative result is an immediate error; a non-negative one is only logged,
                    // and CONNECTED is reported later by onConnected or onMqttControl.
                    int ret = ReactP2PStreamCall.getInstance().connectDevice(deviceInfo);
                    if (ret < 0) {
                        onConnectionStateCallback(ReactConstant.CAMERA_CONNECT_ERROR);
                        writeLogToFile("unConnected " + ret + " connection state: " + ReactConstant.CAMERA_CONNECT_ERROR);
                    } else {
                        writeLogToFile("connected");
                    }
                }
            }
        });
    }

    /**
     * Looks the device up by ID in the stored user info; a null result is handled by connect.
     */
    private DeviceInfo getDevice(String deviceID) {
        return UserInfoSP.getUserInfoSort().getDeviceInfo(deviceID);
    }

    /**
     * 退出直播间，需断开拉流和连接
     */
    public void disConnect() {
        // Teardown runs from rendering and audio down to the streams, connection and decoder. An
        // exception is logged and swallowed, so every step after the one that threw is skipped.
        try {
            writeLogToFile("disConnect");
            ReactEventBus.unregister(this);
            stopPlay(); // 停止视频渲染播放
            stopAudio();
            ReactP2PStreamCall.getInstanceP2P().stopVideoStream(); // 停止视频接收数据流
            ReactP2PStreamCall.getInstanceP2P().stopAudioStream(); // 停止音频接收数据流
            ReactP2PStreamCall.getCodecInstance().enableAudio(false); // 关闭音频
            ReactP2PStreamCall.getInstance().stopConnect(); // 断开（MQTT-P2P连接）
            ReactP2PStreamCall.getInstance().stopCodec(); // 释放解码器，资源释放
        } catch (Exception e) {
            writeLogToFile("disConnect exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map rather than a copy; onVideoUsed keeps updating it.
     */
    public Map<String, Object> getCurrentDecodeFrameInfo() {
        return this.decodeFrameInfo;
    }

    public Map<String, Object> getCurrentFrameInfo() {
        return this.frameInfo;
    }

    public RNCameraView getRenderView() {
        return rnCameraView;
    }

    /**
     * Pulls the payload and header out of the entry map by key; the payload defaults to an empty
     * array when the data key is absent.
     */
    public void onAudioData(Map<String, Object> params) {
        byte[] paramArrayOfByte = new byte[0];
        AVStreamHeader header = null;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey().equals("data")) {
                paramArrayOfByte = (byte[]) entry.getValue();
            }

            if (entry.getKey().equals("paramInt")) {
                int paramInt = (int) entry.getValue();
            }

            if (entry.getKey().equals("header")) {
                header = (AVStreamHeader) entry.getValue();
            }
        }

        int videoType = header.m_VideoType;
        String result = "onAudioData videoStreamType: " + videoStreamType + " videoType: " + videoType + " isEqual: " + (videoStreamType == videoType);
        writeLogToFile("onAudioData videoStreamType: " + videoStreamType + " videoType: " + videoType + " isEqual: " + (videoStreamType == videoType));
        // Audio from a stream other than the selected mode is not passed to the decoder.
        if (videoStreamType != videoType) {
            return;
        }

        String msg = "onAudioData inputCodecMediaAudio paramArrayOfByte: " + paramArrayOfByte.length + " audioFrameNum: " + header.m_FrameNum;
        writeLogToFile("onAudioData inputCodecMediaAudio paramArrayOfByte: " + paramArrayOfByte.length + " audioFrameNum: " + header.m_FrameNum);
        ReactP2PStreamCall.getInstance().inputCodecMediaAudio(paramArrayOfByte, header);
    }

    /**
     * Only a result field equal to "ok" counts as success; any other value, a missing field or
     * malformed JSON is reported as failure.
     */
    public void onChangeResolution(String data) {
        String msg = "onChangeResolution " + data;

        try {
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {
                onResolutionCallback(true);
            } else {
                onResolutionCallback(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onResolutionCallback(false);
        }
    }

    /**
     * Any connection error reported by the SDK maps to the ERROR state; the message is not
     * forwarded.
     */
    public void onConnectError(String msg) {
        writeLogToFile("method: onConnectError, connection state: " + ReactConstant.CAMERA_CONNECT_ERROR);
        onConnectionStateCallback(ReactConstant.CAMERA_CONNECT_ERROR);
    }

    /**
     * 连接过程中，连接成功
     */
    public void onConnected() {
        // CONNECTED is reported before rendering starts, so the listener may see it before any
        // frame arrives.
        writeLogToFile("method: onConnected, connection state: " + ReactConstant.CAMERA_CONNECT_CONNECTED);
        onConnectionStateCallback(ReactConstant.CAMERA_CONNECT_CONNECTED);
        startPlay();
    }

    /**
     * A reply of "ok" reports CONNECTED; anything else, including unparsable JSON, reports ERROR.
     */
    public void onMqttControl(String data) {
        String msg = "onMqttControl " + data;

        writeLogToFile("onMqttControl " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {
                writeLogToFile("method: onMqttControl, connection state: " + ReactConstant.CAMERA_CONNECT_CONNECTED);
                onConnectionStateCallback(ReactConstant.CAMERA_CONNECT_CONNECTED);
            } else {
                writeLogToFile("method: onMqttControl, connection state: " + ReactConstant.CAMERA_CONNECT_ERROR);
                onConnectionStateCallback(ReactConstant.CAMERA_CONNECT_ERROR);
            }
        } catch (JSONException e) {
            writeLogToFile("method: onMqttControl catch, connection state: " + ReactConstant.CAMERA_CONNECT_ERROR);
            onConnectionStateCallback(ReactConstant.CAMERA_CONNECT_ERROR);
        }
    }

    /**
     * From here on, onVideoData records frame numbers to measure the recording's length.
     */
    public void onRecordPackaged() {
        this.recordPackaged = true;
    }

    /**
     * Stops duration tracking and settles the promise kept by stopRecord, if any, with the
     * packaging result.
     */
    public void onRecordStopPackaged(MP4Info mp4Info) {
        this.recordPackaged = false;
        Boolean success = mp4Info.isResult();
        String msg = "onRecordStopPackaged mp4Info.isResult(): " + success;
        if (stopRecordPromise != null) {
            if (success) {
                stopRecordPromise.resolve(true);
            } else {
                stopRecordPromise.reject("-1", "stopRecord error: mp4Info.isResult()=false");
            }
        }
    }

    /**
     * Failure is passed to the listener as an empty path, whatever path the bundle carried.
     */
    public void onSnapShot(Bundle bundle) {
        Boolean isSuccess = bundle.getBoolean("isSuccess");
        String path = bundle.getString("path");
        if (isSuccess) {
            onSnapCallback(path);
        } else {
            onSnapCallback("");
        }
    }

    /**
     * Talkback on the codec is switched on only after the device answers "ok"; otherwise the
     * TALK_ERROR state is reported.
     */
    public void onStartTalkBack(String data) {
        String msg = "onStartTalkBack " + data;

        writeLogToFile(msg);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {
                ReactP2PStreamCall.getCodecInstance().talkback(true);
                writeLogToFile("method: onStartTalkBack, talk state: " + ReactConstant.CAMERA_TALK_TALKING);
                onTalkCallback(ReactConstant.CAMERA_TALK_TALKING);
            } else {
                writeLogToFile("method: onStartTalkBack, talk state: " + ReactConstant.CAMERA_TALK_ERROR);
                onTalkCallback(ReactConstant.CAMERA_TALK_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            writeLogToFile("method: onStartTalkBack catch, talk state: " + ReactConstant.CAMERA_TALK_ERROR);
            onTalkCallback(ReactConstant.CAMERA_TALK_ERROR);
        }
    }

    /**
     * Mirrors onStartTalkBack: codec talkback goes off and NORMAL is reported only on an "ok"
     * reply.
     */
    public void onStopTalkBack(String data) {
        String msg = "onStopTalkBack " + data;

        writeLogToFile(msg);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {
                ReactP2PStreamCall.getCodecInstance().talkback(false);
                writeLogToFile("method: onStopTalkBack, talk state: " + ReactConstant.CAMERA_TALK_NORMAL);
                onTalkCallback(ReactConstant.CAMERA_TALK_NORMAL);
            } else {
                writeLogToFile("method: onStopTalkBack, talk state: " + ReactConstant.CAMERA_TALK_ERROR);
                onTalkCallback(ReactConstant.CAMERA_TALK_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            writeLogToFile("method: onStopTalkBack catch, talk state: " + ReactConstant.CAMERA_TALK_ERROR);
            onTalkCallback(ReactConstant.CAMERA_TALK_ERROR);
        }
    }

    /**
     * 回调视频数据.
     *
     * @param params 一帧视频数据
     */
    public void onVideoData(Map<String, Object> params) {
        // Handles one received video frame in this order: bitrate statistics, stream-type filter,
        // recording duration, bitrate report, key-frame gate, frame info, decode. Statistics run
        // before the filter, so frames of every stream type count toward the bitrate.
        byte[] paramArrayOfByte = new byte[0];
        AVStreamHeader header = null;
        int frameLength = 0;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getKey().equals("data")) {
                paramArrayOfByte = (byte[]) entry.getValue();
            }

            if (entry.getKey().equals("size")) {
                frameLength = (int) entry.getValue();
            }

            if (entry.getKey().equals("header")) {
                header = (AVStreamHeader) entry.getValue();
            }
        }

        // 统计码率
        if (time == 0) {
            // The first frame after a reset opens the window with its own timestamp.
            time = header.m_TimeStamp;
        }
        realFrame += 1;
        // Frame size in kilobytes; for example, 2048 bytes adds 2.0.
        total += frameLength / 1024D;

        videoRate = header.m_AVFrameRate;

        int[] videoResolution = header.m_VideoResolution;
        // The header stores resolution as height first, then width.
        video_height = videoResolution[0];
        video_width = videoResolution[1];

        int videoType = header.m_VideoType;
        if (videoStreamType != videoType) {
            return;
        }

        // Duration is counted only after startRecord and onRecordPackaged have both run.
        if (isRecording && recordPackaged) {
            frameArr.add(header.m_FrameNum);
            Integer firstIndex = frameArr.get(0);
            // For example, frames 100 through 250 at 25 fps give (250 − 100) / 25 = 6 seconds.
            // Integer division means the callback fires once per whole-second change.
            Integer frameLength1 = frameArr.get(frameArr.size() - 1) - firstIndex;
            // 时长
            Integer seconds = frameLength1 / header.m_AVFrameRate;
            if (recordSeconds != seconds) {
                Logcat.i("TestRecord", "rate: " + header.m_AVFrameRate + " frameIndex: " + header.m_FrameNum + " frameLength: " + frameLength1 + " seconds: " + seconds);
                onRecordTimeCallback(seconds);
                recordSeconds = seconds;
            }
        }

        // The window closes once timestamps are at least 1000 apart in either direction. For
        // example, a window opened at 5000 closes on a frame stamped 6000, reporting the truncated
        // kilobyte total and resetting all three counters.
        if (Math.abs(header.m_TimeStamp - time) >= 1000) {
            String log = "rate " + realFrame;
            String log2 = "kb " + total;
            writeLogToFile("rate: " + realFrame + " bps: " + total);
            onBpsCallback((int) total);
            time = 0;
            total = 0;
            realFrame = 0;
        }

        // Until the first key frame (type 1), frames are counted but not decoded; that frame
        // reports STREAM_SUCCESS, and every later frame passes.
        if (!firstFrame) {
            if (header.m_FrameType == 1) {
                firstFrame = true;
                onStreamStateCallback(ReactConstant.CAMERA_STREAM_SUCCESS);
            } else {
                return;
            }
        }

        String msg = "frameNum: " + header.m_FrameNum + " time: " + header.m_TimeStamp;
        writeLogToFile("onVideoData frameNum: " + header.m_FrameNum + " time: " + header.m_TimeStamp);
        // 保存当前帧信息
        frameInfo.put("length", frameLength);
        // The frame info is refreshed just before the frame goes to the decoder, so it always
        // describes the last frame decoded or being decoded.
        frameInfo.put("frameIndex", header.m_FrameNum);
        frameInfo.put("timestamp", header.m_TimeStamp);
        frameInfo.put("isIFrame", header.m_FrameType == 1);
        frameInfo.put("rate", header.m_AVFrameRate);
        frameInfo.put("streamType", header.m_VideoType);
        //解码器解码
        ReactP2PStreamCall.getInstance().inputCodecMediaVideo(paramArrayOfByte, header);
    }

    /**
     * Called per decoded frame; the first one after a reset reports the PLAYING state.
     */
    public void onVideoUsed(VideoFrame videoFrame) {
        decodeFrameInfo.put("frameIndex", videoFrame.getFrameNumber());
        decodeFrameInfo.put("timestamp", videoFrame.getFrameTimeStamp());
        if (!videoLoaded) {
            onStreamStateCallback(ReactConstant.CAMERA_STREAM_PLAYIING);
            videoLoaded = true;
        }
    }

    /**
     * Prefixes the local time and TAG. Whether the line is written at all is decided by
     * MediaStoreHelper.logJsIfEnabled.
     */
    private void writeLogToFile(String msg) {
        String log = "[ " + getCurrentFormattedTime() + " native-android ] " + TAG;

        msg = log + " " + msg;
        MediaStoreHelper.logJsIfEnabled(msg);
    }

    public void releaseVideoLight() {
    }

    /**
     * Clears only the codec's audio cache; the video state and counters are untouched.
     */
    public void resetFrameBuffer() {
        ReactP2PStreamCall.getCodecInstance().clearAudioCache();
    }

    public void setListener(CameraListener cameraListener) {
        this.mCameraListener = cameraListener;
    }

    /**
     * The mode is stored and passed to the SDK before the view is bound, so the type filter
     * matches the stream from its first frame.
     */
    public void setRenderView(RNCameraView rnCameraView, int mode) {
        this.videoStreamType = mode;
        ReactP2PStreamCall.getInstance().setStreamMode(mode);
        this.setRenderView(rnCameraView);
    }

    /**
     * Playback is started on every call, but the decoder output is rebound only for a new view. A
     * render view that is neither a TextureView nor a SurfaceView is not bound. The bitrate window
     * and key-frame gate are reset, so the next stream waits for a fresh key frame.
     */
    public void setRenderView(RNCameraView rnCameraView) {
        startPlay();
        videoLoaded = false;
        if (this.rnCameraView != rnCameraView) {
            this.rnCameraView = rnCameraView;
            ReactP2PStreamCall.getInstance().initMovieView();
            // 按渲染控件类型绑定到解码输出
            View renderView = rnCameraView.getRenderView();
            if (renderView instanceof TextureView) {
                ReactP2PStreamCall.getInstance().setTextureView((TextureView) renderView);
            } else if (renderView instanceof SurfaceView) {
                ReactP2PStreamCall.getInstance().setSurfaceView((SurfaceView) renderView);
            }
        }
        time = 0;
        firstFrame = false;
    }

    /**
     * Changes the filter used by onAudioData and onVideoData and the SDK's stream mode, without
     * touching the render view.
     */
    public void setVideoStreamType(int videoStreamType) {
        this.videoStreamType = videoStreamType;
        ReactP2PStreamCall.getInstance().setStreamMode(videoStreamType);
    }

    /**
     * fileName is resolved under MediaStoreHelper.getReactDir(); the outcome arrives through
     * onSnapShot.
     */
    public void snapShot(String fileName) {
        // The outcome arrives through onSnapShot.
        String savePath = MediaStoreHelper.getReactDir() + File.separator + fileName;
        ReactP2PStreamCall.getInstance().snapShot(savePath);
    }

    /**
     * Audio is toggled only when it is currently off, which avoids a redundant enable call;
     * stopAudio does the reverse.
     */
    public void startAudio() {
        writeLogToFile("startAudio");
        if (!ReactP2PStreamCall.getCodecInstance().isEnableAudio()) {
            writeLogToFile("startAudio enableAudio(true)");
            ReactP2PStreamCall.getCodecInstance().enableAudio(true);
        }
    }

    public void startPlay() {
        writeLogToFile("startPlay playVideo()");
        ReactP2PStreamCall.getInstance().playVideo();
    }

    /**
     * Passes the last seen height, width and frame rate, which are 0 if no frame has arrived yet.
     * Duration tracking restarts and stays off until onRecordPackaged.
     */
    public void startRecord(String fileName) {
        String savePath = MediaStoreHelper.getReactDir() + File.separator + fileName;
        ReactP2PStreamCall.getInstance().startRecord(savePath, video_height, video_width, videoRate);
        isRecording = true;
        recordPackaged = false;
        frameArr.clear();
        recordSeconds = -1;
    }

    public void startTalk() {
        // A negative return is reported as the TALK_ERROR state at once; success is reported by
        // onStartTalkBack.
        int talkbackP2P = ReactP2PStreamCall.getInstanceP2P().startTalkback();
        if (talkbackP2P < 0) {
            onTalkCallback(ReactConstant.CAMERA_TALK_ERROR);
        }
    }

    public void startVideo() {
        writeLogToFile("startVideo");
        // Both streams are requested; if either return is negative, one STREAM_ERROR is reported.
        // Success is not reported here but by the first key frame in onVideoData.
        int audioRet = ReactP2PStreamCall.getInstanceP2P().startAudioStream();
        int videoRet = ReactP2PStreamCall.getInstanceP2P().startVideoStream();
        if (audioRet < 0 || videoRet < 0) {
            String log = "CONNECTED startVideoStream failed ret:" + videoRet;
            writeLogToFile("CONNECTED startAudioStream failed ret: " + audioRet);
            writeLogToFile("CONNECTED startVideoStream failed ret: " + videoRet);
            writeLogToFile("startVideo error, stream code: " + ReactConstant.CAMERA_STREAM_ERROR);
            onStreamStateCallback(ReactConstant.CAMERA_STREAM_ERROR);
        } else {
            String log = "CONNECTED startVideoStream success ret:" + videoRet;
            writeLogToFile("CONNECTED startAudioStream success ret: " + audioRet);
            writeLogToFile("CONNECTED startVideoStream success ret: " + videoRet);
        }
    }

    /**
     * Only failure is reported here: a reply other than "ok" or unparsable JSON gives
     * STREAM_ERROR.
     */
    public void startVideoResult(String data) {
        String msg = "startVideoResult " + data;
        writeLogToFile("startVideoResult " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String result = jsonObject.optString("result");
            if (!"ok".equals(result)) {
                writeLogToFile("method: startVideoResult, stream code: " + ReactConstant.CAMERA_STREAM_ERROR);
                onStreamStateCallback(ReactConstant.CAMERA_STREAM_ERROR);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            writeLogToFile("method: startVideoResult catch, stream code: " + ReactConstant.CAMERA_STREAM_ERROR);
            onStreamStateCallback(ReactConstant.CAMERA_STREAM_ERROR);
        }
    }

    public void stopAudio() {
        writeLogToFile("stopAudio");
        if (ReactP2PStreamCall.getCodecInstance().isEnableAudio()) {
            writeLogToFile("stopAudio enableAudio(false)");
            ReactP2PStreamCall.getCodecInstance().enableAudio(false);
        }
    }

    /**
     * Stops rendering and disables audio output, but leaves the streams and the connection open.
     */
    public void stopPlay() {
        writeLogToFile("stopPlay stopVideo()");
        ReactP2PStreamCall.getInstance().stopVideo();
        ReactP2PStreamCall.getCodecInstance().enableAudio(false);
    }

    /**
     * The duration check runs before recordSeconds is reset. If no second was ever counted, the
     * promise resolves right away. The promise is stored in either case, and onRecordStopPackaged
     * settles it with the packaging result.
     */
    public void stopRecord(Promise promise) {
        ReactP2PStreamCall.getInstance().stopRecord();
        this.recordPackaged = this.isRecording = false;
        if (recordSeconds <= 0) {
            promise.resolve(true);
        }
        frameArr.clear();
        recordSeconds = -1;
        stopRecordPromise = promise;
    }

    public void stopTalk() {
        // As in startTalk, only an immediate negative return is reported here.
        int talkbackP2P = ReactP2PStreamCall.getInstanceP2P().stopTalkback();
        if (talkbackP2P < 0) {
            onTalkCallback(ReactConstant.CAMERA_TALK_ERROR);
        }
    }

    /**
     * Resetting the flags makes a restarted stream wait for a key frame and report PLAYING again.
     * The streams are stopped before the decoder is released.
     */
    public void stopVideo() {
        writeLogToFile("stopVideo");
        firstFrame = false;
        videoLoaded = false;
        ReactP2PStreamCall.getInstanceP2P().stopAudioStream();
        ReactP2PStreamCall.getCodecInstance().enableAudio(false);// 关闭音频播放
        ReactP2PStreamCall.getInstanceP2P().stopVideoStream();
        // 释放解码器资源
        ReactP2PStreamCall.getInstance().stopCodec();
    }

    /**
     * All the callback helpers below share this pattern: forward to the listener only when one is
     * set.
     */
    private void onSnapCallback(String filePath) {
        if (mCameraListener != null) {
            mCameraListener.onSnapshotResult(filePath);
        }
    }

    private void onConnectionStateCallback(int stateCode) {
        if (mCameraListener != null) {
            mCameraListener.onConnectionState(stateCode);
        }
    }

    private void onStreamStateCallback(int stateCode) {
        if (mCameraListener != null) {
            mCameraListener.onStreamState(stateCode);
        }
    }

    private void onResolutionCallback(Boolean success) {
        if (mCameraListener != null) {
            mCameraListener.onChangeResolutionResult(success);
        }
    }

    private void onTalkCallback(int stateCode) {
        if (mCameraListener != null) {
            mCameraListener.onTalkState(stateCode);
        }
    }

    private void onRecordTimeCallback(Integer time) {
        if (mCameraListener != null) {
            mCameraListener.onRecordTimeChange(time);
        }
    }

    private void onBpsCallback(int bps) {
        if (mCameraListener != null) {
            mCameraListener.onBpsChange(bps);
        }
    }

}
