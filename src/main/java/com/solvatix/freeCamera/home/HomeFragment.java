/*
 * Runs the camera home screen: it connects to the selected device over P2P, either through the
 * home Wi-Fi or the device's own hotspot, starts its video and audio streams, and shows device
 * replies in a portrait and a landscape view. Connection state is shared through
 * GlobalData.stateEntity (selected index, serial, session handle), and recording state through
 * DeviceStatus (mode, countdown, mirror, Wi-Fi mode); both are read and written here. On start,
 * startCamera(String) chooses a path and the manager's callbacks lead to startVideo. cameraConnect
 * then sends one batch of property reads, whose answers arrive in p2pResult. A Timer counts
 * recording seconds, and a Handler drives the progress of switching from hotspot back to Wi-Fi.
 */
package com.solvatix.freeCamera.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.entity.AlbumListRequest;
import com.solvatix.freeCamera.album.usecase.ConnectDeviceManager;
import com.solvatix.freeCamera.bind.BindWelActivity;
import com.solvatix.freeCamera.bind.PreBindActivity;
import com.solvatix.freeCamera.bind.usecase.BindDeviceSP;
import com.solvatix.freeCamera.bind.usecase.BindWifiBleMassage;
import com.solvatix.freeCamera.helper.PushHelper;
import com.solvatix.freeCamera.home.layout.HomeCallback;
import com.solvatix.freeCamera.home.layout.HomeLandView;
import com.solvatix.freeCamera.home.layout.HomePortView;
import com.solvatix.freeCamera.home.presenter.HomePresenter;
import com.solvatix.freeCamera.home.usecase.P2pChangeApOrWifiManage;
import com.solvatix.freeCamera.home.usecase.P2pConnDeviceManager;
import com.solvatix.freeCamera.home.usecase.UpdateVideoListEntity;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.solvatix.freeCamera.home.view.HomeView;
import com.solvatix.freeCamera.monitor.bean.DeviceStateEntity;
import com.solvatix.freeCamera.react.RNMainActivity;
import com.solvatix.freeCamera.utils.GlobalData;
import com.solvatix.freeCamera.utils.LogReportUtil;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoSP;
import com.solvatix.freeCamera.utils.updateFirmware.UpdateFirmwareHelper;
import com.solvatix.freeCamera.utils.wifi.WifiUtil;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import com.ixlelio.common.base.BaseMvpFragment;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import unnamed.NativeValueStore;
import com.ixlelio.common.utils.ToastUtil;
import com.ixlelio.common.utils.ViewUitls;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;
import com.ms.spec.SpecService;
import com.ms.spec.entity.AlbumListResponse;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListEntity;
import com.ms.spec.entity.VideoListResponse;
import com.ms.spec.entity.free.ModeEntity;
import com.ms.jalvivia_sdk.AppLog;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.xm.ble.data.BleDevice;
import com.jalvivia.sdk.frame.H264Frame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReactEventBus;

/**
 * Acts as the MVP view for HomePresenter and as the callback target of both layout views. Its
 * fields carry connection and recording state between lifecycle methods, P2P callbacks and device
 * event handlers.
 */
public class HomeFragment extends BaseMvpFragment<HomeView, HomePresenter> implements HomeView, HomeCallback {
    private HomePortView homePortView;
    private HomeLandView homeLandView;
    private TextureView surfaceView;
    /**
     * Its only use in this class is removing the stream-failure runnable, in startVideoResult and
     * removeHandelCallbacks.
     */
    private Handler handler = new Handler();
    public P2pConnDeviceManager mP2pConnDeviceManager;
    public P2pChangeApOrWifiManage mP2pChangeApOrWifiManage;
    /**
     * Armed before each new connection attempt so that the next frame passed to videoStream hides
     * the cover image once.
     */
    private boolean streamVideoFlag = false;
    private UserInfo userInfo;
    /**
     * Set by a successful connection so that cameraConnect sends the parameter batch only once per
     * connection, not on every resume.
     */
    private boolean mConnDeviceFlag = false;
    /**
     * Records the orientation last requested by OrientationListener, not the actual configuration;
     * it keeps the listener from requesting the same orientation again and again.
     */
    private boolean isLandscape = false;
    public static final String TAG = "HomeActivity";
    /**
     * Key in NativeValueStore for a boolean that allows the off-base dialog. It defaults to true,
     * is set true on docking and in jumpMonitor, and is set false once the dialog has been
     * triggered.
     */
    public String SP_key = "on_base_event_get_on_base";
    private Timer timer;
    /**
     * Elapsed recording seconds shown by the timer. setVideoClip seeds it from device times, each
     * tick adds one, and stopTime resets it to 0.
     */
    private int timeCount = 0;
    private TimerTask timerTask;

    /**
     * Holds the delayed reconnect and Wi-Fi-scan tasks. A successful connection clears it and sets
     * it to null, and it is recreated on demand.
     */
    private Handler mP2pConnDeviceHandler;
    private ValueAnimator mPictureAnimator;
    /**
     * Last battery level reported, -1 until a battery reply arrives. At 100 or more the charging
     * state is shown as 0.
     */
    private int powerValue = -1;
    private LogReportUtil logReportUtil;
    /**
     * Public flag set from outside. When true, the next onStart connects to the first device in
     * the list instead of checking the existing session.
     */
    public boolean firstFlag;

    /**
     * Set when a Wi-Fi scan result deliberately stops the station connection. The next
     * p2pErrorConnect then returns silently and clears it.
     */
    private boolean mIsApStartConnDevice = false;
    /**
     * Paired with mIsApStartConnDevice. The next showErrorCallBack uses it to retry in hotspot
     * mode instead of showing an error.
     */
    private boolean mIsApStartConnDeviceCallBack = false;
    /**
     * Serial of the device being targeted. It is assigned only in startCamera(String) and read by
     * the share check, version check, hotspot checks and reconnects.
     */
    private String mSelectDeviceSn;

    private Handler mChangeApOrWifiHandler;
    private Runnable mChangeApOrWifiRunnable;
    private Runnable mTimeRunnable;
    /**
     * Counts 500 ms ticks while switching from hotspot back to Wi-Fi. Each tick adds 2.5% of
     * progress, and 40 ticks make 100%.
     */
    private int mChangeApOrWifiCount = 0;
    private int mResetConnectP2PCount = 0;
    /**
     * Last recording state returned by queryVideoState. The paging branch of albumEventMediaList
     * reads its st and aienvNum, so that reply must have arrived before those event lists.
     */
    private ModeEntity mCurRecordingAiEnvEntity;
    /**
     * Clip whose events are being fetched at the moment. Its st is stamped as aiEnv_st onto every
     * entry returned for it.
     */
    private VideoListEntity mCurAiEnvModeEntity;
    /**
     * Created once and posted one second after a photo starts, to refresh the album thumbnail;
     * onPause removes it.
     */
    private Runnable mRunnableAlbumSpecModel;
    private OrientationEventListener mOrientationListener;

    @Override
    public int layout() {
        return R.layout.fragment_home;
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public void init() {
        // Registers for React events before anything else; onDestroyView unregisters. Many methods
        // below dereference stateEntity without a check, so it is created here if absent.
        super.init();
        ReactEventBus.register(this);
        homePortView = findViewById(R.id.home_port_view);
        homePortView.setHomeCallback(this);
        homeLandView = findViewById(R.id.home_land_view);
        homeLandView.setHomeCallback(this);
        if (GlobalData.instance().stateEntity == null) {
            GlobalData.instance().stateEntity = new DeviceStateEntity();
        }
        initData();
        homePortView.setKeepScreenOn(true);
        surfaceView = homePortView.getSurfaceView();
        presenter.getUserHeadUrl();
        logReportUtil = new LogReportUtil();
        handlePush();
        mOrientationListener = new OrientationListener(getContext());
        // Listening starts only when the device has an orientation sensor; otherwise the screen
        // never rotates from here.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    /**
     * Reloads the stored user and fills the name and device list. It assumes the user and its
     * device list are both non-null.
     */
    public void initData() {
        userInfo = UserInfoSP.getUserInfoSort();
        homePortView.setUserName(userInfo.user.getNickName());
        homePortView.setDeviceList(userInfo.device);
    }

    private void startCamera(String deviceSn, final boolean isAp) {
        // Gets the manager instance bound to this fragment and to the current selection and user,
        // starts the connection, then installs the callbacks that drive the rest of the connection
        // flow.
        mP2pConnDeviceManager = P2pConnDeviceManager.getInstance(getActivity(), HomeFragment.this, mSelectDeviceSn, userInfo);
        mP2pConnDeviceManager.startCamera(deviceSn, isAp);
        mP2pConnDeviceManager.setP2pConnCallBack(new P2pConnDeviceManager.P2pConnCallBack() {
            @Override
            public void showSuccessCallBack(String deviceSn) {
                Logcat.i("showSuccessCallBack");
                // For a shared device the check itself switches to the shared-device view, so the
                // success is not acted on.
                if (isSharedDevice()) return;
                if (mP2pConnDeviceHandler != null) {
                    // The connection worked, so the delayed scan fallback queued by
                    // startCamera(String) must not run; the handler is dropped and recreated on
                    // demand.
                    mP2pConnDeviceHandler.removeCallbacksAndMessages(null);
                    mP2pConnDeviceHandler = null;
                }
                if (mIsApStartConnDeviceCallBack) {
                    mIsApStartConnDeviceCallBack = false;
                }
                mIsApStartConnDevice = false;
                // Arms the cover-hide and one-shot parameter fetch for this connection before the
                // streams start.
                streamVideoFlag = true;
                mConnDeviceFlag = true;
                if (homePortView != null) homePortView.setShowGirdLine(mSelectDeviceSn);
                startVideo();
            }

            @Override
            public void setConnectState(boolean state) {
                if (homePortView != null) {
                    homePortView.setConnectState(state);
                }
            }

            @Override
            public void showErrorCallBack(int code, String msg) {
                if (isSharedDevice()) return;
                // This error was caused on purpose when a scan result stopped the station
                // connection. It is consumed to restart in hotspot mode with a reconnect count of
                // 1. Clearing the flag afterwards means a second failure reaches the error view.
                if (mIsApStartConnDeviceCallBack) {
                    if (mP2pConnDeviceManager != null) {
                        mP2pConnDeviceManager.setReConnDeviceCount(1);
                    }

                    startCamera(deviceSn, true);
                    mIsApStartConnDeviceCallBack = false;
                } else {
                    Logcat.i("showErrorCallBack:key=" + " value=" + msg + " IsApStartConnDevice=" + mIsApStartConnDevice);
                    if (homePortView != null) {
                        homePortView.cameraErrView(code, msg);
                    }
                }

            }

            @Override
            public void showLoadingCallBack() {
                if (isSharedDevice()) return;
                if (homePortView != null) {
                    homePortView.showLoadingCameraErrView();
                }
            }

            // Cancels the stream-failure runnable and any pending delayed reconnect or scan tasks,
            // so stale timers cannot overwrite the view.
            @Override
            public void removeHandelCallbacks() {
                if (handler != null) {
                    handler.removeCallbacks(runnable);
                }
                if (mP2pConnDeviceHandler != null)
                    mP2pConnDeviceHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * @return boolean 是否为共享设备，共享设备时显示提示并禁止操作相机
     */
    private boolean isSharedDevice() {
        // Works only when a device list exists; an empty or missing list counts as not shared.
        if (userInfo != null && userInfo.device != null && userInfo.device.size() > 0) {
            // Clamps a stale index to the last entry. For example, with 3 devices and index 5 it
            // becomes 2, so the get below cannot go out of range.
            if (GlobalData.instance().stateEntity.deviceIndex > userInfo.device.size() - 1) {
                GlobalData.instance().stateEntity.deviceIndex = userInfo.device.size() - 1;
            }
            DeviceInfo info = userInfo.device.get(GlobalData.instance().stateEntity.deviceIndex);
            // A non-empty selected serial overrides the index-based device.
            if (!TextUtils.isEmpty(mSelectDeviceSn)) {
                info = userInfo.getDeviceInfo(mSelectDeviceSn);
            }
            // Any share level other than 1 counts as shared. Besides returning true, this shows
            // the shared view and resyncs the global index and serial to the selected device, so
            // callers get these side effects.
            if (info != null && info.getShareLevel() != 1) {
                if (homePortView != null) homePortView.showSharedDeviceStateView();
                GlobalData.instance().stateEntity.deviceIndex = userInfo.getDeviceIndex(mSelectDeviceSn);
                GlobalData.instance().stateEntity.deviceSn = mSelectDeviceSn;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the album first-page marker so the next albumMediaList reply updates the
        // thumbnail.
        DeviceStatus.mIsAlbumFirstPage = 0;
        // Rebinds the stream to this fragment's texture view and sets stream mode 0, because
        // another screen may have taken the stream while this one was hidden.
        P2PStreamCall.getInstance().setTextureView(surfaceView);
        P2PStreamCall.getInstance().setCurrentP2pStreamMode(0);
        int handle = GlobalData.instance().stateEntity.handleSession;
        // A positive handle that is still connected means the session survived the pause, so the
        // streams and decoding restart without a new connection.
        if (handle > 0 && P2PStreamCall.getInstanceP2P().isConnected(handle)) {
            Logcat.i("HomeFragment_onResume_setSurfaceView");
            startVideo();
            cameraConnect();
        }
        if(homePortView != null){
            homePortView.resetValue();
        }
    }

    /**
     * Shows a stream-open failure with code -1; startVideoResult and removeHandelCallbacks cancel
     * it.
     */
    public Runnable runnable = () -> {
        homePortView.cameraErrView(-1, "视频开流失败");
    };

    @Override
    public void onPause() {
        // Stops hotspot loading before the fragment pauses.
        if (mP2pConnDeviceManager != null)
            mP2pConnDeviceManager.setIsLoadApConn(false);
        super.onPause();
        if(homePortView != null){
            homePortView.resetValue();
        }
        if (mPictureAnimator != null) {
            // Cancelling the countdown runs onAnimationCancel, which resets downCount to 0 and
            // switches both views to the started state.
            mPictureAnimator.cancel();
        }
        if (homePortView != null && mRunnableAlbumSpecModel != null) {
            homePortView.removeCallbacks(mRunnableAlbumSpecModel);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ReactEventBus.unregister(this);
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        // Drops pending hotspot-to-Wi-Fi steps so they cannot touch views that are gone.
        if (mChangeApOrWifiHandler != null) {
            mChangeApOrWifiHandler.removeCallbacksAndMessages(null);
        }
        if (null != logReportUtil) {
            logReportUtil.unRegister();
        }
    }

    /**
     * 启动视频
     */
    private void startVideo() {
        // Does nothing for shared devices. Otherwise it posts to the main thread and starts the
        // video stream before the audio stream.
        if (isSharedDevice()) return;
        AppExecutors.getInstance().mainThread().execute(
                () -> {
                    ConnectDeviceManager.getInstance().startVideoStream();
                    ConnectDeviceManager.getInstance().startAudioStream();
                }
        );
    }

    /**
     * 发解码cmd
     */
    public void cameraConnect() {
        // Plays the stream each time it is called. The parameter batch is sent only on the first
        // call after a successful connection, because the flag is cleared right after.
        Logcat.i("相机P2P连接成功_cameraConnect()");
        mResetConnectP2PCount = 0;
        P2PStreamCall.getInstance().playVideo();
        if (mConnDeviceFlag) {
            getCameraParam();
            mConnDeviceFlag = false;
        }
    }



    private void getCameraParam() {
        Logcat.i("getCameraParam--------------------------------");
        // Sends six property reads in one batch. Each reply comes back later through p2pResult
        // under its own command, in no fixed order.
        SpecService.getProperties(
                new SpecModel<>(SpecCmd.get_mirror),
                new SpecModel<>(SpecCmd.get_resolution),
                new SpecModel<>(SpecCmd.get_battery),
                new SpecModel<>(SpecCmd.get_battery_status),
                new SpecModel<>(SpecCmd.get_on_base),
                new SpecModel<>(SpecCmd.get_wifi_mode)
        );
        // Also asks whether recording is already in progress, to restore the recording UI, and
        // requests the first album entry for the thumbnail.
        SpecService.setAction(
                new SpecModel<>(SpecCmd.queryVideoState),
                getAlbumSpecModel()
        );

    }

    private void releaseVideo() {
        // Wi-Fi connectivity is stopped only when the selected device is not in hotspot mode; the
        // P2P stream is released in every case.
        if (!P2pChangeApOrWifiManage.getIsAp(mSelectDeviceSn) && mP2pConnDeviceManager != null) {
            mP2pConnDeviceManager.stopWifiConnectivityManager();
        }
        P2PStreamCall.getInstance().stopReleaseConnect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // First start: connects to the first device and records its serial globally.
        // startCamera(String) sets mSelectDeviceSn, which the version check then uses.
        if (firstFlag) {
            firstFlag = false;
            Logcat.i("Home_onStart_1:" + DeviceStatus.instance().mIsStationSource);
            // With no devices it returns early, leaving streamVideoFlag unchanged.
            if (userInfo.device.size() <= 0) return;
            GlobalData.instance().stateEntity.deviceSn = userInfo.device.get(0).getDeviceSn();
            startCamera(GlobalData.instance().stateEntity.deviceSn);
            Logcat.i("checkDeviceVersion:1");
            checkDeviceVersion(mSelectDeviceSn);
        } else {
            Logcat.i("Home_onStart_2:" + DeviceStatus.instance().mIsStationSource);
            int handle = GlobalData.instance().stateEntity.handleSession;
            if (userInfo.device.size() <= 0) return;
            Logcat.i("checkDeviceVersion:2");
            checkDeviceVersion(mSelectDeviceSn);
            // Unlike the clamp in isSharedDevice, an out-of-range index falls back to 0 here.
            if (GlobalData.instance().stateEntity.deviceIndex >= userInfo.device.size()) {
                GlobalData.instance().stateEntity.deviceIndex = 0;
            }
            // GlobalData reports connected but this session handle is not: it shows loading and
            // reconnects to the indexed device after one second, replacing any pending task.
            if (GlobalData.instance().isConnected() && !P2PStreamCall.getInstanceP2P().isConnected(handle)) {
                if (homePortView != null) {
                    homePortView.showLoadingCameraErrView();
                }
                if (mP2pConnDeviceHandler == null) {
                    mP2pConnDeviceHandler = new Handler();
                } else {
                    mP2pConnDeviceHandler.removeCallbacksAndMessages(null);
                }
                mP2pConnDeviceHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (userInfo.device.size() <= 0) return;
                        startCamera(userInfo.device.get(GlobalData.instance().stateEntity.deviceIndex).getDeviceSn());
                    }
                }, 1000);
            }
        }
        streamVideoFlag = true;
    }

    /**
     * Set when the user asks for the base state, so the reply caused by that request does not open
     * the off-base dialog. It is cleared after every base reply.
     */
    private boolean mIsOnClickOnBase = false;

    /**
     * 相机P2P连接失败
     */
    public void p2pErrorConnect(String errorCode) {
        Logcat.i("相机P2P连接失败(错误码：" + errorCode + ")__p2pErrorConnect(String paramString)");
        // An error that this class triggered on purpose during the hotspot switch is ignored once.
        if (mIsApStartConnDevice) {
            mIsApStartConnDevice = false;
            return;
        }
        DeviceStatus.MF_VIDEO_RECORD_STATUS = 0;
        // A handle of zero or more leads to a Wi-Fi scan. A result of 0 stops the Wi-Fi
        // connectivity manager, and the handle is then marked as -1.
        if (GlobalData.instance().stateEntity.handleSession >= 0) {
            P2pChangeApOrWifiManage.startScanWifi(this, mSelectDeviceSn,
                    new P2pChangeApOrWifiManage.P2pWIFIListCallBack() {
                        @Override
                        public void onResultWifiOrAP(int code) {
                            if (code == 0) {
                                Logcat.i("执行了Ap热点销毁");
                                if (mP2pConnDeviceManager != null) {
                                    mP2pConnDeviceManager.stopWifiConnectivityManager();
                                }
                            }
                        }
                    });
        }
        GlobalData.instance().stateEntity.handleSession = -1;
        // If recording was in progress, the recording UI stops before the error view with code -6
        // is shown.
        if (DeviceStatus.instance().videoStarting) {
            DeviceStatus.instance().videoStarting = false;
            videoStop();
        }
        homePortView.cameraErrView(-6, errorCode);
    }

    /**
     * 相机返回结果
     */
    public void p2pResult(SpecResModel<?> spec) {
        // Timed-out replies are dropped without any UI change.
        if (spec.timeout) {
            return;
        }
        // code starts as the reply status. The battery cases reuse it to hold the reported value.
        int code = spec.code;
        switch (spec.cmd) {
            case get_mirror:
                DeviceStatus.instance().mirror = (Integer) spec.data;
                homePortView.setMirrorImg();
                homeLandView.setMirrorImg();
                break;
            case set_mirror:
                // set_mirror flips the local mirror value between 0 and 1 without reading the
                // reply data or status.
                DeviceStatus.instance().mirror = DeviceStatus.instance().mirror == 1 ? 0 : 1;
                homePortView.setMirrorImg();
                homeLandView.setMirrorImg();
                break;
            case get_on_base:
            case on_base_event: /*获取底座状态 / 改变底座状态*/
                // Per the log text, 1 means placed on the base and 0 means taken off the base.
                int onBase = (Integer) spec.data;
                String text;
                if (onBase == 1) {
                    text = "插入底座";
                } else {
                    text = "离开底座";
                }
                Logcat.i("On_Base_Value", "cmd:" + spec.cmd.method + " onBase:" + text + onBase + " wifi_ssid:" + WifiUtil.getSSID());
                homePortView.setOnBase(onBase);
                if (mP2pChangeApOrWifiManage != null) mP2pChangeApOrWifiManage.hideMODialog();
                if (onBase == 1) {
                    // Docking re-arms the dialog flag, so after each docking the dialog can appear
                    // once more.
                    NativeValueStore.put(getContext(), SP_key, true);
                }
                Boolean isShowDialog = (Boolean) NativeValueStore.get(getContext(), SP_key, true);
                Logcat.i("On_Base_Value", "isShowDialog:" + isShowDialog);
                // The off-base dialog opens only when the device is off base, not in hotspot mode,
                // not answering a user query, and the flag is armed. The flag is cleared even when
                // the fragment is not resumed and nothing is shown.
                if ((onBase == 0) && !P2pChangeApOrWifiManage.getIsAp(mSelectDeviceSn) && !mIsOnClickOnBase && isShowDialog) {
                    NativeValueStore.put(getContext(), SP_key, false);
                    Logcat.i("On_Base_Value：" + "isResumed：" + isResumed());
                    if (isResumed()) {
                        showP2pChangeApOrWifiManage();
                    }
                } else if (onBase == 1 && P2pChangeApOrWifiManage.getIsAp(mSelectDeviceSn)) {
                    apChangeStationConn();
                }
                mIsOnClickOnBase = false;
                break;
            case get_battery_status:
                code = (Integer) spec.data;
                // Depends on the last level reported; for example, with powerValue 100 and state 1
                // the view gets 0. The state is passed through while powerValue is still -1.
                if (powerValue >= 100) {
                    homePortView.setBatteryState(0);
                } else
                    homePortView.setBatteryState(code);
                break;
            case get_battery:
                code = (Integer) spec.data;
                powerValue = code;
                homePortView.setBattery(code);
                break;
            case lowpower:
                String jsonStr = null;
                Object object = spec.data;
                // The payload is parsed only when its runtime class name is "String". The JSON
                // must contain integer "power" and "state" fields, and a parse failure leaves the
                // UI unchanged.
                String type = object.getClass().getSimpleName();
                if ("String".equals(type)) {
                    jsonStr = (String) object;
                }
                if (jsonStr != null) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(jsonStr);
                        Integer power = json.getInt("power");
                        Integer state = json.getInt("state");
                        powerValue = power;
                        homePortView.setBattery(power);
                        if (power >= 100) {
                            homePortView.setBatteryState(0);
                        } else
                            homePortView.setBatteryState(state);
                    } catch (Exception e) {
                        // 数据解析失败时忽略
                    }
                    return;
                }
                break;
            case rssi:
                Integer rssiValue = (Integer) spec.data;
                if (rssiValue == null) {
                    // A missing RSSI is shown as -200.
                    homePortView.setRssi(-200);
                } else {
                    homePortView.setRssi(rssiValue);
                }
                break;
            case get_wifi_mode:
                DeviceStatus.instance().wifiMode = (Integer) spec.data;
                break;
            case startVideo:
                // Success clears the clip list, restarts the counter from 0 and switches the UI to
                // recording.
                if (code == 0) {
                    VideoAiClipDataManager.getInstance().clear();
                    homePortView.setClipDataList();
                    timeCount = 0;
                    videoStart();
                } else {
                    // Status -6 shows the SD card error toast before the failure is handled for
                    // the current mode.
                    if (code == -6) {
                        ToastUtil.showToast(getContext(), getString(R.string.device_sdcrad_error));
                    }
                    // In mode 1 a failure brings back the camera menu; in other modes the
                    // recording UI is stopped.
                    if (DeviceStatus.instance().videoMode == 1) {
                        homeLandView.showCameraMenuUI();
                        homePortView.showCameraMenuUI();
                        homePortView.animClear();
                    } else {
                        videoStop();
                    }
                }
                DeviceStatus.MF_VIDEO_RECORD_STATUS = 0;
                break;
            case stopVideo:
                if (code != 0) {
                    homeLandView.showCameraMenuUI();
                    homePortView.showCameraMenuUI();
                } else {
                    if (DeviceStatus.instance().videoMode == 1) {
                        if (mPictureAnimator != null) mPictureAnimator.cancel();
                    } else {
                        videoStop();
                    }
                }
                DeviceStatus.MF_VIDEO_RECORD_STATUS = 0;
                break;
            case albumMediaList:
                // The thumbnail is updated only while the first-page marker is 0. The first
                // entry's st is used with value 1, an empty list gives (0, 0), and an error gives
                // (0, 0) regardless of the marker.
                if (code == 0 && DeviceStatus.mIsAlbumFirstPage == 0) {
                    AlbumListResponse albumListResponse = (AlbumListResponse) spec.data;
                    List<AlbumMediaEntity> albumMediaEntityList = albumListResponse.getMls();
                    if (albumMediaEntityList != null && albumMediaEntityList.size() > 0) {
                        setImageAlbumIcon(albumMediaEntityList.get(0).st, 1);
                    } else {
                        setImageAlbumIcon(0, 0);
                    }
                } else if (code != 0) {
                    setImageAlbumIcon(0, 0);
                }
                break;
            case queryVideoState:
                mCurRecordingAiEnvEntity = (ModeEntity) spec.data;
                // Acts only when the status is 1; every other status is ignored.
                if (mCurRecordingAiEnvEntity.status == 1) {
                    switch (mCurRecordingAiEnvEntity.mode) {
                        case 1:
                            Logcat.i("ai_env:8-10 VIDEO_PHOTO:" + mCurRecordingAiEnvEntity);
                            // Adds one to duration before setVideoClip. For example, duration 5
                            // and curtm minus st of 2 give photoCountDown 6 and downCount 4.
                            mCurRecordingAiEnvEntity.duration = mCurRecordingAiEnvEntity.duration + 1;
                            setVideoClip(mCurRecordingAiEnvEntity);
                            videoStart();
                            break;
                        case 2:
                            setVideoClip(mCurRecordingAiEnvEntity);
                            videoStart();
                            VideoAiClipDataManager.getInstance().clear();
                            Logcat.i("ai_env:8-10 VIDEO_VIDEO:" + mCurRecordingAiEnvEntity);
                            // With slicing on, it records a zero-length entry at the recording
                            // start with hac set to sliceNum. It then takes the presenter's next
                            // entry to fetch its event list, which begins the chain continued in
                            // albumEventMediaList.
                            if (mCurRecordingAiEnvEntity.slice == 1) {
                                VideoListEntity videoListEntity = new VideoListEntity();
                                videoListEntity.st = mCurRecordingAiEnvEntity.st;
                                videoListEntity.et = mCurRecordingAiEnvEntity.st;
                                videoListEntity.isAiEnv = true;
                                videoListEntity.hac = mCurRecordingAiEnvEntity.sliceNum;
                                presenter.updateVideoListEntity(videoListEntity);
                                VideoAiClipDataManager.getInstance().setClipData(videoListEntity);
                                mCurAiEnvModeEntity = presenter.getNextVideoListEntity();
                                Logcat.i("ai_env:8-10 get Ai cut:" + mCurAiEnvModeEntity);
                                if (mCurAiEnvModeEntity != null) {
                                    homePortView.setClipDataList();
                                    presenter.getAlbumEventList(mCurAiEnvModeEntity.st, 0, 0, mCurAiEnvModeEntity.hac);
                                } else {
                                    homePortView.setClipDataList();
                                }
                            }
                            break;
                        case 3:
                            setVideoClip(mCurRecordingAiEnvEntity);
                            videoStart();
                            break;
                        case 4: /*需考虑AI切片*/
                            setVideoClip(mCurRecordingAiEnvEntity);
                            videoStart();
                            VideoAiClipDataManager.getInstance().clear();
                            Logcat.i("ai_env:8-10:" + mCurRecordingAiEnvEntity.toString());

                            // curAienvSt 大于0时增加一个自定义的切片
                            if (mCurRecordingAiEnvEntity.curAienvSt > 0) {
                                Logcat.i("ai_env:8-10 curAienvSt:" + mCurRecordingAiEnvEntity.curAienvSt);
                                VideoListEntity videoListEntity = new VideoListEntity();
                                videoListEntity.st = mCurRecordingAiEnvEntity.curAienvSt;
                                videoListEntity.et = mCurRecordingAiEnvEntity.curAienvSt;
                                videoListEntity.isAiEnv = true;
                                videoListEntity.hac = mCurRecordingAiEnvEntity.sliceNum;
                                videoListEntity.tp = mCurRecordingAiEnvEntity.curEventType;
                                presenter.updateVideoListEntity(videoListEntity);
                                VideoAiClipDataManager.getInstance().setClipData(videoListEntity);
                                startTime();
                            }

                            // With no recording start or no environment count, it fetches local
                            // slices one by one from the presenter. Otherwise it fetches the
                            // recording's environment list with 1 as the second argument and
                            // aienvNum as the count.
                            if (mCurRecordingAiEnvEntity.st <= 0 || mCurRecordingAiEnvEntity.aienvNum <= 0) {
                                // 补充本地Ai切片
                                Logcat.i("ai_env:8-10 get Ai cut:----" + VideoAiClipDataManager.getInstance().getClipList().size());
                                mCurAiEnvModeEntity = presenter.getNextVideoListEntity();
                                Logcat.i("ai_env:8-10 get Ai cut:" + mCurAiEnvModeEntity);
                                if (mCurAiEnvModeEntity != null) {
                                    presenter.getAlbumEventList(mCurAiEnvModeEntity.st, 0, 0, mCurAiEnvModeEntity.hac);
                                } else {
                                    homePortView.setClipDataList();
                                }
                            } else {
                                // 补充录像中的Ai环境切片
                                presenter.getAlbumEventList(mCurRecordingAiEnvEntity.st, 1, 0, mCurRecordingAiEnvEntity.aienvNum);
                            }
                            break;
                    }
                }
                break;
            case albumEventMediaList:
                Logcat.i("ai_env ==>albumEventMediaList:" + spec.cmd.id + spec.data);
                VideoListResponse videoListResponse = (VideoListResponse) spec.data;
                // Only non-empty replies tagged "HomeAlbumEventMediaList" are handled; others are
                // ignored.
                if (!videoListResponse.getMls().isEmpty() && "HomeAlbumEventMediaList".equals(spec.cmd.id)) {
                    if (videoListResponse.getMode() == 0) {
                        // Stamps the clip being filled onto each entry. It then asks the presenter
                        // for the next entry and requests its events, repeating until the
                        // presenter returns null.
                        if (mCurAiEnvModeEntity != null) {
                            for (VideoListEntity entity : videoListResponse.getMls()) {
                                entity.aiEnv_st = mCurAiEnvModeEntity.st;
                            }
                        }
                        UpdateVideoListEntity.getInstance().updateVideoList(videoListResponse.getMls(), DeviceStatus.instance().videoMode);
                        VideoAiClipDataManager.getInstance().setClipDataList(videoListResponse.getMls());
                        homePortView.setClipDataList();
                        VideoListEntity videoListEntity = presenter.getNextVideoListEntity();
                        mCurAiEnvModeEntity = videoListEntity;
                        if (videoListEntity != null) {
                            presenter.getAlbumEventList(videoListEntity.st, 0, 0, videoListEntity.hac);
                        }
                    } else {
                        for (VideoListEntity entity : videoListResponse.getMls()) {
                            entity.isAiEnv = true;
                        }
                        UpdateVideoListEntity.getInstance().updateVideoList(videoListResponse.getMls(), DeviceStatus.instance().videoMode);
                        VideoAiClipDataManager.getInstance().setClipDataList(videoListResponse.getMls());
                        homePortView.setClipDataList();
                        Logcat.i("ai_env:8-7 env_size:"+videoListResponse.getMls().size() + " aienvNum:"+mCurRecordingAiEnvEntity.aienvNum);
                        // Pages through the environment list: while fewer entries arrived than
                        // aienvNum and the status is not -1, it asks again from an offset equal to
                        // the clip count. For example, aienvNum 10 with 4 clips asks from offset
                        // 4.
                        if (videoListResponse.getMls().size() < mCurRecordingAiEnvEntity.aienvNum && spec.code!=-1) {
                            presenter.getAlbumEventList(mCurRecordingAiEnvEntity.st, 1, VideoAiClipDataManager.getInstance().getClipList().size());
                        } else {
                            // 补充本地Ai切片
                            Logcat.i("ai_env:8-7 : hac:----------");
                            mCurAiEnvModeEntity = presenter.getNextVideoListEntity();
                            if(mCurAiEnvModeEntity != null) {
                                Logcat.i("ai_env:8-7 : hac:"+mCurAiEnvModeEntity.hac);
                                presenter.getAlbumEventList(mCurAiEnvModeEntity.st, 0, 0, mCurAiEnvModeEntity.hac);
                            }
                            homePortView.setClipDataList();
                        }
                    }
                }

                break;
            case video_state_event:
                ModeEntity entity = (ModeEntity) spec.data;
                if (entity.status == 1) {
                    // Starts the recording UI only if not already started, taking the mode from
                    // the event and seeding the clip state and counter.
                    if (!DeviceStatus.instance().videoStarting) {
                        DeviceStatus.instance().videoMode = entity.mode;
                        VideoAiClipDataManager.getInstance().clear();
                        homePortView.setClipDataList();
                        timeCount = 0;
                        setVideoClip(entity);
                        videoStart();
                        if (DeviceStatus.instance().videoMode == 1) {
                            homePortView.hideCameraMenuUI();
                        }
                    }
                    // In mode 2 with slicing on, each event adds a zero-length clip at its st.
                    if (DeviceStatus.instance().videoMode == 2) {
                        if (entity.slice == 1) {
                            VideoListEntity videoListEntity = new VideoListEntity();
                            videoListEntity.st = entity.st;
                            videoListEntity.et = entity.st;
                            videoListEntity.isAiEnv = true;
                            videoListEntity.hac = entity.sliceNum;
                            presenter.updateVideoListEntity(videoListEntity);
                            VideoAiClipDataManager.getInstance().setClipData(videoListEntity);
                            homePortView.setClipDataList();
                        }
                    }
                } else {
                    // A non-1 status ends recording: the UI stops if running, the countdown is
                    // cancelled in mode 1, and the thumbnail is refreshed with value 1000.
                    if (DeviceStatus.instance().videoStarting) {
                        videoStop();
                    }
                    if (DeviceStatus.instance().videoMode == 1) {
                        if (mPictureAnimator != null) mPictureAnimator.cancel();
                    }
                    setImageAlbumIcon(entity.st, 1000);
                }
                DeviceStatus.MF_VIDEO_RECORD_STATUS = 0;
                break;
            case video_event:
                Logcat.e("=====", "cutInfo==>ai_cut：" + spec.data);
                VideoListEntity videoListEntity = (VideoListEntity) spec.data;
                if (videoListEntity != null) {
                    presenter.updateVideoListEntity(videoListEntity);
                    VideoAiClipDataManager.getInstance().setClipData(videoListEntity);
                    homePortView.setClipDataEntity(videoListEntity);
                }
                break;
            case ai_scope_event:
                Logcat.e("=====", "cutInfo==>ai_env：" + spec.data);
                VideoListEntity aiCutEntity = (VideoListEntity) spec.data;
                // Environment slices are ignored unless recording is in progress.
                if (aiCutEntity == null || !DeviceStatus.instance().videoStarting) {
                    break;
                }
                aiCutEntity.isAiEnv = true;
                aiCutEntity.isGetAICut = true;
                presenter.updateVideoListEntity(aiCutEntity);
                homePortView.setClipDataEntity(aiCutEntity);
                // The shown entry and the stored copy are separate objects, so later changes to
                // one do not reach the other.
                VideoListEntity newClipData = aiCutEntity.copy(aiCutEntity);
                VideoAiClipDataManager.getInstance().setClipData(newClipData);
                // Equal st and et mark a slice that is still open, so the timer runs. Otherwise
                // the slice is closed and the timer stops.
                if (newClipData.st == newClipData.et) {
                    startTime();
                }else{
                    stopTime();
                }
                break;
            default:
                break;
        }
    }

    private void setImageAlbumIcon(long st, long value) {
        homePortView.setImageAlbum(st, value);
        // The landscape view gets the value only while visible; otherwise the single-argument
        // overload is used.
        if (homeLandView.getVisibility() == View.VISIBLE) {
            homeLandView.setImageAlbum(st, value);
        } else {
            homeLandView.setImageAlbum(st);
        }
    }

    /**
     * 停止录像
     */
    public void videoStop() {
        // stopTime also hides the time views and resets the counter.
        stopTime();
        homePortView.videoStop();
        homeLandView.videoStop();
    }

    /**
     * 开始录像，拍照模式下有倒计时时开启倒计时
     */
    public void videoStart() {
        // Mode 1 with a countdown remaining starts the countdown animation. With no countdown it
        // starts the UI at once and refreshes the album thumbnail one second later.
        if (DeviceStatus.instance().videoMode == 1) {
            if(DeviceStatus.instance().downCount > 0){
                paramCB(2, 0, null, false);
                homePortView.setVideoStartPhone();
            }else {
                homeLandView.videoStart();
                homePortView.videoStart();
                if (mRunnableAlbumSpecModel == null) {
                    mRunnableAlbumSpecModel = new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed()) SpecService.setAction(getAlbumSpecModel());
                        }
                    };
                }
                homePortView.postDelayed(mRunnableAlbumSpecModel, 1000);
            }
        } else if(DeviceStatus.instance().videoMode == 4){
            homeLandView.videoStart();
            homePortView.videoStart();
            homePortView.hideTimeView();
        }else{
            startTime();
            homeLandView.videoStart();
            homePortView.videoStart();
        }
    }

    /**
     * 进入后台停止录像
     */
    @Override
    public void videoStopRecord() {
        videoStop();
    }

    /**
     * 直播流
     */
    public void videoStream(H264Frame videoBuf) {
        // Only the first frame after the flag is armed does anything: it hides the cover. Frame
        // data is not used.
        if (streamVideoFlag) {
            streamVideoFlag = false;
            homePortView.hideCover();
        }
    }

    /**
     * @return boolean 是否可退出页面
     */
    public boolean canGoBack() {
        // While landscape is visible, back goes to the landscape view and the exit is refused.
        if (ViewUitls.testVisibility(homeLandView)) {
            homeLandView.onBackPress();
            return false;
        }
        return true;
    }

    @Override
    public void getOnBase() {
        // Set before sending, so the reply's dialog is suppressed. A send code of -2 shows the
        // device as off base at once; the flag then stays set until a later base reply.
        mIsOnClickOnBase = true;
        int sendCode = SpecService.getProperties(new SpecModel<>(SpecCmd.get_on_base));
        if (sendCode == -2) {
            if (homePortView != null) homePortView.setOnBase(0);
        }
    }

    @Override
    public void selectVideoIndex(String value) {
        // Releases the current stream and shows loading, then connects to the new device and
        // checks its firmware one second later.
        releaseVideo();
        if (homePortView != null) homePortView.showLoadingCameraErrView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                streamVideoFlag = true;
                startCamera(value);
                Logcat.i("checkDeviceVersion:");
                checkDeviceVersion(value);
            }
        }, 1000);
    }

    public void selectBleDevice(BleDevice device) {
        if (mP2pConnDeviceManager != null) {
            mP2pConnDeviceManager.selectBleDevice(device);
        }
    }

    @Override
    public void paramCB(int type, int value, Object obj, boolean flag) {
        switch (type) {
            case 1: // 录像开始/停止
                if (value == 1) {
                    timeCount = 0;
                    videoStart();
                } else {
                    videoStop();
                }
                break;
            case 2: // 拍照倒计时
                if (DeviceStatus.instance().downCount > 0) {
                    // Animates from 1.0 to 0.0 over one second per run, for photoCountDown runs in
                    // total. For example, photoCountDown 3 gives 2 repeats, each of which lowers
                    // downCount by one.
                    mPictureAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    mPictureAnimator.setDuration(1000);
                    mPictureAnimator.addUpdateListener(animation -> {
                        float progress = (Float) animation.getAnimatedValue();
                        homePortView.photoCountDownStart(progress);
                        homeLandView.photoCountDownStart(progress);
                    });
                    // videoStarting stays true for the length of the countdown, so
                    // video_state_event does not restart the UI during it.
                    DeviceStatus.instance().videoStarting = true;
                    mPictureAnimator.addListener(new Animator.AnimatorListener() {
                        private boolean cancelled;

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Android also calls onAnimationEnd after a cancel. The flag stops the
                            // end work from running a second time after onAnimationCancel.
                            if (cancelled) {
                                return;
                            }
                            homePortView.photoCountDownStop();
                            homeLandView.photoCountDownStop();
                            homeLandView.videoStart();
                            homePortView.videoStart();
                            DeviceStatus.instance().videoStarting = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            homePortView.photoCountDownStop();
                            homeLandView.photoCountDownStop();
                            homeLandView.videoStart();
                            homePortView.videoStart();
                            DeviceStatus.instance().videoStarting = false;
                            DeviceStatus.instance().downCount = 0;
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            DeviceStatus.instance().downCount--;
                        }
                    });
                    // The repeat count comes from photoCountDown, not from the remaining
                    // downCount.
                    mPictureAnimator.setRepeatCount(DeviceStatus.instance().photoCountDown - 1);
                    mPictureAnimator.setRepeatMode(ValueAnimator.RESTART);
                    mPictureAnimator.start();
                    Logcat.i("siid:VIDEO_PHOTO_2:" + DeviceStatus.instance().videoStarting);
                }
                break;
            case 3: // 标题时间
                // obj must be a String for this type.
                homeLandView.titleTV.setText((String) obj);
                break;
        }
    }

    @Override
    public void videoTypeCB(int type) {
        homeLandView.animInit(type);
    }

    /**
     * 设置AI环境切片参数
     */
    public void setVideoClip(ModeEntity modeEntity) {
        // Copies the device's recording state into DeviceStatus and seeds the counter. Modes
        // outside 1 to 4 only set videoMode.
        DeviceStatus.instance().videoMode = modeEntity.mode;
        boolean sliceOn = modeEntity.slice == 1;
        switch (modeEntity.mode) {
            case 1:
                // Remaining countdown is duration minus time already elapsed. For example,
                // duration 10, curtm 105 and st 100 give 5.
                DeviceStatus.instance().downCount = modeEntity.duration - (modeEntity.curtm - modeEntity.st);
                DeviceStatus.instance().photoCountDown = modeEntity.duration;
                break;
            case 3:
                DeviceStatus.instance().aiVideoClipFlag = modeEntity.slice;
                // Seeding with elapsed seconds lets the timer continue from the device's position.
                // For example, 75 makes the first tick show 00:01:16.
                timeCount = modeEntity.curtm - modeEntity.st;
                break;
            case 2:
                VideoAiClipDataManager.getInstance().clear();
                homePortView.setClipDataList();
                DeviceStatus.instance().videoClipFlag = modeEntity.slice;
                homePortView.videoClip(sliceOn);
                timeCount = modeEntity.curtm - modeEntity.st;
                break;
            case 4:
                VideoAiClipDataManager.getInstance().clear();
                homePortView.setClipDataList();
                DeviceStatus.instance().aiVideoClipFlag = modeEntity.slice;
                DeviceStatus.instance().videoAiFlagIndex = modeEntity.aiType;
                homePortView.videoClipAi(sliceOn);
                timeCount = modeEntity.curtm - modeEntity.st;
                break;
        }
    }

    /**
     * 开启定时器
     */
    public void startTime() {
        // The time views are shown on every call, but only one Timer is ever created. Repeated
        // calls neither reset the count nor add tasks.
        homePortView.showTimeView();
        homeLandView.showTimeView();
        if (timer == null) {
            timer = new Timer();
            homePortView.timerTV.setText("00:00:00");
            homeLandView.timerTV.setText("00:00:00");
            try {
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Ticks run on the Timer thread, so the work is posted to the main thread,
                        // which also owns timeCount.
                        AppExecutors.getInstance().mainThread().execute(() -> {
                            StringBuilder sb = new StringBuilder();
                            timeCount += 1;
                            // For example, timeCount 3725 gives 1 hour with 125 seconds left,
                            // shown as "01:02:05". Hours are not capped at two digits.
                            int hours = timeCount / 3600;
                            sb.append(hours < 10 ? "0" + hours : hours).append(":");
                            int second = timeCount % 3600;
                            sb.append(String.format("%02d", second / 60)).append(":");
                            sb.append(String.format("%02d", second % 60));
                            if(homePortView.timerTV != null){
                                homePortView.timerTV.setText(sb.toString());
                                homePortView.timerTV.setTag(timeCount);
                            }
                            if (homeLandView.timerTV != null) {
                                homeLandView.timerTV.setTag(timeCount);
                                homeLandView.timerTV.setText(sb.toString());
                            }
                            // In mode 3 the tips hide after 15 seconds. Once the count passes a
                            // non-zero limit from the view, a stop command is sent on each later
                            // tick.
                            if (DeviceStatus.instance().videoMode == 3) {
                                if (homePortView != null && timeCount > 15) {
                                    homePortView.hideTipsTV();
                                }
                                if (homePortView != null && homePortView.getFasterDuration() != 0) {
                                    if (timeCount > homePortView.getFasterDuration()) {
                                        homePortView.stopVideoCmd();
                                    }
                                }
                            }
                        });
                    }
                };
                timer.schedule(timerTask, 1000, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止定时器
     */
    public void stopTime() {
        // A missing portrait view makes this a no-op. The counter resets only when a timer was
        // actually running.
        if(homePortView == null){
            return;
        }
        homePortView.hideTimeView();
        homeLandView.hideTimeView();
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
            timeCount = 0;
        }
    }

    /**
     * 视频停止结果
     */
    public void stopVideoResult(String result) {
        AppLog.log(result);
    }

    /**
     * 视频开启结果
     */
    public void startVideoResult(String result) {
        // Any result cancels the stream-failure runnable. A JSON "result" other than "ok" shows
        // error -1, and malformed JSON is only logged.
        handler.removeCallbacks(runnable);
        try {
            JSONObject object = new JSONObject(result);
            if (!"ok".equals(object.optString("result"))) {
                homePortView.cameraErrView(-1, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.log(result);
    }

    @Override
    public void getUserHeadUrl(UploadImageUrlBean bean) {
        // Only a non-empty URL is saved, but the view always gets the value, even when it is
        // empty.
        if (!TextUtils.isEmpty(bean.avatar_url)) {
            userInfo.user.headIcon = bean.avatar_url;
            UserInfoSP.storeUserInfo(userInfo);
        }
        homePortView.setHeadIcon(bean.avatar_url);
    }

    @Override
    public void getUserHeadUrlFail() {
        homePortView.setHeadIcon("");
    }

    @Override
    public void jumpPreBindActivity() {
        // Each navigation away releases the stream first, so the next screen can open its own
        // connection.
        if (null != mP2pConnDeviceManager) {
            mP2pConnDeviceManager.stopWifiConnectivityManager();
        }
        if (null != mP2pChangeApOrWifiManage) {
            mP2pChangeApOrWifiManage.stopWifiScan();
        }
        releaseVideo();
        startActivity(new Intent(getContext(), PreBindActivity.class));
    }

    @Override
    public void jumpDeviceSetting() {
        releaseVideo();
        RNMainActivity.startActivity(getActivity(), "DeviceSettingPage");
    }

    public void jumpDeviceUpdate() {
        releaseVideo();
        RNMainActivity.startActivity(getActivity(), "FirmwareUpgradePage");
    }

    @Override
    public void jumpMonitor(ArrayList<DeviceBean> deviceBeanArrayList) {
        // Re-arms the off-base dialog and cancels pending reconnects before leaving for the
        // monitor.
        GlobalData.instance().stateEntity.monitorFlag = true;
        NativeValueStore.put(getContext(), SP_key, true);
        if (mP2pConnDeviceHandler != null) {
            mP2pConnDeviceHandler.removeCallbacksAndMessages(null);
        }
        releaseVideo();
        RNMainActivity.startActivity(getActivity(), "Monitor");
    }

    @Override
    public void jumpUser() {
        releaseVideo();
        RNMainActivity.startActivity(getActivity(), "Setting");
    }

    @Override
    public void jumpVideoGallery() {
        if (null != mP2pConnDeviceManager) {
            mP2pConnDeviceManager.stopWifiConnectivityManager();
        }
        releaseVideo();
        RNMainActivity.startActivity(getActivity(), "Gallery");
    }

    public void updateUserInfo(UserInfo.User user) {
        if (user == null) {
            return;
        }
        homePortView.setHeadIcon(user.headIcon);
        homePortView.setUserName(user.getNickName());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape enters full screen, hides the portrait bars and shows the landscape view.
        // Portrait undoes each of these steps.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewUitls.viewGone(homePortView.getPortTopLinear());
            ViewUitls.viewGone(homePortView.getPortBottomLinear());
            homePortView.setSurfaceNormal(true);
            homeLandView.surfaceFull();
            ViewUitls.visibility(homeLandView);
            homeLandView.setHomeCallback(this);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewUitls.visibility(homePortView.getPortTopLinear());
            ViewUitls.visibility(homePortView.getPortBottomLinear());
            homePortView.setSurfaceNormal(false);
            homePortView.setSurfacePort();
            ViewUitls.viewGone(homeLandView);
            homePortView.setHomeCallback(this);
        }
    }

    public void delDeviceInfo(String deviceSn) {
        // Removes the BLE binding by device name, then the first list entry with a matching
        // serial, and saves the result.
        BindWifiBleMassage bindWifiBleMassage = BindDeviceSP.getBindWifiBleMassage(deviceSn);
        if (bindWifiBleMassage != null && bindWifiBleMassage.getBleDevice() != null) {
            BindDeviceSP.removeBleBind(bindWifiBleMassage.getBleDevice().name);
        }
        Logcat.i("delDeviceInfo:" + deviceSn);
        for (Iterator<DeviceInfo> iterator = userInfo.device.iterator(); iterator.hasNext(); ) {
            DeviceInfo deviceInfo = iterator.next();
            if (deviceInfo.getDeviceSn().equals(deviceSn)) {
                iterator.remove();
                break;
            }
        }
        Logcat.i("delDeviceInfo:" + userInfo.device.size());
        UserInfoSP.storeUserInfo(userInfo);
        // With devices left it reloads and switches to the first one; with none it opens the bind
        // welcome screen and finishes the activity.
        if (userInfo.device.size() > 0) {
            initData();
            selectVideoIndex(userInfo.device.get(0).getDeviceSn());
        } else {
            startActivity(new Intent(getContext(), BindWelActivity.class));
            getActivity().finish();
        }
    }

    /**
     * 检查固件版本
     *
     * @param deviceSn
     */
    public void checkDeviceVersion(String deviceSn) {
        Logcat.i("checkDeviceVersion:" + deviceSn);
        // Shared devices skip the firmware check. Otherwise the callback sets the update badge and
        // starts an update by opening the upgrade page.
        if (isSharedDevice()) return;
        UpdateFirmwareHelper helper = new UpdateFirmwareHelper(getActivity());
        helper.checkFirmwareVersion(deviceSn, new UpdateFirmwareHelper.OnCheckDeviceVersionBack() {
            @Override
            public void onChek(boolean isUpdateDevice) {
                homePortView.setIsUpdateDevice(isUpdateDevice);
            }

            @Override
            public void onStartUpdateDevice() {
                jumpDeviceUpdate();
            }
        });
    }

    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) return;//手机平放时，检测不到有效的角度
            if (!isResumed()) return;

            // Near 0 degrees (above 350 or below 10) returns to portrait, and 260 to 280 degrees
            // goes to landscape. Angles in between change nothing, so small movements do not cause
            // flicker.
            if (orientation > 350 || orientation < 10) {
                // Returning to portrait is blocked while the landscape view reports the screen as
                // locked.
                if (homeLandView != null && homeLandView.getScreenStatus()) {
                    Logcat.e("HomeFragment 锁屏状态禁止旋转");
                    return;
                }
                if (isLandscape) {
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Logcat.e("HomeFragment 下 竖屏");
                    homeLandView.initScreenStatus();
                    isLandscape = false;
                }
            } else if (orientation > 260 && orientation < 280) {
                if (!isLandscape) {
                    if (getActivity() == null || getActivity().isDestroyed()) {
                        return;
                    }
                    /**如果当前为共享设备_禁止切换成横屏*/
                    if (isSharedDevice()) return;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    Logcat.e("HomeFragment右 横屏");
                    isLandscape = true;
                }
            }
        }
    }

    private void handlePush() {
        // A pending push opens the React screen at once. The push is reset after starting, so it
        // is handled only once.
        JSONObject jsonObject = PushHelper.getPushInfo();
        if (null != jsonObject) {
            jumpRNPush(jsonObject);
        }
    }

    public void jumpRNPush(JSONObject pushData) {
        GlobalData.instance().stateEntity.monitorFlag = true;
        releaseVideo();
        RNMainActivity.startActivityForPush(getActivity(), pushData);
        PushHelper.resetPushInfo();
    }

    private SpecModel getAlbumSpecModel() {
        // Resets the first-page marker and sets the shared request singleton to index 0 and count
        // 1. Other users of that singleton see these values.
        DeviceStatus.mIsAlbumFirstPage = 0;
        AlbumListRequest instance = AlbumListRequest.getInstance();
        instance.setIndex(0);
        instance.setCount(1);
        return new SpecModel<>(SpecCmd.albumMediaList, instance);
    }

    // 插入底座后从AP热点切换回WiFi连接，并显示切换进度
    private void apChangeStationConn() {
        // Hands the stream back from hotspot to Wi-Fi. The reconnect runs after 20 seconds, while
        // a progress tick every 500 ms fills the bar over the same 20 seconds.
        if (isSharedDevice()) return;
        Logcat.i("connectAP_Q:停止AP网络连接0-----------");
        mChangeApOrWifiCount = 0;
        if (mChangeApOrWifiHandler == null) mChangeApOrWifiHandler = new Handler();
        // Clearing pending messages first keeps repeated docking events from stacking reconnects
        // or progress ticks. The two runnables are created once and reused.
        mChangeApOrWifiHandler.removeCallbacksAndMessages(null);
        if (mP2pConnDeviceManager != null) mP2pConnDeviceManager.stopWifiConnectivityManager();
        if(homePortView != null){
            homePortView.showLoadingCameraErrView();
            homePortView.setLoadingText(getString(R.string.home_port_conn_change_network_loading) + "0%");
        }
        releaseVideo();
        if (mChangeApOrWifiRunnable == null) {
            mChangeApOrWifiRunnable = new Runnable() {
                @Override
                public void run() {
                    if (homePortView != null) homePortView.setLoadingText(getString(R.string.home_port_conn_loading));
                    streamVideoFlag = true;
                    startCamera(mSelectDeviceSn, false);
                }
            };
        }
        mChangeApOrWifiHandler.postDelayed(mChangeApOrWifiRunnable, 20000);

        if (mTimeRunnable == null) {
            mTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    mChangeApOrWifiCount++;
                    // For example, the first tick sets the count to 1, and (int) 2.5 is shown as
                    // 2%. Tick 20, at about 10 seconds, rescans Wi-Fi, and tick 40 shows 100% and
                    // stops.
                    homePortView.setLoadingText(getString(R.string.home_port_conn_change_network_loading) + (int) (mChangeApOrWifiCount * 2.5f) + "%");
                    if (mChangeApOrWifiCount < 40) {
                        if (mChangeApOrWifiCount == 20) {
                            WifiUtil.getInstance().scanWifiInfo();
                        }
                        mChangeApOrWifiHandler.postDelayed(mTimeRunnable, 500);
                    } else {
                        mChangeApOrWifiCount = 0;
                    }
                }
            };
        }
        mChangeApOrWifiHandler.post(mTimeRunnable);
    }

    private void showP2pChangeApOrWifiManage() {
        // The manager and its callback are created once; the dialog is shown on every call.
        if (mP2pChangeApOrWifiManage == null) {
            mP2pChangeApOrWifiManage = P2pChangeApOrWifiManage.getInstance(getActivity());
            mP2pChangeApOrWifiManage.setP2pChangeApCallBack(new P2pChangeApOrWifiManage.P2pChangeApCallBack() {
                @Override
                public void scanDoneDeviceApSsid(String deviceApSsid) {
                    if (homePortView != null)
                        homePortView.setLoadingText(getString(R.string.home_port_conn_loading));
                    // An empty hotspot SSID clears the cached BSSID before the hotspot connection
                    // starts.
                    if (TextUtils.isEmpty(deviceApSsid)) {
                        DeviceStatus.mDeviceBssid = "";
                    }
                    startCamera(mSelectDeviceSn, true);
                }

                @Override
                public void scanStartDeviceApSsid() {
                    releaseVideo();
                    if (homePortView != null) {
                        homePortView.showLoadingCameraErrView();
                        homePortView.setLoadingText(getString(R.string.home_port_conn_change_network_loading) + "0%");
                    }
                }

                @Override
                public void scanWifiProgress(int progress) {
                    if (homePortView != null) {
                        homePortView.setLoadingText(getString(R.string.home_port_conn_change_network_loading) + progress + "%");
                    }
                }
            });

        }
        mP2pChangeApOrWifiManage.showOpenApWifiDialog(mSelectDeviceSn);
    }

    private void startCamera(String deviceSn) {
        Logcat.i("Home_startCamera:" + "deviceSn:" + deviceSn + " wifi_ssid:" + WifiUtil.getSSID());
        // Reloads the user and records the target serial first, because the share check and
        // hotspot checks read both.
        userInfo = UserInfoSP.getUserInfoSort();
        mSelectDeviceSn = deviceSn;
        if(isSharedDevice()) return;
        if (P2pChangeApOrWifiManage.getIsAp(mSelectDeviceSn)) {
            startCamera(mSelectDeviceSn, true);
        } else {
            // mIsStationSource is a one-shot request for a plain station connection without the
            // scan fallback.
            if (DeviceStatus.instance().mIsStationSource) {
                DeviceStatus.instance().mIsStationSource = false;
                startCamera(mSelectDeviceSn, false);
            } else {
                if (mP2pConnDeviceHandler == null) {
                    mP2pConnDeviceHandler = new Handler();
                } else {
                    mP2pConnDeviceHandler.removeCallbacksAndMessages(null);
                }
                WifiUtil.getInstance().scanWifiInfo();
                startCamera(mSelectDeviceSn, false);
                // If not connected within 3 seconds, it scans Wi-Fi. A result of 0 marks the stop
                // as deliberate and drops the connection, so the error leads to a hotspot retry.
                // Results -2 or -3 show error -30.
                mP2pConnDeviceHandler.postDelayed(() -> {
                    if (mP2pConnDeviceManager != null) mP2pConnDeviceManager.setReConnDeviceCount(1);
                    P2pChangeApOrWifiManage.startScanWifi(this, mSelectDeviceSn,
                            new P2pChangeApOrWifiManage.P2pWIFIListCallBack() {
                                @Override
                                public void onResultWifiOrAP(int code) {
                                    Logcat.i("Home_startCamera:startScanWifi:" + code);
                                    if (code == 0) {
                                        mIsApStartConnDevice = true;
                                        mIsApStartConnDeviceCallBack = true;
                                        P2PStreamCall.getInstance().stopConnect();
                                    } else if (code == -2 || code == -3) {
                                        if (homePortView != null)
                                            homePortView.cameraErrView(-30, "-30");
                                    }
                                }
                            });
                }, 3000);
            }
        }
    }
}
