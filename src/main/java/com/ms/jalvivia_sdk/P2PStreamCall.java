/*
 * Connects to a camera over a peer-to-peer session, feeds its audio and video frames to a shared
 * decoder, and turns its command results into string events on ReactEventBus. One shared instance
 * is installed as the session's stream listener in connectDevice, after which the session calls
 * its overrides with frames and results. Frames are routed by the current stream mode: live frames
 * go straight to the codec, playback frames are queued in MFVideoStreamManager, and download
 * frames reach the codec only while downloading is switched on. init must run first, since it sets
 * up both shared controllers and installs the codec's audio, video and packaging listeners. A
 * custom data channel sends JSON requests and joins multi-packet replies, which are passed to
 * SpecService.
 */
package com.ms.jalvivia_sdk;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

import com.ixlelio.common.logging.Logcat;
import com.ms.spec.SpecService;
import com.ms.jalvivia_sdk.mf_stream.MFStreamBean;
import com.ms.jalvivia_sdk.mf_stream.MFVideoStreamManager;
import com.xiaoyi.yicamera.mp4recorder2.Mp4V2Native;
import com.xm.sdk.apis.XMStreamComCtrl;
import com.xm.sdk.bean.ParamConnectDev;
import com.xm.sdk.bean.ParamConnectP2P;
import com.xm.sdk.bean.p2p.P2PInfo;
import com.xm.sdk.callback.OnCustomReadCallback;
import com.xm.sdk.callback.OnCustomSendCallback;
import com.xm.sdk.interfaces.av.StreamListener;
import com.xm.sdk.struct.stream.AVStreamHeader;
import com.jalvivia.sdk.MP4Info;
import com.jalvivia.sdk.XmMovieViewController;
import com.jalvivia.sdk.frame.AudioFrame;
import com.jalvivia.sdk.frame.FrameAV;
import com.jalvivia.sdk.frame.H264Frame;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;
import com.jalvivia.sdk.log.LogCodec;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReactEventBus;
import unnamed.Mp4Frame;

/**
 * The SDK session calls these StreamListener overrides, but only after connectDevice has installed
 * the shared instance as its listener.
 */
public class P2PStreamCall extends StreamListener {
    public static final String VIDEO_PLAY_COMPLETE = "101";
    public static final int P2P_STREAM_MODE_LIVE = 0;//直播模式
    public static final int P2P_STREAM_MODE_BACK_PLAY = 1;//回放模式
    public static final int P2P_STREAM_MODE_DOWN= 2;//下载模式
    public int realFrame= 0;

    public long time = 0;

    /**
     * Holds the frame number of the most recent video header. In download mode a value of 0
     * switches downloading on.
     */
    public int mVideoFrameNum = 0;

    /**
     * Chooses how both frame callbacks route data. Any value other than 1 (playback) or 2
     * (download) is treated as live.
     */
    private int mCurrentP2pStreamMode  = P2P_STREAM_MODE_LIVE;//直播模式
    /**
     * While true, live and playback video frames whose m_FrameType is not 1 are dropped.
     * connectDevice sets it after a successful start, and the first frame of type 1 clears it.
     */
    public boolean mIsPlayVideoType = false;

    public boolean mIsPlayback = false;
    private OnP2PStreamCallBack mOnP2PStreamCallBack;
    /**
     * Gates download-mode video and audio. startVideoFrame, setIsStartDownloadVideo or a download
     * video frame numbered 0 turn it on, and stopVideoFrame turns it off.
     */
    private boolean mIsStartDownloadVideo = false;
    private StringBuffer bufferCustomChannel = new StringBuffer();
    public int mSendCustomDataResult = 0;

    /**
     * All three accessors read fields of SingletonHolder, so the first call to any of them creates
     * all three objects.
     */
    public static XMStreamComCtrl getInstanceP2P() {
        return P2PStreamCall.SingletonHolder.xmStreamComCtrl;
    }

    public static XmMovieViewController getCodecInstance() {
        return P2PStreamCall.SingletonHolder.codecInstance;
    }

    public static P2PStreamCall getInstance() {
        return P2PStreamCall.SingletonHolder.instance;
    }

    /**
     * The JVM initialises these fields once, in declaration order, when the holder class is first
     * used. Because of that order, the controllers exist before the P2PStreamCall constructor
     * runs.
     */
    public static class SingletonHolder {
        private static XMStreamComCtrl xmStreamComCtrl = new XMStreamComCtrl();
        private static XmMovieViewController codecInstance = new XmMovieViewController();
        private static P2PStreamCall instance = new P2PStreamCall();

        private SingletonHolder() {
        }
    }

    /**
     * Runs once, from the holder, and registers the shared instance on ReactEventBus.
     */
    private P2PStreamCall() {
        ReactEventBus.register(this);
    }

    public void setCurrentP2pStreamMode(int mode){
        this.mCurrentP2pStreamMode = mode;
    }

    public void setIsPlayback(boolean isPlayback){
        mIsPlayback = isPlayback;
    }

    public boolean isPlayback() {
        return mIsPlayback;
    }

    public void setIsStartDownloadVideo(boolean isStartDownloadVideo){
        mIsStartDownloadVideo = isStartDownloadVideo;
    }

    public void setOnDownloadP2PStreamCallBack(OnP2PStreamCallBack callBack){
        mOnP2PStreamCallBack = callBack;
    }

    /**
     * Call this once before any connect or playback. It initialises the session API and the codec,
     * then sets an audio template of 16000 Hz, frame rate 25 and frame type 1. That same sample
     * rate sizes the record/track pair set up with first argument 0.
     */
    public static void init(Context context, String initstr) {
        AppLog.DEBUG = true;
        // Calling the accessor forces the holder to build the controllers before the static
        // initAPI call.
        P2PStreamCall.getInstanceP2P();
        XMStreamComCtrl.initAPI(context, initstr);

        P2PStreamCall.getCodecInstance();
        XmMovieViewController.init(context);


        final AudioFrame audioFrame = new AudioFrame();
        audioFrame.setSampRate(16000);
        audioFrame.setFrameRate(25);
        audioFrame.setFrameType(1);
        P2PStreamCall.getCodecInstance().initAudioRecordAndTrack(0, audioFrame.getSampRate());
        P2PStreamCall.getCodecInstance().setAudioFrame(audioFrame);
        P2PStreamCall.getCodecInstance().setFilterListener(new AVFilterListener() {
            @Override
            public void onAudioFrameUsed(AudioFrame audioFrame) {
                Logcat.i("onAudioFrameUsed------>");
            }

            @Override
            public void onAudioRecordData(AudioFrame audioFrame) {
                // Each recorded microphone buffer is sent whole, from offset 0 to its length, as
                // talkback audio over the session.
                String message = "" + audioFrame.getAudioBuff().length;
                P2PStreamCall.getInstanceP2P().sendTalkbackAudioData(audioFrame.getAudioBuff(), 0, audioFrame.getAudioBuff().length);
            }

            @Override
            public void onVideoFrameUsed(VideoFrame videoFrame) {
                // The event carries only the timestamp and size copied from the used frame, not
                // its bytes.
                H264Frame h264Frame = new H264Frame();
                h264Frame.setFrameTimeStamp(videoFrame.getFrameTimeStamp());
                h264Frame.setSize(videoFrame.getSize());
                ReactEventBus.post("stream_video",h264Frame);
                Logcat.i("onVideoFrameUsed------" + "getSize:" + videoFrame.getSize() + " TimeStamp:" + videoFrame.getFrameTimeStamp());
            }

            @Override
            public void onLastFrameRgbData(int[] ints, int i, int i1, boolean b) {

            }

            @Override
            public void onCodecNotify(int i, Object o) {

            }
        });


        // These callbacks only log the start of MP4 packaging and, at the end, its result and file
        // path.
        P2PStreamCall.getCodecInstance().setVideoPackagedListener(new VideoPackagedListener() {
            @Override
            public void onStartedPackaged() {
                Logcat.i("VideoPackaged:StartedPackaged");
            }

            @Override
            public void onStopPackaged(MP4Info info) {
                Logcat.i("VideoPackaged:"+info.isResult()+ " FilePath:"+info.getFilePath());
            }
        });
    }

    /**
     * Copies header fields into a VideoFrame. m_FrameType becomes the frame model and m_VideoType
     * the frame type. The frame holds the whole buffer array, and it goes to the codec in every
     * mode.
     */
    public void inputCodecMediaVideo(byte[] buffer, int buffersize, AVStreamHeader avStreamHeader) {
        VideoFrame videoFrame = new VideoFrame();
        videoFrame.setBuff(buffer);
        videoFrame.setFrameModel(avStreamHeader.m_FrameType);
        videoFrame.setFrameRate(avStreamHeader.m_AVFrameRate);
        videoFrame.setFrameTimeStamp(avStreamHeader.m_TimeStamp);
        videoFrame.setFrameType(avStreamHeader.m_VideoType);
        if (mCurrentP2pStreamMode == P2P_STREAM_MODE_DOWN) {
            P2PStreamCall.getCodecInstance().inputVideoFrame(videoFrame);
        } else {
            P2PStreamCall.getCodecInstance().inputVideoFrame(videoFrame);
        }
    }

    /**
     * Header model 18 gives frame type 1 and 16 gives 0; any other value leaves FrameAV's default
     * type. Download mode sends the frame to the codec's MP4 AAC input, and the other modes send
     * it to the live audio input.
     */
    public void inputCodecMediaAudio(byte[] buffer, int buffersize, AVStreamHeader avStreamHeader) {
        FrameAV frameAV = new FrameAV();
        if (avStreamHeader.m_VideoFrameModel == 18) {
            frameAV.setFrameType(1);
        } else if (avStreamHeader.m_VideoFrameModel == 16) {
            frameAV.setFrameType(0);
        }
        frameAV.setFrameData(buffer);
        frameAV.setFrameTimeStamp(avStreamHeader.m_TimeStamp);
        if (mCurrentP2pStreamMode == P2P_STREAM_MODE_DOWN) {
            P2PStreamCall.getCodecInstance().InputMP4AAC(frameAV);
        } else {
            P2PStreamCall.getCodecInstance().InputMediaAudio(frameAV);
        }
        Logcat.i("inputCodecMediaAudio音频解码器：" + "m_VideoFrameModel=" + avStreamHeader.m_VideoFrameModel + " Mode=" + mCurrentP2pStreamMode+" TimeStamp="+avStreamHeader.m_TimeStamp+" size="+buffer.length);
    }

    @Override
    public void onManualRecordVideoProcResult(JSONObject msg) {
        super.onManualRecordVideoProcResult(msg);
        String message = "onManualRecordVideoProcResult:" + msg;

    }

    @Override
    public void onSetResolutionProcResult(JSONObject msg) {
        super.onSetResolutionProcResult(msg);
        // The result JSON is posted as text under onSetResolution. The handlers below follow the
        // same pattern, each with its own event name.
        ReactEventBus.post("onSetResolution",msg.toString());
    }


    @Override
    public void onGetCameraClarityProcResult(JSONObject jsonObject) {
        super.onGetCameraClarityProcResult(jsonObject);
    }

    @Override
    public void onMqttCtrlProResult(JSONObject msg) {
        super.onMqttCtrlProResult(msg);
        ReactEventBus.post("mqtt_ctrl", msg.toString());
    }

    @Override
    public void onNotifyGateWayNewVersionProcResult(JSONObject paramJSONObject) { // 设备升级推送
        AppLog.log(paramJSONObject.toString());
        // Goes through sendP2PResult, so a result that is not ok produces a connected or
        // message_error_connect event instead of gateway_update.
        this.sendP2PResult(paramJSONObject, "gateway_update");
    }

    @Override
    public void onVideoDataAVStreamHeader(byte[] buffer, int buffersize, AVStreamHeader avStreamHeader) {
        Logcat.i("DataAVStreamHeader_视屏: TimeStamp:" + avStreamHeader.m_TimeStamp + " FrameNum:" + avStreamHeader.m_FrameNum);
        mVideoFrameNum = avStreamHeader.m_FrameNum;
        String currentMode = "";
        if (mCurrentP2pStreamMode == P2P_STREAM_MODE_BACK_PLAY) {
            currentMode = "回放";
            if (mIsPlayVideoType && avStreamHeader.m_FrameType != 1) {
                return;
            }

            // In playback the gate is cleared on every accepted frame. The frame is then queued
            // with type 0 to mark it as video, not decoded here.
            setIsPlayVideoType(false);
            addManageStreamFrame(0, buffer, buffersize, avStreamHeader);
        } else if (mCurrentP2pStreamMode == P2P_STREAM_MODE_DOWN) {
            currentMode = "下载";
            // Even if startVideoFrame was never called, a frame numbered 0 starts the download.
            // Until then, frames with other numbers are skipped.
            if (mVideoFrameNum == 0){
                mIsStartDownloadVideo = true;
            }
            if (mIsStartDownloadVideo) {
                inputCodecMediaVideo(buffer, buffersize, avStreamHeader);
                // The download callback gets the header of each video frame fed to the codec.
                if (mOnP2PStreamCallBack != null) {
                    mOnP2PStreamCallBack.onPsPStreamCallBack(avStreamHeader);
                }
            }
        } else {//直播模式
            currentMode = "直播";
            if (mIsPlayVideoType && avStreamHeader.m_FrameType != 1) {
                return;
            }
            if (mIsPlayVideoType){
                setIsPlayVideoType(false);
            }
            inputCodecMediaVideo(buffer, buffersize, avStreamHeader);
        }
        Logcat.i("AVStreamHeader:frameType:"+ avStreamHeader.m_FrameType+" frameNum:"+ avStreamHeader.m_FrameNum+" timeStamp:"+ avStreamHeader.m_TimeStamp
                +" videoType:"+avStreamHeader.m_VideoType+" 关键帧验证:"+mIsPlayVideoType
                +" 帧率:"+avStreamHeader.m_AVFrameRate+" size:"+avStreamHeader.m_PacketDataSize + " 当前模式:" + currentMode);
        // Every frame that gets past the early returns is reported, including download frames that
        // were not decoded.
        reportFrameInfo(avStreamHeader);
    }

    /**
     * Copies the H.264 bytes, timestamp and width/height into an Mp4Frame. Width and height come
     * from m_VideoResolution[0] and [1], so that array must hold at least two entries.
     */
    public  void  saveVideoFrame(H264Frame h264Frame, AVStreamHeader avStreamHeader){
        Mp4Frame mp4Frame = new Mp4Frame();
        mp4Frame.setH264(h264Frame.getH264());
        mp4Frame.setFrameTimeStamp(h264Frame.getFrameTimeStamp());
        mp4Frame.setVideoWidth(avStreamHeader.m_VideoResolution[0]);
        mp4Frame.setVideoHeight(avStreamHeader.m_VideoResolution[1]);
        String message = "saveVideoFrame:"+h264Frame.getH264().length+"VideoWidth"+avStreamHeader.m_VideoResolution[0]+"VideoHeight"+avStreamHeader.m_VideoResolution[1];
        Mp4V2Native.b().e(mp4Frame,4);
    }

    /**
     * Audio bytes go into the same H264 field of Mp4Frame, stamped with the header's timestamp.
     */
    public  void  saveAudioFrame(byte[] buffer,AVStreamHeader avStreamHeader){
        Mp4Frame mp4Frame = new Mp4Frame();
        mp4Frame.setH264(buffer);
        mp4Frame.setFrameTimeStamp(avStreamHeader.m_TimeStamp);
        Mp4V2Native.b().c(mp4Frame, "");
    }

    /**
     * Sets the download gate after the native call, so download-mode frames pass from the next
     * callback onward.
     */
    public   void  startVideoFrame(String path){
        Mp4V2Native.b().h(path);
        mIsStartDownloadVideo = true;
        String message = "saveVideoFrame: start:"+mIsStartDownloadVideo+"path:"+path;
    }

    /**
     * Clears the download gate, so later download frames are neither decoded nor reported to the
     * download callback.
     */
    public    void stopVideoFrame(){
        Mp4V2Native.b().i();
        mIsStartDownloadVideo = false;
        String  path = Mp4V2Native.b().a();
        String message = "saveVideoFrame: stop:"+mIsStartDownloadVideo+"path:"+path;
    }

    /**
     * Holds the result of the last startConnectDevice. stopConnect leaves it unchanged, so the
     * next connectDevice still calls stopConnectDevice first.
     */
    private int handleSession;

    /**
     * The device SN fills both the user name and the SN. AP devices get connect mode 63 and others
     * 126. The listener is installed before starting, so callbacks from the new session reach this
     * object.
     */
    public int connectDevice(DeviceInfo paramDeviceInfo) {

        LogCodec.DEBUG = true;

        Logcat.e("=====","connectDevice paramDeviceInfo==>" + paramDeviceInfo);
        if (handleSession > 0){//断开上一个连接
            getInstanceP2P().stopConnectDevice();
        }
        ParamConnectDev paramConnectDev = new ParamConnectDev();
        paramConnectDev.setChannel(paramDeviceInfo.getCameraChannel());
        paramConnectDev.setDid(paramDeviceInfo.getDeviceDid());
        paramConnectDev.setUserName(paramDeviceInfo.getDeviceSn());
        paramConnectDev.setPassword(paramDeviceInfo.getP2pPassword());
        paramConnectDev.setSn(paramDeviceInfo.getDeviceSn());
        paramConnectDev.setUserId(paramDeviceInfo.getP2pUserId());

        ParamConnectP2P paramConnectP2P = new ParamConnectP2P();
        paramConnectP2P.setUdpPort(0);

        //AP模式与普通模式使用不同的连接方式
        paramConnectP2P.setConnectMode(paramDeviceInfo.isAp() ? (byte) 63 : (byte) 126);

        paramConnectP2P.setServiceString(paramDeviceInfo.getServiceString());
        getInstanceP2P().setStreamListener(this);

        reportConnect(paramDeviceInfo);

        // A negative handle means the start failed, and in that case the key-frame gate is not
        // armed.
        handleSession = getInstanceP2P().startConnectDevice(paramConnectDev, paramConnectP2P);
        if (handleSession < 0) {
            currentDid = null;
        } else {
            Logcat.i("AVStreamHeader:mIsPlayVideoType:setIsPlayVideoType()---------------------------------------------------------------------------");
            setIsPlayVideoType(true);
        }
        currentDid = paramDeviceInfo.getDeviceDid();
        return handleSession;
    }

    /**
     * One map is reused for every frame report, so each report overwrites the same six keys.
     */
    private final Map<String, Object> frameInfo = new HashMap<>();
    private int frameCount = 0;


    /**
     * 获取P2p链接状态信息
     */
    public P2PInfo getP2PInfo() {
        // Returns the session's info object as is, or null when the session reports none.
        P2PInfo p2PInfo = getInstanceP2P().getSessionInfo();
        if (p2PInfo != null) {
            return p2PInfo;
        }
        return null;
    }

    @Override
    public void onAudioDataAVStreamHeader(byte[] buffer, int buffersize, AVStreamHeader avStreamHeader) {
        Logcat.i("DataAVStreamHeader_音频: TimeStamp:" + avStreamHeader.m_TimeStamp + " FrameNum:" + avStreamHeader.m_FrameNum);
        if (mCurrentP2pStreamMode == P2P_STREAM_MODE_BACK_PLAY) {
            addManageStreamFrame(1, buffer, buffersize, avStreamHeader);
        } else if(mCurrentP2pStreamMode == P2PStreamCall.P2P_STREAM_MODE_DOWN){
            if (mIsStartDownloadVideo){
                inputCodecMediaAudio(buffer, buffersize, avStreamHeader);
            }
        }else {//直播模式
            inputCodecMediaAudio(buffer, buffersize, avStreamHeader);
        }
    }

    /**
     * Wraps one frame for MFVideoStreamManager. Callers here pass 0 for video and 1 for audio, and
     * buff_size is stored as the bean's int parameter.
     */
    private void addManageStreamFrame(int paramInt, byte[] buff, int buff_size, AVStreamHeader avStreamHeader) {
        MFStreamBean mfStreamBean = new MFStreamBean();
        mfStreamBean.setAVStreamHeader(avStreamHeader);
        mfStreamBean.setData(buff);
        mfStreamBean.setParamInt(buff_size);
        mfStreamBean.setType(paramInt);
        MFVideoStreamManager.getInstance().addManageStreamFrame(mfStreamBean);
    }

    @Override
    public void onPushCmdRet(int cmd, JSONObject json) {
        // The command number is added to the JSON under push_cmd, and two events follow: the
        // number alone, then the full JSON. If put fails, the JSON is still posted without that
        // key.
        AppLog.log("onPushCmdRet--->"+cmd);
        try {
            json.put("push_cmd",cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ReactEventBus.post("onPushCmdRet_PUSH_CMD_PLAY", String.valueOf(cmd));
        ReactEventBus.post("onPushCmdRet", json.toString());
    }

    @Override
    public void onPlayDeviceRecordVideoProcResult(JSONObject paramJSONObject) {
        super.onPlayDeviceRecordVideoProcResult(paramJSONObject);
        ReactEventBus.post("play_file", paramJSONObject.toString());
    }

    @Override
    public void onStartAudioStreamProcResult(JSONObject msg) {
        ReactEventBus.post("open_audio", msg.toString());
    }

    @Override
    public void onStartVideoStreamProcResult(JSONObject msg) {
        super.onStartVideoStreamProcResult(msg);
        AppLog.log(msg.toString());
        ReactEventBus.post("start_video", msg.toString());
    }

    @Override
    public void onStartTalkbackProcResult(JSONObject msg) {
        super.onStartTalkbackProcResult(msg);
        AppLog.log(msg.toString());
        ReactEventBus.post("start_talk_back", msg.toString());
    }

    @Override
    public void onStopVideoStreamProcResult(JSONObject paramJSONObject) {
        super.onStopVideoStreamProcResult(paramJSONObject);
        ReactEventBus.post("stop_video", paramJSONObject.toString());
    }


    public void setIsPlayVideoType(boolean playVideoType) {
    	Logcat.i("AVStreamHeader:mIsPlayVideoType:"+playVideoType+"---------------------------------------------------------------------------");
        mIsPlayVideoType = playVideoType;
    }

    @Override
    public void onStopAudioStreamProcResult(JSONObject paramJSONObject) {
        super.onStopAudioStreamProcResult(paramJSONObject);
        AppLog.log(paramJSONObject.toString());
        ReactEventBus.post("close_audio", paramJSONObject.toString());
    }


    @Override
    public void onStopTalkbackProcResult(JSONObject paramJSONObject) {
        super.onStopTalkbackProcResult(paramJSONObject);
        AppLog.log(paramJSONObject.toString());
        ReactEventBus.post("stop_talk_back", paramJSONObject.toString());
    }

    /**
     * sendP2PResult posts START_CONNECT on ok, or an error or connected event otherwise. A JSON
     * without result makes both methods catch JSONException, so only message_error_connect is
     * posted.
     */
    @Override
    public void onStartConnect(JSONObject paramJSONObject) {
        try {
            this.sendP2PResult(paramJSONObject, "START_CONNECT");
            if (paramJSONObject.getString("result").equals("ok")) {
                ReactEventBus.postEvent("connected");
            }
        } catch (JSONException paramJSONObject2) {
            paramJSONObject2.printStackTrace();
        }
    }

    @Override
    public void onConnectfailed(int errorCode) {
        // The error code is posted as decimal text.
        ReactEventBus.post("error_connect", errorCode + "");
    }

    @Override
    public void onSearchRecordFileListProcResult(JSONObject msg) {
        super.onSearchRecordFileListProcResult(msg);
        ReactEventBus.post("search_file", msg.toString());
    }

    @Override
    public void onRebootDeviceProcResult(JSONObject paramJSONObject) {
        AppLog.log(paramJSONObject.toString());
        this.sendP2PResult(paramJSONObject, "reboot_device");
    }

    @Override
    public void onSetPIRSwitchProcResult(JSONObject msg) {
        super.onSetPIRSwitchProcResult(msg);
        Logcat.e("=====", "PIRSwitch==>" + msg);
    }
    @Override
    public void onSetSpotlightProcResult(JSONObject msg) {
        super.onSetSpotlightProcResult(msg);
        ReactEventBus.post("set_spotlight", msg.toString());
    }

    @Override
    public void onSetIRModeProcResult(JSONObject msg) {
        super.onSetIRModeProcResult(msg);
        ReactEventBus.post("ip_mode", msg.toString());
    }

    /**
     * Starts codec playback only if it is not already playing.
     */
    public void playVideo() {
        if (!getCodecInstance().isPlay()) {
            getCodecInstance().play();
        }
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        getCodecInstance().setSurfaceView(surfaceView);
    }

    public void setTextureView(TextureView textureView) {
        // Binds the codec to the TextureView with the "H265" argument.
        getCodecInstance().setTextureView(textureView, "H265");
    }

    /**
     * Uses two try blocks, so a failure while stopping the session still lets the codec be stopped
     * and released. Within the first block, an exception skips the remaining stop calls.
     * currentDid is cleared in every case.
     */
    public void stopReleaseConnect() {
        try {
            getInstanceP2P().stopAudioStream();
            getInstanceP2P().stopVideoStream();
            stopConnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            stopCodecAndReleaseAudio();
            getCodecInstance().releaseAudio();
            getCodecInstance().releaseVideo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        currentDid = null;
    }

    private void releaseAudio() {
        P2PStreamCall.getCodecInstance().initAudioRecordAndTrack();
        P2PStreamCall.getCodecInstance().releaseAudio();
    }

    /**
     * Ends an active MP4 recording before stopping the codec, so the recording is closed first.
     */
    public void stopCodecAndReleaseAudio() {
        if (P2PStreamCall.getCodecInstance().isRecord()) {
            P2PStreamCall.getCodecInstance().stopRecordToMP4();
        }
        P2PStreamCall.getCodecInstance().stop();
    }

    public void stopCodec() {
        if (P2PStreamCall.getCodecInstance().isRecord()) {
            P2PStreamCall.getCodecInstance().stopRecordToMP4();
        }
        P2PStreamCall.getCodecInstance().stop();
    }

    /**
     * Stops the session and clears currentDid. handleSession keeps its value.
     */
    public void stopConnect() {
        Logcat.i("connectDevice ----->客户端主动执行P2P连接 stopConnect");
        getInstanceP2P().stopConnectDevice();
        currentDid = null;
    }

    /**
     * Set to the did passed to connectDevice, and cleared by stopConnect and stopReleaseConnect.
     */
    private String currentDid;

    /**
     * Sends one LOG_REPORT with the device name, SN, did and connection status as text, just
     * before the connect starts.
     */
    private void reportConnect(DeviceInfo paramDeviceInfo) {
        Map map = new HashMap();
        map.put("deviceName", paramDeviceInfo.getDeviceName());
        map.put("deviceSN", paramDeviceInfo.getDeviceSn());
        map.put("deviceDid", paramDeviceInfo.getDeviceDid());
        map.put("connectMode", paramDeviceInfo.getConnStatus() + "");
        logReport("Start connect to p2p: " + new JSONObject(map));
    }

    private void logReport(String msg) {
        ReactEventBus.post("LOG_REPORT", msg);
    }

    /**
     * isIFrame is true exactly when m_FrameType is 1. The JSON is posted as a LOG_REPORT event.
     */
    private void reportFrameInfo(AVStreamHeader avStreamHeader) {
        frameInfo.put("length", avStreamHeader.m_PacketDataSize);
        frameInfo.put("frameIndex", avStreamHeader.m_FrameNum);
        frameInfo.put("timestamp", avStreamHeader.m_TimeStamp);
        frameInfo.put("isIFrame", avStreamHeader.m_FrameType == 1);
        frameInfo.put("rate", avStreamHeader.m_AVFrameRate);
        frameInfo.put("streamType", avStreamHeader.m_VideoType);
        logReport("[ FrameInfo ] " + new JSONObject(frameInfo));
    }

    /**
     * Synchronized, so sends on this instance do not overlap. The send callback cancels the
     * pending send when its first argument is 0, 3 or -1. The request is logged as text, decoded
     * with the platform default charset, after the send call returns.
     */
    private synchronized int sendCustomDataToP2p(byte[] data) {
        int ret = getInstanceP2P().sendCustomData(data, new OnCustomSendCallback() {
            @Override
            public void onSendResult(int i, int i1, int i2) {
                if (i == 0 || i == 3 || i == -1) {
                    getInstanceP2P().cancelSendCustomData();
                }
            }
        });
        ReactEventBus.post("LOG_REPORT", "[  Request ] " + new String(data));
        return ret;
    }

    /**
     * Retries at most once. On -1 it cancels the pending send and sends again, and the second
     * result is returned whatever it is. For example, -1 then 0 returns 0.
     */
    public int sendCustomData(byte[] data) {
        int result = sendCustomDataToP2p(data);//发送命令
        if (result == -1) {
            getInstanceP2P().cancelSendCustomData();
            result = sendCustomDataToP2p(data);
        }
        return result;
    }

    /**
     * Logs the session mode and addresses, or a null notice if there is no session info. Mode 0 is
     * logged as P2P and any other mode as Relay.
     */
    private void sessionStatus() {
        P2PInfo p2PInfo = getInstanceP2P().getSessionInfo();
        if (p2PInfo == null) {
            Logcat.i("", "----->连接信息=NULL");
            return;
        }
        Logcat.i("p2p----->Mode=" + p2PInfo.getMode());
        Logcat.i("p2p----->getLocalAddress IP=" + p2PInfo.getLocalAddress());
        Logcat.i("p2p----->getWanAddress IP=" + p2PInfo.getWanAddress());
        Logcat.i("p2p----->getRemoteAddress IP=" + p2PInfo.getRemoteAddress());
        Logcat.i("p2p----->getRemoteAddress Port =" + p2PInfo.getRemoteAddress());

        if (p2PInfo.getMode() == 0) {
            Logcat.i("P2P---->");
        } else {
            Logcat.i("Relay---->");
        }
    }

    /**
     * Cancels any pending send before stopping the read thread.
     */
    public void stopCustomChannelReadThread() {
        getInstanceP2P().cancelSendCustomData();
        getInstanceP2P().stopCustomChannelReadThread();
    }

    public void startCustomChannelReadThread() {
        // Each start creates a new callback object, so each read thread gets a fresh buffer.
        getInstanceP2P().startCustomChannelReadThread(new OnCustomReadCallback() {
            public AVByteBuffer readVideoBuffer = new AVByteBuffer();
            @Override
            public void onReadData(byte[] bytes, int packetCount, int packetNum) {
                // A chunk whose packet number is 1 starts a new message, so any partial data left
                // in the buffer is discarded. Chunks are appended in arrival order. The message is
                // parsed only when the packet number reaches the count, e.g. chunk 3 of 3.
                if (packetNum == 1) {
                    readVideoBuffer.clear();
                }
                Logcat.i("onse", "onReadData:" + packetCount + "----------" + packetNum+":"+ new String(bytes));
                // Any exception while storing or parsing is only logged, and nothing is forwarded.
                // The next packet numbered 1 clears the leftover data.
                try {
                    readVideoBuffer.storeData(bytes);
                    if (packetCount == packetNum) {
                        byte[] bys = readVideoBuffer.fetchData(readVideoBuffer.getReadableBytes(), true);
                        // The joined bytes are decoded with the platform default charset. Text
                        // that is not a JSON object throws here, before logging or nativeHand.
                        String str = new String(bys);
                        JSONObject jsonObject = new JSONObject(str);
                        ReactEventBus.post("LOG_REPORT", "[ Response ] " + jsonObject);
                        SpecService.nativeHand(jsonObject);
                    }
                } catch (Exception e) {
                    Logcat.i("onse", "onReadData:"+"###"+e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onReadTimeOut() {
                getInstanceP2P().resetReadCustomChannelThread();
                ReactEventBus.postEvent("onReadTimeOut");
                Logcat.i("onse", "onReadData:onReadTimeOut----------");
            }

            @Override
            public void onReadDataError(int errorType, int errorCode) {
                getInstanceP2P().resetReadCustomChannelThread();
                Logcat.i("onse", "onReadData:onReadDataError:" + errorType + "----------" + errorCode);
            }

            @Override
            public void onCheckBufferSize(int i) {
            }
        });
    }

    public void resetReadCustomChannelThread() {
        getInstanceP2P().resetReadCustomChannelThread();
    }

    /**
     * An ok result posts eventName with the JSON. Otherwise errno 116 posts connected, and any
     * other errno posts message_error_connect. For example, result "fail" with errno 116 posts
     * connected. A missing result or errno key also ends in message_error_connect.
     */
    public void sendP2PResult(JSONObject jsonObject, String eventName) {
        try {
            if (jsonObject.getString("result").equals("ok")) {
                ReactEventBus.post(eventName, jsonObject.toString());
                Logcat.i("----->code");
            } else {
                int errorcode = jsonObject.getInt("errno");
                if (errorcode == 116) {
                    ReactEventBus.postEvent("connected");
                } else {
                    ReactEventBus.post("message_error_connect", jsonObject.toString());
                }
            }
        } catch (JSONException paramJSONObject) {
            Logcat.i("----->BUS_ERROR_MESSAGE");
            ReactEventBus.post("message_error_connect", jsonObject.toString());
        }
    }
}
