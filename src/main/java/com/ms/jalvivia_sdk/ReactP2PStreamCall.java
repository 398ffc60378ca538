/*
 * Bridges a P2P camera stream to the React Native layer: one shared instance owns the stream
 * controller and the codec controller, receives stream callbacks and republishes results as events
 * on ReactEventBus. init must run first, since it sets up both libraries and then starts the
 * custom-channel reader and the codec listeners. connectDevice registers this object as the stream
 * listener and opens a session; command replies then return through the on...ProcResult overrides,
 * which either pass through sendP2PResult or send the JSON text directly. Decoding, display,
 * snapshots and MP4 recording run through the codec controller, using the surface or texture view
 * supplied by the caller.
 */
package com.ms.jalvivia_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import com.ixlelio.common.logging.Logcat;
import com.xm.sdk.apis.XMStreamComCtrl;
import com.xm.sdk.bean.ParamConnectDev;
import com.xm.sdk.bean.ParamConnectP2P;
import com.xm.sdk.bean.p2p.P2PInfo;
import com.xm.sdk.callback.OnCustomReadCallback;
import com.xm.sdk.interfaces.av.StreamListener;
import com.xm.sdk.struct.stream.AVStreamHeader;
import com.jalvivia.sdk.MP4Info;
import com.jalvivia.sdk.XmMovieViewController;
import com.jalvivia.sdk.frame.AudioFrame;
import com.jalvivia.sdk.frame.FrameAV;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReactEventBus;
import unnamed.ImageSaver;

/**
 * Extends StreamListener so the stream controller can call it back; overrides that only call
 * super, such as the clarity and MQTT results, post no event.
 */
public class ReactP2PStreamCall  extends StreamListener {

    private final XMStreamComCtrl xmStreamComCtrl;
    /**
     * Session handle returned by startConnectDevice; connectDevice treats a value above 0 as a
     * session to stop before switching to another device.
     */
    private int handleSession;
    /**
     * DID of the device last passed to connectDevice; cleared by stopConnect and compared on the
     * next connect to decide whether the existing session can be reused.
     */
    private String currentDid;
    /**
     * Selects how incoming audio reaches the codec: 2 routes frames to InputMP4AAC, any other
     * value to InputMediaAudio. Starts at 0.
     */
    private int streamMode = 0;
    /**
     * Collects the text of custom-channel packets until the last one arrives; replaced with a
     * fresh buffer after each complete message or on any error.
     */
    private StringBuffer bufferCustomChannel = new StringBuffer();
    public boolean mIsPlayVideoType = false;


    private TextureView mTextureView;
    private SurfaceView mSurfaceView;

    /**
     * Target file for a pending SurfaceView snapshot; set by snapShot, then read and cleared in
     * onLastFrameRgbData. While it is null, frames delivered to that callback are not saved.
     */
    private String snapShotImagePath;



    private XmMovieViewController codecInstance;

    /**
     * Static shortcut to the codec controller; the first call creates the singleton through
     * getInstance.
     */
    public static XmMovieViewController getCodecInstance() {
        return getInstance().codecInstance;
    }


    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * before the constructor has finished.
     */
    private static volatile ReactP2PStreamCall instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance; both controllers are created
     * once here and live as long as the singleton.
     */
    private ReactP2PStreamCall() {
        codecInstance = new XmMovieViewController();
        xmStreamComCtrl = new XMStreamComCtrl();
    }

    public static ReactP2PStreamCall getInstance() {
        if (instance == null) {
            synchronized (ReactP2PStreamCall.class) {
                if (instance == null) {
                    instance = new ReactP2PStreamCall();
                }
            }
        }
        return instance;
    }

    public static XMStreamComCtrl getInstanceP2P() {
        return getInstance().xmStreamComCtrl;
    }


    /**
     * Must run before any connect or playback call. The API licence and the codec are initialised
     * first because startXmCustomChannelThread and initMovieView both call into them. As a side
     * effect, it turns on debug logging globally.
     */
    public static void init(Context context, String licence) {

        AppLog.DEBUG = true;
        XMStreamComCtrl.initAPI(context, licence);
        XmMovieViewController.init(context);
        getInstance().startXmCustomChannelThread();

        getInstance().initMovieView();

    }

    /**
     * Logs the current session's addresses and whether it is direct or relayed: mode 0 is logged
     * as P2P, any other mode as Relay. A null session info logs a single message at level 2.
     */
    private void sessionStatus() {

        P2PInfo p2pInfo = getInstanceP2P().getSessionInfo();
        if (p2pInfo == null) {
            AppLog.log(2, "----->连接信息=NULL");
        } else {
            AppLog.log("p2p----->Mode=" + p2pInfo.getMode());
            AppLog.log("p2p----->getLocalAddress IP=" + p2pInfo.getLocalAddress());
            AppLog.log("p2p----->getWanAddress IP=" + p2pInfo.getWanAddress());
            AppLog.log("p2p----->getRemoteAddress IP=" + p2pInfo.getRemoteAddress());
            AppLog.log("p2p----->getRemoteAddress Port =" + p2pInfo.getRemoteAddress());

            if (p2pInfo.getMode() == 0) {
                AppLog.log("P2P---->");

            } else {
                AppLog.log("Relay---->");

            }
        }
    }

    /**
     * Opens or reuses a session and returns its handle. If the DID is the same and the session is
     * still connected, it sends CONNECTED at once and returns the old handle without reconnecting.
     * If the DID differs and handleSession is above 0, the old session is stopped first. The same
     * DID with a dropped session falls through to a fresh connect without a stop call.
     */
    public int connectDevice(DeviceInfo deviceInfo) {
        if (currentDid != null && currentDid.equals(deviceInfo.getDeviceDid()))
        {
            if (getInstanceP2P().isConnected(handleSession)) {
                ReactEventBus.send( ReactBusEvent.REACT_CAMERA_CONNECTED);
                return handleSession;
            }
        } else {
            if (handleSession > 0) {
                getInstanceP2P().stopConnectDevice();
            }
        }
        ParamConnectDev connectDev = new ParamConnectDev();
        connectDev.setChannel(deviceInfo.getCameraChannel());
        connectDev.setDid(deviceInfo.getDeviceDid());
        // The device serial number is used both as the user name and as the serial.
        connectDev.setUserName(deviceInfo.getDeviceSn());
        connectDev.setPassword(deviceInfo.getP2pPassword());
        connectDev.setSn(deviceInfo.getDeviceSn());
        connectDev.setUserId(deviceInfo.getP2pUserId());
        ParamConnectP2P paramConnectP2P = new ParamConnectP2P();
        paramConnectP2P.setUdpPort(0);
        // Access-point devices get a different connect-mode byte from all other devices.
        if(deviceInfo.isAp()){
            paramConnectP2P.setConnectMode((byte) 0x3f);
        }else{
            paramConnectP2P.setConnectMode((byte) 0x7e);
        }
        paramConnectP2P.setServiceString(deviceInfo.getServiceString());

        // The listener must be set before startConnectDevice so the callbacks of the new session
        // reach this object.
        getInstanceP2P().setStreamListener(this);
        handleSession = getInstanceP2P().startConnectDevice(connectDev, paramConnectP2P);
        if (handleSession < 0) {
            currentDid = null;
        }
        currentDid = deviceInfo.getDeviceDid();
        return handleSession;
    }

    /**
     * Configures the codec's audio path at 16000 Hz with a 25 fps rate and frame type 1, values
     * that inputCodecMediaAudio also stamps on each incoming frame. It then installs the listener
     * that handles snapshots, used video frames and microphone data.
     */
    public void initMovieView() {

        AudioFrame initFrame = new AudioFrame();
        initFrame.setSampRate(16000);
        initFrame.setFrameRate(25);
        initFrame.setFrameType(1);
        getCodecInstance().initAudioRecordAndTrack(0, initFrame.getSampRate());
        getCodecInstance().setAudioFrame(initFrame);
        getCodecInstance().setFilterListener(new AVFilterListener() {
            @Override
            public void onCodecNotify(int what, Object obj) {

            }

            @Override
            public void onLastFrameRgbData(int[] rgbData, int width, int height, boolean isSaved) {
                // The frame is saved only when the data is non-empty, both dimensions are non-zero
                // and a snapshot path is pending.
                String path = getInstance().snapShotImagePath;
                if(rgbData!=null && rgbData.length!=0 && width!=0 && height!=0 && path!=null) {

                    // rgbData holds one int per pixel and width is passed as the row stride, so a
                    // 640x360 frame needs 230400 entries.
                    Bitmap bitmap = Bitmap.createBitmap(rgbData, 0, width, width, height, Bitmap.Config.ARGB_8888);
                    AppLog.log("onLastFrameRgbData------>" + rgbData.length);
                    AppLog.log("onLastFrameRgbData image path " + path);

                    Boolean isSuccess = ImageSaver.save(bitmap,new File(path), Bitmap.CompressFormat.PNG);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSuccess",isSuccess);
                    bundle.putString("path",path);
                    ReactEventBus.send(ReactBusEvent.REACT_CAMERA_SNAPSHOT,bundle);
                    // Clearing the path ends the pending snapshot, so later frames delivered here
                    // are ignored until snapShot sets a new path.
                    getInstance().snapShotImagePath = null;
                }

            }

            @Override
            public void onVideoFrameUsed(VideoFrame video) {
                // Each frame the codec reports as used is forwarded as the event payload itself.
                ReactEventBus.send(ReactBusEvent.REACT_VIDEO_FRAME_USED,video);

            }

            @Override
            public void onAudioFrameUsed(AudioFrame audio) {

            }

            @Override
            public void onAudioRecordData(AudioFrame audio) {
                // Microphone audio captured by the codec is sent straight to the device as
                // talkback data.
                getInstanceP2P().sendTalkBackAudioData(audio);
            }
        });

    }

    /**
     * Wraps raw audio from the stream in a FrameAV for the codec. Header model 18 gives frame type
     * 1 and 16 gives type 0; any other model leaves the FrameAV default. Frame rate and sample
     * rate are fixed at 25 and 16000 to match initMovieView, not taken from the header.
     */
    public void inputCodecMediaAudio(byte[] data, AVStreamHeader header) {
        FrameAV audioFrame = new FrameAV();
        if (header.m_VideoFrameModel == 18) {
            audioFrame.setFrameType(1);
        } else if (header.m_VideoFrameModel == 16) {
            audioFrame.setFrameType(0);
        }
        audioFrame.setFrameData(data);
        audioFrame.setFrameTimeStamp(header.m_TimeStamp);
        audioFrame.setFrameRate(25);
        audioFrame.setSampleRate(16000);
        audioFrame.setFrameModel(header.m_FrameType);

        // Mode 2 sends the frame to the MP4 AAC input; every other mode, including the default 0,
        // goes to the plain media audio input.
        if (streamMode == 2) {
            getCodecInstance().InputMP4AAC(audioFrame);
        } else {
            getCodecInstance().InputMediaAudio(audioFrame);
        }
        Logcat.i("RN inputCodecMediaAudio音频解码器：m_VideoFrameModel=" + header.m_VideoFrameModel + " Mode=" + streamMode + " TimeStamp=" + header.m_TimeStamp + " size=" + data.length);

    }

    /**
     * Copies rate, model, type and timestamp straight from the header into a VideoFrame; unlike
     * audio, nothing here is fixed or remapped.
     */
    public void inputCodecMediaVideo(byte[] data, AVStreamHeader header) {
        VideoFrame videoFrame = new VideoFrame();
        videoFrame.setBuff(data);
        videoFrame.setFrameRate(header.m_AVFrameRate);
        videoFrame.setFrameModel(header.m_FrameType);
        videoFrame.setFrameType(header.m_VideoType);
        videoFrame.setFrameTimeStamp(header.m_TimeStamp);
        getCodecInstance().inputVideoFrame(videoFrame);
    }

    /**
     * Does not decode the audio itself: the data, the length argument under key paramInt and the
     * header go out in a map on REACT_CAMERA_AUDIO.
     */
    @Override
    public void onAudioDataAVStreamHeader(byte[] data, int paramInt, AVStreamHeader header) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        params.put("paramInt", paramInt);
        params.put("header", header);
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_AUDIO, params);

    }

    @Override
    public void onConnectfailed(int code) {
        // The failure code is sent as its decimal string, so code -3 arrives as "-3".
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_ERROR_CONNECT,code+"");

    }

    @Override
    public void onGetCameraClarityProcResult(JSONObject json) {
        super.onGetCameraClarityProcResult(json);

    }

    @Override
    public void onMqttCtrlProResult(JSONObject json) {
        super.onMqttCtrlProResult(json);

    }

    /**
     * Gateway version notices go through sendP2PResult, so a non-ok reply becomes an error event
     * and errno 116 is dropped.
     */
    @Override
    public void onNotifyGateWayNewVersionProcResult(JSONObject json) {
        AppLog.log(json.toString());
        sendP2PResult(json,ReactBusEvent.REACT_CAMERA_GATEWAY_UPDATE);
    }

    @Override
    public void onPlayDeviceRecordVideoProcResult(JSONObject json) {
        super.onPlayDeviceRecordVideoProcResult(json);
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_PLAY_FILE,json.toString());

    }

    /**
     * Tags the reply with the command number under push_cmd before sending; if the put throws, the
     * JSON is still sent without that key.
     */
    @Override
    public void onPushCmdRet(int cmd, JSONObject json) {
        AppLog.log("onPushCmdRet--->"+cmd);
        try {
            json.put("push_cmd",cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_PUSH_CMD_RET,json.toString());
    }

    /**
     * Same routing as the gateway notice: only ok replies reach REACT_CAMERA_REBOOT_DEVICE.
     */
    @Override
    public void onRebootDeviceProcResult(JSONObject jsonObject) {
        AppLog.log(jsonObject.toString());
        sendP2PResult(jsonObject,ReactBusEvent.REACT_CAMERA_REBOOT_DEVICE);
    }

    @Override
    public void onSearchRecordFileListProcResult(JSONObject json) {
        super.onSearchRecordFileListProcResult(json);
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_SEARCH_FILE,json.toString());
    }

    @Override
    public void onSetIRModeProcResult(JSONObject json) {
        super.onSetIRModeProcResult(json);
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_IR_MODE,json.toString());

    }

    @Override
    public void onSetPIRSwitchProcResult(JSONObject json) {
        super.onSetPIRSwitchProcResult(json);
        String message = "PIRSwitch==>" + json;

    }

    @Override
    public void onSetResolutionProcResult(JSONObject json) {
        super.onSetResolutionProcResult(json);
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_SET_RESOLUTION,json.toString());

    }

    @Override
    public void onSetSpotlightProcResult(JSONObject json) {
        super.onSetSpotlightProcResult(json);
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_SPOTLIGHT,json.toString());

    }

    @Override
    public void onStartAudioStreamProcResult(JSONObject json) {
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_OPEN_AUDIO,json.toString());

    }

    /**
     * Only a result of exactly ok sends CONNECTED. Any other result sends nothing, and a missing
     * result key throws JSONException, which is caught and only printed.
     */
    @Override
    public void onStartConnect(JSONObject json) {
        try {
            if (json.getString("result").equals("ok")) {
                ReactEventBus.send(ReactBusEvent.REACT_CAMERA_CONNECTED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTalkbackProcResult(JSONObject json) {
        super.onStartTalkbackProcResult(json);
        AppLog.log(json.toString());
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_START_TALK_BACK,json.toString());

    }

    @Override
    public void onStartVideoStreamProcResult(JSONObject json) {
        super.onStartVideoStreamProcResult(json);
        AppLog.log(json.toString());
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_START_VIDEO,json.toString());

    }

    @Override
    public void onStopAudioStreamProcResult(JSONObject json) {
        super.onStopAudioStreamProcResult(json);
        AppLog.log(json.toString());
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_CLOSE_AUDIO,json.toString());

    }

    @Override
    public void onStopTalkbackProcResult(JSONObject json) {
        super.onStopTalkbackProcResult(json);
        AppLog.log(json.toString());
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_STOP_TALK_BACK,json.toString());

    }

    @Override
    public void onStopVideoStreamProcResult(JSONObject json) {
        super.onStopVideoStreamProcResult(json);
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_STOP_VIDEO,json.toString());

    }

    /**
     * Same as the audio callback, but the length goes under key size instead of paramInt, so
     * subscribers must read different keys for the two events.
     */
    @Override
    public void onVideoDataAVStreamHeader(byte[] data, int paramInt, AVStreamHeader header) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        params.put("size", paramInt);
        params.put("header", header);
        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_VIDEO, params);

    }

    //播放视频
    public void playVideo() {
        getCodecInstance().play();
    }

    //释放音频资源
    public void releaseAudio() {
        getCodecInstance().releaseAudio();
    }

    //返回给前端结果
    public void sendP2PResult(JSONObject json,String eventName) {
        try {

            if (json.getString("result").equals("ok")) {
                ReactEventBus.send(eventName, json.toString());
                AppLog.log("----->code");
            }
            else if ( json.getInt("errno") == 116){
                    return;
            }else{
                ReactEventBus.send(ReactBusEvent.REACT_CAMERA_ERROR_MESSAGE,json.toString());
            }
        } catch (JSONException e) {
            // A missing result key, or a non-ok reply without an integer errno, throws
            // JSONException and also ends up as an error event.
            AppLog.log("----->BUS_ERROR_MESSAGE");
            ReactEventBus.send(ReactBusEvent.REACT_CAMERA_ERROR_MESSAGE,json.toString());
        }

    }

    public void setIsPlayVideoType(boolean isPlayVideoType) {
        this.mIsPlayVideoType = isPlayVideoType;
    }

    /**
     * Takes effect from the next audio frame passed to inputCodecMediaAudio.
     */
    public void setStreamMode(int mode) {
        streamMode = mode;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        getCodecInstance().setSurfaceView(surfaceView);
        this.mSurfaceView = surfaceView;
    }

    public void setTextureView(TextureView textureView) {
        // The texture view is always configured with the H265 codec name.
        getCodecInstance().setTextureView(textureView,"H265");
        this.mTextureView = textureView;
    }

    /**
     * A SurfaceView, if set, takes priority and works asynchronously: the path is stored here and
     * the event is sent later from onLastFrameRgbData. A TextureView is read and saved on the
     * spot. With neither view set, nothing is saved and no event is sent.
     */
    public void snapShot(String path) {
        if(this.mSurfaceView!=null){
            ReactP2PStreamCall.getInstance().snapShotImagePath = path;
            getCodecInstance().snapImageRgb();
        }
        else if (mTextureView != null) {
                Boolean isSuccess = ImageSaver.save(mTextureView.getBitmap(), new File(path), Bitmap.CompressFormat.PNG);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSuccess",isSuccess);
                bundle.putString("path",path);
                ReactEventBus.send(ReactBusEvent.REACT_CAMERA_SNAPSHOT,bundle);

        }



    }


    /**
     * The packaging listener is installed before startRecordToMP4, and MP4 audio is always
     * switched on, so every recording started here includes sound.
     */
    public void startRecord(String filePath, int channel, int colorbackground, int recordModel) {
        getCodecInstance().setVideoPackagedListener(new VideoPackagedListener() {
            @Override
            public void onStartedPackaged() {
                ReactEventBus.send(ReactBusEvent.REACT_CAMERA_RECORD_PACKAGED);

            }

            @Override
            public void onStopPackaged(MP4Info videoInfo) {
                ReactEventBus.send(ReactBusEvent.REACT_CAMERA_RECORD_STOP_PACKAGED,videoInfo);

            }
        });
        getCodecInstance().setMP4RecordAudio(true);
        getCodecInstance().startRecordToMP4(filePath, channel, colorbackground, recordModel);
    }


    /**
     * Reads messages from the device's custom channel, where one JSON message may arrive split
     * across several packets.
     */
    public void startXmCustomChannelThread() {
        getInstanceP2P().startCustomChannelReadThread(new OnCustomReadCallback() {
            @Override
            public void onReadData(byte[] data, int packetCount, int packetNum) {
                try {
                    String customdata = new String(data);
                    // Chunks are appended in arrival order, and the joined text is parsed only
                    // once packetNum equals packetCount.
                    bufferCustomChannel.append(customdata);

                    if (packetCount == packetNum) {
                        // On a parse error the buffer is reset in the catch, so the bad text is
                        // dropped and not prepended to the next message.
                        JSONObject json = new JSONObject(bufferCustomChannel.toString());
                        ReactEventBus.send(ReactBusEvent.REACT_CAMERA_SEND_CUSTOM_PARAM_RESULT,json.toString());
                        String message = "onsendCustomResult:totalSize" + packetCount + " curSize:" + packetNum + "----------" + bufferCustomChannel.toString();
                        bufferCustomChannel = new StringBuffer();
                    }

                } catch (Exception e) {
                    bufferCustomChannel = new StringBuffer();
                    e.printStackTrace();
                }
            }

            @Override
            public void onCheckBufferSize(int checkBufferSize) {
                String message = "onCheckBufferSize:" + checkBufferSize + "----------";
            }

            @Override
            public void onReadDataError(int errorType, int magicCode) {
                String message = "onReadDataError:" + errorType + "----------" + magicCode;
            }
        });
    }


    /**
     * Stops an active MP4 recording before releasing audio and stopping the codec itself; any
     * exception is printed and swallowed, so callers get no failure signal.
     */
    public void stopCodec() {
        try {
            if(ReactP2PStreamCall.getCodecInstance().isRecord())
            {
                ReactP2PStreamCall.getCodecInstance().stopRecordToMP4();
            }
            ReactP2PStreamCall.getInstance().releaseAudio();
            ReactP2PStreamCall.getCodecInstance().stop();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clears currentDid so the next connectDevice never reuses the old session. handleSession
     * keeps its value, so that connect call also issues another stopConnectDevice when the handle
     * is above 0.
     */
    public void stopConnect() {
        AppLog.log("connectDevice -----> stopConnect");
        getInstanceP2P().stopConnectDevice();
        currentDid = null;
    }

    /**
     * Does nothing when no recording is running.
     */
    public void stopRecord() {
        if(getCodecInstance().isRecord()){
            getCodecInstance().stopRecordToMP4();
        }
    }

    /**
     * Stops playback only; unlike stopCodec, it leaves any recording and the audio resources as
     * they are.
     */
    public void stopVideo() {
        getCodecInstance().stop();
    }
}
