package com.xm.sdk.apis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.CameraCommandBuilder;
import com.p2p.AudioStreamFilter;
import com.p2p.Md5String;
import com.p2p.AudioFilter;
import com.p2p.NetworkDetectResult;
import com.p2p.NetworkDetectListener;
import com.p2p.RandomUtil;
import com.p2p.ServerConfig;
import com.p2p.StreamConfig;
import com.p2p.TaskExecutor;
import com.p2p.TimeUtil;
import com.p2p.SignParams;
import com.p2p.DdmppCommandBuilder;
import com.p2p.PacketUtil;
import com.p2p.ByteUtil;
import com.p2p.FrameAssembler;
import com.p2p.SyncList;
import com.p2p.DataBuffer;
import com.p2p.ServerSync;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_NetInfo;
import com.p2p.pppp_api.st_PPCS_Session;
import com.xm.sdk.bean.AVByteBuffer;
import com.xm.sdk.bean.CameraSceneInfo;
import com.xm.sdk.bean.ParamConnectDev;
import com.xm.sdk.bean.ParamConnectP2P;
import com.xm.sdk.bean.ParamInitDev;
import com.xm.sdk.bean.SystemUtil;
import com.xm.sdk.bean.p2p.ConnectInfo;
import com.xm.sdk.bean.p2p.P2PInfo;
import com.xm.sdk.bean.p2p.ResponseInfo;
import com.xm.sdk.callback.OnCustomReadCallback;
import com.xm.sdk.callback.OnCustomSendCallback;
import com.xm.sdk.callback.OnJpegStreamCallback;
import com.xm.sdk.callback.SignaCallback;
import com.xm.sdk.interfaces.LogOutSteamListener;
import com.xm.sdk.interfaces.av.AVDataFilter;
import com.xm.sdk.interfaces.av.StreamListener;
import com.xm.sdk.log.XMLog;
import com.xm.sdk.struct.stream.AVStreamHeader;
import com.jalvivia.sdk.log.LogCodec;
import com.jalvivia.sdk.video.VideoFrameCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2PDeviceClient {

	/**
	 * Written only by setUploadLog; being static, it is shared by every client instance in the
	 * process.
	 */
	private static boolean uploadLogEnabled;
	/**
	 * Holds the application context rather than the context passed in, so storing it statically
	 * does not keep an Activity alive; read back through getContext.
	 */
	private static Context appContext;
	/**
	 * Prefix that logMessage puts in front of every message it forwards to XMLog.
	 */
	private static String logTag = "p2p";

	/**
	 * Set when an audio start command is written without error or startAuidoStreamThread is
	 * called, and cleared by sendStopAudioCmd.
	 */
	private boolean audioRunning;
	private boolean talkbackRunning;
	/**
	 * Set by startVideoStream after a successful write and cleared by stopVideoStream; the receive
	 * threads themselves key off videoLiveRunning instead.
	 */
	private boolean videoRunning;
	/**
	 * Timing record for the latest connectSession call, handed to avDataFilter.p2pConnectInfo when
	 * a filter is set; connectLegacy does not fill it.
	 */
	ConnectInfo connectInfo;
	/**
	 * Optional observer: when non-null it receives the connect timing and, per command id, the
	 * response timing built in dispatchSignal. The stream filters take it only inside
	 * setStreamListener or the listener constructor, so it must be set before those calls to reach
	 * them.
	 */
	AVDataFilter avDataFilter;
	/**
	 * Becomes true once a connect returns a non-negative handle or isConnected accepts one;
	 * ConnectionMonitorThread tears the session down as soon as it sees this false.
	 */
	boolean connected;
	/**
	 * Switches readVideoHeader into the byte-by-byte resynchronising path of resyncHeader; set
	 * when a 24-byte header fails to parse and cleared once a header parses again.
	 */
	boolean useMethod1;
	/**
	 * Time of the last successful read on any channel, in milliseconds; HeartbeatThread stops the
	 * connection when it is more than 15000 ms old, and each connect or heartbeat start resets it.
	 */
	long lastActiveTime;
	/**
	 * Scratch buffers replaced with a new set each time an AvRecvThread starts.
	 */
	private RecvBuffers recvBuffers;
	/**
	 * Device channel used by commands that do not take one as a parameter; set by each connect
	 * path and by setComDefaultChannel.
	 */
	private int channel;
	/**
	 * Serial copied into most JSON command bodies as camera_sn; set from ParamConnectDev in
	 * connectSession.
	 */
	private String cameraSn;
	private Handler eventHandler; // 事件回调
	/**
	 * Device id of the last connect attempt, returned by getConnectDID.
	 */
	private String connectDid;
	/**
	 * The single running custom-channel reader; startCustomChannelReadThread refuses to create a
	 * second one while this is non-null.
	 */
	CustomReadThread customReadThread;
	/**
	 * Passed as the first argument of every SignaCallback call; built as "" + userName, so a null
	 * name becomes the string "null".
	 */
	private String connectUser;
	/**
	 * Receives packets, errors, timeouts and buffer sizes from CustomReadThread; only replaced
	 * when a new reader is started.
	 */
	OnCustomReadCallback customReadCallback;
	/**
	 * Built the same way as connectUser, from the password given at connect time.
	 */
	private String connectPassword;
	/**
	 * The one transfer in progress; both sendCustomData overloads return -1 while it is non-null,
	 * and the sender clears it itself when it finishes.
	 */
	private CustomDataSender customSender;
	/**
	 * Raised by every successful connect path and lowered by both stop methods.
	 */
	boolean sessionReady;
	/**
	 * Frame type from the last old-protocol audio header read by playAudioPacket.
	 */
	private int lastFrameType;
	/**
	 * Chooses packet layouts and command ids across the class; it is only ever set to true here,
	 * when a connect sees a device id starting with ZTZF, DDMPP or DMS, so an instance stays in
	 * this mode afterwards.
	 */
	boolean newProtocol;
	/**
	 * Created on the first photo packet and kept, so multi-packet photos can be put together
	 * across calls to readPhotoData.
	 */
	FrameAssembler photoAssembler;
	/**
	 * The video reader and the pump thread are created and dropped as a pair; a null reference is
	 * how the start methods decide whether new threads are needed.
	 */
	AvRecvThread avRecvThread;
	AvDataPumpThread avDataPumpThread;
	/**
	 * Read by networkDetect at each stage of a detection run, so it can be swapped or cleared
	 * while a run is in flight.
	 */
	NetworkDetectListener networkDetectListener;
	/**
	 * Cleared by the thread itself when its loop ends, which lets startAudioThread create a new
	 * one.
	 */
	AudioRecvThread audioRecvThread;
	BufferDrainThread bufferDrainThread;
	private OnJpegStreamCallback jpegStreamCallback;
	/**
	 * Started once per monitorRunning cycle by startMonitorThread.
	 */
	ConnectionMonitorThread connectionMonitorThread;
	private LogOutSteamListener logOutStreamListener;
	/**
	 * Cleared by the thread itself on exit; startHeartbeat does not start a second one while an
	 * old object is still referenced.
	 */
	HeartbeatThread heartbeatThread;
	private boolean receiving = false;
	/**
	 * Volatile because the caller and every receive thread read it; -1 means no session, and
	 * connect calls can store negative error codes here as well.
	 */
	private volatile int sessionHandle = -1;
	/**
	 * Maps a command id to the time it was sent, so a second request with the same id overwrites
	 * the first one's timing; the monitor thread clears it when it exits normally.
	 */
	private HashMap<Integer, ResponseInfo> pendingRequests = new HashMap<>();
	boolean videoLiveRunning = false; // 当前正在接收视频直播数据（数据通道）
	/**
	 * Together with audioPlaybackRunning, keeps AudioRecvThread looping; sendStopAudioCmd clears
	 * only this one.
	 */
	boolean audioLiveRunning = false;
	boolean recPlaybackRunning = false; // 当前正在接收视频回放数据
	boolean audioPlaybackRunning = false;
	/**
	 * Keeps the video receive threads alive for a thumbnail fetch; readPhotoData clears it after
	 * it has delivered a photo result.
	 */
	boolean thumbRunning = false;
	/**
	 * Loop flag of ConnectionMonitorThread and guard against starting a second monitor.
	 */
	boolean monitorRunning = false;
	/**
	 * Loop flag of HeartbeatThread; both stop methods clear it.
	 */
	boolean heartbeatRunning = false;
	boolean avDataFilterRunning = false;
	/**
	 * Chooses how dispatchSignal delivers replies: posted to eventHandler when true, called
	 * directly on the reading thread when false; decided by the name of the thread that connected.
	 */
	private boolean onMainThread = true;
	/**
	 * Byte stream that AvDataPumpThread scans for 24-byte headers and payloads; cleared at the
	 * start of every AvRecvThread run.
	 */
	AVByteBuffer avByteBuffer = new AVByteBuffer();
	Queue<Object> pendingQueue = new ArrayDeque<>();
	SyncList<Object> syncList = new SyncList<>();
	boolean recvActive = false;
	/**
	 * Counts scans of avByteBuffer that found no header sign; reset to 1 after every scan that
	 * does find one.
	 */
	int emptyReadCount = 1;
	int bufferSize = 2048;
	/**
	 * Positive when the last readVideoPayload call on buffered data returned the number of payload
	 * bytes still missing; processBufferedAVData retries pendingHeader once that many bytes are
	 * readable.
	 */
	int pendingPayloadLen = 0;
	/**
	 * The 24-byte header whose payload has not been fully buffered yet.
	 */
	byte[] pendingHeader = null;
	int readHeaderSize = 24;
	/**
	 * The four bytes searched for in avByteBuffer to find where a header starts; the same value is
	 * checked as the header sign in the parsing methods.
	 */
	byte[] headerMagic = ByteUtil.intToBytes(1437226410);
	int headerReadSize = 24;
	boolean headerReady = false;
	AVStreamHeader frameHeader = null;
	/**
	 * Sliding 24-byte window that resyncHeader shifts one byte at a time until it holds a header
	 * that parses.
	 */
	byte[] headerRecvBuf = new byte[24];
	boolean audioStreamActive = false;
	int heartbeatCount = 0;
	/**
	 * Sequence number for talkback audio packets; reset to 0 by every connect.
	 */
	int packetIndex = 0;
	/**
	 * Set while connectSession runs, so stopConnectDevice can call PPCS_Connect_Break when no
	 * handle exists yet.
	 */
	boolean connecting = false;
	boolean isDataChannelReady = false;
	byte[] frameMarker = {126, 1, 94};
	int recyclePackLen = 0;
	/**
	 * Kept above zero by setReconnectNum, which ignores non-positive values.
	 */
	int reconnectNum = 3;
	/**
	 * Its reset runs at the start of every AvRecvThread run.
	 */
	private JpegBuffer jpegBuffer = new JpegBuffer();
	StreamListener streamListener;
	/**
	 * Rebuilt around the listener whenever a listener is set, and every reply callback goes
	 * through it; dispatchSignal drops replies while it is null.
	 */
	SignaCallback signaCallback;
	com.p2p.AVFrameFilter avFrameFilter;
	AudioStreamFilter audioStreamFilter;
	AudioFilter audioFilter;

	/**
	 * Size of the small chunk array in each RecvBuffers set.
	 */
	private static final int BUFFER_SIZE = 512;
	/**
	 * 100 KiB, the size of the large array in each RecvBuffers set.
	 */
	private static final int LARGE_BUFFER_SIZE = 1024 * 100;

	public P2PDeviceClient() {
	}

	/**
	 * Builds the same callback and filter chain as setStreamListener; a null listener leaves
	 * streamListener null, which makes dispatchSignal drop every reply and makes
	 * notifyConnectFailed silent.
	 */
	public P2PDeviceClient(StreamListener listener) {
		if (listener != null) {
			this.streamListener = listener;
			if (signaCallback == null) {
				signaCallback = new SignaCallback(listener);
			} else {
				signaCallback = null;
				signaCallback = new SignaCallback(listener);
			}
			
			if (avFrameFilter != null) {
				audioStreamFilter.resetChannel(0);
				avFrameFilter.reset(0);
				audioFilter.reset(0);
			}
			this.avFrameFilter = new com.p2p.AVFrameFilter(listener);
			this.audioStreamFilter = new AudioStreamFilter(streamListener);
			this.audioFilter = new AudioFilter();

			audioStreamFilter.setDataFilter(avDataFilter);
			this.avFrameFilter.setDataFilter(avDataFilter);
			XMLog.log("-----> init setAVDataFilter StreamComCtrl()");
			XMLog.log("配置了setStreamListener,m_AVVideoFilter="
					+ this.avFrameFilter.toString());
		} else {
			XMLog.log("setStreamListener=NULL");
			this.streamListener = null;
		}
	}

	/**
	 * Asks PPCS_Check_Buffer how much channel 2 still has queued for writing and returns the first
	 * output value; writeChannelData uses it to refuse writes once the backlog reaches 10240
	 * bytes.
	 */
	private int getWriteBufferSize() {
		int[] writeSize = new int[1];
		int[] mixSize = new int[1];
		PPCS_APIs.PPCS_Check_Buffer(sessionHandle, (byte) 2,
				writeSize, mixSize);
		return writeSize[0];
	}

	/**
	 * Clears the live-audio flags before the send, so the local state says stopped even when the
	 * write fails; command 5 with a built body for the new protocol, command 9 with the channel
	 * JSON otherwise.
	 */
	private int sendStopAudioCmd() {
		audioLiveRunning = false;
		audioStreamActive = false;
		audioRunning = false;
		if (newProtocol) {
			return sendSignalValue((byte) 0, 5, DdmppCommandBuilder.buildStopAudio(channel));
		}
		return sendSignalValue((byte) 0, 9, getChannelJson(channel).toString().getBytes());
	}

	/**
	 * Starts the audio reader only when the write returned a non-negative result, so a failed
	 * subscribe leaves no thread waiting on channel 2.
	 */
	private int sendStartAudioCmd() {
		int ret;
		if (newProtocol) {
			ret = sendSignalValue((byte) 0, 4, DdmppCommandBuilder.buildStartAudio(channel));
		} else {
			ret = sendSignalValue((byte) 0, 8, getChannelJson(channel).toString().getBytes());
		}
		if (ret >= 0) {
			audioRunning = true;
			startAudioThread();
		}
		return ret;
	}

	/**
	 * A null context is ignored, so an earlier context stays in place.
	 */
	public static void setContext(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
	}

	public static void setUploadLog(boolean enabled) {
		uploadLogEnabled = enabled;
	}

	/**
	 * 启动监控线程
	 */
	public void startMonitorThread() {
		// The audio filter must exist before the monitor runs, because handleStreamPacket sends
		// every old-protocol payload through it.
		if (!monitorRunning) {
			XMLog.log("-------->信令");
			if (audioFilter == null) {
				audioFilter = new AudioFilter();
			}
			monitorRunning = true;
			connectionMonitorThread = new ConnectionMonitorThread();
			connectionMonitorThread.start();
		}
		// The heartbeat runs only for old-protocol devices, and it is attempted even when a
		// monitor was already running; startHeartbeat guards against duplicates itself.
		if(!newProtocol){
			startHeartbeat();
		}
	}

	/**
	 * 启动心跳线程
	 */
	public void startHeartbeat() {
		if (!heartbeatRunning) {
			// Resetting the activity time first keeps the 15-second idle check from firing at once
			// on a session that has been quiet before the heartbeat started.
			lastActiveTime = System.currentTimeMillis();
			heartbeatRunning = true;
			// The thread clears this field only when it exits, so while an old loop is still
			// ending no new thread starts; the old loop sees heartbeatRunning true again and
			// carries on.
			if (heartbeatThread == null) {
				heartbeatThread = new HeartbeatThread();
				XMLog.log(2, "Heartbeat--->");
				heartbeatThread.start();
			}

		}
	}
	
	public void isResetDev(int timeout){
		
	}

	/**
	 * Adopts a session handle opened elsewhere: if PPCS_Check returns 0 the handle is stored,
	 * reply delivery is set up for the calling thread, and the monitor (plus the heartbeat for
	 * old-protocol devices) starts. Returns false, changing nothing but the login start time, when
	 * the check fails.
	 */
	public boolean isConnected(int handle) {
		st_PPCS_Session session = new st_PPCS_Session();
		XMLog.loginStartTime = System.currentTimeMillis();
		if (PPCS_APIs.PPCS_Check(handle, session) == 0) {
			this.sessionHandle = handle;
			// A Handler built with no arguments binds to the calling thread's Looper, so the
			// Handler is only created when the thread name marks it as the main thread.
			if (Thread.currentThread().getName().contains("main")) {
				onMainThread = true;
				initEventHandler();
			} else {
				onMainThread = false;
			}
			sessionReady = true;
			connected = true;
			startMonitorThread();
			return true;
		}
		return false;
	}

	/**
	 * 连接设备
	 * 
	 * @param paramConnectDev
	 * @param paramConnectP2P
	 * @return
	 */
	public int startConnectDevice(ParamConnectDev paramConnectDev,
			ParamConnectP2P paramConnectP2P) {
		// Both parameters must be non-null, since their toString results are logged before
		// anything else.
		logMessage("paramConnectDev:" + paramConnectDev.toString());
		logMessage("paramConnectP2P:" + paramConnectP2P.toString());
		// Only a positive handle counts as success here; 0 or a negative error code goes to
		// notifyConnectFailed and is then returned unchanged.
		if (connectSession(paramConnectDev, paramConnectP2P) > 0) {
			sessionReady = true;
			startMonitorThread();
			sendAuthLoginCmd(paramConnectDev.getUserName(),
					paramConnectDev.getPassword(), paramConnectDev.getUserId());

			// 数据加密的key
			com.p2p.AVFrameFilter.setEncryptKey(paramConnectDev.getPassword());
			// Both keys are static, so the password of the latest successful connect applies to
			// every client in the process.
			AudioStreamFilter.setKey(paramConnectDev.getPassword());

			logMessage("Connect succeed:" + sessionHandle);
		} else {
			notifyConnectFailed(sessionHandle);
			logMessage("Connect failed:" + sessionHandle);
		}
		logMessage("Session:" + sessionHandle);
		// The session handle on success, otherwise the error code from the connect call.
		return sessionHandle;
	}
	
	
	
	//老的连接方法==============================
	/**
	 * 连接设备
	 * 
	 * @param did
	 * @param channel
	 * @param connectMode
	 * @param userName
	 * @param password
	 * @param enableVideo        1:自动发送订阅视频数据；0：不发送订阅视频数据
	 * @param enableAudio        1:自动发送订阅音频数据；0：不发送订阅音频数据
	 * @param resolution
	 * @return
	 */
	@Deprecated
	public int startConnectDevice(String did, int channel, byte connectMode,
			String userName, String password, int enableVideo,
			int enableAudio, int resolution) {
		// Sends the older login with stream flags, then starts the readers locally for each flag
		// equal to 1, because that login asks the device to begin streaming at once.
		if (connectLegacy(did, channel, connectMode, userName, password) > 0) {
			sessionReady = true;
			startMonitorThread();
			//连接成功, 登陆
			sendLoginCmd(userName, password, enableVideo, enableAudio, resolution);
			if (enableVideo == 1) {
				startVideoThread(); // 启动(视频数据)接收线程
			}
			if (enableAudio == 1) {
				startAudioThread();
			}
		} else {
			notifyConnectFailed(sessionHandle);
		}
		return sessionHandle;
	}

	/**
	 * 连接设备
	 * 
	 * @param did
	 * @param channel
	 * @param connectMode
	 * @param userName
	 * @param password
	 * @return
	 */
	@Deprecated
	public int startConnectDevice(String did, int channel, byte connectMode, String userName,
			String password) {
		// Same as the five-argument form without stream flags: after a positive handle it sends
		// the JSON login with an empty user id.
		if (connectLegacy(did, channel, connectMode,userName, password) > 0) {
			sessionReady = true;
			startMonitorThread();
			sendAuthLoginCmd(userName, password,"");
		} else {
			notifyConnectFailed(sessionHandle);
		}
		return sessionHandle;
	}

	/**
	 * 连接设备（连接模式14）
	 * 
	 * @param did
	 * @param channel
	 * @param userName
	 * @param password
	 * @return
	 */
	@Deprecated
	public int startConnectDevice(String did, int channel, String userName,
			String password) {
		// Fixes the connect mode to 14 and otherwise behaves like the five-argument form.
		if (connectLegacy(did, channel, (byte) 14, userName, password) > 0) {
			sessionReady = true;
			startMonitorThread();
			sendAuthLoginCmd(userName, password, "");
		} else {
			notifyConnectFailed(sessionHandle);
		}
		return sessionHandle;
	}
	//2=========================================================

	/**
	 * 连接指定通道的设备
	 * 
	 * @param ParamConnectDev
	 * @param paramConnectP2P
	 * @param paramInitDev
	 * @return
	 */
	public int startConnectDevice(ParamConnectDev ParamConnectDev,
			ParamConnectP2P paramConnectP2P, ParamInitDev paramInitDev) {

		// With no ParamInitDev it sends only the JSON login and starts no stream readers; with
		// one, the login carries the video, mic and resolution flags, and readers start for each
		// flag equal to 1.
		if (connectSession(ParamConnectDev, paramConnectP2P) > 0) {
			sessionReady = true;
			startMonitorThread();
			if(paramInitDev == null){
				sendAuthLoginCmd(ParamConnectDev.getUserName(), ParamConnectDev.getPassword(), ParamConnectDev.getUserId());
				return sessionHandle;
			}
			
			sendLoginCmd(ParamConnectDev.getUserName(),
					ParamConnectDev.getPassword(), paramInitDev.getEnableVideo(),
					paramInitDev.getEnableMic(), paramInitDev.getRes());
					if (paramInitDev.getEnableVideo() == 1) {
						startVideoThread();
					}
					if (paramInitDev.getEnableMic() == 1) {
						startAudioThread();
					}
		} else {
			notifyConnectFailed(sessionHandle);
		}
		return sessionHandle;
	}

	/**
	 * sendSignalValue 会话信令
	 * 
	 * @param commandId
	 *          命令
	 * @param value
	 *          data里面所需要的JSON参数
	 * @return
	 */
	public int sendCustomCommandID(int commandId, byte[] value) {
		// Writes the caller's bytes unchanged as the body of the given command on channel 0.
		return sendSignalValue((byte) 0, commandId, value);
	}

	/**
	 * 4. 设备订阅接口 启动音频直播
	 * 
	 * @return
	 */
	public int startAudioStream() {
		// Returns the write result; a negative value means no audio reader was started.
		int ret = sendStartAudioCmd();
		return ret;
	}

	/**
	 * Starts the channel-2 reader without sending any subscribe command, for streams the device
	 * already sends.
	 */
	public void startAuidoStreamThread() {
		audioRunning = true;
		startAudioThread();
	}

	/**
	 * 5. 取消设备订阅接口 停止音频直播
	 * 
	 * @return
	 */
	public int stopAudioStream() {
		int ret = sendStopAudioCmd();
		return ret;
	}

	/**
	 * 6. 设备订阅接口 启动视频直播
	 * 
	 * @return
	 */
	public int startVideoStream() {
		// Uses command 2 with the channel JSON for both protocol modes.
		int ret = sendSignalValue((byte) 0, 2, getChannelJson(channel).toString().getBytes());
		if (ret >= 0) {
			videoRunning = true;
			startVideoThread();
		}
		return ret;
	}

	public void startVideoStreamThread() {
		videoRunning = true;
		startVideoThread();
	}

	/**
	 * 7. 取消设备订阅接口 停止视频直播
	 * 
	 * @return
	 */
	public int stopVideoStream() {
		// Clears the flags first so the receive threads end on their own; the video reader ends
		// only once playback and thumbnail flags are also false. Dropping the thread references
		// lets the next start call create a fresh pair.
		videoLiveRunning = false;
		recvActive = false;
		XMLog.log(2, "m_TreadSeparateVideoData---> over  1");
		videoRunning = false;
		avRecvThread = null;
		avDataPumpThread = null;
		int ret = sendSignalValue((byte) 0, 3, getChannelJson(channel).toString().getBytes());
		return ret;

	}

	/**
	 * 8. 启用语音对讲通道
	 * 
	 * @return
	 */
	public int startTalkback() {

		// Only the local talkbackRunning flag follows the result; no thread is started, since talk
		// audio is pushed by sendTalkAudioData.
		int ret = -1;

		if (newProtocol) {
			ret = sendSignalValue((byte) 0, 6, DdmppCommandBuilder.buildStartTalkback(channel));
		} else {
			ret = sendSignalValue((byte) 0, 10,
					getChannelJson(channel).toString().getBytes());
		}

		if (ret >= 0) {
			talkbackRunning = true;
		}

		return ret;
	}

	public int optionSDCard(int option) {
		JSONObject json = getJSON();
		try {
			json.put("option", option);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Command 23 with the camera serial, the default channel and the requested option.
		return sendSignalValue((byte) 0, 23, json.toString().getBytes());
	}

	/**
	 * 9. 停止语音对讲
	 * 
	 * @return
	 */
	public int stopTalkback() {
		int ret = -1;
		if (newProtocol) {
			ret = sendSignalValue((byte) 0, 7, DdmppCommandBuilder.buildStopTalkback(channel));
		} else {
			ret = sendSignalValue((byte) 0, 11,
					getChannelJson(channel).toString().getBytes());
		}
		if (ret >= 0) {
			talkbackRunning = false;
		}
		return ret;
	}

	/**
	 * 10. 打开设备侧的MIC
	 * @return
	 */
	public int openCameraMic() {
		return sendSignalValue((byte) 0, 4,
				getChannelJson(channel).toString().getBytes());
	}

	/**
	 * 11. 关闭设备侧的MIC
	 *
	 * @return
	 */
	public int closeCameraMic() {
		return sendSignalValue((byte) 0, 5,
				getChannelJson(channel).toString().getBytes());
	}

	/**
	 * 打开设备侧扬声器
	 * @return
	 */
	public int openCameraSpeaker() {
		return sendSignalValue((byte) 0, 6,
				getChannelJson(channel).toString().getBytes());
	}

	/**
	 * 关闭设备侧扬声器
	 * @return
	 */
	public int closeCameraSpeaker() {
		return sendSignalValue((byte) 0, 7,
				getChannelJson(channel).toString().getBytes());
	}

	// ///////////////////
	// ////系统信息/////////
	// ///////////////////

	/**
	 * 12.获取设备信息
	 * 
	 * @return int
	 */
	public int getDeviceInformation() {
		// The new protocol sends bare command 10 with no body; the old one sends command 100 with
		// a channel request.
		int ret = -1;
		if (newProtocol) {
			ret = sendSignalValueFor(0, 10);
		} else {
			ret = sendSignalValue((byte) 0, 100,
					CameraCommandBuilder.buildChannelRequest(channel));
		}

		return ret;
	}

	/**
	 * 13.设置设备时间（毫秒固定为500）
	 * 
	 * @param secTime
	 * @param zoneValue
	 * @param iTimeZoneOffset
	 * @return
	 */
	public int syncTimeCmd(long secTime, int zoneValue, int iTimeZoneOffset) {
		// Always sends 500 as the millisecond field alongside the given seconds.
		return sendSignalValue((byte) 0, 313,
				CameraCommandBuilder.buildTimeZoneRequest(secTime, 500, zoneValue, iTimeZoneOffset));
	}

	/**
	 * 13.设置设备时间
	 *
	 * @return
	 */
	public int syncDeviceTime(long secTime, int mSec, String countryIso, int iTimeZoneOffset) {
		return sendSignalValue((byte) 0, 313,
				CameraCommandBuilder.buildTimeCountryRequest(secTime, mSec, countryIso, iTimeZoneOffset));
	}

    /**
     * 13.设置设备时间（默认）
     *
     * @return
     */
    public int syncDevicetime() {

        // Fills the request from TimeUtil's current time, country code and time zone offset.
        return sendSignalValue((byte) 0, 313,
                CameraCommandBuilder.buildTimeCountryRequest(TimeUtil.getTimeMillis(), 500,
                        TimeUtil.getCountryCode(),TimeUtil.getTimeZoneOffset()));
    }

	/**
	 * 重启设备
	 * 
	 * @return
	 */
	public int rebootDevice() {
		return sendSignalValue((byte) 0, 314,
				CameraCommandBuilder.buildChannelRequest(channel));
	}

	public int factoryDevice() {
		// Command 1000 carrying only the default channel.
		return sendSignalValue((byte) 0, 1000, CameraCommandBuilder.buildChannelRequest(channel));
	}

	/**
	 * 格式化设备上的SD卡
	 * 
	 * @return
	 */
	public int formatSDCard() {
		// The new protocol sends bare command 42; the old one sends command 302 with a channel
		// request.
		if (newProtocol) {
			return sendSignalValueFor(0, 42);
		} else {
			return sendSignalValue((byte) 0, 302,
					CameraCommandBuilder.buildChannelRequest(channel));
		}
	}

	/**
	 * 配置IR红外状态
	 * 
	 * @return
	 */
	public int setIRMode(int mode, int status) {
		return sendSignalValue((byte) 0, 308,
				CameraCommandBuilder.buildChannelIrModeRequest(status, mode));
	}

	public int setIRMode(int mode, int status, int value1, int value2) {
		return sendSignalValue((byte) 0, 308,
				CameraCommandBuilder.buildChannelIrModeTimeRequest(status, mode, value1, value2));
	}

	/**
	 * 查询IR红外状态
	 * 
	 * @return
	 */
	public int getIRMode(int status) {
		return sendSignalValue((byte) 0, 110,
				CameraCommandBuilder.buildChannelRequest(status));
	}

	// ///////
	// WIFI///
	// //////

	/**
	 * 获取周围热点信息
	 * 
	 * @return
	 */
	public int getWiFiListInfo(int nDeviceChannel, boolean real) {
		// The real flag is passed through to the scan request builder.
		return sendSignalValue((byte) 0, 14,
				CameraCommandBuilder.buildScanRequest(nDeviceChannel, real));
	}

	/**
	 * 配置WIFI
	 * @param wifiSsid
	 *          热点
	 * @param wifiPassword
	 *          密码
	 * @return
	 */
	public int configWIFI(String wifiSsid, String wifiPassword) {
		// The two-argument form always uses 3 as the mode argument of the request builder.
		return sendSignalValue((byte) 0, 312,
				CameraCommandBuilder.buildWifiConfigRequest(wifiSsid, wifiPassword, 3, channel));

	}

	public int configWIFI(String wifiSsid, String wifiPassword, int mode) {
		return sendSignalValue((byte) 0, 312,
				CameraCommandBuilder.buildWifiConfigRequest(wifiSsid, wifiPassword, mode, channel));
	}

	public int setWiFiConnectStatus(int autoConnect) {
		// Uses the serial saved at connect time.
		return setAutoConnect(cameraSn, autoConnect);
	}

	public int setAutoConnect(String sn, int autoConnect) {
		JSONObject json = getJSON(sn);
		try {
			json.put("auto_connect", autoConnect);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Command 375 with the given serial, the default channel and auto_connect.
		return sendSignalValue((byte) 0, 375, json.toString().getBytes());
	}

	/**
	 * 查找设备上录像文件及录像文件时间段
	 * 
	 * @return
	 */
	public int searchRecordDateList() {
		return sendSignalValue((byte) 0, 116,
				CameraCommandBuilder.buildChannelRequest(channel));
	}

	/**
	 * 查找本地录像文件列表
	 * 
	 * @return
	 */
	public int searchRecordFileList(int recordType, String strRecordFile,
			int strRecDate) {
		return sendSignalValue((byte) 0, 117,
				CameraCommandBuilder.buildDateTypeRequest(strRecDate, strRecordFile, recordType));
	}

	public int deleteRecFileOfStorage(String strDeleteFile,
			List<String> strDeleteFileNameList) {
		return sendSignalValue((byte) 0, 120,
				CameraCommandBuilder.buildFileListRequest(strDeleteFile, strDeleteFileNameList));
	}

	public int startFetchRecThumb(String strRecordFile, String nRecordType,
			int nRecordDate) {
		// On a successful write it either starts the video reader pair, when no live, playback or
		// thumbnail consumer holds it, or just raises thumbRunning so the running pair keeps
		// reading.
		int ret = sendSignalValue((byte) 0, 118,
				CameraCommandBuilder.buildFileRequest(nRecordDate, strRecordFile, nRecordType));
		if (ret >= 0) {
			if (this.avRecvThread == null && !this.videoLiveRunning
					&& !thumbRunning && !recPlaybackRunning) {
				thumbRunning = true;
				this.avRecvThread = new AvRecvThread();
				this.avRecvThread.start();
				this.avDataPumpThread = new AvDataPumpThread();
				this.avDataPumpThread.start();
			} else {
				thumbRunning = true;
			}
			recvActive = true;
		}

		return ret;
	}

	public int deleteRecFileOfStorage(String strRecordFile,
			String strRecordDate) {
		return sendSignalValue((byte) 0, 120,
				CameraCommandBuilder.buildDirFileRequest(strRecordFile, strRecordDate));
	}

	/**
	 * 请求终止取缩略图
	 * 
	 * @return
	 */
	public int stopFetchRecThumb() {
		return sendSignalValue((byte) 0, 119,
				CameraCommandBuilder.buildChannelRequest(channel));
	}

	// ///////
	// 播放////
	// ///////
	/**
	 * 开始回放
	 * 
	 * @param devRecFileName
	 * @param startTime
	 * @param nextPackSize
	 * @param offset
	 * @return
	 */
	public int playDeviceRecordVideo(String devRecFileName, String startTime,
			int nextPackSize, int offset) {
		// Starts or reuses both the video pair and the audio reader; each is created only when no
		// other consumer is running, otherwise only its flag is raised so the running thread keeps
		// going.
		int ret = sendSignalValue((byte) 0, 200,
				CameraCommandBuilder.buildFileTypeRequest(offset, devRecFileName, startTime, nextPackSize));
		if (ret >= 0) {
			if (this.avRecvThread == null && !this.videoLiveRunning
					&& !recPlaybackRunning && !thumbRunning) {
				recPlaybackRunning = true;
				this.avRecvThread = new AvRecvThread();
				this.avRecvThread.start();
				this.avDataPumpThread = new AvDataPumpThread();
				this.avDataPumpThread.start();
			} else {
				recPlaybackRunning = true;
			}
			recvActive = true;
			if (this.audioRecvThread == null && !audioPlaybackRunning
					&& !audioLiveRunning) {
				audioPlaybackRunning = true;
				this.audioRecvThread = new AudioRecvThread();
				this.audioRecvThread.start();
				audioStreamActive = true;
				this.bufferDrainThread = new BufferDrainThread();
				this.bufferDrainThread.start();
			} else {
				audioPlaybackRunning = true;
				audioStreamActive = true;
			}
		}
		return ret;
	}

	/**
	 * 回放控制
	 * 
	 * @param value
	 * @param action
	 *          3 只复位本地回放状态；0 成功后启动接收线程
	 * @param skipTime
	 * @return
	 */
	public int playRecViewCtrl(int value, int action, int skipTime) {
		// Action 3 never reaches the device; it only lowers the local playback and thumbnail
		// flags, so the video reader ends once live video is off too.
		if (action == 3) {
			resetRecvFlags();
			return 0;
		}

		int ret = sendSignalValue((byte) 0, 201,
				CameraCommandBuilder.buildTokenCtrlCmdChannelRequest(value,action,skipTime)
				);
		// Only action 0 with a successful write starts or keeps the readers; other actions are
		// only sent.
		if (action == 0 && ret >= 0) {
			if (this.avRecvThread == null && !videoLiveRunning
					&& !recPlaybackRunning && !thumbRunning) {
				recPlaybackRunning = true;
				this.avRecvThread = new AvRecvThread();
				this.avRecvThread.start();
				this.avDataPumpThread = new AvDataPumpThread();
				this.avDataPumpThread.start();
			} else {
				recPlaybackRunning = true;
			}
			recvActive = true;
			if (this.audioRecvThread == null && !audioPlaybackRunning
					&& !audioLiveRunning) {
				audioPlaybackRunning = true;
				this.audioRecvThread = new AudioRecvThread();
				this.audioRecvThread.start();
				audioStreamActive = true;
				this.bufferDrainThread = new BufferDrainThread();
				this.bufferDrainThread.start();
			} else {
				audioPlaybackRunning = true;
				audioStreamActive = true;
			}
		}
		return ret;
	}

	/**
	 * 播放时的指定位置偏移
	 * 
	 * @param startTime
	 * @param offset
	 * @return
	 */
	public int playRecOffsetCtrl(int startTime, int offset) {
		int ret = sendSignalValue((byte) 0, 202,
				CameraCommandBuilder.buildTokenOffsetChannelRequest(channel,startTime,offset)
				);
		return ret;
	}

	//////// 布撤防//////////////
	
	/**
	 * 查询布撤防状态
	 * 
	 * @param channel
	 * @return
	 */
	public int getArmStatus(int channel) {
		return sendSignalValue((byte) 0, 108,
				CameraCommandBuilder.buildChannelRequest(channel));
	}

	/**
	 * 设置布撤防信息
	 * 
	 * @param bJsonNPC
	 * @param nChannel
	 * @return
	 */
	public int setArmingInfo(int bJsonNPC, JSONArray jArray, int nChannel) {
		return sendSignalValue((byte) 0, 311,
				CameraCommandBuilder.buildArmingListRequest(nChannel,bJsonNPC, jArray));
	}

	/**
	 * 获取布防信息
	 * 
	 * @param nChannel
	 * @return
	 */
	public int getArmingInfo(int nChannel) {
		return sendSignalValue((byte) 0, 107,
				CameraCommandBuilder.buildChannelRequest(nChannel));
	}

	/**
	 * 移动侦测参数设置
	 * 
	 * @return NSInteger
	 */
	public int setMotionDetectParam(int nLeveL, int nSencs,
			int nHumanMonitor, int nLight, int nTimeInterval, int nShowOSD,
			int nOtherMonitor, int nExtra, int nChannel) {
		return sendSignalValue((byte) 0, 304,
				CameraCommandBuilder.buildMotionAreaRequest(
								nChannel, 
								nLeveL, 
								nSencs, 
								nHumanMonitor, 
								nLight, 
								nTimeInterval, 
								nShowOSD,
								nOtherMonitor, 
								nExtra));
	}

	public int setMotionDetectParam(int nChannel, int value1, int value2, JSONArray area) {
		return sendSignalValue((byte) 0, 304,
				CameraCommandBuilder.buildMotionAxisRequest(nChannel, cameraSn, value2, value1, area));
	}

	/**
	 * 获取移动侦测参数
	 * 
	 * @param nChannel
	 * @return
	 */
	public int getMotionDetectParam(int nChannel) {
		return sendSignalValue((byte) 0, 105,
				CameraCommandBuilder.buildChannelRequest(nChannel));
	}

	/**
	 * 获取移动侦测设置信息
	 * 
	 * @return
	 */
	public int getMotionDetectStatus(int nChannel) {
		return sendSignalValue((byte) 0, 106,
				CameraCommandBuilder.buildChannelRequest(nChannel));
	}

	public int getMotionDetectionLevel(int nChannel) {
		return sendSignalValue((byte) 0, 336, CameraCommandBuilder.buildChannelRequest(nChannel));
	}

	public int setMotionDetectionLevel(int value1, int value2) {
		return sendSignalValue((byte) 0, 337, CameraCommandBuilder.buildChannelSadThrRequest(value1, value2));
	}

	/**
	 * 设置摄像头开关
	 * 
	 * @param sn
	 * @param onOff
	 * @return
	 */
	public int setCameraSwitch(int sn, int onOff) {
		JSONObject json = getJSON();
		try {
			json.put("camera_on", onOff);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 17, json.toString().getBytes());
	}

	/**
	 * MQTT控制
	 * 
	 * @return
	 */
	public int mqttCtrl(int on) {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("ctrl", on);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 29,
				json.toString().getBytes());
	}

	/**
	 * 灯光控制
	 * 
	 * @return
	 */
	public int setSpotlight(int ctrl, int bri, int mode) {
		// Brightness is added only when positive; mode 1 sends command 28 and any other mode sends
		// command 27 with the same body.
		JSONObject json = getChannelJson(channel);
		try {
			json.put("ctrl", ctrl);
			if(bri>0){
				json.put("spotlight_bri", bri);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		if (mode == 1) {
			return sendSignalValue((byte) 0, 28,
					json.toString().getBytes());
		} else {
			return sendSignalValue((byte) 0, 27,
					json.toString().getBytes());
		}
	}

	/**
	 * 手动拍摄
	 * 
	 * @return
	 */
	public int manualSnapshot(int deviceChannel, int fileNames, int nCount, long tInterval, int uploadMsg, int reserved50) {
		return sendSignalValue((byte) 0, 900,
				CameraCommandBuilder.buildSnapshotRequest(deviceChannel,fileNames,nCount,tInterval,uploadMsg,
						reserved50));
	}

	/**
	 * 手动录像
	 * 
	 * @return
	 */
	public int manualRecordVideo(int deviceChannel, int action) {
		return sendSignalValue((byte) 0, 901,
				CameraCommandBuilder.buildChannelIdRequestSimple(action,deviceChannel));
	}

	public int lockCamera(int deviceChannel, int action) {
		return sendSignalValue((byte) 0, 400, CameraCommandBuilder.buildTypeChannelRequest(action, deviceChannel));
	}

	public int ctrlRecord(int value1, int value2) {
		return sendSignalValue((byte) 0, 316, CameraCommandBuilder.buildCtrlCmdChannelRequest(value1, value2));
	}

	// ////////////////////
	// 硬件参数获取//////
	// ///////////////////
	/**
	 * 获取电池信息
	 * 
	 * @return
	 */
	public int getCameraBattery(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 101,
				CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	/**
	 * 获取信号强度
	 * 
	 * @return
	 */
	public int getCameraSignal(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 123,
				CameraCommandBuilder.buildChannelRequest(nDeviceChannel)
				);
	}

	/**
	 * 获取锁定状态
	 * 
	 * @return
	 */
	public int getCameraLockStatus(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 113,
				CameraCommandBuilder.buildChannelRequest(nDeviceChannel)
				);
	}

	/**
	 * 获取设备信息
	 * 
	 * @return
	 */
	public int getCameraInfo(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 103,
				CameraCommandBuilder.buildChannelRequest(nDeviceChannel)
				);
	}

	public int getCameraUSBStatus(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 124, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int getCameraVideoMode(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 320, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setCameraVideoMode(int nDeviceChannel, int mode) {
		return sendSignalValue((byte) 0, 319, CameraCommandBuilder.buildModeChannelRequest(mode, nDeviceChannel));
	}

	public int getCameraVolume(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 368, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setCameraVolume(int value1, int value2) {
		return sendSignalValue((byte) 0, 367, CameraCommandBuilder.buildChannelVolumeRequest(value1, value2));
	}

	public int getCameraTone(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 365, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setCameraTone(int value1, int value2) {
		return sendSignalValue((byte) 0, 366, CameraCommandBuilder.buildChannelToneRequest(value1, value2));
	}

	public int getCameraAutoAnswer(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 364, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setCameraAutoAnswer(int value) {
		return sendSignalValue((byte) 0, 363, CameraCommandBuilder.buildStatusRequest(value));
	}

	public int getCameraStatusList(List<String> snList) {
		JSONObject json = new JSONObject();
		JSONArray array = new JSONArray();
		// The serials keep the order of the list.
		for (int i = 0; i < snList.size(); i++) {
			array.put(snList.get(i));
		}
		try {
			json.put("sn_list", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 376, json.toString().getBytes());
	}

	/**
	 * 获取录像配置文件长度
	 * 
	 * @return
	 */
	public int getRecordFileCfgLen() {
		return sendSignalValue((byte) 0, 104,
				CameraCommandBuilder.buildChannelRequest(channel)
				);
	}

	/**
	 * 获取存储空间信息
	 * @return
	 */
	public int getSDCardInformation() {
		return sendSignalValue((byte) 0, 102,
				CameraCommandBuilder.buildChannelRequest(channel)
				);
	}

	/**
	 * 查询升级状态
	 * 
	 * @return
	 */
	public int getUpdateStatus() {
		return sendSignalValue((byte) 0, 115,
				CameraCommandBuilder.buildChannelRequest(channel)
				);
	}

	/**
	 * 获取SDK版本号
	 * 
	 * @return
	 */
	public String getVersion() {
		return "1.4.1" 
		+ "-20220409";
	}	

	public String getConnectDID() {
		return connectDid;
	}

	@Deprecated
	public st_PPCS_Session getSeesionInfo() {
		new StringBuilder().append("m_handleSession---->").append(sessionHandle);
		st_PPCS_Session session = new st_PPCS_Session();
		if (PPCS_APIs.PPCS_Check(sessionHandle, session) == 0) {
			return session;
		}
		return null;
	}

	/**
	 * Copies the local, remote and public addresses and ports from PPCS_Check into a P2PInfo;
	 * returns null when the handle fails the check, for example after stopConnectDevice has reset
	 * it to -1.
	 */
	public P2PInfo getSessionInfo() {
		new StringBuilder().append("m_handleSession---->").append(sessionHandle);
		st_PPCS_Session session = new st_PPCS_Session();
		if (PPCS_APIs.PPCS_Check(sessionHandle, session) == 0) {
			P2PInfo info = new P2PInfo();
			info.setLocalAddress(session.getMyLocalIP());
			info.setLocalAddressPort(session.getMyLocalPort());
			info.setMode(session.getMode());
			info.setRemoteAddress(session.getRemoteIP());
			info.setRemoteAddressPort(session.getRemotePort());
			info.setWanAddress(session.getMyWanIP());
			info.setWanAddressPort(session.getMyWanPort());
			return info;
		}
		return null;
	}

	// //////////////
	// 声音配置//////
	// /////////////
	/**
	 * 获取静音状态
	 * 
	 * @return
	 */
	public int getAlarmSoundStatus(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 352,
				CameraCommandBuilder.buildChannelRequest(nDeviceChannel)
				);
	}

	/**
	 * 设置静音状态
	 * 
	 * @return
	 */
	public int setAlarmSoundStatus(int nShutdownTime, int time_Start,
			int time_End, int nDeviceChannel) {
		return sendSignalValue((byte) 0, 353,
				CameraCommandBuilder.buildChannelModeStartEndRequest(nDeviceChannel, nShutdownTime, time_Start ,
						time_End)
				);
	}

	public int setAlarmSoundStatus(int value1, int value2, int value3) {
		return sendSignalValue((byte) 0, 353, CameraCommandBuilder.buildChannelCtrlAlarmNoRequest(value1, value2, value3));
	}

	/**
	 * 获取告警时间设置
	 * 
	 * @return
	 */
	public int getAlarmTime(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 330,
				CameraCommandBuilder.buildChannelRequest(nDeviceChannel)
				);
	}

	/**
	 * 设置告警时间
	 * 
	 * @return
	 */
	public int setAlarmTime(int nCameraAlarmTime, int nDeviceChannel) {
		return sendSignalValue((byte) 0, 331,
				CameraCommandBuilder.buildChannelAlarmTimeRequest(nDeviceChannel, nCameraAlarmTime)
				);
	}

	/**
	 * 设置告警时间再触发
	 * 
	 * @return
	 */
	public int setAlarmReTriggerTime(int nCameraAlarmTime) {
		// Shares command 331 with setAlarmTime, but sends a re_trigger field in a body that also
		// carries the serial and default channel.
		JSONObject json = getJSON();
		try {
			json.put("re_trigger", nCameraAlarmTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 331, json.toString().getBytes());
	}

	/**
	 * 获取SD卡循环录影状态
	 * 
	 * @return
	 */
	public int getSDCardRecycleFlag(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 334,
				CameraCommandBuilder.buildChannelRequest(nDeviceChannel)
				);
	}

	/**
	 * 设置SD卡循环录影状态
	 * 
	 * @return
	 */
	public int setSDCardRecycleFlag(int nOnOff, int nDeviceChannel) {
		return sendSignalValue((byte) 0, 335,
				CameraCommandBuilder.buildChannelCircFlagRequest(nDeviceChannel, nOnOff)
				);
	}

	/**
	 * 获取音频触发录影计算
	 * 
	 * @return
	 */
	public int getAudioRecCalFlag(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 332,
				CameraCommandBuilder.buildChannelRequest(nDeviceChannel)
				);
	}

	/**
	 * 设置音频触发录影计算
	 * 
	 * @return
	 */
	public int setAudioRecCalFlag(int audioRecordFlag, int nDeviceChannel) {
		return sendSignalValue((byte) 0, 333,
				CameraCommandBuilder.buildChannelRecAiFlagRequest(nDeviceChannel, audioRecordFlag)
				);
	}

	/**
	 * 获取基站告警音
	 * 
	 * @return
	 */
	public int getBaseStationTone() {
		return sendSignalValue((byte) 0, 361,
				CameraCommandBuilder.buildChannelRequest(channel)
				);
	}

	/**
	 * 设置基站告警音
	 * 
	 * @return
	 */
	public int setBaseStationTone(int baseStationToneType) {
		return sendSignalValue((byte) 0, 362,
				CameraCommandBuilder.buildChannelToneRequestN(channel, baseStationToneType)
				);
	}

	/**
	 * 篡改检测开关
	 * 
	 * @return
	 */
	public int getCameraTamperAlarm(int nChannel) {
		return sendSignalValue((byte) 0, 359,
				CameraCommandBuilder.buildChannelRequest(nChannel));
	}
	public int setCameraTamperAlarm(int nChannel, int onOff) {
		return sendSignalValue((byte) 0, 360,
				CameraCommandBuilder.buildChannelCtrlRequestA(nChannel, onOff)
				);
	}

	/**
	 * 获取镜头影像信息
	 * 
	 * @return
	 */
	public int getCameraAiFilterWithChannel(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 369,
				getChannelJson(nDeviceChannel).toString()
						.getBytes());
	}

	public int setCameraAiFilterWithChannel(int nDeviceChannel, int option) {
		return sendSignalValue((byte) 0, 370, getChannelOptionJson(nDeviceChannel, option).toString().getBytes());
	}

	/**
	 * 驱动电机云台
	 * 
	 * @return
	 */
	public int ctrlMotorPTZ(int ctrl, int id, int direction,
			short degree_HTarget, short degree_VTarget) {
		// degree_HTarget goes out as steps and degree_VTarget as speed, beside the ctrl, motor and
		// direction values.
		JSONObject json = getChannelJson(channel);
		try {
			json.put("ctrl", ctrl);
			json.put("motor", id);
			json.put("direction", direction);
			json.put("steps", degree_HTarget);
			json.put("speed", degree_VTarget);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return sendSignalValue((byte) 0, 378,
				json.toString().getBytes());
	}

	/**
	 * Command 379 carrying only the channel JSON with the given serial replacing the stored one.
	 */
	public int ctrlMotorPTZ(String sn) {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("camera_sn", sn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 379, json.toString().getBytes());
	}

	/**
	 * 请求设备声音音量
	 * 
	 * @return NSInteger errCode 错误码
	 */
	public int getDeviceAudioVol(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 326,
				CameraCommandBuilder.buildChannelRequest(nDeviceChannel)
				);
	}

	/**
	 * 设置设备声音音量
	 * 
	 * @return NSInteger
	 */
	public int setDeviceAudioVol(int nDeviceChannel, int nDeviceVol) {
		return sendSignalValue((byte) 0, 325,
				CameraCommandBuilder.buildVolumeChannelRequest(nDeviceChannel,nDeviceVol)
				);
	}

	public int setCameraAlarmVolume(int nDeviceChannel, int volume) {
		return sendSignalValue((byte) 0, 21, CameraCommandBuilder.buildVolumeChannelRequest(nDeviceChannel, volume));
	}

	public int setDeviceMicVol(int volume) {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("volume", volume);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 377, json.toString().getBytes());
	}

	/**
	 * 添加摄像头
	 * 
	 * @return
	 */
	public int addCamera() {
		return sendSignalValue((byte) 0, 26,
				CameraCommandBuilder.buildChannelRequest(channel)
				);
	}

	/**
	 * 获取设备时间
	 * 
	 * @return
	 */
	public int getDeviceTime() {
		return sendSignalValue((byte) 0, 315,
				CameraCommandBuilder.buildBaseRequestBytes()
				);

	}

	public int cleanTinkle(String tinkleSn, String mac) {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("camera_sn", cameraSn);
			json.put("tinkle_sn", tinkleSn);
			json.put("mac", mac);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 386, json.toString().getBytes());
	}

	public int clearCameraMatchInfo(int value1, int value2) {
		return sendSignalValue((byte) 0, 1001, CameraCommandBuilder.buildChannelEnableRequest(value1, value2));
	}

	public int configTinkleMode(String token) {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("camera_sn", cameraSn);
			json.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 381, json.toString().getBytes());
	}

	public int configTinkleMusic(int position, int value) {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("custom_id", value);
			json.put("position", position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 382, json.toString().getBytes());
	}

	public int setTinkleVolume(int volume) {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("camera_sn", cameraSn);
			json.put("volume", volume);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 383, json.toString().getBytes());
	}

	public int notifyTinkleCheckVersion() {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("camera_sn", cameraSn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 385, json.toString().getBytes());
	}

	public int notifyTinkleSyncRing() {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("camera_sn", cameraSn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 384, json.toString().getBytes());
	}

	public int playQuickReply(String sn, long quickId) {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("camera_sn", sn);
			json.put("quick_id", quickId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 380, json.toString().getBytes());
	}

	public int changeDevicePassword(String userName, String password, String newPassword) {
		// Proves the old password by hash instead of sending it: with user u, six random digits r
		// and password p, auth is the MD5 of "u:r:p"; for example "admin", "042317" and "pw" hash
		// the string "admin:042317:pw". The new password goes to the builder as given.
		String random = RandomUtil.randomDigits(6);
		return sendSignalValue((byte) 0, 301, CameraCommandBuilder.buildAccountAuthRequest(userName, random,
				Md5String.md5String(userName + ":" + random + ":" + password), newPassword));
	}

	public int getVideoQuality(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 322, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int debugMode(int nDeviceChannel, int debug) {
		JSONObject json = getJSON();
		try {
			json.put("debug", debug);
			json.put("type", "DSP");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 2002, json.toString().getBytes());
	}

	public int gatewayRegister(int value) {
		return sendSignalValue((byte) 0, 1005, CameraCommandBuilder.buildStatusRequest(value));
	}

	public int getAllTimeRecordParam(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 122, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int getCorridorLightsMode(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 348, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int getCorridorLightsSwitch(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 351, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setCorridorLightsMode(int value1, int value2, int value3) {
		return sendSignalValue((byte) 0, 349, CameraCommandBuilder.buildChannelModeTimeRequest(value1, value2, value3));
	}

	public int setCorridorLightsSwitch(int value1, int value2) {
		return sendSignalValue((byte) 0, 350, CameraCommandBuilder.buildChannelCtrlRequestR(value1, value2));
	}

	public int getDSPStatus() {
		return sendSignalValue((byte) 0, 130, getJSON().toString().getBytes());
	}

	public int getDeviceConnectedSessionNum() {
		return sendSignalValue((byte) 0, 121, CameraCommandBuilder.buildBaseRequestBytesAlt());
	}

	/**
	 * Both JSON helpers write camera_sn and channel; this one takes the stored serial, the String
	 * overload takes the caller's, and both use the default channel.
	 */
	public JSONObject getJSON() {
		JSONObject json = new JSONObject();
		try {
			json.put("camera_sn", cameraSn);
			json.put("channel", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject getJSON(String sn) {
		JSONObject json = new JSONObject();
		try {
			json.put("camera_sn", sn);
			json.put("channel", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Unlike getJSON, the channel comes from the argument, which lets callers address a channel
	 * other than the default one.
	 */
	public JSONObject getChannelJson(int nChannel) {
		JSONObject json = new JSONObject();
		try {
			json.put("channel", nChannel);
			json.put("camera_sn", cameraSn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject getChannelOptionJson(int nChannel, int option) {
		JSONObject json = new JSONObject();
		try {
			json.put("channel", nChannel);
			json.put("camera_sn", cameraSn);
			json.put("option", option);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public int getLightSwitch(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 328, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setLightSwitch(int value1, int value2) {
		return sendSignalValue((byte) 0, 329, CameraCommandBuilder.buildChannelCtrlRequest(value1, value2));
	}

	public int getMirrorMode(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 109, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setMirrorMode(int nDeviceChannel, int mode) {
		return sendSignalValue((byte) 0, 307, CameraCommandBuilder.buildChannelMirrorModeRequest(nDeviceChannel, mode));
	}

	public int getOSDDisplay(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 346, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setOSDDisplay(int value1, int value2) {
		return sendSignalValue((byte) 0, 347, CameraCommandBuilder.buildChannelOsdLogoRequest(value1, value2));
	}

	public int getPIRSensitivity(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 112, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setPIRSensitivity(int nDeviceChannel, int sensitivity) {
		return sendSignalValue((byte) 0, 310, CameraCommandBuilder.buildChannelSensitivityRequest(nDeviceChannel, sensitivity));
	}

	public int getPIRSwitch(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 111, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setPIRSwitch(int nDeviceChannel, int onOff) {
		return sendSignalValue((byte) 0, 309, CameraCommandBuilder.buildChannelCtrlRequestT(nDeviceChannel, onOff));
	}

	public int getPlanAlarmSwitch(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 344, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setPlanAlarmSwitch(int value1, int value2, int value3, int value4) {
		return sendSignalValue((byte) 0, 345, CameraCommandBuilder.buildChannelCtrlAlarmPlayRequest(value1, value2, value3, value4));
	}

	public int getPresButtonLed(int value1, int value2) {
		return sendSignalValue((byte) 0, 357, CameraCommandBuilder.buildChannelTypeRequest(value1, value2));
	}

	public int setPresButtonLed(int value1, int value2, int value3) {
		return sendSignalValue((byte) 0, 358, CameraCommandBuilder.buildTypeCtrlChannelRequest(value1, value2, value3));
	}

	public int getRecFileTime(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 338, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setRecFileTime(int value1, int value2) {
		return sendSignalValue((byte) 0, 339, CameraCommandBuilder.buildChannelRecordTimeRequest(value1, value2));
	}

	public int getRecMode(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 342, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setRecMode(int value1, int value2) {
		return sendSignalValue((byte) 0, 343, CameraCommandBuilder.buildChannelRecModeRequest(value1, value2));
	}

	public int setRecMode(int value1, int value2, int value3, int value4) {
		return sendSignalValue((byte) 0, 343, CameraCommandBuilder.buildChannelRecModeTimeRequest(value1, value2, value3, value4));
	}

	public int getVideoFrameRate(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 356, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int getVideoSCATTR(int nDeviceChannel) {
		return sendSignalValue((byte) 0, 340, CameraCommandBuilder.buildChannelRequest(nDeviceChannel));
	}

	public int setVideoSCATTR(int value1, int value2, int value3, int value4, int value5) {
		return sendSignalValue((byte) 0, 341, CameraCommandBuilder.buildColorAdjustRequest(value1, value2, value3, value4, value5));
	}

	public int notifyGateWayNewVersion() {
		if (newProtocol) {
			return sendSignalValue((byte) 0, 40, DdmppCommandBuilder.buildNotifyNewVersion(channel));
		}
		return sendSignalValue((byte) 0, 1004, CameraCommandBuilder.buildChannelRequest(channel));
	}

	public int notifyGateWayNewVersion(int nChannel) {
		if (newProtocol) {
			return sendSignalValue((byte) 0, 40, DdmppCommandBuilder.buildNotifyNewVersion(nChannel));
		}
		return sendSignalValue((byte) 0, 1004, CameraCommandBuilder.buildChannelRequest(nChannel));
	}

	public int notifyGateWayNewVersion(String version, int value1, int value2) {
		return sendSignalValue((byte) 0, 1002, CameraCommandBuilder.buildUrlTypeChannelRequest(version, value1, value2));
	}

	public int resetCameraParamWithChannel(int nChannel) {
		return sendSignalValue((byte) 0, 1003, CameraCommandBuilder.buildChannelRequest(nChannel));
	}

	public int setBitRate(int nChannel, int bitRate) {
		if (newProtocol) {
			return sendSignalValue((byte) 0, 306, DdmppCommandBuilder.buildSetBitRate(bitRate, nChannel));
		}
		return sendSignalValue((byte) 0, 306, CameraCommandBuilder.buildChannelBitrateRequest(nChannel, bitRate));
	}

	public int setCameraBackgroundMode(int value1, int value2, int value3) {
		// Old-protocol devices get no command at all; the method returns -999999 without writing.
		if (newProtocol) {
			return sendSignalValue((byte) 0, 401, DdmppCommandBuilder.buildSetBackgroundMode(value1, value2, value3));
		}
		return -999999;
	}

	public int setCameraScreenBrightness(int brightness) {
		return sendSignalValue((byte) 0, 43, CameraCommandBuilder.buildScreenBrightnessRequest(brightness));
	}

	public int setCameraWorkMode(int workMode, int clipLength, int reTrigger) {
		JSONObject json = getJSON();
		try {
			json.put("work_mode", workMode);
			json.put("clip_length", clipLength);
			json.put("re_trigger", reTrigger);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 25, json.toString().getBytes());
	}

	public int setChargeMode(int mode) {
		JSONObject json = getJSON();
		try {
			json.put("mode", mode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 131, json.toString().getBytes());
	}

	public void setComDefaultChannel(int channel) {
		// The next connect overwrites this value with the channel from its parameters.
		this.channel = channel;
	}

	public int setDeviceSceneMode(int sceneMode, List<CameraSceneInfo> sceneList) {
		JSONObject json = getJSON();
		try {
			json.put("scene_mode", sceneMode);
			JSONArray array = new JSONArray();
			// A null list still sends an empty camera_scene array.
			if (sceneList != null) {
				for (CameraSceneInfo info : sceneList) {
					JSONObject item = new JSONObject();
					item.put("camera_sn", info.getCameraSn());
					item.put("record_state", info.isRecordState());
					item.put("push_state", info.isPushState());
					item.put("camera_alarm_state", info.isCameraAlarmState());
					item.put("base_alarm_state", info.isBaseAlarmState());
					array.put(item);
				}
			}
			json.put("camera_scene", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 16, json.toString().getBytes());
	}

	public int setGravitySensor(int value) {
		return sendSignalValue((byte) 0, 371, CameraCommandBuilder.buildCtrlRequest(value));
	}

	public int setGravitySensor(String sn, int value) {
		return sendSignalValue((byte) 0, 371, CameraCommandBuilder.buildCtrlRequestWithSn(sn, value));
	}

	public int setMagnetSensor(int value) {
		// Uses command 360, the same id setCameraTamperAlarm sends, with a ctrl-only body.
		return sendSignalValue((byte) 0, 360, CameraCommandBuilder.buildCtrlRequest(value));
	}

	public int setMagnetSensor(String sn, int value) {
		return sendSignalValue((byte) 0, 360, CameraCommandBuilder.buildCtrlRequestWithSn(sn, value));
	}

	public void setJpegStreamCallback(OnJpegStreamCallback callback) {
		this.jpegStreamCallback = callback;
	}

	public void setLogOutSteamListener(LogOutSteamListener listener) {
		this.logOutStreamListener = listener;
	}

	public int setPowerFreq(int freq) {
		JSONObject json = getJSON();
		try {
			json.put("freq", freq);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 128, json.toString().getBytes());
	}

	public int setRadarSensitivity(int value1, int value2) {
		return sendSignalValue((byte) 0, 126, CameraCommandBuilder.buildSensitivityStatusRequest(channel, value1, value2));
	}

	public int setRecFileLengthByTime(int value1, int value2, int value3) {
		return sendSignalValue((byte) 0, 303, CameraCommandBuilder.buildRecordModesRequest(value1, value2, value3));
	}

	public void setReconnectNum(int num) {
		// Zero and negative counts are ignored, so the count stays at least 1.
		if (num > 0) {
			this.reconnectNum = num;
		}
	}

	/**
	 * Command 305 either way; only the body builder depends on the protocol mode.
	 */
	public int setResolution(int nChannel, int resolution) {
		if (newProtocol) {
			return sendSignalValue((byte) 0, 305, DdmppCommandBuilder.buildSetResolution(resolution, nChannel));
		}
		return sendSignalValue((byte) 0, 305, CameraCommandBuilder.buildChannelResRequest(nChannel, resolution));
	}

	public int setToneLanguage(int language) {
		return sendSignalValue((byte) 0, 300, CameraCommandBuilder.buildLanguageRequest(language));
	}

	public int setVideoQuality(int nChannel, int quality) {
		return sendSignalValue((byte) 0, 321, CameraCommandBuilder.buildModeChannelRequestB(quality, nChannel));
	}

	public int setVideoResolution(int nChannel, int resolution) {
		return sendSignalValue((byte) 0, 13, CameraCommandBuilder.buildChannelResolutionRequest(nChannel, resolution));
	}

	public int setVoiceCode(String voiceCode) {
		JSONObject json = getChannelJson(channel);
		try {
			json.put("voice_code", voiceCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 129, json.toString().getBytes());
	}

	public int setWideDynaRange(int value) {
		return sendSignalValue((byte) 0, 127, CameraCommandBuilder.buildStatusRequest(value));
	}

	public int setxMP2P_CMD_SET_OPT_CHANNEL(int nChannel) {
		return sendSignalValue((byte) 0, 12, getChannelJson(nChannel).toString().getBytes());
	}

	public int syncDeviceInfo() {
		if (newProtocol) {
			return sendSignalValue((byte) 0, 41, DdmppCommandBuilder.buildSyncDeviceInfo(channel));
		}
		return sendSignalValue((byte) 0, 41, CameraCommandBuilder.buildChannelRequest(channel));
	}

	public int syncQuickVoice() {
		return sendSignalValue((byte) 0, 373, CameraCommandBuilder.buildBaseRequestBytesAlt2());
	}

	public int uploadDeviceLog(int nChannel) {
		return sendSignalValue((byte) 0, 2000, CameraCommandBuilder.buildChannelRequest(nChannel));
	}

	public int xMP2P_CMD_GET_DOMAN() {
		return sendSignalValue((byte) 0, 5001, CameraCommandBuilder.buildChannelRequest(channel));
	}

	public int xMP2P_CMD_GET_PLANRECORDINFO(int nChannel) {
		return sendSignalValue((byte) 0, 318, CameraCommandBuilder.buildChannelRequest(nChannel));
	}

	public int xMP2P_CMD_GET_SESSION_NUM(int nChannel) {
		return sendSignalValue((byte) 0, 122, CameraCommandBuilder.buildChannelRequest(nChannel));
	}

	public int xMP2P_CMD_GET_VIDEOAREAPTZ(int value1, int value2) {
		return sendSignalValue((byte) 0, 324, CameraCommandBuilder.buildChannelAreaRequest(value1, value2));
	}

	public int xMP2P_CMD_SET_DOMAN(String domain) {
		return sendSignalValue((byte) 0, 5002, CameraCommandBuilder.buildDomainRequest(domain));
	}

	public int xMP2P_CMD_SET_PLANRECORDINFO(int value) {
		return sendSignalValue((byte) 0, 317, CameraCommandBuilder.buildVideoRecordScheduleRequest(value));
	}

	public int xMP2P_CMD_SET_VIDEOAREAPTZ(int value1, int value2, int value3, int value4, int value5, int value6) {
		return sendSignalValue((byte) 0, 323,
				CameraCommandBuilder.buildPtzRequest(value1, value2, value3, value4, value5, value6));
	}

	public void setAVDataFilter(AVDataFilter filter) {
		avDataFilter = filter;
		XMLog.log("-----> init setAVDataFilter");
	}

	/**
	 * Runs the probe on TaskExecutor so the caller is not blocked; the listener gets onStart, then
	 * a NetworkDetectResult holding the call's return value and the address, NAT and reachability
	 * fields from st_PPCS_NetInfo, then onFinish.
	 */
	public void networkDetect(final String server) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				NetworkDetectListener listener = networkDetectListener;
				if (listener != null) {
					listener.onStart();
				}
				st_PPCS_NetInfo info = new st_PPCS_NetInfo();
				int ret = PPCS_APIs.PPCS_NetworkDetectByServer(info, 0, server);
				NetworkDetectResult result = new NetworkDetectResult();
				result.setResult(ret);
				result.setHostResolved(info.getbFlagHostResolved());
				result.setInternet(info.getbFlagInternet());
				result.setNatType(info.getNAT_Type());
				result.setServerHello(info.getbFlagServerHello());
				result.setLanIp(info.getMyLanIP());
				result.setWanIp(info.getMyWanIP());
				NetworkDetectListener resultListener = networkDetectListener;
				if (resultListener != null) {
					resultListener.onResult(result);
					networkDetectListener.onFinish();
				}
			}
		});
	}

	/**
	 * Clearing both flags makes the sender loop exit at its next check; removing it from
	 * TaskExecutor covers the case where it has not begun running.
	 */
	public void cancelSendCustomData() {
		CustomDataSender sender = this.customSender;
		if (sender != null) {
			sender.sendReady = false;
			sender.sendActive = false;
			TaskExecutor.remove(sender);
			this.customSender = null;
		}
	}

	/**
	 * 向设备发送自定义数据
	 * 
	 * @param data
	 * @return
	 */
	public int sendCustomData(final byte[] data, OnCustomSendCallback callback) {
		// Returns 0 for empty data, -1 while another transfer is active, -2 with no positive
		// session handle, and 1 once the sender is queued; the callback is handed to signaCallback
		// even when the call is refused.
		if (data == null || data.length == 0) {
			return 0;
		}
		if (signaCallback != null) {
			signaCallback.setOnCustomSendCallback(callback);
		}
		if (this.customSender != null) {
			return -1;
		}

		if (sessionHandle > 0) {
			if (this.customSender != null) {
				TaskExecutor.remove(customSender);
			}
			this.customSender = new CustomDataSender(data, callback);
			TaskExecutor.execute(customSender);

			return 1;
		}
		return -2;
	}

	/**
	 * 向设备发送自定义数据
	 * 
	 * @param file
	 * @return
	 */
	public int sendCustomData(final File file, OnCustomSendCallback callback) {
		// Same return codes as the byte-array form, except that only a null file returns 0.
		if (file == null) {
			return 0;
		}
		if (signaCallback != null) {
			signaCallback.setOnCustomSendCallback(callback);
		}
		if (this.customSender != null) {
			return -1;
		}

		if (sessionHandle > 0) {
			this.customSender = new CustomDataSender(file, callback);
			TaskExecutor.remove(customSender);
			TaskExecutor.execute(customSender);

			return 1;
		}
		return -2;
	}

	/**
	 * 根据设备回应更新自定义数据的发送状态
	 * 
	 * @param packNum
	 *          1 从指定包重发，2 继续发送，其他 取消发送
	 * @param fileSize
	 * @param curPageNO
	 */
	public void updateCustomSendState(int packNum, int fileSize, int curPageNO) {
		// Nothing happens without an active sender. Code 1 resends from curPageNO when it lies in
		// [0, fileSize), code 2 resumes after a pause, and 3 or any other value cancels the
		// transfer.
		if (this.customSender == null)
			return;

		switch (packNum) {
		case 1:

			if (curPageNO < 0 || curPageNO >= fileSize)
				return;
			this.customSender.resendFromPage(curPageNO);
			break;
		case 2:

			this.customSender.sendReady = true;
			break;
		case 3:

		default:
			cancelSendCustomData();
			break;
		}
	}

	/**
	 * 通过通道3发送一包自定义数据
	 * 
	 * @param packNum
	 * @param curPageNO
	 * @param tSize
	 * @param data
	 * @return
	 */
	public int sendCustomDataPacket(int packNum, int curPageNO, int tSize,
			byte[] data) {
		// Packs one custom page behind a 24-byte header: sign at 0, version 0 at 4, type 0xE0 at
		// 5, packet count at 8, page number at 10, payload size at 12, 3 at 14, zeros elsewhere,
		// then the payload at 24. Counts are cast to 16-bit shorts, so values above 32767 wrap.
		if (data == null) {
			return 0;
		}

		XMLog.log("CustomData " + "总包数："+ packNum + "当前包：" + curPageNO + "包长度：" + tSize);

		byte[] magicBytes = ByteUtil.intToBytes(1437226410);
		byte[] versionBytes = { 0 };
		byte[] cmdTypeBytes = { (byte) 0xE0 };
		byte[] packNumberBytes = ByteUtil.shortToBytes((short) packNum);
		byte[] pageNoBytes = ByteUtil.shortToBytes((short) curPageNO);
		byte[] tSizeBytes = ByteUtil.shortToBytes((short) tSize);
		byte[] tParityBytes = ByteUtil.shortToBytes((short) 3);
		// For a full page of 4072 bytes this gives a 4096-byte packet.
		int packLen = 24 + tSize;// 包头 + 包内容

		byte[] tPack = new byte[packLen];

		System.arraycopy(magicBytes, 0, tPack, 0, magicBytes.length);
		System.arraycopy(versionBytes, 0, tPack, 4, versionBytes.length);
		System.arraycopy(cmdTypeBytes, 0, tPack, 5, cmdTypeBytes.length);
		System.arraycopy(packNumberBytes, 0, tPack, 8, packNumberBytes.length);
		System.arraycopy(pageNoBytes, 0, tPack, 10, pageNoBytes.length);
		System.arraycopy(tSizeBytes, 0, tPack, 12, tSizeBytes.length);
		System.arraycopy(tParityBytes, 0, tPack, 14, tParityBytes.length);
		// 包头 16预留
		System.arraycopy(data, 0, tPack, 24, tSize);

		// 包头
		byte[] tHeaders = new byte[24];
		System.arraycopy(tPack, 0, tHeaders, 0, 24);
		
		// Custom data always travels on channel 3; the result of PPCS_Write is returned as is.
		return PPCS_APIs.PPCS_Write(sessionHandle, (byte) 3, tPack, packLen);
	}

	public int writeChannelData(int deviceChannel, byte[] data) {
		// Returns -9999 without writing when 10240 or more bytes are still queued, so callers must
		// retry or drop the data themselves.
		if (getWriteBufferSize() < 10240) {
			return PPCS_APIs.PPCS_Write(sessionHandle, (byte) deviceChannel, data, data.length);
		}
		return -9999;
	}

	/**
	 * New-protocol talk audio is wrapped and written as is. Old-protocol audio may pass through
	 * AudioStreamFilter first, then gets a frame header numbered packetIndex + 1; for audioType 8
	 * the current packetIndex is also written right after the 24-byte header and the payload.
	 * Either way the counter advances by one per packet.
	 */
	public int sendTalkAudioData(byte[] data, int type, int reserved1, int reserved2) {
		if (newProtocol) {
			return writeChannelData(2, PacketUtil.wrapDdmppFrame(data));
		}
		if (AudioStreamFilter.isEnabled()) {
			data = AudioStreamFilter.decrypt(data);
		}
		byte[] packet = PacketUtil.buildFrame(data, type, packetIndex + 1, AudioStreamFilter.isEnabled());
		if (StreamConfig.audioType == 8) {
			// 在包尾附加包序号
			byte[] indexBytes = ByteUtil.intToBytes(packetIndex);
			System.arraycopy(indexBytes, 0, packet, data.length + 24, indexBytes.length);
			packetIndex++;
			return writeChannelData(2, packet);
		}
		packetIndex++;
		return writeChannelData(2, packet);
	}

	/**
	 * Sends a byte array or a file to the device as numbered pages on channel 3. After every tenth
	 * page it pauses until updateCustomSendState reports the device ready; it gives up after 50
	 * waits of 100 ms, about five seconds, and reports -1 to the callback.
	 */
	public class CustomDataSender implements Runnable {

		@Override
		public void run() {
			if (this.file != null) {
				sendFromFile();
			} else {
				sendFromBytes();
			}

		}

		File file;

		InputStream inputStream;
		byte[] data;
		private byte[] chunkBuffer;
		/**
		 * 4072 bytes, so a page plus the 24-byte header is exactly 4096 bytes.
		 */
		private final int pageSize = 0x0FE8;
		/**
		 * sendFromFile resets it after each successful read, while sendFromBytes leaves it to
		 * resendFromPage, so in the byte path the 50-wait budget covers the whole transfer.
		 */
		private int waitCount = 0;
		/**
		 * Cleared after each tenth page and set again by the device's continue reply or a resend;
		 * the sender sleeps while it is false.
		 */
		public boolean sendReady;
		/**
		 * Loop flag of the sender; cancelSendCustomData clears it to stop the transfer.
		 */
		public boolean sendActive;
		int totalLength = 0;
		int curPage;
		int sentBytes = 0;
		private boolean firstPage = false;
		/**
		 * In the file path, pages numbered below this value are read and discarded after a resend,
		 * so sending resumes at that page.
		 */
		private int resendPage = 0;

		OnCustomSendCallback sendCallback;

		public CustomDataSender(File file, OnCustomSendCallback callback) {
			this.file = file;
			this.sendCallback = callback;
		}

		public CustomDataSender(byte[] data, OnCustomSendCallback callback) {
			this.data = data;
			this.sendCallback = callback;
		}

		private void sendFromBytes() {
			if (data != null) {
				this.sendActive = true;
				this.sendReady = true;
 	 			totalLength = data.length;
 	 			
 	 			// Pages of 4072 bytes, plus one more for any remainder: 10000 bytes gives 2 full
 	 			// pages and 1856 left over, so 3 packets.
 	 			int packNum = totalLength / pageSize;
 	 			int other = totalLength % pageSize;

				try {
					if (other > 0) {
						packNum += 1;
					}
					while (this.sendActive) {
						if (this.sendReady) {
							curPage += 1;
							int size;
							// The last page carries what is left; in the 10000-byte example, page
							// 3 is 10000 - 8144 = 1856 bytes.
							if (curPage == packNum) {
								size = totalLength - sentBytes;
							} else {
								size = pageSize;
							}

							chunkBuffer = new byte[size];

							System.arraycopy(data, sentBytes, chunkBuffer, 0, size);

							sendCustomDataPacket(packNum, curPage,size, chunkBuffer);

							sentBytes += size;

							XMLog.log("length:" + totalLength + " packNum:" + packNum + " curPage:" + curPage+ " size:" +pageSize);
							// Pages 10, 20, 30 and so on are followed by a pause until the device
							// answers.
							if (curPage > 0 && curPage % 10 == 0) {
								sendReady = false;
							}

							if (sentBytes >= totalLength) {
								// Finishing clears customSender and both flags through
								// cancelSendCustomData, which makes room for the next transfer.
								cancelSendCustomData();
								break;
							}

						} else {
							try {
								waitCount++;
								Thread.sleep(100);
								if (waitCount >= 50) {
									if (sendCallback != null) {
										sendCallback.onSendResult(-1, 0, 0);
									}
									break;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if (this.file != null) {
						inputStream.close();
						customSender = null;
					} else {
						this.data = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clears the shared reference only if it still points at this sender, so a sender
				// queued after a cancel is left alone.
				if (customSender == this) {
					customSender = null;
				}
			} else {
				// A sender with no data reports 0, 0, 0 and sends nothing.
				if (sendCallback != null) {
					sendCallback.onSendResult(0, 0, 0);
				}
			}
		}

		private void sendFromFile() {
			try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (sendCallback != null) {
					sendCallback.onSendResult(0, 0, 0);
				}
			}
			// When the file could not be opened the stream is still null, so the method reports 0,
			// 0, 0 and stops.
			if (inputStream == null) {
				if (sendCallback != null) {
					sendCallback.onSendResult(0, 0, 0);
				}
				return;
			}

			chunkBuffer = new byte[pageSize];
			curPage = 0;

			this.sendActive = true;
			this.sendReady = true;
 	 		
 	 		try {
 	 			// For a freshly opened FileInputStream, available() gives the bytes left in the
 	 			// file, which serves as the total length.
 	 			totalLength = inputStream.available();
 	 		} catch (IOException e1) {
 	 			e1.printStackTrace();
 	 		}
 	 		
 	 		int length = totalLength;
			int packNum = length / pageSize;
			int other = length % pageSize;
			int len;

			try {
				if (other > 0) {
					packNum += 1;
				}
				while (this.sendActive) {
					if (this.sendReady) {
						len = inputStream.read(chunkBuffer);
						if (len > 0) {
							waitCount = 0;

							curPage += 1;
							// Pages before a resend point are read only to move the stream
							// forward; they are neither sent nor counted in sentBytes.
							if (curPage < resendPage) {
								continue;
							}

							sentBytes += len;

							if (curPage == 12 && firstPage) {
								// Skips page 12 in the first round only while firstPage is set; it starts false, so every page is sent.
								firstPage = false;
								continue;
							}

							sendCustomDataPacket(packNum, curPage, len, chunkBuffer);
							// 每发送10包等待设备接收
							if (curPage > 0 && curPage % 10 == 0) {
								sendReady = false;
							}

							// sentBytes includes the bytes a resend skipped, so completion is
							// reached once the resumed pages make up the rest of the total.
							if (sentBytes >= totalLength) {
								cancelSendCustomData();
								break;
							}
						} else if (len < 0) {
							sendReady = false;
						}

					} else {
						try {
							waitCount++;

							Thread.sleep(100);

							if (waitCount >= 50) {
								if (sendCallback != null) {
									sendCallback.onSendResult(-1, 0, 0);
								}
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				inputStream.close();
				customSender = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Pauses sending, waits 200 ms on a new thread, then moves the position so the next page
		 * sent is pageNo + 1. With pageNo 3, sentBytes becomes 3 × 4072 = 12216; the file path
		 * reopens the stream and skips pages 1 to 3, while the byte path sets curPage to 3 so the
		 * next copy starts at offset 12216.
		 */
		public void resendFromPage(final int pageNo) {
			sendReady = false;

			new Thread() {
				public void run() {

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (file != null) {
						if (inputStream != null) {
							try {
								inputStream.close();
								inputStream = new FileInputStream(file);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						waitCount = 0;
						sentBytes = pageNo * pageSize;
						curPage = 0;

						// 0-n 跳过已发送
						resendPage = pageNo + 1;
					}else{
						waitCount = 0;
						sentBytes = pageNo * pageSize;
						curPage = pageNo;
					}
					sendReady = true;
				}
			}.start();

		}

	}

	/**
	 * One set of fixed-size receive arrays: a 512-byte chunk with its length slot, a 100 KiB
	 * array, a 24-byte header array and a 4-byte array.
	 */
	public class RecvBuffers {
		final int chunkSize;
		final int maxSize;
		final int headerSize;
		byte[] chunk;
		int[] chunkLen;
		final byte[] largeBuf;
		final byte[] headerBuf;
		final byte[] magicBuf;

		public RecvBuffers() {
			this.chunkSize = BUFFER_SIZE;
			this.maxSize = LARGE_BUFFER_SIZE;
			this.headerSize = 24;
			this.chunk = new byte[BUFFER_SIZE];
			this.chunkLen = new int[] { BUFFER_SIZE };
			this.largeBuf = new byte[LARGE_BUFFER_SIZE];
			this.headerBuf = new byte[24];
			this.magicBuf = new byte[4];
		}
	}

	/**
	 * Per-client JPEG assembly state; reset restarts the packet count at 1 and creates the 1 MiB
	 * frame buffer on first use, clearing it on later resets.
	 */
	public class JpegBuffer {
		private int packetIndex;
		private boolean started;
		private int length;
		private DataBuffer frameBuffer;
		byte[] jpegEnd = {-1, -39};
		private StringBuffer textBuffer = new StringBuffer();
		private DataBuffer headerBuffer = new DataBuffer(102400);

		private JpegBuffer() {
		}

		public void reset() {
			started = false;
			packetIndex = 1;
			length = 0;
			DataBuffer buffer = frameBuffer;
			if (buffer == null) {
				frameBuffer = new DataBuffer(1048576);
			} else {
				buffer.clear();
			}
		}
	}

	/**
	 * Polls channel 0 while monitorRunning holds: a false connected flag stops the session, a
	 * negative buffer check stops it and reports that code as a connect failure, and otherwise
	 * readSignalFrame reads one reply or sleeps 50 ms.
	 */
	public class ConnectionMonitorThread extends Thread {
		@Override
		public void run() {
			while (true) {
				if (!monitorRunning) {
					break;
				}
				if (!connected) {
					stopConnectDevice();
					break;
				}
				int[] nSize = new int[1];
				int[] nWriteSize = new int[1];
				int ret = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, (byte) 0,
						nSize, nWriteSize);

				if (ret < 0) {
					stopConnectDevice();
					notifyConnectFailed(ret);
					// This path returns before pendingRequests is cleared; only a normal loop exit
					// clears it.
					return;
				}
				
				readSignalFrame(nWriteSize[0], ret);
			}
			pendingRequests.clear();
		}
	}

	/**
	 * (直播、回放数据)接收数据线程
	 */
	public class AvRecvThread extends Thread {
		@Override
		public void run() {
			// Raised priority because this thread reads every live video, playback and thumbnail
			// packet.
			setPriority(9); // 设置线程的优先级
			jpegBuffer.reset();
			recvBuffers = new RecvBuffers();
			int timeOut = 0;
			useMethod1 = false;
			avByteBuffer.clear();
			pendingQueue.clear();
			emptyReadCount = 1;
			bufferSize = 2048;
			pendingPayloadLen = 0;
			pendingHeader = null;

			XMLog.log("ThreadRecvAVData -->" + videoLiveRunning
					+ recPlaybackRunning + thumbRunning);

			while (true) {
				// Ends once no consumer needs video, and drops both thread references so a later
				// start creates a fresh pair.
				if (!videoLiveRunning && !recPlaybackRunning && !thumbRunning) {
					avRecvThread = null;
					avDataPumpThread = null;
					XMLog.log(2, "ThreadRecvAVData---> over");
					return;
				}
				if (sessionHandle != -1) {
					readVideoHeader();
					try {
						// Slows reading when the decoder falls behind. While the size
						// VideoFrameCodec reports exceeds 15 times its reported rate, the sleep
						// grows by 1 ms per pass, and it shrinks again once the size is below 5
						// times the rate. With a rate of 20, a size of 350 keeps adding delay, and
						// a size under 100 takes it back off.
						int size = VideoFrameCodec.getInstance().getSize();
						int maxSize = VideoFrameCodec.getInstance().getRate();
						if (size > maxSize * 15) {
							timeOut++;
						}else if (size < maxSize * 5 && timeOut>0) {
							timeOut--;
						}
						if(timeOut != 0){
							Thread.sleep(timeOut);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	}

	public class AvDataPumpThread extends Thread {
		@Override
		public void run() {
			// Starts from a fresh header state, then calls processBufferedAVData while any video
			// consumer flag is up; each call sleeps at least 20 ms, which paces the loop.
			headerReadSize = 24;
			headerReady = false;
			while (videoLiveRunning || recPlaybackRunning || thumbRunning) {
				processBufferedAVData();
			}
		}
	}

	/**
	 * 音频接收线程
	 */
	public class AudioRecvThread extends Thread {
		/**
		 * Reads 24-byte audio units from channel 2 with a 3-second timeout. A new-protocol unit is
		 * decoded whole by playAudioData; an old-protocol unit is a header whose payload
		 * playAudioPacket then reads. A failed read sleeps 100 ms before the next try.
		 */
		@Override
		public void run() {
			super.run();
			int[] nLeng_t = {0};
			XMLog.log("ThreadAudioAVData -->" + audioLiveRunning + ":"
					+ audioPlaybackRunning + " " + Thread.currentThread().getName());
			while (audioLiveRunning || audioPlaybackRunning) {

				if (sessionHandle != -1) {

					byte[] audioData = new byte[24];

					nLeng_t[0] = audioData.length;

					int nLeng = PPCS_APIs.PPCS_Read(sessionHandle,
							(byte) 2, audioData, nLeng_t, 3000);
					if (nLeng >= 0) {
						// Audio counts as activity, so the heartbeat's idle check stays satisfied
						// while audio flows.
						lastActiveTime = System.currentTimeMillis();
						if (newProtocol) {
							playAudioData(audioData);
						} else {
							playAudioPacket(audioData, (byte) 2);
						}
					} else {
						try {
							Thread.sleep(100);
							XMLog.log(2, sessionHandle + " a sleep---->" + nLeng_t[0]);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			XMLog.log("ThreadAudioAVData stop -->" + audioRecvThread + " "
					+ Thread.currentThread().getName());
			// Clearing the reference on exit lets startAudioThread start a new reader later.
			audioRecvThread = null;
		}
	}

	public class BufferDrainThread extends Thread {

		@Override
		public void run() {
			recvActive = false;
			while (recvActive) {
				if (sessionHandle != -1 && syncList.size() <= 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			syncList.clear();
		}

	}

	/**
	 * Decodes a new-protocol audio unit that holds its header and payload in the same array: the
	 * payload starts at offset 12 and its length comes from the header. Empty, unparsable or
	 * zero-length units are ignored, and streamListener must be set.
	 */
	public void playAudioData(byte[] audioData) {
		if (audioData == null) {
			return;
		}
		// 读取第一个包查看数据头
		AVStreamHeader pHead = PacketUtil.parseSimpleHeader(audioData);
		if (pHead == null) {
			return;
		}
		int nPacketSize = pHead.m_PacketDataSize;
		if (nPacketSize <= 0) {
			return;
		}
		
		byte[] data = new byte[nPacketSize];
		System.arraycopy(audioData, 12, data, 0, nPacketSize);
		
		byte[] temp = data;
		
		// For audioType 8 the payload is cut to its first 320 bytes before delivery, while the
		// reported size stays the header's value.
		if (StreamConfig.audioType == 8) {
			temp = trimAudioTo320(data);
		}
		streamListener.onAudioData(temp, pHead.m_PacketDataSize, pHead.m_TimeStamp);
	}

	/**
	 * Reads the payload named by an old-protocol audio header from the given channel, with a
	 * 5-second timeout, and passes it to audioStreamFilter with the packet count and number so
	 * split frames can be rebuilt.
	 */
	public void playAudioPacket(byte[] audioData, byte channel) {

		// 读取第一个包查看数据头
		AVStreamHeader pHead = PacketUtil.parseHeader(audioData);
		if (pHead == null) {
			return;
		}
		lastFrameType = pHead.m_FrameType;

		int nPacketSize = pHead.m_PacketDataSize;
		if (nPacketSize > 0) {
			byte[] pByte = new byte[nPacketSize];
			int[] temChl = { nPacketSize };
			int nOff = PPCS_APIs.PPCS_Read(sessionHandle,
					channel, pByte, temChl, 5000);
			if (nOff >= 0 && streamListener != null) {
				audioStreamFilter.processPacket(pByte, 0, pHead.m_PacketCnt, pHead.m_CurPacketNum,
						pHead.m_TimeStamp, pHead.m_PacketDataSize, pHead);
			}
		}

	}

	/**
	 * Two upper-case hex digits per byte, with a leading zero where needed: {0x0A, 0xFF} becomes
	 * "0AFF", and an empty array gives "".
	 */
	public static final String byte2hex(byte[] b) { // 二进制转字符串
		if (b == null) {
			throw new IllegalArgumentException("Argument b ( byte array ) is null! ");
		}
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = (Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs.toUpperCase();
	}

	/**
	 * Parses a 24-byte stream header, returning null unless the first four bytes equal one of the
	 * two accepted sign values. The fields are: type at 4, frame model at 5, frame number at 6-7,
	 * packet count at 8-9, current packet at 10-11, unsigned payload size at 12-13, command at
	 * 14-15, rate at 15 and timestamp at 16-23.
	 */
	public static AVStreamHeader getAVStreamHeader(byte[] data) {
		AVStreamHeader header = new AVStreamHeader();
		byte[] signBytes = new byte[4];
		System.arraycopy(data, 0, signBytes, 0, 4);
		int sign = ByteUtil.bytesToInt(signBytes);
		header.m_Sign = sign;
		if (sign != 1437226410 && sign != 1438340539) {
			return null;
		}
		byte[] enTypeBytes = new byte[1];
		System.arraycopy(data, 4, enTypeBytes, 0, 1);
		header.m_EnType = ByteUtil.typeOf(enTypeBytes[0]);
		byte[] modelBytes = new byte[1];
		System.arraycopy(data, 5, modelBytes, 0, 1);
		header.m_VideoFrameModel = modelBytes[0] & 0xff;
		byte[] frameNumBytes = new byte[2];
		System.arraycopy(data, 6, frameNumBytes, 0, 2);
		header.m_FrameNum = ByteUtil.bytesToShort(frameNumBytes) & 0xffff;
		byte[] rateBytes = new byte[1];
		System.arraycopy(data, 15, rateBytes, 0, 1);
		header.m_AVFrameRate = ByteUtil.frameRateOf(rateBytes[0]);
		byte[] timeBytes = new byte[8];
		System.arraycopy(data, 16, timeBytes, 0, 8);
		header.m_TimeStamp = ByteUtil.bytesToLong(timeBytes);
		// Only model 1 frames take a frame type and resolution from byte 14; other models keep the
		// defaults of AVStreamHeader.
		if (header.m_VideoFrameModel == 1) {
			byte[] frameTypeBytes = new byte[1];
			System.arraycopy(data, 14, frameTypeBytes, 0, 1);
			header.m_FrameType = ByteUtil.typeOf(frameTypeBytes[0]);
			header.setResolution(ByteUtil.resolutionOf(frameTypeBytes[0]));
		}
		header.m_VideoType = ByteUtil.bitAt(rateBytes[0], 7);
		byte[] cmdBytes = new byte[2];
		System.arraycopy(data, 14, cmdBytes, 0, 2);
		header.m_Cmd = ByteUtil.bytesToShort(cmdBytes);
		byte[] cntBytes = new byte[2];
		System.arraycopy(data, 8, cntBytes, 0, 2);
		header.m_PacketCnt = ByteUtil.bytesToShort(cntBytes);
		byte[] curBytes = new byte[2];
		System.arraycopy(data, 10, curBytes, 0, 2);
		header.m_CurPacketNum = ByteUtil.bytesToShort(curBytes);
		byte[] sizeBytes = new byte[2];
		System.arraycopy(data, 12, sizeBytes, 0, 2);
		header.m_PacketDataSize = ByteUtil.bytesToShort(sizeBytes) & 0xffff;
		return header;
	}

	/**
	 * 在data的[start, end)范围内查找pattern的位置，找不到返回-1
	 */
	public static int getByteIndexOf(byte[] data, byte[] pattern, int start, int end) {
		if (data != null && pattern != null && data.length != 0 && pattern.length != 0) {
			if (end > data.length) {
				end = data.length;
			}
			for (; start < end; start++) {
				if (data[start] == pattern[0] && pattern.length + start < end) {
					int i;
					for (i = 1; i < pattern.length && data[start + i] == pattern[i]; i++) {
					}
					if (i == pattern.length) {
						return start;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Every 2 seconds sends bare command 2001 on channel 0, after first checking idleness; once
	 * stopConnectDevice clears heartbeatRunning, the loop ends after at most one more send.
	 */
	public class HeartbeatThread extends Thread {

		@Override
		public void run() {

			super.run();
			int i = 0;
			heartbeatCount = 0;
			while (heartbeatRunning) {
				// 超过15s没有收到数据则断开连接
				if (System.currentTimeMillis() - lastActiveTime > 15000L) {
					XMLog.log("idle stop connect--->");
					stopConnectDevice();
				}
				heartbeatCount++;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				i = sendSignalValueFor(0, 2001);
				XMLog.log(heartbeatCount +  " send Heartbeat---->" + i);
			}
			heartbeatThread = null;
			XMLog.log("ThreadHeartbeat---->" + "over");
		}

	}

	/**
	 * 设置解码播放回调
	 * 
	 * @param streamListener
	 */
	public void setStreamListener(StreamListener streamListener) {
		// Replaces the callback and rebuilds the video, audio and reply filters around the new
		// listener, resetting the old filters first. A null listener only clears streamListener
		// and leaves the old filters in place.
		if (streamListener != null) {
			this.streamListener = streamListener;
			if (signaCallback == null) {
				signaCallback = new SignaCallback(streamListener);
			} else {
				signaCallback = null;
				signaCallback = new SignaCallback(streamListener);
			}
			if (avFrameFilter != null) {
				avFrameFilter.reset(0);
				audioStreamFilter.resetChannel(0);
				audioFilter.reset(0);
			}
			this.avFrameFilter = new com.p2p.AVFrameFilter(streamListener);
			this.audioStreamFilter = new AudioStreamFilter(streamListener);
			this.audioFilter = new AudioFilter();
			// The AVDataFilter current at this moment is handed to the new filters; a later
			// setAVDataFilter call changes only the field, not these filters.
			audioStreamFilter.setDataFilter(avDataFilter);
			this.avFrameFilter.setDataFilter(avDataFilter);
			XMLog.log("-----> init setAVDataFilter StreamComCtrl()");
			XMLog.log("配置了setStreamListener,m_AVVideoFilter="
					+ this.avFrameFilter.toString());
		} else {
			XMLog.log("setStreamListener=NULL");
			this.streamListener = null;
		}
	}

	/**
	 * Makes the reader expect packet 1 again and drop any half-read header, for a transfer that
	 * the caller restarts.
	 */
	public void resetReadCustomChannelThread() {
		if (customReadThread != null) {
			customReadThread.nextPack = 1;
			customReadThread.currentHeader = null;
		}
	}

	/**
	 * 启动读取指定通道的数据流的线程
	 */
	public void startCustomChannelReadThread(OnCustomReadCallback readCallback) {
		// The callback is stored only when a new reader starts; while one is running, the call
		// changes nothing.
		if (customReadThread == null) {
			this.customReadCallback = readCallback;
			customReadThread = new CustomReadThread();
			customReadThread.running = true;
			TaskExecutor.remove(customReadThread);
			TaskExecutor.execute(customReadThread);
		}

	}

	/**
	 * Stops the loop at its next check, removes the task if it is still queued, and drops the send
	 * callback from signaCallback as well.
	 */
	public void stopCustomChannelReadThread() {
		CustomReadThread readThread = this.customReadThread;
		if (readThread != null) {
			readThread.running = false;
			TaskExecutor.remove(readThread);
			this.customReadThread = null;
			customReadCallback = null;
		}
		if (signaCallback != null) {
			signaCallback.setOnCustomSendCallback(null);
		}
	}

	public void setNetworkDetectListener(
			NetworkDetectListener networkDetectListener) {
		this.networkDetectListener = networkDetectListener;
	}

	/**
	 * Forwards the code to the listener only when a listener is set; it is a no-op without one.
	 */
	private void notifyConnectFailed(int nResult) {
		if (streamListener != null) {
			streamListener.onConnectfailed(nResult); // 通知客户端 连接失败
		}
	}

	private static void logMessage(String msg) {
		XMLog.log(logTag + ":" + msg);
	}

	/**
	 * 初始化事件handle
	 */
	@SuppressLint("HandlerLeak")
	private void initEventHandler() {
		if (eventHandler != null) {
			return;
		}
		eventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				int valueType = bundle.getInt("valueType");
				int commandId = bundle.getInt("cmdCode");
				byte[] buff = bundle.getByteArray("DataBuff");

				String data = null;
				try {
					// Replies with this sign go to callbackAPPToDev: a missing body becomes an
					// empty JSON object, and an empty string produces no callback.
					if (valueType == 1437226410) {
						if (buff == null) {
							signaCallback.callbackAPPToDev(connectUser, commandId, new JSONObject());
							return;
						}
						data = new String(buff, "utf-8");
						if (!data.equals("")) {
							JSONObject json = new JSONObject(data);
							signaCallback.callbackAPPToDev(connectUser, commandId, json);
						}
					} else if (valueType == 1438340539 && isCommandEnabled(commandId)) {
						JSONObject json = null;
						if (buff == null) {

							data = new JSONObject().toString();
						} else {

							data = new String(buff, "utf-8");
						}

						if (data != null && !data.equals("")) {
							json = new JSONObject(data);
							signaCallback.callbackDevToAPP(connectUser, commandId, json);
						} else {
							json = new JSONObject();
							signaCallback.callbackDevToAPP(connectUser, commandId, json);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
	}

	/**
	 * Reads custom data on channel 3 as a 24-byte header followed by its payload, expecting
	 * packets numbered 1 to count in order. It acknowledges through command 9999: CommId 0 for a
	 * bad header, 1 with the count and number for a gap, 2 after every tenth packet, and 3 after
	 * the last one.
	 */
	public class CustomReadThread implements Runnable {

		public boolean running = false;
		public int nextPack = 1;
		byte[] headerBuf = new byte[24];
		int[] nReadSize = { 24 };
		byte[] customChannelReadBuff;

		int[] tReadSize;
		public AVStreamHeader currentHeader;
		public long lastReadTime;

		@Override
		public void run() {
			while (running) {
				if (sessionHandle <= 0) {
					continue;
				}
				int[] nSize = new int[1];
				int[] nWriteSize = new int[1];
				long now = System.currentTimeMillis();
				// When more than the callback's timeout passes between packets of a transfer, the
				// callback is told and the reader waits for packet 1 again; lastReadTime 0 means
				// no transfer is in progress.
				if (customReadCallback != null && lastReadTime > 0 && (now - lastReadTime) > customReadCallback.getTimeOut()) {
					customReadCallback.onReadTimeOut();
					nextPack = 1;
					lastReadTime = 0;
				} else {
					int ret = PPCS_APIs.PPCS_Check_Buffer(sessionHandle, (byte) 3, nSize,
							nWriteSize);
					if (customReadCallback != null && nWriteSize[0] > 0) {
						customReadCallback.onCheckBufferSize(nWriteSize[0]);
					}
					if(ret < 0){
						continue;
					}
					
					// A header is read only once at least 24 bytes are buffered, so the fixed-size
					// read does not wait on a partial header.
					if (currentHeader == null && nWriteSize[0] >= 24) {
						PPCS_APIs.PPCS_Read(sessionHandle, (byte) 3,
								headerBuf, nReadSize, 1000);
						currentHeader = PacketUtil.parseHeader(headerBuf);
						if (currentHeader == null) {
							sendCommIdAck(0, 0, 0);
						}
						// Skipping the clear at the loop's end keeps the parsed header for the
						// payload step on the next pass.
						continue;
					}
					
					// Waits in 100 ms steps until the whole payload is buffered, so the read below
					// gets the complete packet.
					if (currentHeader == null || nWriteSize[0] < currentHeader.m_PacketDataSize) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}

					XMLog.log("cur >>> " + currentHeader.m_CurPacketNum);
					tReadSize = new int[] { currentHeader.m_PacketDataSize };
					customChannelReadBuff = new byte[currentHeader.m_PacketDataSize];

					PPCS_APIs.PPCS_Read(sessionHandle,
							(byte) 3, customChannelReadBuff,
							tReadSize, 1000);
					
					// Packets numbered below nextPack are read and dropped without a callback,
					// which absorbs repeats after a resend.
					if (currentHeader.m_CurPacketNum >= nextPack) {
						// A gap asks the device to resend: expecting 5 but receiving 7 sends
						// CommId 1 with the total and 7, and the payload is dropped.
						if (nextPack != currentHeader.m_CurPacketNum) {

							sendCommIdAck(1, currentHeader.m_PacketCnt, currentHeader.m_CurPacketNum);
							if (customReadCallback != null) {
								customReadCallback.onReadDataError(currentHeader.m_PacketCnt, currentHeader.m_CurPacketNum);
							}
							currentHeader = null;
							continue;
						}

						// The last packet resets the reader to packet 1 and clears the timeout
						// clock.
						if (currentHeader.m_PacketCnt == currentHeader.m_CurPacketNum) {
							nextPack = 1;
							sendCommIdAck(3, 0 ,0);
							lastReadTime = 0;
						} else {
							lastReadTime = now;
							nextPack++;
							// Packets 10, 20, 30 and so on are acknowledged with CommId 2 so the
							// sender may go on past its pause.
							if (currentHeader.m_CurPacketNum % 10 == 0) {
								sendCommIdAck(2, currentHeader.m_PacketCnt , currentHeader.m_CurPacketNum);
							}
						}
						if (customReadCallback != null) {
							customReadCallback.onReadData(customChannelReadBuff, currentHeader.m_PacketCnt, currentHeader.m_CurPacketNum);
						}

					}
				}
				// Every path that reaches this point has finished with the header, so the next
				// pass starts with a fresh one.
				currentHeader = null;
			}
		}

		/**
		 * Builds the acknowledgement JSON; only codes 1 and 2 carry the packet count and number.
		 */
		private void sendCommIdAck(int i, int cnt, int cur) {
			
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("CommId", i);
				if(i == 1 || i == 2){
					jsonObject.put("TotalPacket", cnt);
					jsonObject.put("CurPacket", cur);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			XMLog.log("回应设备：" + jsonObject.toString());
			sendCustomCommandID(9999, jsonObject.toString().getBytes());
		}

	}

	/**
	 * Creates the reader pair only when no video consumer is running; otherwise it only raises the
	 * live flag, and the running pair serves live video too.
	 */
	public void startVideoThread() {
		if (avRecvThread == null && !videoLiveRunning && !thumbRunning
				&& !recPlaybackRunning) {
			videoLiveRunning = true;
			avRecvThread = new AvRecvThread();
			avRecvThread.start();
			avDataPumpThread = new AvDataPumpThread(); // 实例一个数据接收线程
			avDataPumpThread.start(); // 开启接收线程
		} else {
			videoLiveRunning = true;
		}
		recvActive = true;
		XMLog.log("m_video_live_Running 2=" + videoLiveRunning);
	}

	/**
	 * Same pattern for audio: a new reader only when none runs for live or playback audio,
	 * otherwise only the flags are raised.
	 */
	public void startAudioThread() {
		if (audioRecvThread == null && !audioLiveRunning
				&& !audioPlaybackRunning) {
			audioLiveRunning = true;
			audioRecvThread = new AudioRecvThread(); // 实例一个数据接收线程
			audioRecvThread.start(); // 开启接收线程
			audioStreamActive = true;

			bufferDrainThread = new BufferDrainThread();
			bufferDrainThread.start();
		} else {
			audioLiveRunning = true;
			audioStreamActive = true;
		}
	}

	private void resetRecvFlags() {
		recPlaybackRunning = false;
		thumbRunning = false;
	}

	/**
	 * Besides lowering the local flags, dispatches command 101 with the device-to-app sign so
	 * listeners learn that playback has ended.
	 */
	private void finishPlayback() {
		resetRecvFlags();
		dispatchSignal(1438340539, 101, null);
	}

	/**
	 * Lowers every run flag so all loops wind down, then force-closes a live handle and resets it
	 * to -1, returning the close result. When no handle exists but a connect is under way, it
	 * breaks that connect instead and returns the current handle value.
	 */
	public int stopConnectDevice() {
		// The audio filters are created together with avFrameFilter in setStreamListener, so a
		// non-null video filter means they exist too.
		if (avFrameFilter != null) {
			avFrameFilter.reset(0);
			audioStreamFilter.resetChannel(0);
			if(audioFilter != null){
				audioFilter.reset(0);
			}
		}
		
		sessionReady = false;
		avDataFilterRunning = false;
		// 让消息线程停下来
		monitorRunning = false;
		videoLiveRunning = false;
		recvActive = false;
		audioLiveRunning = false;
		audioStreamActive = false;
		recPlaybackRunning = false;
		audioPlaybackRunning = false;
		thumbRunning = false;
		avRecvThread = null;
		avDataPumpThread = null;
		heartbeatRunning = false;
		connected = false;
		XMLog.log("ForceClose--------->m_handleSession=" + sessionHandle);
		XMLog.log("ForceClose--------->connectting=" + connecting);
		int nRet = sessionHandle;
		if (nRet >= 0) {
			int close = PPCS_APIs.PPCS_ForceClose(nRet);
			connecting = false;
			XMLog.log("ForceClose--------->m_handleSession=" + sessionHandle + ", close=" + close);
			sessionHandle = -1;
			return close;
		} else if (connecting) {
			PPCS_APIs.PPCS_Connect_Break();
			connecting = false;
		}

		return sessionHandle;
	}

	/**
	 * Same flag shutdown as stopConnectDevice, but the session stays open and connected stays
	 * true.
	 */
	public void stopStreamComCtrlBuffer() {
		if (avFrameFilter != null) {
			avFrameFilter.reset(0);
			audioStreamFilter.resetChannel(0);
			audioFilter.reset(0);
		}
		sessionReady = false;
		avDataFilterRunning = false;
		videoLiveRunning = false;
		recvActive = false;
		audioLiveRunning = false;
		audioStreamActive = false;
		recPlaybackRunning = false;
		audioPlaybackRunning = false;
		thumbRunning = false;
		monitorRunning = false;
		avRecvThread = null;
		avDataPumpThread = null;
		heartbeatRunning = false;
	}

	/**
	 * Gives "name/package/version"; a null context returns "", and an exception returns whatever
	 * was built before it.
	 */
	public static String getLocalVersionName(Context ctx) {
		StringBuilder ua = new StringBuilder();
		if (ctx == null) {
			return ua.toString();
		}
		try {
			ua.append(SystemUtil.getAppName(ctx));
			ua.append("/");
			ua.append(SystemUtil.getPackageName(ctx));
			ua.append("/");
			ua.append(SystemUtil.getVersionName(ctx));
		} catch (Exception e) {
		}

		return ua.toString();
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * Wraps the body in the packet layout of the current protocol mode, writes it on the given
	 * channel and records the send time under the command id for dispatchSignal. A null body
	 * returns -100 before anything is written; otherwise the PPCS_Write result is returned.
	 */
	private int sendSignalValue(byte deviceChannel, int cmdID, byte[] value) {
		if (value == null) {
			return -100;
		}
		logMessage("sendSignalValue signalCode：" +cmdID + "----->" + new String(value));
		ResponseInfo info = new ResponseInfo();
		info.setRequestTime(System.currentTimeMillis());
		
		if (newProtocol) {
			byte[] valueBytes = PacketUtil.buildStructPacket((short) cmdID, value);
			int ret1 = PPCS_APIs.PPCS_Write(sessionHandle, deviceChannel, valueBytes,
					valueBytes.length);
			if(cmdID != 2001 || cmdID != 100){
				pendingRequests.put(cmdID, info);
			}
			return ret1;
		} else {
			byte[] pByte = PacketUtil.buildRequestWithBody((short) cmdID, value);
			int ret1 = PPCS_APIs.PPCS_Write(sessionHandle, deviceChannel, pByte,
					pByte.length); // 发送数据
			pendingRequests.put(cmdID, info);
			return ret1;
		}
	}

	/**
	 * Sends a command with no body and records no pendingRequests entry, so replies to it are
	 * never timed.
	 */
	private int sendSignalValueFor(int deviceChannel, int cmdID) {
		logMessage("sendSignalValue channel：" + deviceChannel + "  signalCode" + cmdID);
		if (newProtocol) {
			byte[] pByte = PacketUtil.buildShortPacket((short) cmdID);
			return PPCS_APIs.PPCS_Write(sessionHandle, (byte) deviceChannel, pByte, pByte.length);
		}
		byte[] pByte = PacketUtil.buildRequest((short) cmdID);
		return PPCS_APIs.PPCS_Write(sessionHandle, (byte) deviceChannel, pByte, pByte.length);
	}

	/**
	 * Handles a new-protocol 16-byte reply header: sign in bytes 0-3, command in bytes 4-5, body
	 * length from bytes 12-15. The body is then read from channel 0 and dispatched. Returns -9302
	 * for null, -9303 for an unknown sign, and 0 otherwise, even when the body read fails.
	 */
	private int handleSignalPacket(byte[] pBuff) {
		if (pBuff == null) {
			return -9302;
		}
		byte[] signBytes = new byte[4];
		System.arraycopy(pBuff, 0, signBytes, 0, 4);
		int sign = ByteUtil.bytesToInt(signBytes);
		if (sign != 1438340539 && sign != 1437226410) {
			return -9303;
		}
		byte[] cmdBytes = new byte[2];
		System.arraycopy(pBuff, 4, cmdBytes, 0, 2);
		short cmd = ByteUtil.bytesToShort(cmdBytes);
		byte[] lenBytes = new byte[4];
		System.arraycopy(pBuff, 12, lenBytes, 0, 4);
		short len = ByteUtil.bytesToShort(lenBytes);
		if (len > 0) {
			byte[] data = new byte[len];
			int[] dataLen = { len };
			if (PPCS_APIs.PPCS_Read(sessionHandle, (byte) 0, data, dataLen, -1) >= 0) {
				dispatchSignal(sign, cmd, data);
			}
		} else {
			dispatchSignal(sign, cmd, null);
		}
		return 0;
	}

	/**
	 * Handles an old-protocol 24-byte header on channel 0: the payload goes through
	 * audioFilter.processPacket, and a reply is dispatched only when that returns data, which lets
	 * a reply split across packets arrive once. Returns -2 for a header that does not parse.
	 */
	private int handleStreamPacket(byte[] pBuff) {
		if (pBuff == null) {
			return -9302;
		}
		AVStreamHeader header = PacketUtil.parseHeader(pBuff);
		if (header == null) {
			return -2;
		}
		int size = header.m_PacketDataSize;
		if (size > 0) {
			byte[] payload = new byte[size];
			int[] payloadLen = { size };
			if (PPCS_APIs.PPCS_Read(sessionHandle, (byte) 0, payload, payloadLen, -1) >= 0) {
				byte[] data = audioFilter.processPacket(payload, 0, header.m_PacketCnt, header.m_CurPacketNum,
						header.m_TimeStamp, header.m_PacketDataSize);
				if (data != null) {
					dispatchSignal(header.m_Sign, (short) header.m_Cmd, data);
				}
			}
		} else {
			dispatchSignal(header.m_Sign, (short) header.m_Cmd, null);
		}
		return 0;
	}

	/**
	 * Reads a header only when the channel already holds at least a whole one (16 bytes for the
	 * new protocol, 24 for the old); otherwise it sleeps 50 ms so the monitor loop does not spin.
	 */
	private void readSignalFrame(int nWriteSize, int ret) {

		int[] nReadSize = { 24 };
		byte[] pBuff = new byte[newProtocol ? 16 : 24];
		nReadSize[0] = pBuff.length;

		if (nWriteSize >= nReadSize[0] && ret >= 0) {
			if (PPCS_APIs.PPCS_Read(sessionHandle, (byte) 0,
					pBuff, nReadSize, -1) >= 0) { // 读取数据头
				lastActiveTime = System.currentTimeMillis();
				if (newProtocol) {
					handleSignalPacket(pBuff);
				} else {
					handleStreamPacket(pBuff);
				}
			}
		} else {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes one reply. With onMainThread it is posted to eventHandler; otherwise app-to-device
	 * replies go to callbackAPPToDev and, when an AVDataFilter is set, get their timing reported,
	 * while device-to-app messages go to callbackDevToAPP. Replies are dropped while no listener
	 * or callback is set.
	 */
	private void dispatchSignal(int valueType, int commandId, byte[] buff) {
		if (streamListener == null) {
			return;
		}
		SignaCallback callback = signaCallback;
		if (callback == null) {
			return;
		}
		if (onMainThread) {
			Message msg = eventHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("valueType", valueType);
			bundle.putInt("cmdCode", commandId);
			bundle.putByteArray("DataBuff", buff);
			msg.setData(bundle);
			msg.sendToTarget();
			return;
		}
		if (valueType == 1437226410) {
			String data;
			try {
				if (buff == null) {
					callback.callbackAPPToDev(connectUser, commandId, new JSONObject());
					return;
				}
				data = new String(buff, "utf-8");
				if (data.equals("")) {
					return;
				}
				JSONObject json = new JSONObject(data);
				signaCallback.callbackAPPToDev(connectUser, commandId, json);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// The timing report is reached only for a non-empty body that parsed as JSON; the
			// entry is removed after reporting, so only the first reply to a request is timed.
			try {
				if (avDataFilter != null) {
					ResponseInfo info = pendingRequests.get(commandId);
					if (info != null) {
						info.setResponseTime(System.currentTimeMillis());
						info.setResponseBody(data);
						info.setCmd(commandId);
						info.setSession(sessionHandle);
						info.setTimeConsume(info.getResponseTime() - info.getRequestTime());
						avDataFilter.p2pRequestData(info);
						pendingRequests.remove(commandId);
					}
				}
			} catch (Exception e) {
			}
			return;
		}
		try {
			if (valueType == 1438340539 && isCommandEnabled(commandId)) {
				if (buff == null) {
					signaCallback.callbackDevToAPP(connectUser, commandId, new JSONObject());
					return;
				}
				String data = new String(buff, "utf-8");
				if (!data.equals("")) {
					JSONObject json = new JSONObject(data);
					signaCallback.callbackDevToAPP(connectUser, commandId, json);
					return;
				}
				signaCallback.callbackDevToAPP(connectUser, commandId, new JSONObject());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares per-session state, such as the dispatch mode, protocol mode, serial and channel,
	 * before connecting, because the threads started after a successful connect read it. It then
	 * connects through the server string when one is given, or directly otherwise. The handle is
	 * stored, reported to the AVDataFilter with its timing, and returned.
	 */
	private int connectSession(ParamConnectDev paramConnectDev, ParamConnectP2P paramConnectP2P) {
		lastActiveTime = System.currentTimeMillis();
		connecting = true;
		(connectInfo = new ConnectInfo()).setStartTime(System.currentTimeMillis());
		connectInfo.setSn(paramConnectDev.getSn());
		connectInfo.setDid(paramConnectDev.getDid());
		connectInfo.setConnectType(paramConnectP2P.getConnectMode());
		int skipUDP = paramConnectP2P.getSkipUDP();
		PacketUtil.setDdmppMode(paramConnectDev.getDid());
		packetIndex = 0;
		connectUser = "" + paramConnectDev.getUserName();
		connectPassword = "" + paramConnectDev.getPassword();
		if (Thread.currentThread().getName().contains("main")) {
			onMainThread = true;
			initEventHandler();
		} else {
			onMainThread = false;
		}
		this.sessionHandle = -1;
		connectDid = paramConnectDev.getDid();
		// CameraCommandBuilder keeps the serial statically, so the latest connect sets it for
		// every client.
		CameraCommandBuilder.setCameraSn(cameraSn = paramConnectDev.getSn());
		if (connectDid != null && isNewProtocolDid(paramConnectDev.getDid())) {
			newProtocol = true;
		}
		channel = paramConnectDev.getChannel();
		int ret;
		// A non-empty service string also starts a background sync of server parameters, and the
		// connect path is chosen by comparing the library's API version with 67437560.
		if (paramConnectP2P.getServiceString() != null && !paramConnectP2P.getServiceString().isEmpty()) {
			syncServerConfig(paramConnectDev, paramConnectP2P);
			int apiVersion = PPCS_APIs.PPCS_GetAPIVersion();
			XMLog.log("version -->" + apiVersion + (apiVersion < 67437560));
			if (apiVersion >= 67437560) {
				// With skipUDP set to 1, the init string goes out inside JSON together with a
				// 10-unit timeout key and SkipUDPRelay, and the mode becomes 122 unless the caller
				// asked for 123.
				if (skipUDP == 1) {
					JSONObject json = new JSONObject();
					try {
						json.put("InitString", paramConnectP2P.getServiceString());
						json.put("0x7X_Timeout", 10);
						json.put("SkipUDPRelay", 1);
					} catch (JSONException e) {
					}
					int mode = paramConnectP2P.getConnectMode() != 123 ? 122 : 123;
					ret = PPCS_APIs.PPCS_ConnectByServer(paramConnectDev.getDid(), (byte) mode,
							paramConnectP2P.getUdpPort(), json.toString());
				} else {
					ServerConfig.prepare(paramConnectP2P.getServiceString(), paramConnectDev.getUserName());
					ret = PPCS_APIs.PPCS_ConnectByServer(paramConnectDev.getDid(), paramConnectP2P.getConnectMode(),
							paramConnectP2P.getUdpPort(), paramConnectP2P.getServiceString());
				}
			} else {
				ret = PPCS_APIs.PPCS_ConnectByServer(paramConnectDev.getDid(), paramConnectP2P.getConnectMode(),
						paramConnectP2P.getUdpPort(), paramConnectP2P.getServiceString());
			}
		} else {
			// Without a service string the plain PPCS_Connect call is used with the caller's mode
			// and UDP port.
			ret = PPCS_APIs.PPCS_Connect(paramConnectDev.getDid(), paramConnectP2P.getConnectMode(),
					paramConnectP2P.getUdpPort());
		}
		this.sessionHandle = ret;
		connectInfo.setEndTime(System.currentTimeMillis());
		if (avDataFilter != null) {
			connectInfo.setTimeConsume(connectInfo.getEndTime() - connectInfo.getStartTime());
			connectInfo.setSession(this.sessionHandle);
			if (this.sessionHandle >= 0) {
				connectInfo.setP2PInfo(getSessionInfo());
			}
			avDataFilter.p2pConnectInfo(connectInfo);
		}
		// Any non-negative handle marks the session connected here, even though startConnectDevice
		// treats only positive handles as success.
		if (this.sessionHandle >= 0) {
			connected = true;
		}
		return this.sessionHandle;
	}

	/**
	 * Runs on TaskExecutor so parsing and syncing the server parameters do not delay the connect;
	 * parse failures are dropped silently.
	 */
	private void syncServerConfig(final ParamConnectDev paramConnectDev, final ParamConnectP2P paramConnectP2P) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				SignParams params = ServerConfig.parse(paramConnectP2P.getServiceString(), paramConnectDev.getUserName());
				if (params != null) {
					try {
						params.setDid(paramConnectDev.getDid());
						ServerSync.sync(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Older connect used by the deprecated entry points: it sets the static device model and
	 * packet mode from the id, always passes 0 as the UDP port, and returns the handle or the
	 * negative error code.
	 */
	private int connectLegacy(String did, int channel, byte connectMode, String userName, String password) {
		XMLog.log("ForceClose start connect --->");
		CameraCommandBuilder.setDeviceModel(did);
		PacketUtil.setDdmppMode(did);
		packetIndex = 0;
		connectUser = "" + userName;
		connectPassword = "" + password;
		if (Thread.currentThread().getName().contains("main")) {
			onMainThread = true;
			initEventHandler();
		} else {
			onMainThread = false;
		}
		sessionHandle = -1;
		connectDid = did;
		if (did != null && isNewProtocolDid(did)) {
			newProtocol = true;
		}
		this.channel = channel;
		if (sessionHandle < 0) {
			int ret = PPCS_APIs.PPCS_Connect(did, connectMode, 0);
			sessionHandle = ret;
			if (ret < 0) {
				return ret;
			}
			connected = true;
		}
		return sessionHandle;
	}

	/**
	 * Reads one photo packet from channel 1 and checks its 40-byte sub-header: sign at 0, index at
	 * 4, length at 8, channel at 12, state at 16, 9-byte tag at 20 and 11-byte name at 29. The
	 * length must fit the payload, so a 1000-byte payload allows at most 960 photo bytes. Returns
	 * 0 while more packets are needed, and -999 after a result is delivered.
	 */
	private int readPhotoData(AVStreamHeader header) {
		int size = header.m_PacketDataSize;
		byte[] payload = new byte[size];
		int[] payloadLen = { size };
		int ret = PPCS_APIs.PPCS_Read(sessionHandle, (byte) 1, payload, payloadLen, -1);
		if (payload.length < 40) {
			return -1;
		}
		byte[] photoHeader = new byte[40];
		System.arraycopy(payload, 0, photoHeader, 0, 40);
		byte[] signBytes = new byte[4];
		System.arraycopy(photoHeader, 0, signBytes, 0, 4);
		if (ByteUtil.bytesToInt(signBytes) != 1437226410) {
			return -1;
		}
		byte[] indexBytes = new byte[4];
		System.arraycopy(photoHeader, 4, indexBytes, 0, 4);
		int photoIndex = ByteUtil.bytesToInt(indexBytes);
		byte[] lengthBytes = new byte[4];
		System.arraycopy(photoHeader, 8, lengthBytes, 0, 4);
		int photoLength = ByteUtil.bytesToInt(lengthBytes);
		if (photoLength < 0 || photoLength > payload.length - 40) {
			return -1;
		}
		byte[] channelBytes = new byte[4];
		System.arraycopy(photoHeader, 12, channelBytes, 0, 4);
		int photoChannel = ByteUtil.bytesToInt(channelBytes);
		byte[] stateBytes = new byte[4];
		System.arraycopy(photoHeader, 16, stateBytes, 0, 4);
		int photoState = ByteUtil.bytesToInt(stateBytes);
		byte[] tagBytes = new byte[9];
		System.arraycopy(photoHeader, 20, tagBytes, 0, 9);
		String photoTag;
		try {
			photoTag = new String(tagBytes, "utf-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			photoTag = null;
		}
		byte[] nameBytes = new byte[11];
		System.arraycopy(photoHeader, 29, nameBytes, 0, 11);
		String photoName;
		try {
			photoName = new String(nameBytes, "utf-8").trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			photoName = null;
		}
		byte[] photoData = new byte[photoLength];
		System.arraycopy(payload, 40, photoData, 0, photoLength);
		if (photoAssembler == null) {
			photoAssembler = new FrameAssembler();
		}
		byte[] photo = photoAssembler.assemble(photoData, header.m_Sign, header.m_Cmd, header.m_PacketCnt,
				header.m_CurPacketNum);
		// An incomplete photo with a non-zero state waits for more packets; state 0 reports right
		// away without image data.
		if (photo == null && photoState != 0) {
			return 0;
		}
		// State 1 with a whole photo hands the bytes, name and tag to the listener only if the
		// channel read succeeded.
		if (photoState == 1) {
			if (photo == null) {
				streamListener.onPhotoDataRet(photoChannel, photoIndex, photoLength, null, photoState, "", "");
				thumbRunning = false;
				return -999;
			}
			if (ret >= 0) {
				streamListener.onPhotoDataRet(photoChannel, photoIndex, photoLength, photo, photoState, photoName,
						photoTag);
			} else {
				streamListener.onPhotoDataRet(photoChannel, photoIndex, photoLength, null, photoState, "", "");
			}
		} else {
			streamListener.onPhotoDataRet(photoChannel, photoIndex, photoLength, null, photoState, "", "");
		}
		// Clearing thumbRunning after a result lets the video reader stop when no other consumer
		// needs it.
		thumbRunning = false;
		return -999;
	}

	/**
	 * Sends the older login that also carries the stream flags; auth is the MD5 of
	 * "user:random:password" with six random digits, for example "admin:583019:pw".
	 */
	private int sendLoginCmd(String userName, String password, int enableVideo, int enableMic, int resolution) {
		String random = "";
		for (int i = 0; i < 6; i++) {
			random = random + String.valueOf((int) (Math.random() * 10.0));
		}
		return sendSignalValue((byte) 0, 1, DdmppCommandBuilder.buildLogin(userName, random,
				Md5String.md5String(userName + ":" + random + ":" + password), enableVideo, enableMic, resolution));
	}

	/**
	 * JSON login whose video and mic flags are always 0, so no streams are requested; callers
	 * start them with the stream methods afterwards.
	 */
	private int sendAuthLoginCmd(String userName, String password, String userId) {
		JSONObject json = new JSONObject();
		String random = "";
		for (int i = 0; i < 6; i++) {
			random = random + String.valueOf((int) (Math.random() * 10.0));
		}
		try {
			json.put("username", userName);
			json.put("timestamp", System.currentTimeMillis());
			json.put("random", random);
			json.put("user_id", userId);
			json.put("auth", Md5String.md5String(userName + ":" + random + ":" + password));
			json.put("video", 0);
			json.put("mic", 0);
			json.put("res", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendSignalValue((byte) 0, 1, json.toString().getBytes());
	}

	/**
	 * Handles a parsed header and payload: frame type 4 ends playback and sends the listener an
	 * empty frame retagged as type 10; model 7 is a photo, model 1 a video packet, and model 224
	 * with command 10 ends playback. Returns 0 after a video packet or an end frame, and -999
	 * otherwise.
	 */
	public int filterVideo(AVStreamHeader header, byte[] data) {
		int frameType = header.m_FrameType;
		if (frameType == 4) {
			finishPlayback();
			if (streamListener != null) {
				header.m_FrameType = 10;
				streamListener.onVideoDataAVStreamHeader(new byte[0], 0, header);
			}
			return 0;
		}
		int frameModel = header.m_VideoFrameModel;
		if (frameModel == 7) {
			readPhotoData(header);
		} else {
			if (frameModel == 1) {
				int[] resolution = header.m_VideoResolution;
				avFrameFilter.processPacket(data, 0, 0, 0, frameType, header.m_AVFrameRate, resolution[0], resolution[1],
						header.m_PacketCnt, header.m_CurPacketNum, header.m_TimeStamp, header.m_PacketDataSize, header);
				return 0;
			}
			if (frameModel == 224 && header.m_Cmd == 10) {
				finishPlayback();
			}
		}
		return -999;
	}

	/**
	 * 解析视频包头并读取数据，direct为true时直接从通道读取，否则从缓存中取
	 */
	public int readVideoPayload(byte[] headerData, byte deviceChannel, boolean direct) {
		AVStreamHeader header = PacketUtil.parseHeader(headerData);
		if (header == null) {
			XMLog.log("获取视频流-->空数据 2");
			return -2;
		}
		int size = header.m_PacketDataSize;
		byte[] payload = new byte[size];
		int[] payloadLen = { size };
		if (header.m_FrameType == 4) {
			finishPlayback();
			if (streamListener != null) {
				header.m_FrameType = 10;
				streamListener.onVideoDataAVStreamHeader(new byte[0], 0, header);
			}
			return 0;
		}
		int frameModel = header.m_VideoFrameModel;
		if (frameModel == 7) {
			readPhotoData(header);
		} else if (frameModel != 1 && frameModel != 2) {
			if (frameModel == 224 && header.m_Cmd == 10) {
				finishPlayback();
			}
		} else {
			// A direct read waits up to 10 seconds on channel 1; the buffered path instead returns
			// the missing byte count so the pump can retry when more data has arrived.
			if (direct) {
				PPCS_APIs.PPCS_Read(sessionHandle, deviceChannel, payload, payloadLen, 10000);
			} else {
				int need = header.m_PacketDataSize;
				if (avByteBuffer.getReadableBytes() < need) {
					return need;
				}
				payload = avByteBuffer.fetchData(need);
			}
			if (payloadLen[0] > 0) {
				int[] resolution = header.m_VideoResolution;
				avFrameFilter.processPacket(payload, 0, 0, 0, header.m_FrameType, header.m_AVFrameRate, resolution[0],
						resolution[1], header.m_PacketCnt, header.m_CurPacketNum, header.m_TimeStamp,
						header.m_PacketDataSize, header);
				return 0;
			}
		}
		return -999;
	}

	/**
	 * Reads a 24-byte header from channel 1 with a 1-second timeout and processes its payload
	 * directly. A header that does not parse switches later passes to resyncHeader; a failed read
	 * sleeps 20 ms before the next pass.
	 */
	private void readVideoHeader() {
		if (useMethod1) {
			LogCodec.log("tag  useMethod1");
			resyncHeader();
			return;
		}
		byte[] headerData = new byte[24];
		int[] headerLen = { 24 };
		int ret = PPCS_APIs.PPCS_Read(sessionHandle, (byte) 1, headerData, headerLen, 1000);
		if (ret >= 0) {
			lastActiveTime = System.currentTimeMillis();
			if (readVideoPayload(headerData, (byte) 1, true) == -2) {
				useMethod1 = true;
			}
		} else {
			try {
				LogCodec.log(">>>>>>> th id:" + Thread.currentThread().getName() + "  " + ret);
				Thread.sleep(20L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 逐字节移动包头窗口，直到解析出有效包头
	 */
	private synchronized void resyncHeader() {
		byte[] oneByte = new byte[1];
		int[] oneLen = { 1 };
		if (PPCS_APIs.PPCS_Read(sessionHandle, (byte) 1, oneByte, oneLen, 1000) >= 0) {
			byte[] shifted = new byte[24];
			System.arraycopy(headerRecvBuf, 1, shifted, 0, headerRecvBuf.length - 1);
			shifted[23] = oneByte[0];
			AVStreamHeader header = PacketUtil.parseHeader(shifted);
			if (header != null) {
				int size = header.m_PacketDataSize;
				byte[] payload = new byte[size];
				int[] payloadLen = { size };
				PPCS_APIs.PPCS_Read(sessionHandle, (byte) 1, payload, payloadLen, 10000);
				useMethod1 = false;
			}
			headerRecvBuf = shifted;
		}
	}

	/**
	 * Consumes avByteBuffer while at least a header's worth is buffered: a stored header whose
	 * payload was short is retried first, then bytes before the next header sign are discarded and
	 * the next 24 bytes are parsed. It holds the streamListener lock while scanning, so a listener
	 * must be set.
	 */
	private void processBufferedAVData() {
		if (sessionHandle == -1) {
			return;
		}
		try {
			while (avByteBuffer.getReadableBytes() >= 24 && sessionHandle > 0) {
				synchronized (streamListener) {
					if (pendingPayloadLen > 0) {
						if (avByteBuffer.getReadableBytes() < pendingPayloadLen) {
							try {
								Thread.sleep(30L);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
						pendingPayloadLen = readVideoPayload(pendingHeader, (byte) 1, false);
					}
					int readable = avByteBuffer.getReadableBytes();
					int index = getByteIndexOf(avByteBuffer.fetchData(readable, true), headerMagic, 0, readable);
					if (index > 0) {
						avByteBuffer.fetchData(index);
					} else if (index == -1) {
						emptyReadCount++;
						try {
							Thread.sleep(30L);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
				emptyReadCount = 1;
				if (avByteBuffer.getReadableBytes() >= 24) {
					// A positive result means the payload is not fully buffered; the header stays
					// in pendingHeader and is retried on a later pass.
					pendingPayloadLen = readVideoPayload(pendingHeader = avByteBuffer.fetchData(24), (byte) 1, false);
				}
			}
			Thread.sleep(20L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isCommandEnabled(int commandId) {
		return true;
	}

	/**
	 * Device ids with these prefixes switch the client to the newer packet layouts and command
	 * ids.
	 */
	private boolean isNewProtocolDid(String did) {
		return did.startsWith("ZTZF") || did.startsWith("DDMPP") || did.startsWith("DMS");
	}
	
	/**
	 * Keeps only the first 320 bytes of longer audio: 640 bytes become their first 320, while 300
	 * bytes pass through unchanged.
	 */
	private byte[] trimAudioTo320(byte[] data){
		byte[] result = data;
		if(data.length>640/2){
			result = new byte[320];
			System.arraycopy(data,0,result,0,result.length);
		}
		return result;
	}
	
}
