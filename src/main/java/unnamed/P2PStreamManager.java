/*
 * Manages one peer-to-peer camera session. It connects to a device through the stream SDK and
 * receives audio and video frames through the overridden StreamListener callbacks. In playback
 * mode frames are posted as events; otherwise streamMode routes them: 0 feeds the live decoder, 1
 * feeds the packet queue, and 2 writes raw files that finishPackageVideo later merges into an MP4.
 * JSON requests on the custom channel are queued in pendingRequests and sent one at a time, and
 * their paged responses are reassembled in startCustomChannelRead. A main-looper handler acts as a
 * watchdog: frame and texture callbacks keep pushing back messages 0 and 2, and if either fires
 * the session is stopped and reconnectDevice runs. One-shot results for talkback and recording
 * wait in pendingCallbacks, and all state sits in public fields of the singleton, shared by the
 * handler, the SDK callbacks and the executor tasks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Range;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.ms.jalvivia_sdk.AVByteBuffer;
import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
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
import com.jalvivia.sdk.frame.VideoBasic;
import com.jalvivia.sdk.frame.VideoFrame;
import com.jalvivia.sdk.interfaces.AVFilterListener;
import com.jalvivia.sdk.interfaces.TextureListener;
import com.jalvivia.sdk.interfaces.VideoPackagedListener;
import com.jalvivia.sdk.video.VideoFrameCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton (see getInstance). connectDevice registers it as the SDK stream
 * listener, so the overridden callbacks below receive the device's frames and command results.
 */
public class P2PStreamManager extends StreamListener {

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    public static volatile P2PStreamManager instance;
    public boolean isConnecting;
    /**
     * One-shot: saveSnapshotFile and writeSnapshotFrames call it once and then null it.
     */
    public StateCallback<Boolean> snapshotCallback;
    public ResultCallback packageCallback;
    /**
     * Read by onLastFrameRgbData, which saves one PNG there and then clears it. A null value makes
     * that callback do nothing.
     */
    public String snapshotPath;
    public ResultCallback durationCallback;
    public ResultCallback whChangeCallback;
    public StreamHeaderListener frameListener;
    /**
     * codeZero, codeOne and codeTwo serve two purposes. As pendingCallbacks keys they mean
     * talkback start, talkback stop and recording progress. As handler 'what' values, codeZero and
     * codeTwo are the video and texture watchdog messages that clearPendingMessages removes.
     */
    public final int codeZero = 0;
    public final int codeOne = 1;
    public final int codeTwo = 2;
    public final int codeThree = 3;
    public final int codeFour = 4;
    /**
     * -1 until a connect returns a handle. isHandleConnected treats any value of 0 or below as not
     * connected, without asking the SDK.
     */
    public int sessionHandle = -1;
    /**
     * Compared in connectDevice to decide between reusing the live session and starting a new one.
     * It is nulled on every stop, so the next connect always goes the full path.
     */
    public String connectedDeviceSn = "";
    /**
     * Set by resetConnection(true) and used up by the next onConnectfailed, which then clears it
     * and skips the reconnect attempt.
     */
    public boolean stopPending;
    /**
     * While true, stopConnectDevice returns at once. connectDevice clears it just before it starts
     * a new connection.
     */
    public boolean fromPermission;
    public boolean isApConnection;
    /**
     * Routing selector for incoming frames: 1 sends them to the packet pipeline, 2 saves them to
     * the raw download files, and any other value sends them to the live decoder.
     */
    public int streamMode;
    /**
     * Held weakly so this singleton does not keep a destroyed view alive. Readers must allow get()
     * to return null.
     */
    public WeakReference<TextureView> textureRef;
    /**
     * When true, both frame callbacks and custom-channel responses are posted on the event bus
     * instead of being decoded or parsed here.
     */
    public boolean playbackMode;
    public boolean isSavingFrames;
    /**
     * When false, finishPackageVideo deletes the PCM file and merges video only.
     */
    public boolean includeAudio = true;
    /**
     * A single map overwritten for every frame by recordFrameInfo and then serialised for logging.
     */
    public final Map<String, Object> frameInfo = new HashMap<>();
    /**
     * One-shot result callbacks keyed by codeZero, codeOne and codeTwo. invokeCallback removes the
     * entry after calling it, so a second result for the same key is dropped.
     */
    public final Map<Integer, ResultCallback> pendingCallbacks = new HashMap<>();
    /**
     * FIFO of requests not yet sent. Each entry holds "id", "response" and "data".
     * sendPendingRequest takes entries from index 0.
     */
    public final List<Map<String, Object>> pendingRequests = new ArrayList<>();
    /**
     * True while one custom-channel send waits for onSendResult. It blocks sendPendingRequest so
     * that requests go out strictly one at a time.
     */
    public boolean isSending;
    public int sendRetryCount;
    /**
     * -1 means no frame has been timed yet. The first live frame seen while packaging sets it, and
     * seconds are counted from it.
     */
    public long firstTimestamp = -1L;
    public Boolean isRecordRequested = Boolean.FALSE;
    public Boolean isPackaging = Boolean.FALSE;
    /**
     * Last whole second reported through notifySecondChanged. It prevents repeat reports within
     * the same second, and -1 means none.
     */
    public int lastSecond = -1;
    public int videoHeight;
    public int videoWidth;
    public int frameRate;
    /**
     * Tracks the live audio format: true matches 1280-byte packets and frame type 4, false matches
     * 640-byte packets and type 0. setAudioFrameType compares against it to reconfigure only when
     * the format changes.
     */
    public boolean audioTypeFlag = true;
    /**
     * Timestamp where the current bitrate window started. bytesInWindow adds up frame bytes until
     * a window of at least 1000 ms has passed.
     */
    public long lastBitrateTimestamp;
    public int bytesInWindow;
    /**
     * onVideoFrameUsed posts a VideoFrameEvent at most once every 1000 ms after lastFrameTime,
     * unless forceNextFrame is set.
     */
    public boolean forceNextFrame;
    public long lastFrameTime;
    public boolean useVideoAudioLog;
    /**
     * While set, live-mode (streamMode 0) audio and video frames are dropped before decoding.
     * Frames in modes 1 and 2 are not affected.
     */
    public boolean isStreamBlocked;
    public boolean isMessagesEnabled = true;
    /**
     * reconnectDevice increments it and gives up once it passes 6. It is reset to 0 by a
     * successful onStartConnect or by resetReconnectCount.
     */
    public int reconnectCount;
    public boolean forceReconnect;
    /**
     * Error code from the last failed connect. -1111 never overwrites it, and -17 makes
     * reconnectDevice give up at once unless forceReconnect is set.
     */
    public int lastErrorCode;
    public int connectFailCount;
    public boolean isReconnecting;
    /**
     * When true, rescheduleTimeout only removes watchdog messages and does not post new ones.
     * clearPendingMessages sets it and stopStreams or clearHandlerBusy clears it.
     */
    public boolean handlerBusy;
    /**
     * Suppresses the DisconnectEvent in reconnectDevice. It is cleared by a successful connect or
     * by the first texture update.
     */
    public boolean userInitiatedConnect;
    /**
     * Set once the decoder reports a used frame. Until then texture updates are not reported as a
     * TextureUpdateEvent, and it is reset whenever the view is rebound or streams stop.
     */
    public boolean isVideoFrameUsed;
    /**
     * Consumed by getLastConnect, which sorts it and removes one entry on each call.
     */
    public final List<ConnectingDevice> connectingDevices = new ArrayList<>();
    /**
     * Guards startStream so the SDK streams are started only once per connection. stopStreams and
     * a successful onStartConnect reset it.
     */
    public boolean isStartStream;
    public int customChannelRetryCount;
    /**
     * isSnapshotting marks that a snapshot was requested, and snapshotInProgress marks that a job
     * is queued. Both must be cleared before another job can start.
     */
    public boolean isSnapshotting;
    /**
     * When true, the next snapshot deletes the old snapshot.h265 before writing.
     * writeSnapshotFrames then sets it to false, so later snapshots append to the same file.
     */
    public boolean keepSnapshotSource = true;
    public boolean snapshotInProgress;
    public String snapshotOutputPath = "";
    /**
     * Cache for getVideoWidthHeight: while both entries are non-zero the decoder is not probed
     * again. The array itself is returned, so callers share it.
     */
    public final int[] defaultVideoSize = new int[2];
    /**
     * Live frames are fed to the decoder only when this is 0, the type that setTextureViewDefault
     * binds.
     */
    public int viewType;
    public String packageOutputPath = "";
    public boolean isPackageStarted;
    /**
     * Once a key frame (frame type 1) starts a file dump, this stays true so that every later
     * frame is written as well, until file logging is turned off.
     */
    public boolean waitingForKeyFrame;
    /**
     * Counts decoder init failures reported as codec 104 that forced a texture rebind.
     * onVideoFrameUsed resets it to 0.
     */
    public int codecResetCount;
    /**
     * Forces the first codec size report after a connect to be announced even when the orientation
     * has not changed. The size event then goes out 80 ms later instead of at once.
     */
    public boolean justConnected;
    /**
     * Runs on the main looper, so its timeouts never overlap one another. The slow connection work
     * they start is moved to timeoutExecutor.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 2:
                    // obj is the boxed delay posted by rescheduleTimeout, here 10000 for 'what' 0
                    // and 4000 for 'what' 2. It is only used to log the timeout in seconds.
                    final int timeout = (int) msg.obj;
                    ExecutorHolder.getInstance().timeoutExecutor().execute(() -> checkConnect(timeout));
                    break;
                case 1:
                    // Posted by onCodecNotify after the decoded size changes. The
                    // removeMessages(1) there makes sure only the latest size is posted.
                    EventBusHelper.post(new FrameWHEvent(videoWidth, videoHeight));
                    break;
                case 3:
                    final int sessionStart2 = (int) msg.obj;
                    // Fires 2000 ms after a start call that the SDK accepted. If
                    // onStartTalkbackProcResult already answered, the callback is gone and this
                    // does nothing; if not, the caller gets success with the SDK's return value.
                    if (pendingCallbacks.containsKey(codeZero)) {
                        logConnection("TalkbackRunnable start timeout");
                        invokeCallback(codeZero, true, sessionStart2);
                    }
                    break;
                case 4:
                    final int sessionStop2 = (int) msg.obj;
                    if (pendingCallbacks.containsKey(codeOne)) {
                        logConnection("TalkbackRunnable stop timeout");
                        invokeCallback(codeOne, true, sessionStop2);
                    }
                    break;
            }
        }

        // Watchdog path: stopConnectDevice clears session state and handler messages (it is
        // skipped if fromPermission is set). The reconnect is queued as a separate task on the
        // same executor, so it runs after the stop.
        private void checkConnect(int timeout) {
            logConnection("checkStreamConnect " + timeout / 1000 + "s");
            P2PStreamManager.this.stopConnectDevice();
            isConnecting = false;
            ExecutorHolder.getInstance().timeoutExecutor().execute(() -> reconnect());
        }

        private void reconnect() {
            logConnection("checkStreamConnect reconnectDevice");
            reconnectDevice();
        }
    };
    public boolean playbackVideoType;
    /**
     * Both SDK objects are created together with the singleton. The static getters return these
     * instances.
     */
    public final XmMovieViewController movieViewController = new XmMovieViewController();
    public final XMStreamComCtrl streamCtrl = new XMStreamComCtrl();

    public static XmMovieViewController getMovieViewController() {
        return P2PStreamManager.getInstance().movieViewController;
    }

    /**
     * Double-checked locking: the first null check skips the lock on the common path, and the
     * second one inside the lock stops two threads from both building an instance.
     */
    public static P2PStreamManager getInstance() {
        if (null == instance) {
            synchronized (P2PStreamManager.class) {
                if (null == instance) {
                    instance = new P2PStreamManager();
                }
            }
        }
        return instance;
    }

    public static XMStreamComCtrl getStreamCtrl() {
        return P2PStreamManager.getInstance().streamCtrl;
    }

    /**
     * The SDK and the movie controller are initialised before resetAudioAndVideo, which configures
     * audio, codec and texture listeners on that controller.
     */
    public static void initSdk(Context applicationContext, String appId) {
        XMStreamComCtrl.initAPI(applicationContext, appId);
        XmMovieViewController.init(applicationContext);

        P2PStreamManager.getInstance().resetAudioAndVideo();
    }


    // Newer timestamps sort first.
    public static int compareByTimestamp(ConnectingDevice a, ConnectingDevice b) {
        // Returns 1 when b is newer, so sorting gives a descending order. For timestamps 5 and 9
        // the sorted list is [9, 5].
        return (b.timestamp - a.timestamp > 0) ? 1 : ((b.timestamp - a.timestamp == 0) ? 0 : -1);
    }

    public static void showLoginError() {
        ToastUtil.show(App.instance2, App.instance2.getString(R.string.json_error_99));
    }

    private void dispatchIntCallback(int i, boolean z, Object obj) {
        invokeCallback(i, z, obj);
    }

    public static void postSnapshotResult(String filePath, Boolean isSuccess) {
        EventBusHelper.post(new SnapshotEvent(isSuccess, filePath));
    }


    /**
     * Parsing failures and empty strings both give 0. The callback always receives success true
     * and an int duration.
     */
    private void onDurationParsed(boolean ok1, String s) {
        int duration = 0;
        try {
            if (!TextUtils.isEmpty(s)) {
                duration = Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (durationCallback != null) {
            durationCallback.onResult(true, duration);
        }
    }


    /**
     * On failure the partial MP4 is deleted and packageOutputPath is cleared, so the callback gets
     * false with "". The raw H.265 and PCM inputs are deleted either way.
     */
    private void onMergeFinished(String inputH265, String str4, boolean bool, String s) {
        AppLog.info("mergeHevcAndPcmToMp4:" + bool + " downloadOutputPath:" + this.packageOutputPath);
        if (!bool) {
            FileHelper.delete(this.packageOutputPath);
            this.packageOutputPath = "";
        }
        FileHelper.delete(inputH265);
        FileHelper.delete(str4);
        AppLog.info("packageCallback == null:" + (packageCallback == null) + " downloadOutputPath:" + this.packageOutputPath);
        if (this.packageCallback != null) {
            packageCallback.onResult(bool, packageOutputPath);
        }
    }

    /**
     * inputH265 receives the transcoder's image directory. The last file listed there is renamed
     * to the snapshot path and the directory is removed. If the transcode failed, the directory is
     * empty or the rename fails, the current TextureView bitmap is saved as PNG instead. Either
     * way the callback fires once and both snapshot flags are cleared so another snapshot can
     * start.
     */
    private void saveSnapshotFile(boolean ok, String inputH265, String snapshotOutputPath) {
        boolean z;
        if (ok) {
            File[] fileArr = new File(inputH265).listFiles();
            if (fileArr != null && fileArr.length > 0) {
                boolean rename = fileArr[fileArr.length - 1].renameTo(new File(snapshotOutputPath));
                AppLog.info("takeSnapshot3:" + System.currentTimeMillis());
                if (rename) {
                    FileHelper.delete(inputH265);
                    z = true;
                } else {
                    z = saveBitmapPng(snapshotOutputPath);
                }
            } else {
                z = saveBitmapPng(snapshotOutputPath);
            }
        } else {
            z = saveBitmapPng(snapshotOutputPath);
        }
        if (snapshotCallback != null) {
            snapshotCallback.invoke(z);
            snapshotCallback = null;
        }
        snapshotInProgress = false;
        isSnapshotting = false;
        logConnection("snapshot success");
    }

    /**
     * Moves the save back onto snapshotExecutor so that the file work runs off the transcoder's
     * callback thread. The last argument is ignored.
     */
    private void queueSnapshotSave(String frameSavePath, String snapshotOutputPath, boolean bool, String str3) {
        ExecutorHolder.getInstance().snapshotExecutor().execute(() -> saveSnapshotFile(bool, frameSavePath, snapshotOutputPath));
    }

    /**
     * The packet size picks the codec: 640 bytes gives type 0, 1280 gives type 4, and any other
     * size gives type 1 without touching the flag. setAudioFrameType runs before audioTypeFlag is
     * updated, because it compares against the old value to find a real format change.
     */
    public void onAudioFrameForLive(byte[] audioData, AVStreamHeader avStreamHeader) {
        FrameAV audioFrame = new FrameAV();
        byte[] buffer2 = audioData;
        switch (avStreamHeader.m_PacketDataSize) {
            case 640:
                setAudioFrameType(false);
                audioTypeFlag = false;
                audioFrame.setFrameType(0);
                break;
            case 1280:
                setAudioFrameType(true);
                audioTypeFlag = true;
                audioFrame.setFrameType(4);
                break;
            default:
                audioFrame.setFrameType(1);
                break;
        }
        audioFrame.setFrameData(buffer2);
        audioFrame.setFrameTimeStamp(avStreamHeader.m_TimeStamp);
        audioFrame.setFrameRate(25);
        audioFrame.setSampleRate(16000);
        audioFrame.setFrameModel(avStreamHeader.m_FrameType);
        if (streamMode == 2) {
            P2PStreamManager.getMovieViewController().InputMP4AAC(audioFrame);
        } else {
            P2PStreamManager.getMovieViewController().InputMediaAudio(audioFrame);
        }
    }

    public void setTextureViewDefault(TextureView textureView) {
        setTextureViewForType(textureView, 0);
    }

    /**
     * Writes the collected frames into iframe/snapshot.h265 and asks the transcoder for an image
     * in iframe/image, named by the current millis. With an empty list it skips all of that and
     * saves the TextureView bitmap directly.
     */
    private void writeSnapshotFrames(List list, boolean z, String snapshotOutputPath) {
        if (list.size() > 0) {
            String str1 = MediaStoreHelper.getReactDir() + File.separator + "iframe";
            String str2 = MediaStoreHelper.getReactDir() + File.separator + "iframe" + File.separator + "image";
            FileHelper.ensureDir(new File(str1));
            FileHelper.ensureDir(new File(str2));
            String h265 = str1 + File.separator + "snapshot.h265";
            // z is the keepSnapshotSource value taken at queue time. Only when it is true is the
            // old file deleted; otherwise the frames are appended to the existing file.
            if (z) {
                keepSnapshotSource = false;
                FileHelper.delete(h265);
            }
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                appendSnapshotFrame((byte[]) iterator.next(), h265);
            }
            AppLog.info("takeSnapshot2:" + System.currentTimeMillis());
            new VideoCompressor().transcodeFrame(h265, str2 + File.separator + System.currentTimeMillis(), (bool, s) -> {
                P2PStreamManager.this.queueSnapshotSave(str2, snapshotOutputPath, bool, s);
            });
            return;
        }
        // The flags are cleared before saving here, so a new request may start while this bitmap
        // is still being written.
        snapshotInProgress = false;
        isSnapshotting = false;
        boolean saved = P2PStreamManager.this.saveBitmapPng(snapshotOutputPath);
        if (P2PStreamManager.this.snapshotCallback != null) {
            P2PStreamManager.this.snapshotCallback.invoke(saved);
            P2PStreamManager.this.snapshotCallback = null;
        }

    }

    /**
     * Rebinds only when the given view differs from the one already held. That resets
     * isVideoFrameUsed, registers the view with the decoder as H265, swaps the weak reference and
     * installs the listeners again. setDefaultVideoInfo runs on every call, even when nothing is
     * rebound.
     */
    public void setTextureViewForType(TextureView textureView, int viewType) {
        AppLog.debug("P2PManager", "SetTextureView viewType:" + viewType);
        this.viewType = viewType;
        TextureView textureView2 = getTextureView();
        setDefaultVideoInfo();
        if (textureView2 == null || textureView2 != textureView) {
            isVideoFrameUsed = false;
            AppLog.debug("P2PManager", "SetTextureView set to sdk " + viewType);
            getMovieViewController().setTextureView(textureView, "H265");
            if (null != this.textureRef) {
                this.textureRef.clear();
            }
            this.textureRef = new WeakReference<>(textureView);
            setTextureListeners();
        }
    }

    public boolean isConnectingNow() {
        return isConnecting;
    }

    public void setVideoInfo(int videoWidth, int videoHeight) {
        P2PStreamManager.getMovieViewController().setVideoInfo(videoWidth, videoHeight);
    }

    /**
     * Over 6 means the seventh increment in reconnectDevice trips the limit. reconnectDevice then
     * pins the count at 11.
     */
    public boolean isReconnectLimitReached() {
        return this.reconnectCount > 6;
    }

    /**
     * Channel 0 with the quality stored for the current device, which getLocalQuality defaults to
     * 2.
     */
    public int setDefaultQuality() {
        return this.setVideoQuality(0, this.getLocalQuality());
    }

    public boolean isRecording() {
        return P2PStreamManager.getMovieViewController().isRecord();
    }

    public int setVideoQuality(int channel, int quality) {
        logConnection("setVideoQuality  channel:" + channel + " mode:" + quality);
        int videoQuality = P2PStreamManager.getStreamCtrl().setVideoQuality(channel, getVideoQualityMode(quality));
        logConnection("setVideoQuality ret:" + videoQuality);
        return videoQuality;
    }

    /**
     * True when there is no HEVC decoder or when 2560x1440 falls outside its supported range.
     * enableLoseFrameMode passes this on as the software-codec switch.
     */
    public boolean isHevcHighRes() {
        return isSoftwareCodec(2560, 1440);
    }

    /**
     * Stored as a string under "quality" plus the current session's device serial number.
     * getLocalQuality reads it back with Integer.parseInt.
     */
    public void saveQualityLocal(int mode) {
        logConnection("setVideoQualityLocal mode:" + mode);
        NativeValueStore.putValue(App.instance2, "quality" + AppConfigHolder.getConfig().getSession().deviceSn, "" + mode);
    }

    /**
     * Returns true when no HEVC decoder exists, or when either dimension falls outside that
     * decoder's supported range. For example, supported widths 64..1920 make a width of 2560
     * return true.
     */
    public boolean isSoftwareCodec(int width, int height) {
        MediaCodecInfo supportedMediaCodecInfo = this.getSupportedMediaCodecInfo("video/hevc");
        if (supportedMediaCodecInfo == null) {
            AppLog.debug("P2PManager", "isSoftwareCodec:true");
            return true;
        }
        MediaCodecInfo.CodecCapabilities capabilitiesForType1 = supportedMediaCodecInfo.getCapabilitiesForType("video/hevc");
        MediaCodecInfo.VideoCapabilities videoCaps = capabilitiesForType1.getVideoCapabilities();
        Range<Integer> wRange = videoCaps.getSupportedWidths();
        Integer widthLow = wRange.getLower();
        Integer widthUpper = wRange.getUpper();
        Range<Integer> hRange = videoCaps.getSupportedHeights();
        Integer heightLow = hRange.getLower();
        Integer heightUpper = hRange.getUpper();
        boolean lowFlag = width > widthUpper ? true : false;
        if (width < widthLow) {
            lowFlag = true;
        }
        if (height > heightUpper) {
            lowFlag = true;
        }
        if (height < heightLow) {
            lowFlag = true;
        }
        AppLog.debug("P2PManager", "isSoftwareCodec:" + lowFlag);
        return lowFlag;
    }

    /**
     * Order matters: the streams are stopped before the SDK session is closed. clearSessionState
     * then drops every handler message and the request queue, and clearPendingMessages leaves
     * handlerBusy true. Because stopStreams cleared it earlier in this call, the watchdog stays
     * off after a stop until the streams are stopped again or clearHandlerBusy runs.
     */
    public void stopConnectDevice() {
        if (fromPermission) {
            logConnection("XMStreamComCtrl.stopConnectDevice isFromPermission:true return");
            return;
        }
        checkConnect2("simpleStop");
        logConnection("XMStreamComCtrl.stopConnectDevice");
        stopStreams();

        int stopRet = P2PStreamManager.getStreamCtrl().stopConnectDevice();
        EventBusHelper.post(new ConnectStoppedEvent());
        logConnection("XMStreamComCtrl.stopConnectDevice result:" + stopRet);

        clearSessionState();
        clearPendingMessages();

        // Always reports error "0" to the player controller, so any stop, even a deliberate one,
        // goes through its error handling.
        CameraPlayerController.getInstance().onConnectError(new ConnectErrorEvent("0"));
        playbackVideoType = false;
        isConnecting = false;
        waitingForKeyFrame = false;
    }

    public boolean isTalkback() {
        return P2PStreamManager.getMovieViewController().isTalkback();
    }

    public void takeSnapshotAndPost(String snapshotOutputPath) {
        takeSnapshot(snapshotOutputPath, result -> postSnapshotResult(snapshotOutputPath, result));
    }

    /**
     * The new path and callback replace any earlier ones. If a job is already running,
     * takeSnapshotIfReady does nothing, and the running job fires whatever callback is stored when
     * it finishes.
     */
    public void takeSnapshot(String outputPath, StateCallback<Boolean> callback) {
        this.snapshotOutputPath = outputPath;
        isSnapshotting = true;
        snapshotCallback = callback;
        takeSnapshotIfReady();

    }

    /**
     * The bitmap is taken at videoWidth x videoHeight from the current TextureView.
     * getBitmapFromTexture gives null when no view is bound.
     */
    public final boolean saveBitmapPng(String snapshotOutputPath) {
        return ImageSaver.save(getBitmapFromTexture(), new File(snapshotOutputPath), Bitmap.CompressFormat.PNG);
    }

    /**
     * Ignored while a package is already running. The leftover download_video.h265 and
     * download_audio.pcm are deleted first, because saveFrameToFile only appends.
     */
    public void startPackageVideo(String outputPath) {
        if (isPackageStarted) {
            return;
        }
        prepareStreamDir();
        packageOutputPath = outputPath;
        AppLog.info("startPackageVideo:" + packageOutputPath);
        isPackageStarted = true;
    }

    /**
     * The progress callback is stored under codeTwo and the timing state is reset before the SDK
     * starts recording. The packaged listener then sends "start", "onSecondChange" and "stop"
     * through notifySecondChanged. If no size has been decoded yet, the cached default size is
     * used, for example 2560x1440 when the decoder allows it.
     */
    public void startRecordToMp4(String mp4FilePath, ResultCallback packageCallback) {
        if (null != packageCallback) {
            pendingCallbacks.put(codeTwo, packageCallback);
        }
        isRecordRequested = true;
        isPackaging = false;
        firstTimestamp = -1;
        lastSecond = -1;
        getMovieViewController().setVideoPackagedListener(new VideoPackagedListener() {
            @Override
            public void onStartedPackaged() {
                isPackaging = true;
                EventBusHelper.post(new RecordPackagedEvent());
                notifySecondChanged("start", 0);
            }

            @Override
            public void onStopPackaged(MP4Info mp4Info) {
                isPackaging = false;
                EventBusHelper.post(new RecordStopPackagedEvent(mp4Info));
                // A failed MP4 reports -1 seconds in the "stop" notification.
                if (!mp4Info.isResult()) {
                    lastSecond = -1;
                }
                notifySecondChanged("stop", lastSecond);
            }
        });
        getMovieViewController().setMP4RecordAudio(true);
        int[] whs = getDefaultVideoSize();
        if (videoWidth == 0) {
            videoWidth = whs[0];
        }
        if (videoHeight == 0) {
            videoHeight = whs[1];
        }
        getMovieViewController().startRecordToMP4(mp4FilePath, videoWidth, videoHeight, frameRate);
    }

    /**
     * checkConnect2 runs twice here, once for the log and once for the condition. The quality is
     * set before both SDK streams start, and the flag blocks a second start until stopStreams.
     */
    public void startStream() {
        logConnection("startStream isStartStream:" + isStartStream + " checkConnect():" + checkConnect2("startStream"));
        if (!isStartStream && checkConnect2("startStream")) {
            logConnection("startStream  getInstanceP2P().startVideoStream");
            setDefaultQuality();
            P2PStreamManager.getStreamCtrl().startVideoStream();
            P2PStreamManager.getStreamCtrl().startAudioStream();
            isStartStream = true;
        }
    }

    /**
     * The callback is stored before the SDK call so that both the failure dispatch and the 2000 ms
     * timeout (message 3) can find it. A negative SDK result is reported as a failure on the
     * talkback executor.
     */
    public void startTalkback(ResultCallback resultCallback) {
        pendingCallbacks.put(codeZero, resultCallback);
        getMovieViewController().initAudioRecordAndTrack(4, 16000);
        int result = getStreamCtrl().startTalkback();
        logConnection("XMStreamComCtrl.startTalkback():" + result);
        if (result < 0) {
            dispatchTalkbackResult(codeZero, false, result);
        } else {
            sendDelayedMessage(2000, 3, result);
        }
    }

    public void startSaveVideoFrame(String mp4FilePath) {
        Mp4V2Native.b().c(mp4FilePath);
        this.isSavingFrames = true;
        new StringBuilder().append("saveVideoFrame: start:").append(this.isSavingFrames).append("path:").append(mp4FilePath);
    }

    /**
     * Clears isSending and registers a reader that rebuilds multi-page messages. If registration
     * throws, it retries recursively up to 3 more times; the counter is reset only when
     * registration succeeds.
     */
    public void startCustomChannelRead() {
        isSending = false;
        try {
            P2PStreamManager.getStreamCtrl().startCustomChannelReadThread(new OnCustomReadCallback() {

                final AVByteBuffer avByteBuffer = new AVByteBuffer();
                String lastet = "";

                @Override
                public void onCheckBufferSize(int resultSize) {
                }

                @Override
                public void onReadData(byte[] bytes, int totalPageNum, int currentPageIndex) {
                    // Only the first page is searched for an "id":"word" pair. The id is kept for
                    // all later pages of the same message.
                    String regEx = "\"id\":\"\\w+\"";
                    LogUtil.verbose("P2PManager", "onReadData:" + totalPageNum + "----------" + currentPageIndex + ":" + (currentPageIndex == 1 ? new String(bytes) : bytes.length));
                    // Page 1 begins a new message, so the buffer and id from any earlier message
                    // are dropped. With totalPageNum 3, pages 1 and 2 are only stored, and page 3
                    // triggers the parse.
                    if (currentPageIndex == 1) {
                        avByteBuffer.clear();
                        lastet = "";
                        try {
                            String substring = new String(bytes);
                            Matcher maptcher = Pattern.compile(regEx).matcher(substring);
                            // 查找符合规则的子串
                            if (maptcher.find()) {
                                //获取当前符合规则的子串
                                String key = maptcher.group();
                                // 截取id
                                lastet = key.replace("\"id\":\"", "").replace("\"", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Every page of a message that has an id is reported to SpecApi, which lets it
                    // track progress before the full payload arrives.
                    if (!TextUtils.isEmpty(lastet)) {
                        SpecApi.onRawPacket(lastet, totalPageNum, currentPageIndex);
                    }
                    try {
                        avByteBuffer.storeData(bytes);
                        if (totalPageNum == currentPageIndex) {
                            // All bytes in the buffer are fetched at once, and routing fields are
                            // added before the JSON is parsed.
                            byte[] response = avByteBuffer.fetchData(avByteBuffer.getReadableBytes(), true);
                            String str = new String(response);
                            str = injectRoutingIds(str);
                            JSONObject jsonObject = new JSONObject(str);
                            LogUtil.verbose("P2PManager", "onReadData: final str:" + str);
                            // Playback responses go to the event bus. Otherwise ids without an
                            // underscore go to ResponseParser and ids with one go to SpecApi,
                            // while a message with no id goes to both.
                            if (playbackMode) {
                                EventBusHelper.post(new CustomCmdResultEvent(jsonObject.toString()));
                            } else {
                                if (TextUtils.isEmpty(lastet) || !lastet.contains("_")) {
                                    ResponseParser.parse(jsonObject);
                                }
                            }
                            if (TextUtils.isEmpty(lastet) || lastet.contains("_")) {
                                SpecApi.onResponseJson(str);
                            }


                            AppLog.info("[ Response ] " + jsonObject);
                        } else {
                            LogUtil.verbose("P2PManager", "onReadData: totalSize !!!!!!! curSize");
                        }
                    } catch (Exception e) {
                        LogUtil.verbose("P2PManager", "onReadData:###" + e.getMessage());
                        P2PStreamManager.this.isSending = false;
                        e.printStackTrace();
                    }

                }

                @Override
                public void onReadDataError(int errorCode, int sessionHandle) {
                    // A read error or timeout resets the SDK reader thread and clears isSending,
                    // so the next queued request can go out.
                    P2PStreamManager.getStreamCtrl().resetReadCustomChannelThread();
                    LogUtil.verbose("P2PManager", "onReadData:onReadDataError:" + errorCode + "----------" + sessionHandle);
                    P2PStreamManager.this.isSending = false;
                }

                @Override
                public void onReadTimeOut() {
                    P2PStreamManager.getStreamCtrl().resetReadCustomChannelThread();
                    P2PStreamManager.this.isSending = false;
                    EventBusHelper.post(new ReadTimeoutEvent());
                    LogUtil.verbose("onReadData", "onReadData:onReadTimeOut----------");
                }
            });
            customChannelRetryCount = 0;
        } catch (Exception e2) {
            e2.printStackTrace();
            if (customChannelRetryCount < 3) {
                ++customChannelRetryCount;
                startCustomChannelRead();
            }
        }
    }

    /**
     * Stops an active recording and drops buffered audio. An exception from either step is only
     * printed.
     */
    public void stopRecordAndClear() {
        try {
            if (P2PStreamManager.getMovieViewController().isRecord()) {
                P2PStreamManager.getMovieViewController().stopRecordToMP4();
            }
            P2PStreamManager.getMovieViewController().clearAudioCache();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Appends to the tail; sendPendingRequest sends from the head, so requests go out in FIFO
     * order.
     */
    public final void queueRequest(byte[] bArr, String str, ResponseHolder responseHolder) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", str);
        hashMap.put("response", responseHolder);
        hashMap.put("data", bArr);
        this.pendingRequests.add(hashMap);
    }

    public void stopRecordToMP4() {
        if (P2PStreamManager.getMovieViewController().isRecord()) {
            P2PStreamManager.getMovieViewController().stopRecordToMP4();
        }
    }

    public final void logResponse(String str) {
        EventBusHelper.post(new LogEvent(str));
    }

    /**
     * Applies insertRoutingField for properties, actions and events in turn. For example,
     * "siid":2,"piid":1 gains ,"prop":"2.1".
     */
    public final String injectRoutingIds(String json) {
        return insertRoutingField(insertRoutingField(insertRoutingField(json, "piid", "prop"), "aiid", "action"), "eiid", "event");
    }

    public final void logFrameInfo(String s, boolean bool) {
        EventBusHelper.post(new LogEvent(s, bool));
    }

    public void stopConnect() {
        resetConnection(false);
    }

    /**
     * Callers pass type 0 for video and 1 for audio. The header is kept so the queue consumer
     * still has frame metadata.
     */
    public final void sendToPipeline(int type, byte[] dataArray, int dataSize, AVStreamHeader header) {
        PacketTask task = new PacketTask();
        task.setHeader(header);
        task.setData(dataArray);
        task.setSize(dataSize);
        task.setType(type);
        PacketQueue.getInstance().enqueue(task);
    }

    public void setTalkback(boolean enable) {
        P2PStreamManager.getMovieViewController().talkback(enable);
    }

    /**
     * The match needs siid immediately before the given field, with no spaces. The two values are
     * joined with a dot under the prefix key, for example "siid":3,"aiid":5 becomes
     * "siid":3,"aiid":5,"action":"3.5". A regex error returns the input unchanged.
     */
    public final String insertRoutingField(String source, String fieldName, String prefix) {
        try {
            Pattern pattern = Pattern.compile("\"siid\":\\w*,\"" + fieldName + "\":\\w*");
            Matcher matcher = pattern.matcher(source);
            // 查找符合规则的子串
            while (matcher.find()) {
                //获取当前符合规则的子串
                String key = matcher.group();
                String str = source;
                source = str.replace(key, key + ",\"" + prefix + "\":\"" + key.replace("\"siid\":", "").replace("\"" + fieldName + "\":", "").replace(",", ".") + "\"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Callbacks run on the talkback executor, not on the caller's thread or the SDK's.
     */
    public final void dispatchTalkbackResult(final int what, final boolean result, final Object obj) {
        ExecutorHolder.getInstance().talkbackExecutor().execute(() -> dispatchIntCallback(what, result, obj));
    }

    public void cancelCustomSend() {
        P2PStreamManager.getStreamCtrl().cancelSendCustomData();
        P2PStreamManager.getStreamCtrl().stopCustomChannelReadThread();
        this.isSending = false;
    }

    /**
     * stopPending is set before the stop, so a failure callback caused by a deliberate stop with
     * true skips the reconnect. The serial number is nulled so the next connectDevice does a full
     * connect.
     */
    public void resetConnection(boolean lastStart) {
        LogUtil.verbose("P2PManager", "connectDevice -----> stopConnect");
        stopPending = lastStart;
        stopConnectDevice();
        connectedDeviceSn = null;
    }

    /**
     * handlerBusy is set first, so a frame arriving on another thread cannot post a watchdog
     * message again through rescheduleTimeout.
     */
    public void clearPendingMessages() {
        handlerBusy = true;
        handler.removeMessages(codeTwo);
        handler.removeMessages(codeZero);
    }

    /**
     * One-shot: the entry is removed after its callback returns. A missing key, for example after
     * a timeout already answered, does nothing.
     */
    public final void invokeCallback(int key, boolean success, Object result) {
        ResultCallback fn = this.pendingCallbacks.get(key);
        if (null != fn) {
            fn.onResult(success, result);
            this.pendingCallbacks.remove(key);
        }
    }

    /**
     * The started flag is cleared in every mode, but files are only handled in streamMode 2.
     * Cancelling deletes the raw inputs and the partial output. Otherwise the merge gets "" as the
     * audio path when includeAudio is off, and onMergeFinished reports the result.
     */
    public void finishPackageVideo(boolean cancelled) {
        if (!isPackageStarted) {
            return;
        }
        isPackageStarted = false;

        if (streamMode == 2) {
            String root = File.separator;
            String dir = AppFileUtil.getAppRootPath(root + "stream") + root;
            String h265File = dir + "download_video.h265";
            String pcmFile = dir + "download_audio.pcm";
            VideoCompressor compressor = new VideoCompressor();
            if (cancelled) {
                compressor.cancel();
                FileHelper.delete(h265File);
                FileHelper.delete(pcmFile);
                FileHelper.delete(packageOutputPath);
                packageOutputPath = "";
                return;
            }
            if (!includeAudio) {
                FileHelper.delete(pcmFile);
            }
            AppLog.info("FFmpegMan mergeHevcAndPcmToMp4 outputPath:" + packageOutputPath);
            compressor.mergeToMp4(includeAudio ? pcmFile : "", h265File, packageOutputPath,
                    this::onDurationParsed
                    , (bool, res) -> onMergeFinished(h265File, pcmFile, bool, res));
        }
    }

    /**
     * Removing every handler message also drops pending talkback timeouts and the size event. The
     * custom channel and SpecApi are reset and queued requests are discarded.
     */
    public final void clearSessionState() {
        handler.removeCallbacksAndMessages(null);
        cancelCustomSend();
        SpecApi.reset();
        pendingRequests.clear();
    }

    public void playIfStopped() {
        if (!P2PStreamManager.getMovieViewController().isPlay()) {
            P2PStreamManager.getMovieViewController().play();
        }
    }

    /**
     * The recording state is reset before stopping, so frames still arriving stop producing
     * second-change reports.
     */
    public void stopRecordAndReset() {
        isRecordRequested = false;
        isPackaging = false;
        firstTimestamp = -1;
        if (P2PStreamManager.getMovieViewController().isRecord()) {
            P2PStreamManager.getMovieViewController().stopRecordToMP4();
        }
    }

    /**
     * Handles of 0 or less count as not connected without calling the SDK, which covers the
     * initial -1.
     */
    public final boolean isHandleConnected(int handle) {
        boolean result = (handle > 0 && P2PStreamManager.getStreamCtrl().isConnected(handle));
        logConnection("CheckConnect isConnected " + result);
        return result;
    }

    /**
     * Increments first, then decides. While the limit is not passed and the last error is not -17,
     * or whenever forceReconnect is set, it only posts DisconnectEvent (unless a user-started
     * connect is in progress). Starting from 0, calls 1 to 6 take that branch; the seventh gives
     * up and stops the connection.
     */
    public int reconnectDevice() {
        logConnection("reconnectDevice reconnectCount:" + this.reconnectCount);
        ++reconnectCount;
        if (!isReconnectLimitReached() && this.lastErrorCode != -17 || forceReconnect) {
            if (!userInitiatedConnect) {
                EventBusHelper.post(new DisconnectEvent());
            }
            return lastErrorCode;
        }
        // Pinning the count at 11 keeps isReconnectLimitReached true until a successful connect or
        // resetReconnectCount.
        reconnectCount = 11;
        stopConnect();
        EventBusHelper.post(new ConnectErrorEvent("" + lastErrorCode));
        return lastErrorCode;
    }

    /**
     * Each step has its own try block, so a failure while disconnecting does not skip stopping the
     * recording.
     */
    public void stopAll() {
        try {
            stopConnect();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            stopRecordToMP4();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        this.connectedDeviceSn = null;
    }

    public boolean checkConnect2(String message) {
        logConnection("CheckConnect:" + message);
        return isHandleConnected(sessionHandle);
    }

    /**
     * Sends {state, second} to the recording callback. "stop" clears lastSecond and removes the
     * callback, so progress reports end with each recording.
     */
    public final void notifySecondChanged(String str, int lastSecond) {
        ResultCallback fn = this.pendingCallbacks.get(codeTwo);
        HashMap hashMap = new HashMap();
        hashMap.put("state", str);
        hashMap.put("second", lastSecond);
        if (fn != null) {
            fn.onResult(true, hashMap);
        }
        if (TextUtils.equals(str, "stop")) {
            this.lastSecond = -1;
            this.pendingCallbacks.remove(codeTwo);
        }
    }

    /**
     * handlerBusy is cleared first, so that frames of a later stream can arm the watchdog again.
     * The shared decoder is cleaned so no old frames remain in it.
     */
    public void stopStreams() {

        isStartStream = false;
        isVideoFrameUsed = false;
        clearHandlerBusy();

        int stopVideo = P2PStreamManager.getStreamCtrl().stopVideoStream();
        int stopAudio = P2PStreamManager.getStreamCtrl().stopAudioStream();

        logConnection("stopStream stopVideo:" + stopVideo + " stopAudio:" + stopAudio);
        VideoFrameCodec.getInstance().clean();
    }

    /**
     * Each call pushes the timeout back by removing the pending message first. That is why the
     * video callback (what 0, 10000 ms) and the texture callback (what 2, 4000 ms) only fire after
     * that long with no new frames. While handlerBusy is set, the old message is removed and
     * nothing new is posted, so the watchdog stays off until clearHandlerBusy runs. Nor while the
     * messages are disabled (the screen that watches the stream is in the background): a frame
     * still arriving then does not arm it again.
     */
    public final void rescheduleTimeout(int what, int delay) {
        this.handler.removeMessages(what);
        if (!this.handlerBusy && isMessagesEnabled) {
            sendDelayedMessage(delay, what, Integer.valueOf(delay));
        }
    }

    /**
     * Frame type 1 is logged as an I-frame. The map is overwritten for each frame, so it only ever
     * describes the latest one.
     */
    public final void recordFrameInfo(AVStreamHeader header) {
        frameInfo.put("length", header.m_PacketDataSize);
        frameInfo.put("frameIndex", header.m_FrameNum);
        frameInfo.put("timestamp", header.m_TimeStamp);
        frameInfo.put("isIFrame", header.m_FrameType == 1);
        frameInfo.put("rate", header.m_AVFrameRate);
        frameInfo.put("streamType", header.m_VideoType);
        frameInfo.put("streamMode", streamMode);
        frameInfo.put("mIsPlayVideoType", playbackVideoType);
        JSONObject obj = new JSONObject(frameInfo);
        logFrameInfo("[ FrameInfo ] " + obj, header.m_FrameType == 1);
    }

    /**
     * Same pattern as startTalkback, using codeOne and timeout message 4.
     */
    public void stopTalkback(ResultCallback resultCallback) {
        pendingCallbacks.put(codeOne, resultCallback);
        int result = getStreamCtrl().stopTalkback();
        logConnection("XMStreamComCtrl.stopTalkback():" + result);
        if (result < 0) {
            dispatchTalkbackResult(codeOne, false, result);
        } else {
            sendDelayedMessage(2000, 4, result);
        }
    }

    public void clearAudioCache() {
        P2PStreamManager.getMovieViewController().clearAudioCache();
    }

    public void clearHandlerBusy() {
        this.handlerBusy = false;
    }

    public void stopPlayback() {
        P2PStreamManager.getMovieViewController().stop();
    }

    /**
     * Clearing the reference makes getTextureView return null, which setTextureViewForType needs
     * in order to bind the same view again.
     */
    public void clearTextureRef() {
        if (this.textureRef != null) {
            this.textureRef.clear();
        }
        this.textureRef = null;
    }

    public void resetReconnectCount() {
        this.reconnectCount = 0;
    }

    public void stopSaveVideoFrame() {
        Mp4V2Native.b().d();
        this.isSavingFrames = false;
        String filePath = Mp4V2Native.b().a();
        new StringBuilder().append("saveVideoFrame: stop:").append(this.isSavingFrames).append("path:").append(filePath);
    }

    /**
     * For a different device, any old session's state is cleared. For the same device, a live
     * session is reused and its handle returned. Otherwise the custom-channel reader starts before
     * the connect, this object becomes the stream listener, and the default video size is set. If
     * the stored handle still reports connected, it is returned with a sticky PlayEvent instead of
     * a new connect.
     */
    public int connectDevice(DeviceInfo deviceInfo, boolean isAp) {
        logConnection("P2PManager connectDevice deviceSn:" + connectedDeviceSn + " paramDeviceInfo.deviceSN:" + deviceInfo.getDeviceSn());
        if (connectedDeviceSn == null || !connectedDeviceSn.equals(deviceInfo.getDeviceSn())) {
            logConnectionState();
            if (sessionHandle > 0) {
                clearSessionState();
            }
        } else {
            logConnectionState();
            if (P2PStreamManager.getStreamCtrl().isConnected(sessionHandle)) {
                this.isConnecting = false;
                EventBusHelper.post(new PlayEvent(false, false));
                return sessionHandle;
            }
        }
        this.isConnecting = true;
        P2PStreamManager.getInstance().startCustomChannelRead();
        ParamConnectDev paramConnectDev = new ParamConnectDev();
        paramConnectDev.setChannel(deviceInfo.getCameraChannel());
        paramConnectDev.setDid(deviceInfo.getDeviceDid());
        paramConnectDev.setUserName(deviceInfo.getDeviceSn());
        paramConnectDev.setPassword(deviceInfo.getP2pPassword());
        paramConnectDev.setSn(deviceInfo.getDeviceSn());
        paramConnectDev.setCameraSn(deviceInfo.getDeviceSn());
        paramConnectDev.setUserId(deviceInfo.getP2pUserId());
        ParamConnectP2P paramConnectP2P = new ParamConnectP2P();
        paramConnectP2P.setUdpPort(0);
        paramConnectP2P.setConnectMode(isAp ? (byte) 0x3F : (byte) 0x7E); // byte0-5 用位标志来设置
        paramConnectP2P.setServiceString(deviceInfo.getServiceString());
        P2PStreamManager.getStreamCtrl().setStreamListener(this);
        setDefaultVideoInfo();
        if (checkConnect2("startConnect")) {
            isConnecting = false;
            EventBusHelper.postSticky(new PlayEvent(false, reconnectCount > 0));
            return sessionHandle;
        }
        isApConnection = isAp;
        logConnection("XMStreamComCtrl.startConnectDevice isAp:" + isApConnection + " paramConnectDev:" + paramConnectDev + " paramConnectP2P:" + paramConnectP2P);
        fromPermission = false;
        int session = P2PStreamManager.getStreamCtrl().startConnectDevice(paramConnectDev, paramConnectP2P);

        logConnection("XMStreamComCtrl.startConnectDevice handleSession:" + this.sessionHandle + " localSession: " + session + " deviceSn:" + paramConnectDev.getSn());
        // getLastConnect removes an entry from connectingDevices, so this log line also consumes
        // one.
        logConnection("getLastConnect last:" + getLastConnect());
        // When a different device is requested while the stored session is still connected, the
        // new handle is discarded and -1221 is returned. sessionHandle keeps the old value.
        if (!TextUtils.equals(paramConnectDev.getSn(), AppConfigHolder.getConfig().getSession().deviceSn) && checkConnect2("startConnectDevice")) {
            logConnection("getLastConnect  -1221");
            return -1221;
        }
        this.sessionHandle = session;
        isConnecting = false;
        if (this.sessionHandle < 0) {
            connectedDeviceSn = null;
        } else {
            isApConnection = isAp;
        }

        logSessionInfo();

        connectedDeviceSn = deviceInfo.getDeviceSn();
        return sessionHandle;
    }

    /**
     * Opens the file in append mode for each frame, and try-with-resources closes it again. Write
     * failures are only logged.
     */
    public final void appendSnapshotFrame(byte[] bArr, String outputPath) {
        try (OutputStream outputStream = new FileOutputStream(outputPath, true)) {
            outputStream.write(bArr);
            outputStream.flush();
        } catch (Exception e) {
            logConnection("snapshot1:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Starts at most one job at a time. The flag and path are copied into locals, so the
     * background job uses the values from queue time. The list passed in is new and empty, so
     * writeSnapshotFrames takes its bitmap fallback.
     */
    public final void takeSnapshotIfReady() {
        AppLog.info("takeSnapshot1:" + System.currentTimeMillis());
        if (isSnapshotting && !snapshotInProgress) {
            snapshotInProgress = true;
            List arrayList = new ArrayList();
            boolean z = keepSnapshotSource;
            String str = snapshotOutputPath;
            ExecutorHolder.getInstance().snapshotExecutor().execute(() -> writeSnapshotFrames(arrayList, z, str));
        }
    }


    /**
     * Marks the connect as user-started, so reconnect attempts do not post DisconnectEvent, then
     * connects in the mode the device asks for.
     */
    public int connectDeviceUser(DeviceInfo deviceInfo) {
        userInitiatedConnect = true;
        return connectDevice(deviceInfo, deviceInfo.isAp());
    }

    public synchronized int sendCustomData(byte[] bArr) {
        return sendCustomDataSync(bArr, "", null);
    }

    /**
     * Disabling also removes the pending watchdog messages, so no timeout fires while it is off.
     */
    public void setMessagesEnabled(boolean enabled) {
        isMessagesEnabled = enabled;
        if (!enabled) {
            handler.removeMessages(codeTwo);
            handler.removeMessages(codeZero);
        }
    }

    public void logConnection(String message) {
        if (AppLog.isDebugEnabled()) {
            String rootPath = AppLog.prepareLogDir("connection");
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            AppLog.debug("P2PManager", "Connection " + message);
        }
    }

    /**
     * Same paths that finishPackageVideo merges and that saveFrameToFile writes with z true, with
     * no time prefix.
     */
    public final void prepareStreamDir() {
        String file = File.separator;
        String str = AppFileUtil.getAppRootPath(file + "stream") + file;
        String h265File = str + "download_video.h265";
        String pcmFile = str + "download_audio.pcm";
        FileHelper.delete(h265File);
        FileHelper.delete(pcmFile);
    }

    // Queues the request and sends the next one; retries up to five times when the send returns -1.
    public synchronized int sendCustomDataSync(byte[] bArr, String id, ResponseHolder responseHolder) {
        // The request is queued, and then whatever is at the head of the queue is sent, which need
        // not be this request. sendRetryCount is shared across calls and is cleared only by a
        // result other than -1, or after the sixth -1 in a row, which reports 101. Java monitors
        // are reentrant, so the recursive retry runs under the same lock.
        LogUtil.debug("P2PManager", "SpecApi onSendResult sendCustomData:" + new String(bArr) + " threadId:" + Thread.currentThread().getId());
        queueRequest(bArr, id, responseHolder);
        int result = sendPendingRequest();
        LogUtil.debug("P2PManager", "SpecApi onSendResult sendCustomData result:" + result + " data:" + new String(bArr) + " threadId:" + Thread.currentThread().getId());
        if (result == -1) {
            sendRetryCount++;
            AppLog.debug("P2PManager", "sendCustomData result: -1 isSending:" + isSending);
            if (sendRetryCount < 6) {
                if (!isSending) {
                    result = sendCustomDataSync(bArr, id, responseHolder);
                } else {
                    queueRequest(bArr, id, responseHolder);
                    result = 101;
                }
            } else {
                sendRetryCount = 0;
                result = 101;
            }
            LogUtil.debug("P2PManager", "SpecApi onSendResult sendCustomData result2:" + result + " data:" + new String(bArr) + " threadId:" + Thread.currentThread().getId());
        } else {
            sendRetryCount = 0;
        }
        return result;
    }

    /**
     * Only decoders are checked, and the first one that supports the MIME type, ignoring case, is
     * returned. Every match is logged with its size ranges, and null means no decoder exists.
     */
    public MediaCodecInfo getSupportedMediaCodecInfo(String str) {
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        StringBuilder stringBuilder = new StringBuilder();
        MediaCodecInfo targetCodecInfo = null;
        for (MediaCodecInfo codecInfo : codecInfos) {
            if (!codecInfo.isEncoder()) {
                String[] strArr = codecInfo.getSupportedTypes();
                for (String equalsIgnoreCase : strArr) {
                    if (equalsIgnoreCase.equalsIgnoreCase(str)) {
                        stringBuilder.append("\nname:");
                        stringBuilder.append(codecInfo.getName());
                        stringBuilder.append(" types:");
                        stringBuilder.append(Arrays.toString(strArr));
                        MediaCodecInfo.CodecCapabilities capabilitiesForType = codecInfo.getCapabilitiesForType(str);
                        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilitiesForType.getVideoCapabilities();
                        Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();
                        Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();
                        stringBuilder.append(" supportedW:");
                        stringBuilder.append(supportedWidths);
                        stringBuilder.append(" supportedH:");
                        stringBuilder.append(supportedHeights);
                        if (targetCodecInfo == null) {
                            targetCodecInfo = codecInfo;
                        }
                        break;
                    }
                }
            }
        }
        AppLog.info("getSupportedMediaCodecInfo:" + stringBuilder);
        return targetCodecInfo;
    }

    public void logConnectionState() {
        logConnection("Check P2PManager XMStreamComCtrl.isConnected:" + P2PStreamManager.getStreamCtrl().isConnected(sessionHandle) + " handleSession:" + sessionHandle);
    }

    /**
     * The controller is only told when the requested state differs from its current one.
     */
    public void enableAudio(boolean z) {
        LogUtil.info("enableAudio:" + z);
        if (P2PStreamManager.getMovieViewController().isEnableAudio() != z) {
            LogUtil.info("enableAudio setEnable:" + z);
            P2PStreamManager.getMovieViewController().enableAudio(z);
        }

    }

    /**
     * Returns 121 while a send is in progress or the session is down, leaving the request queued,
     * and 101 when the queue is empty. Otherwise the head is removed, its response holder is
     * timestamped and the raw bytes are sent; the text with routing fields is only logged. An
     * immediate result of -2 or 0 frees the slot.
     */
    public final synchronized int sendPendingRequest() {
        if (this.isSending || !checkConnect2("sendCustomDataToP2p")) {
            return 121;
        }
        if (this.pendingRequests.size() == 0) {
            return 101;
        }
        this.isSending = true;
        Map remove = this.pendingRequests.remove(0);
        ResponseHolder responseHolder = (ResponseHolder) remove.get("response");
        byte[] bArr = (byte[]) remove.get("data");
        if (responseHolder != null) {
            responseHolder.startTime = System.currentTimeMillis();
        }
        String text = injectRoutingIds(new String(bArr));
        AppLog.debug("P2PManager", "SpecApi final send bytes:" + text + " threadId:" + Thread.currentThread().getId());
        int sendCustomData = P2PStreamManager.getStreamCtrl().sendCustomData(bArr, new OnCustomSendCallback() {
            @Override
            public void onSendResult(int ret, int pageSize, int curPage) {
                LogUtil.debug("P2PManager", "SpecApi onSendResult type:" + ret + " totalPage:" + pageSize + " curPage:" + curPage + " bytes:" + text + " threadId:" + Thread.currentThread().getId());
                // Results 0, 3 and -1 end the current send. The slot is freed and the next queued
                // request is sent right away, so the queue drains through these callbacks.
                if (ret == 0 || ret == 3 || ret == -1) {
                    P2PStreamManager.this.isSending = false;
                    P2PStreamManager.getStreamCtrl().cancelSendCustomData();
                    P2PStreamManager.this.sendPendingRequest();
                }
            }
        });
        if (sendCustomData == -2 || sendCustomData == 0) {
            this.isSending = false;
        }
        AppLog.info("[  Request ] " + text);
        return sendCustomData;
    }

    /**
     * Writes only when debug logging is on. Audio and video go into one Video-Audio file per day
     * when useVideoAudioLog is set, and otherwise into separate Video and Audio files.
     */
    public final void logFrameFile(String s, String s2, String s3) {
        if (AppLog.isDebugEnabled()) {
            String rootPath = AppLog.prepareLogDir("frame");
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            AppLog.writeLog(s2, s3, rootPath, useVideoAudioLog ? "Video-Audio-" + date + ".txt" : s + "-" + date + ".txt");
        }
    }

    /**
     * Argument order is delay, then 'what', then obj; callers such as sendDelayedMessage(2000, 3,
     * result) rely on it.
     */
    public final void sendDelayedMessage(int i, int i2, Object obj) {
        Handler handler = this.handler;
        handler.sendMessageDelayed(handler.obtainMessage(i2, obj), (long) i);
    }

    /**
     * Live dumps are not forced, so they happen only with file logging on and go into a file name
     * prefixed by the hour.
     */
    public void saveLiveFrame(byte[] bArr, String str, AVStreamHeader avStreamHeader) {
        saveFrameToFile(bArr, str, false, avStreamHeader);
    }

    /**
     * Logs the connection details and returns a four-line summary. Mode 0 is logged as a direct
     * P2P connection and any other mode as relay. A null session gives "".
     */
    public String logSessionInfo() {
        P2PInfo p2PInfo = P2PStreamManager.getStreamCtrl().getSessionInfo();
        logConnection("XMStreamComCtrl.getSessionInfo():" + p2PInfo);
        logConnection("XMStreamComCtrl.getConnectDID():" + P2PStreamManager.getStreamCtrl().getConnectDID());
        if (p2PInfo == null) {
            LogUtil.log("----->连接信息=NULL");
            return "";
        }
        String property = System.getProperty("line.separator");
        String str = "Mode: " + p2PInfo.getMode() + property
                + "LocalIp: " + p2PInfo.getLocalAddress() + property
                + "WanIp: " + p2PInfo.getWanAddress() + property
                + "RemoteIp: " + p2PInfo.getRemoteAddress();
        LogUtil.log("p2p----->Mode=" + p2PInfo.getMode());
        LogUtil.log("p2p----->getLocalAddress IP=" + p2PInfo.getLocalAddress());
        LogUtil.log("p2p----->getWanAddress IP=" + p2PInfo.getWanAddress());
        LogUtil.log("p2p----->getRemoteAddress IP=" + p2PInfo.getRemoteAddress());
        LogUtil.log("p2p----->getRemoteAddress Port =" + p2PInfo.getRemoteAddressPort());
        if (p2PInfo.getMode() == 0) {
            LogUtil.log("P2P---->");
        } else {
            LogUtil.log("Relay---->");
        }
        return str;

    }

    /**
     * Writes nothing and resets waitingForKeyFrame when file logging is off and z is false.
     * Otherwise writing starts at the first frame of type 1 and continues for every frame after
     * it. With z true the file is stream/name; otherwise the name gets a month_day_hour_ prefix,
     * so a new file starts every hour.
     */
    public void saveFrameToFile(byte[] bArr, String str, boolean z, AVStreamHeader avStreamHeader) {
        String str2;
        if (!AppLog.isFileLogEnabled() && !z) {
            this.waitingForKeyFrame = false;
        } else if (this.waitingForKeyFrame || avStreamHeader.m_FrameType == 1) {
            this.waitingForKeyFrame = true;
            StringBuilder sb = new StringBuilder();
            String file = File.separator;
            StringBuilder append = sb.append(AppFileUtil.getAppRootPath(file + "stream")).append(file);
            if (z) {
                str2 = "";
            } else {
                str2 = formatTimeSuffix();
            }
            String str4 = append.append(str2).append(str).toString();
            try (OutputStream outputStream = new FileOutputStream(str4, true)) {
                outputStream.write(bArr);
                outputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only when the format differs from audioTypeFlag does the controller get a new 16000 Hz, 25
     * fps audio description, so repeated packets of the same size do not reset it.
     */
    public final void setAudioFrameType(boolean bIsG711a) {
        if (this.audioTypeFlag != bIsG711a) {
            AudioFrame audioFrame = new AudioFrame();
            audioFrame.setSampRate(16000);
            audioFrame.setFrameRate(25);
            audioFrame.setFrameType(bIsG711a ? 4 : 0);
            P2PStreamManager.getMovieViewController().setAudioFrame(audioFrame);
        }
    }

    public void setDefaultVideoInfo() {
        int[] videoSize = getDefaultVideoSize();
        logConnection("setDefaultVideoInfo w:" + videoSize[0] + " h:" + videoSize[1]);
        setVideoInfo(videoSize[0], videoSize[1]);
    }

    public boolean isApConnectionFlag() {
        P2PStreamManager.getInstance().logConnection("getIsApConnection:" + isApConnection);
        return isApConnection;
    }

    public void setIncludeAudio(boolean includeAudioValue) {
        includeAudio = includeAudioValue;
    }

    public boolean isStartStreamNow() {
        return isStartStream;
    }

    public void enableSoftwareCodec(boolean z) {
        getMovieViewController().enableSoftwareCodec(z);
    }

    /**
     * The list is sorted newest first and the last element is removed, so the oldest entry is
     * returned. For timestamps 5 and 9 it returns the device with 5 and leaves the one with 9. An
     * empty list gives "".
     */
    public final String getLastConnect() {
        logConnection("getLastConnect connectingDevice:" + connectingDevices);
        if (connectingDevices.size() > 1) {
            Collections.sort(connectingDevices, (a, b) -> compareByTimestamp(a, b));
        }
        if (connectingDevices.size() > 0) {
            return connectingDevices.remove(connectingDevices.size() - 1).deviceSn;
        }
        return "";
    }

    /**
     * Playback audio goes to the event bus. Mode 1 queues only packets with video type 1, mode 2
     * appends to the PCM file while a package is running, and live mode decodes only packets with
     * video type 0 while the stream is not blocked.
     */
    @Override
    public void onAudioDataAVStreamHeader(byte[] bArr, int i, AVStreamHeader avStreamHeader) {
        logFrameFile("Audio", "Audio", "FrameNum:" + avStreamHeader.m_FrameNum + " Timestamp:" + avStreamHeader.m_TimeStamp + " PacketDataSize:" + avStreamHeader.m_PacketDataSize + " FrameType:" + avStreamHeader.m_FrameType + " videoType:" + avStreamHeader.m_VideoType);
        if (playbackMode) {
            EventBusHelper.post(new AudioDataEvent(bArr, i, avStreamHeader));
            return;
        }
        if (streamMode == 1) {
            if (avStreamHeader.m_VideoType != 1) {
                return;
            }
            sendToPipeline(1, bArr, i, avStreamHeader);
        } else if (streamMode == 2) {
            if (isSavingFrames && isPackageStarted) {
                saveFrameToFile(bArr, "download_audio.pcm", true, avStreamHeader);
            }
        } else {
            if (isStreamBlocked) {
                return;
            }
            if (avStreamHeader.m_VideoType != 0) {
                return;
            }
            onAudioFrameForLive(bArr, avStreamHeader);
        }
    }

    /**
     * A failure that follows a deliberate stop with stopPending is swallowed. Any other failure
     * increments connectFailCount, tears down the custom channel, stops the watchdog and queues
     * reconnectDevice on the timeout executor. lastErrorCode keeps its value when the code is
     * -1111.
     */
    @Override
    public void onConnectfailed(int i) {
        logConnection("onConnectfailed:" + i + " isConnecting:" + isConnecting + " isReconnecting:" + isReconnecting);
        if (stopPending) {
            stopPending = false;
        } else {
            connectFailCount++;
            cancelCustomSend();
            SpecApi.reset();
            if (i != -1111) {
                lastErrorCode = i;
            }

            clearPendingMessages();
            ExecutorHolder.getInstance().timeoutExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    reconnectDevice();
                }
            });
        }
    }

    @Override
    public void onPlayDeviceRecordVideoProcResult(JSONObject jSONObject) {
        super.onPlayDeviceRecordVideoProcResult(jSONObject);
    }

    /**
     * The command type is added to the JSON for logging. The watchdog is turned off and any
     * running package is finished (not cancelled) before the event is posted.
     */
    @Override
    public void onPushCmdRet(int pushCmdType, JSONObject jSONObject) {
        LogUtil.log("onPushCmdRet--->" + pushCmdType);
        try {
            jSONObject.put("push_cmd", pushCmdType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        clearPendingMessages();
        logResponse("onPushCmdRet:" + pushCmdType + " json:" + jSONObject);
        finishPackageVideo(false);
        EventBusHelper.post(new VideoStreamEvent(pushCmdType + ""));
    }

    @Override
    public void onReconnectSuccessful() {
        super.onReconnectSuccessful();
        logConnection("onReconnectSuccessful");
    }

    @Override
    public void onSearchRecordFileListProcResult(JSONObject jSONObject) {
        super.onSearchRecordFileListProcResult(jSONObject);
    }

    @Override
    public void onStartAudioStreamProcResult(JSONObject json) {
        logConnection("onStartAudioStreamProcResult:" + json);
    }

    /**
     * "ok" resets the stream flag, starts the custom-channel reader again and posts a sticky
     * PlayEvent. Whether this was a reconnect is read from reconnectCount before it is reset. A
     * missing "result" key, or a "fail" with no "errno", throws, which goes to reconnectDevice.
     */
    @Override
    public void onStartConnect(JSONObject jSONObject) {
        super.onStartConnect(jSONObject);
        logConnection("onStartConnect:" + jSONObject);
        try {
            isReconnecting = false;
            isConnecting = false;
            String resultContent = jSONObject.getString("result");
            if (resultContent.equals("ok")) {
                isStartStream = false;
                justConnected = true;
                startCustomChannelRead();

                logConnection("onStartConnect post");
                EventBusHelper.postSticky(new PlayEvent(true, reconnectCount > 0));
                reconnectCount = 0;
                userInitiatedConnect = false;
            } else {
                EventBusHelper.post(new StartConnectFailedEvent());
                if (jSONObject.getString("result").equals("fail") && jSONObject.getInt("errno") == 6) {
                    // The toast needs the main thread, and this callback's thread is not
                    // guaranteed to be it.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        showLoginError();
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            reconnectDevice();
        }

    }

    @Override
    public void onStartTalkbackProcResult(JSONObject object) {
        super.onStartTalkbackProcResult(object);
        EventBusHelper.post(new StartTalkbackEvent(object.toString()));
        // Success means "result" equals "ok". Because invokeCallback is one-shot, the later 2000
        // ms timeout (message 3) finds nothing to call.
        dispatchTalkbackResult(codeZero, "ok".equals(object.optString("result")), "");
        P2PStreamManager.getInstance().logConnection("onStartTalkbackProcResult:" + object.toString());
    }

    @Override
    public void onStartVideoStreamProcResult(JSONObject jSONObject) {
        P2PStreamManager.getInstance().logConnection("onStartVideoStreamProcResult:" + jSONObject.toString());
        EventBusHelper.post(new StartVideoResultEvent(jSONObject.toString()));
    }

    @Override
    public void onStopAudioStreamProcResult(JSONObject jSONObject) {
        super.onStopAudioStreamProcResult(jSONObject);
        logConnection("onStopAudioStreamProcResult:" + jSONObject);
    }

    @Override
    public void onStopTalkbackProcResult(JSONObject object) {
        super.onStopTalkbackProcResult(object);
        EventBusHelper.post(new StopTalkbackEvent(object.toString()));
        dispatchTalkbackResult(codeOne, "ok".equals(object.optString("result")), "");
        P2PStreamManager.getInstance().logConnection("onStopTalkbackProcResult:" + object.toString());
    }

    @Override
    public void onStopVideoStreamProcResult(JSONObject object) {

        super.onStopVideoStreamProcResult(object);
        EventBusHelper.post(new StopVideoResultEvent(object.toString()));
        P2PStreamManager.getInstance().logConnection("onStopVideoStreamProcResult:" + object.toString());
    }

    @Override
    public void onVideoDataAVStreamHeader(byte[] bArr, int i, AVStreamHeader header) {

        String str = "FrameNum:" + header.m_FrameNum + " Timestamp:" + header.m_TimeStamp + " PacketDataSize:" + header.m_PacketDataSize + " FrameType:" + header.m_FrameType + " videoType:" + header.m_VideoType + " Width:" + header.m_VideoResolution[0] + " Height:" + header.m_VideoResolution[1];
        logFrameFile("Video", "Video", str);
        // Empty frames return before the watchdog is pushed back, so they do not count as proof
        // that the connection is alive.
        if (i <= 0 || bArr.length <= 0) {
            return;
        }
        frameRate = header.m_AVFrameRate;
        rescheduleTimeout(0, 10000);
        recordFrameInfo(header);
        if (playbackMode) {
            if (header.m_VideoType != 1) {
                LogUtil.verbose("P2PManager", "not playback stream:" + header.m_VideoType);
                return;
            }

            EventBusHelper.post(new VideoDataEvent(bArr, i, header));
            return;
        }
        int frameId = header.m_FrameNum;
        // While playbackVideoType is set, frames are skipped until a key frame arrives. Then the
        // flag is cleared and every later frame with video type 1 is dumped and queued.
        if (streamMode == 1) {
            if (playbackVideoType && header.m_FrameType != 1) {
                return;
            }
            if (header.m_VideoType != 1) {
                return;
            }
            setPlaybackVideoType(false);
            saveLiveFrame(bArr, "playback_album.h265", header);
            sendToPipeline(0, bArr, i, header);
            return;
        } else if (streamMode == 2) {
            // Frame number 0 starts saving on its own, even without a startSaveVideoFrame call.
            // Frames are written only while a package is also running.
            if (frameId == 0) {
                this.isSavingFrames = true;
            }
            if (header.m_VideoType != 1) {
                return;
            }
            if (this.isSavingFrames && isPackageStarted) {
                saveFrameToFile(bArr, "download_video.h265", true, header);
                if (this.frameListener != null) {
                    this.frameListener.onStreamHeader(header);
                    return;
                }
                return;
            }
            return;
        } else {
            if (isStreamBlocked) {
                return;
            }
            // Frames are counted before any filtering. Once the timestamps are 1000 ms or more
            // apart, in either direction, the window is reported in KB and started again. For
            // example, 51200 bytes in a window gives 50.
            int frameLength = i;
            int frameSum = frameLength;
            bytesInWindow = bytesInWindow + frameSum;
            if (Math.abs(header.m_TimeStamp - this.lastBitrateTimestamp) >= 1000) {
                int bps = Math.round(bytesInWindow / 1024.0f);
                LogUtil.verbose("P2PManager", "bps:" + bps + " frameSize:" + bytesInWindow);
                LogUtil.verbose("P2PManager", "[onVideoData] " + str);
                EventBusHelper.post(new BitrateEvent(bps));
                bytesInWindow = 0;
                lastBitrateTimestamp = header.m_TimeStamp;
            }
            if (playbackVideoType && header.m_FrameType != 1) {
                LogUtil.verbose("P2PManager", "mIsPlayVideoType and not I frame, frameType:" + header.m_FrameType);
                return;
            } else if (header.m_VideoType != 0) {
                LogUtil.verbose("P2PManager", "not live video:" + header.m_VideoType);
                return;
            } else if (viewType != 0) {
                LogUtil.verbose("P2PManager", "Live TextureView not ready viewType:" + viewType);
                return;
            } else {
                // Seconds are counted from the first frame seen while packaging. For example,
                // first 10000 and current 12500 give (2500)/1000 = 2, and each whole second is
                // reported once.
                if (isRecordRequested && isPackaging) {
                    if (this.firstTimestamp == -1) {
                        this.firstTimestamp = header.m_TimeStamp;
                    }
                    int timeSecond = (int) (header.m_TimeStamp - this.firstTimestamp) / 1000;
                    if (this.lastSecond != timeSecond) {
                        notifySecondChanged("onSecondChange", timeSecond);
                        this.lastSecond = timeSecond;
                    }
                }
                if (playbackVideoType) {
                    setPlaybackVideoType(false);
                }
                saveLiveFrame(bArr, "live.h265", header);
                sendVideoFrameToMovie(bArr, header);
                return;
            }
        }
    }

    public Bitmap getBitmapFromTexture() {
        if (this.textureRef == null || this.textureRef.get() == null) {
            return null;
        }
        return this.textureRef.get().getBitmap(videoWidth, videoHeight);
    }

    public void sendVideoFrameToMovie(byte[] bArr, AVStreamHeader header) {
        VideoFrame videoFrame = new VideoFrame();
        videoFrame.setBuff(bArr);
        videoFrame.setFrameRate(header.m_AVFrameRate);
        videoFrame.setFrameModel(header.m_FrameType);
        videoFrame.setFrameType(header.m_VideoType);
        videoFrame.setFrameTimeStamp(header.m_TimeStamp);
        videoFrame.setFrameNumber(header.m_FrameNum);
        P2PStreamManager.getMovieViewController().inputVideoFrame(videoFrame);
    }

    /**
     * The decoder and the audio cache are cleared, so frames from the old source do not mix with
     * the new one.
     */
    public void setPlaybackMode(boolean playback) {
        this.playbackMode = playback;
        VideoFrameCodec.getInstance().clean();
        P2PStreamManager.getMovieViewController().clearAudioCache();
    }

    public final String formatTimeSuffix() {
        return new SimpleDateFormat("MM_dd_HH_", Locale.CHINA).format(new Date());
    }

    /**
     * Returns the quality unchanged. The getDefaultVideoSize call only fills the size cache.
     */
    public int getVideoQualityMode(int quality) {
        getDefaultVideoSize();
        return quality;
    }

    public void setPlaybackVideoType(boolean z) {
        this.playbackVideoType = z;
    }

    public void setSavingFrames(boolean flag) {
        this.isSavingFrames = flag;
    }

    /**
     * Defaults to 2 when nothing is stored. A stored value that is not numeric makes parseInt
     * throw NumberFormatException to the caller.
     */
    public int getLocalQuality() {
        String qualityValue = NativeValueStore.getValue(App.instance2, "quality" + AppConfigHolder.getConfig().getSession().deviceSn);
        int localQuality = 2;
        if (!TextUtils.isEmpty(qualityValue)) {
            localQuality = Integer.parseInt(qualityValue);
        }
        return localQuality;
    }

    public void setStreamBlocked(boolean blocked) {
        isStreamBlocked = blocked;
    }

    public int[] getVideoSize() {
        return new int[]{videoWidth, videoHeight};
    }

    /**
     * Replaces both controller listeners. It is called on every view rebind and by
     * resetAudioAndVideo.
     */
    public final void setTextureListeners() {
        getMovieViewController().setTextureListener(new TextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                AppLog.debug("P2PManager", "TextureListener onSurfaceTextureAvailable width:" + width + " height:" + height);
            }

            @Override
            public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
                AppLog.debug("P2PManager", "TextureListener onSurfaceTextureDestroyed");
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                AppLog.debug("P2PManager", "TextureListener onSurfaceTextureSizeChanged width:" + width + " height:" + height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                // Every rendered frame pushes back the 4000 ms texture watchdog, message 2,
                // whatever the other conditions.
                rescheduleTimeout(2, 4000);
                // A TextureUpdateEvent is posted only outside mode 2 (or in playback), while the
                // session is connected, the stream is started and the decoder has used a frame.
                if ((P2PStreamManager.this.streamMode != 2 || playbackMode) && P2PStreamManager.this.sessionHandle > 0 && getStreamCtrl().isConnected(P2PStreamManager.this.sessionHandle) && P2PStreamManager.this.isStartStreamNow() && P2PStreamManager.this.isVideoFrameUsed) {
                    EventBusHelper.post(new TextureUpdateEvent());
                } else {
                    AppLog.debug("P2PManager", "Video frame not ready: isVideoFrameUsed:" + isVideoFrameUsed + " isStartStream:" + P2PStreamManager.this.isStartStream);
                }
                userInitiatedConnect = false;
            }
        });
        getMovieViewController().setFilterListener(new AVFilterListener() {
            @Override
            public void onAudioFrameUsed(AudioFrame frame) {
                LogUtil.verbose("P2PManager", "onAudioFrameUsed------>");
            }

            @Override
            public void onAudioRecordData(AudioFrame audioFrame) {
                LogUtil.verbose("P2PManager", "onAudioRecordData:" + audioFrame.frameTimeStamp + " bufferLenght:" + audioFrame.getAudioBuff().length);
                P2PStreamManager.getStreamCtrl().sendTalkBackAudioData(audioFrame);
            }

            @Override
            public void onCodecNotify(int codec, Object obj) {
                LogUtil.verbose("P2PManager", "onCodecNotify------>" + codec);
                // Codec 104 rebinds the current view: clearing the reference first makes
                // setTextureViewForType treat it as a new view. Codes other than 101 and 104 are
                // only logged.
                if (codec != 101) {
                    if (codec == 104) {
                        ++codecResetCount;
                        AppLog.info("Media Codec init failed resetTextureView count:" + codecResetCount);
                        TextureView current = getTextureView();
                        if (current != null) {
                            clearTextureRef();
                            setTextureViewDefault(current);
                            return;
                        }
                        return;
                    }
                    return;
                }
                if (obj instanceof VideoBasic) {
                    VideoBasic info = (VideoBasic) obj;
                    boolean changed = false;
                    // Detects an orientation flip. For example, a stored 1920x1080 followed by a
                    // report of 1080x1920 sets changed, while a change from 1920x1080 to 1280x720
                    // does not.
                    if ((videoHeight > videoWidth && info.getHeight() < info.getWidth()) || (videoWidth > videoHeight && info.getWidth() < info.getHeight())) {
                        changed = true;
                    }
                    videoHeight = info.getHeight();
                    videoWidth = info.getWidth();
                    AppLog.info("whChangeCallback == null:" + (whChangeCallback == null));
                    if (changed || justConnected) {
                        if (whChangeCallback != null) {
                            whChangeCallback.onResult(true, "" + videoWidth + "_" + videoHeight);
                        }
                        // Removing any queued size event before posting keeps only the latest one.
                        // Live mode posts it 80 ms after a connect and at once otherwise.
                        handler.removeMessages(1);
                        if (streamMode == 0) {
                            if (justConnected) {
                                justConnected = false;
                                AppLog.info("EventFrameWHChange isJustConnect");
                                sendDelayedMessage(80, 1, null);
                            } else {
                                sendDelayedMessage(0, 1, null);
                            }
                        }
                    }
                    if (AppLog.isDebugEnabled()) {
                        EventBusHelper.post(new DebugInfoEvent(getVideoResolution()));
                    }
                    AppLog.debug("OnCodecNotify", "w:" + info.getWidth() + " h:" + info.getHeight());
                }
            }

            @Override
            public void onLastFrameRgbData(int[] iArr, int width, int height, boolean z) {
                // One-shot: it acts only while snapshotPath is set, saves a PNG there, and then
                // clears it.
                String saveName = P2PStreamManager.getInstance().snapshotPath;
                if (iArr != null && iArr.length != 0 && width != 0 && height != 0 && saveName != null) {
                    Bitmap image = Bitmap.createBitmap(iArr, 0, width, width, height, Bitmap.Config.ARGB_8888);
                    LogUtil.verbose("P2PManager", "onLastFrameRgbData------>" + iArr.length);
                    LogUtil.verbose("P2PManager", "onLastFrameRgbData image path " + saveName);
                    boolean isSuccess = ImageSaver.save(image, new File(saveName), Bitmap.CompressFormat.PNG);
                    EventBusHelper.post(new SnapshotEvent(isSuccess, saveName));
                    P2PStreamManager.getInstance().snapshotPath = null;
                }
            }

            @Override
            public void onResetDecode(int codecType) {
                AppLog.info("onResetDecode:" + codecType);
            }

            @Override
            public void onVideoFrameUsed(VideoFrame frame) {
                // Any decoded frame marks the stream as ready for texture events and resets the
                // count of codec failures.
                P2PStreamManager.this.isVideoFrameUsed = true;
                codecResetCount = 0;
                if (playbackMode) {
                    EventBusHelper.post(new VideoUsedEvent(frame));
                } else {
                    // Posts at most one VideoFrameEvent every 1000 ms unless forceNextFrame is
                    // set. Mode 2 never posts it.
                    if ((System.currentTimeMillis() - P2PStreamManager.this.lastFrameTime >= 1000 || P2PStreamManager.this.forceNextFrame) && streamMode != 2) {
                        AppLog.info("onVideoFrameUsed");
                        H264Frame h264Frame = new H264Frame();
                        h264Frame.setFrameTimeStamp(frame.getFrameTimeStamp());
                        h264Frame.setSize(frame.getSize());
                        EventBusHelper.post(new VideoFrameEvent(h264Frame));
                        lastFrameTime = System.currentTimeMillis();
                    }
                }
            }
        });
    }


    public int[] getDefaultVideoSize() {
        return this.getVideoWidthHeight("video/hevc");
    }

    public void setFrameListener(StreamHeaderListener listener) {
        this.frameListener = listener;
    }

    /**
     * On the first call the array is set to 2560x1440 and then checked against the HEVC decoder's
     * upper bounds. If either bound is smaller, the size drops to 1920x1080 when both bounds are
     * at least 1920, and to 1280x720 otherwise. For example, bounds 4096x2304 keep 2560x1440, and
     * 1920x1088 give 1280x720. An exception, such as having no decoder, also gives 1280x720.
     */
    public int[] getVideoWidthHeight(String type) {
        int width = 1280;
        int height = 720;
        try {
            if (defaultVideoSize[0] != 0 && defaultVideoSize[1] != 0) {
                return defaultVideoSize;
            }
            defaultVideoSize[0] = 2560;
            defaultVideoSize[1] = 1440;

            MediaCodec mediaCodec = MediaCodec.createDecoderByType(type);
            if (null != mediaCodec) {
                AppLog.info("MediaCodec name:" + mediaCodec.getName());
            }
            MediaCodecInfo codecInfo = getSupportedMediaCodecInfo(type);
            if (null == codecInfo) {
                if (null == mediaCodec) {
                    defaultVideoSize[0] = 1280;
                    defaultVideoSize[1] = 720;
                    return defaultVideoSize;
                }
                codecInfo = mediaCodec.getCodecInfo();
            }
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(type);
            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
            Range<Integer> wRange = videoCapabilities.getSupportedWidths();
            Integer widthLower = wRange.getLower();
            Integer widthUpper = wRange.getUpper();
            Range<Integer> hRange = videoCapabilities.getSupportedHeights();
            Integer heightLower = hRange.getLower();
            Integer heightUpper = hRange.getUpper();
            logConnection("getVideoWH upperW:" + widthUpper + " upperH:" + heightUpper);
            int result = 0;
            if (defaultVideoSize[0] > widthUpper || defaultVideoSize[1] > heightUpper) {
                if (widthUpper >= 1080 && heightUpper >= 1080 && widthUpper >= 1920 && heightUpper >= 1920) {
                    result = 1;
                } else {
                    result = 2;
                }
            }
            switch (result) {
                case 1:
                    defaultVideoSize[0] = 1920;
                    defaultVideoSize[1] = 1080;
                    break;
                case 2:
                    defaultVideoSize[0] = width;
                    defaultVideoSize[1] = height;
                    break;
                default:
                    defaultVideoSize[0] = 2560;
                    defaultVideoSize[1] = 1440;
                    break;
            }
            return defaultVideoSize;
        } catch (Exception e) {
            e.printStackTrace();
            defaultVideoSize[0] = width;
            defaultVideoSize[1] = height;
        }
        return defaultVideoSize;
    }

    public void setForceReconnect(boolean z) {
        this.forceReconnect = z;
    }

    public void setPackageCallback(ResultCallback packageCallback) {
        this.packageCallback = packageCallback;
    }

    /**
     * Uses the software codec when the hardware HEVC decoder cannot handle 2560x1440, and turns on
     * frame dropping.
     */
    public void enableLoseFrameMode() {
        enableSoftwareCodec(isHevcHighRes());
        getMovieViewController().enableLoseFrame(true);
    }

    public void setDurationCallback(ResultCallback durationCallback) {
        this.durationCallback = durationCallback;
    }

    /**
     * Resets the controller to a 16000 Hz, 25 fps audio format that matches audioTypeFlag. The
     * decoder and audio cache are cleaned and the codec mode and listeners are set up again.
     */
    public void resetAudioAndVideo() {
        AudioFrame audioFrame = new AudioFrame();
        audioFrame.setSampRate(16000);
        audioFrame.setFrameRate(25);
        audioFrame.setFrameType(audioTypeFlag ? 4 : 0);
        getMovieViewController().setAudioFrame(audioFrame);
        VideoFrameCodec.getInstance().clean();
        getMovieViewController().clearAudioCache();
        enableLoseFrameMode();
        setTextureListeners();
    }

    /**
     * Switching to mode 2 removes the watchdog messages and leaves handlerBusy set, so no timeout
     * fires while raw frames are being downloaded.
     */
    public void setStreamModeValue(int value) {
        AppLog.warn("setStreamMode:" + value);
        if (value == 2) {
            clearPendingMessages();
        }
        this.streamMode = value;
    }

    public void noopSetter(boolean value) {
    }

    public void setFromPermission(boolean flag) {
        this.fromPermission = flag;
    }

    public void setJustConnectedFlag(boolean flag) {
        this.justConnected = flag;
    }

    public void setApConnect(boolean flag) {
        this.isApConnection = flag;
    }

    public String getVideoResolution() {
        String result = this.videoWidth + "*" + this.videoHeight;
        logConnection("Video Resolution: " + result);
        return result;
    }

    public String getConnectedDeviceSn() {
        return this.connectedDeviceSn;
    }

    public void setSaveAsVideo(boolean flag) {
        this.useVideoAudioLog = flag;
    }

    public TextureView getTextureView() {
        return this.textureRef != null ? this.textureRef.get() : null;
    }
}
