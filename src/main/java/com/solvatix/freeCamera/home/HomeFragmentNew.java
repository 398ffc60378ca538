/*
 * Runs the home screen for a camera: it picks the selected device from stored user info, connects
 * over P2P through P2pConnectionManager, and reacts to props pushed through a SpecApi subscription
 * and to EventBus events. A successful connection (cameraConnect) calls loadCameraParams, whose
 * results reach onBaseStateChanged, which drives tab selection, the network-switch flows and a
 * periodic prop poll. State is shared through the AppConfigHolder device settings and the AppState
 * singleton; the angle setting picks MoCameraFuncFragment (angle 0) or PlayerFragment as the
 * primary camera view. initView must bind portView and landView before handlers run; onStop pauses
 * polling and streaming, and onDestroyView resets the shared state.
 */
package com.solvatix.freeCamera.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.AlbumDownloadActivity;
import com.solvatix.freeCamera.album.entity.AlbumEventListRequest;
import com.solvatix.freeCamera.album.usecase.AlbumDownloadCache;
import com.solvatix.freeCamera.bind.BindWelActivity;
import com.solvatix.freeCamera.bind.PreBindActivity;
import com.solvatix.freeCamera.bind.usecase.BindWifiBleMassage;
import com.solvatix.freeCamera.bind.usecase.DeviceListManager;
import com.solvatix.freeCamera.home.fragment.MoCameraFuncFragment;
import com.solvatix.freeCamera.home.fragment.MonitorFuncFragment;
import com.solvatix.freeCamera.home.fragment.PlayerFragment;
import com.solvatix.freeCamera.home.layout.HomeLandViewNew;
import com.solvatix.freeCamera.home.layout.HomePortViewNew;
import com.solvatix.freeCamera.home.layout.ResolutionSelectLayout;
import com.solvatix.freeCamera.home.usecase.UpdateVideoListEntity;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListEntity;
import com.solvatix.freeCamera.react.RNMainActivity;
import com.solvatix.freeCamera.utils.AvatarImageCache;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.solvatix.freeCamera.utils.h5page.AdvertisingActivity;
import com.solvatix.freeCamera.utils.h5page.H5BasePageActivity;
import com.ixlelio.common.base.BaseMvpFragment;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.xm.ble.data.BleDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityTracker;
import unnamed.AiEnvListResponse;
import unnamed.AlbumMediaResponse;
import unnamed.ApiResponse;
import unnamed.AppConfigHolder;
import unnamed.AppLog;
import unnamed.AppState;
import com.solvatix.freeCamera.bind.usecase.BindDeviceSP;
import unnamed.BleDeviceSelectEvent;
import unnamed.CameraBusManager;
import unnamed.CameraManager;
import unnamed.ConnectEvent;
import unnamed.ConnectionMonitor;
import unnamed.DebugInfoEvent;
import unnamed.DeleteDeviceEvent;
import unnamed.DeviceBaseInfoUtils;
import unnamed.DeviceListResponse;
import unnamed.ApiClient;
import unnamed.DeviceSettings;
import unnamed.DialogFactory;
import unnamed.DisconnectEvent;
import unnamed.EventBusHelper;
import unnamed.FirmwareUpdateChecker;
import unnamed.HomeCallback;
import unnamed.HomeFunctionEvent;
import unnamed.HomePresenter;
import unnamed.InitPlayerEvent;
import unnamed.LanguageChangedEvent;
import unnamed.LastPictureEvent;
import unnamed.LockOrientationEvent;
import unnamed.LogUtil;
import unnamed.MonitorControl;
import unnamed.NativeValueStore;
import unnamed.NeedStopStreamEvent;
import unnamed.NetworkStateEvent;
import unnamed.NetworkUtils;
import unnamed.P2PStreamManager;
import unnamed.P2pConnectionManager;
import unnamed.ConnectErrorEvent;
import unnamed.PermissionChecker;
import unnamed.PlayEvent;
import unnamed.PortraitEvent;
import unnamed.PreviewView;
import unnamed.PushDataHolder;
import unnamed.PushJumpEvent;
import unnamed.RecordDurationEvent;
import unnamed.RefreshAlbumEvent;
import unnamed.RefreshDeviceListEvent;
import unnamed.ResultObserver;
import unnamed.RxObserverHelper;
import unnamed.ScreenModeEvent;
import unnamed.SpecApi;
import unnamed.SpecCall;
import unnamed.SpecResponse;
import unnamed.SpecSubscription;
import unnamed.StartVideoResultEvent;
import unnamed.StateListenerRegistry;
import unnamed.Label2;
import unnamed.StopVideoResultEvent;
import unnamed.StorageInfo;
import unnamed.TimerEvent;
import unnamed.UserInfoEvent;
import unnamed.VideoStatusEntity;
import unnamed.TextureUpdateEvent;
import unnamed.ViewUtils;
import unnamed.WifiScanHelper;

public class HomeFragmentNew extends BaseMvpFragment<Object, HomePresenter>
        implements PreviewView, HomeCallback {
    /**
     * Reloaded from UserInfoStore by selectDevice, startCamera, loadUserInfo, delDeviceInfo and
     * onStart; the select flag on its device entries is what onStart uses to choose which device
     * to connect to.
     */
    public UserInfo userInfo;
    public HomeLandViewNew landView;
    public Dialog loadingDialog;
    public boolean needCheckVersion = false;
    public FrameLayout playerContainer;
    public boolean connecting = true;
    public HomePortViewNew portView;
    /**
     * Set by rotateToLandscape and cleared by rotateToPortrait so repeated sensor readings do not
     * re-request the same orientation; the 3.1 push and the 3.1/3.2 param results skip the
     * player's power and charge display while it is true.
     */
    public boolean landscape = false;
    /**
     * Set when a device-list refresh is requested while offline; onNetChange runs fetchDeviceList
     * on the next connected event with a non-zero network type, and fetchDeviceList clears it
     * first.
     */
    public boolean needRefreshDevices = false;
    /**
     * Whether the last successful connection was an AP connection. onNetChange reads it twice:
     * with network type 1 it reschedules changeApRunnable, and on disconnect it schedules
     * checkNetRetry.
     */
    public boolean inApMode = false;
    /**
     * Last power value read from the device, -1 until one arrives. At 100 or above the charge
     * state shown by the player is forced to 0 whatever the device reports.
     */
    public int powerLevel = -1;
    /**
     * Created lazily by connectApWithRetry. retryRunnable ticks the switch progress every 500 ms
     * and changeApRunnable reconnects in station mode; both are created once and reused, and
     * cameraConnect removes both when a connection succeeds.
     */
    public Handler retryHandler;
    public Runnable retryRunnable;
    public Runnable changeApRunnable;
    public Runnable pendingRunnable = null; // 待执行的Runnable，用于取消
    public boolean lockedOrientation;
    /**
     * When true, p2pErrorConnect clears it and returns without showing the error cover or
     * resetting recording UI; a successful connection also clears it.
     */
    public boolean isApStartConnDevice = false;
    /**
     * When set, the next connection error retries once in AP mode with a retry count of 1 instead
     * of showing the error cover; cleared by that retry or by a success.
     */
    public boolean isApFallback = false;
    /**
     * Set by reconnect on a DisconnectEvent and cleared on connection success; while set, onFailed
     * leaves the cover alone.
     */
    public boolean reconnectRequested = false;
    /**
     * Created on the first connectDevice call with the device serial current at that moment and
     * reused afterwards; each connectDevice call installs a new listener on it.
     */
    public P2pConnectionManager deviceConnector;
    public WifiScanHelper apConnectHelper;
    /**
     * Main-looper handler whose pending messages startCamera clears before a station connect;
     * onFinish clears it and onSuccess clears it and drops it so the next startCamera builds a
     * fresh one.
     */
    public Handler loadingHandler;
    /**
     * One-shot counter. onBaseStateChanged and onViewUpdated add 1 while it is 0 or more; once
     * checkViewUpdateCount finds it at 2 it sets it to -1, calls updateControlsVisibility once,
     * and all further increments stop. Example: 0 to 1 does nothing, 1 to 2 triggers the update
     * 100 ms later.
     */
    public int reconnectAttempts = 0;
    /**
     * True until the tab has been auto-selected once for the current device. selectDevice and
     * prop 2.1 set it back to true; onStop sets it to false.
     */
    public boolean firstSelect = true;
    /**
     * True between onStop and the next onStart or onResume; cameraConnect and startVideoResult do
     * nothing while it is set.
     */
    public boolean isStopped = false;
    public boolean pendingConnect = false;
    /**
     * Stays true until a base-state change arrives from the interval poll (2.10) or a 2.1 push.
     * While true, a base state of 0 does not stop the streams or start the AP scan in
     * onBaseStateChanged.
     */
    public boolean isFirstInit = true;
    public boolean autoPlay = true;
    /**
     * These two flags mark a network switch in progress. connectApWithRetry returns early while
     * isChangeToStation is set, showOpenApWifiDialog sets isChangeToAp, and reconnect does not
     * restart the camera while either is set. Connection success, error, cameraConnect and
     * ConnectEvent clear both.
     */
    public boolean isChangeToStation = false;
    public boolean isChangeToAp = false;
    /**
     * False until onBaseStateChanged gets past its early returns; it is then set 500 ms later, and
     * the orientation listener ignores sensor changes until that happens.
     */
    public boolean autoRotateEnabled;
    /**
     * Guard that lets loadCameraParams run once; cameraConnect resets it on a new device and
     * reconnect resets it before restarting the camera, so params are reloaded after those paths.
     */
    public boolean dataLoading = false;
    /**
     * Time of the last prop sync in milliseconds; the interval task only polls 3.4 once at least
     * 30000 ms have passed since this value.
     */
    public long lastSyncTime = 0;

    /**
     * The queued clip whose details are being fetched through 8.7; taken from
     * presenter.nextAiClip. Mode-0 results copy its st into each returned entry as aiEnv_st.
     */
    public VideoListEntity currentEntity;
    /**
     * Created together in startIntervalTimer and cancelled and cleared together in onStop, so a
     * non-null refreshTask implies a non-null refreshTimer.
     */
    public Timer refreshTimer;
    public TimerTask refreshTask;

    /**
     * When true, onStop stops the video stream. goBack (the album) clears it if cached album data exists,
     * so the stream keeps running while the album is open.
     */
    public boolean needStopStream = true;
    /**
     * Set by stopVideoStream after it sends the 8.18 off request; sendStartVideo only sends the
     * start request while it is true and clears it, so one stop pairs with one restart.
     * NeedStopStreamEvent can also set it.
     */
    public boolean needStartVideo = false;

    public boolean needReinitUi = false;
    /**
     * Progress counter for the network switch. Each retryRunnable tick adds 2.5 percent, so 40
     * ticks at 500 ms (20 s) reach 100 percent; onNetChange uses it to shorten the station
     * reconnect delay.
     */
    public int changeApCount = 0;
    public int connectCount = 0;

    /**
     * Last record status parsed from an 8.5 push or an 8.10 result; handleAiEnvList reads its st
     * and aienvNum when paging env entries.
     */
    public VideoStatusEntity videoState;

    /**
     * Key under which NativeValueStore records a Boolean: onBaseStateChanged stores TRUE when the
     * base state is 1 and FALSE when the base-state-0 dialog path runs.
     */
    public String showDialogKey = "on_base_event_get_on_base";

    public MoCameraFuncFragment getMoCameraFragment() {
        return getFragment(MoCameraFuncFragment.class);
    }

    public MonitorFuncFragment getMonitorFragment() {
        return getFragment(MonitorFuncFragment.class);
    }

    /**
     * Looks in the parent fragment manager, so it finds sibling fragments of this one. The match
     * uses exact class equality, so a subclass instance is not returned; the first match wins, and
     * null comes back when nothing matches or this fragment is not added.
     */
    public <T> T getFragment(Class<T> tClass) {
        if (!isAdded()) {
            return null;
        }

        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment != null && fragment.getClass() == tClass) {
                return (T) fragment;
            }
        }
        return null;
    }

    public PlayerFragment getPlayerFragment() {
        return getFragment(PlayerFragment.class);
    }
    public boolean p2pConnected = false;
    /**
     * Subscription to the pushed props set up in initView; cancelled in onDestroyView.
     */
    public SpecSubscription specSubscription;
    private HomeOrientationListener orientationEventListener;

    /**
     * Handles results of the 3.4 poll made by the interval timer. Entries that are null or carry a
     * non-zero code are skipped. A 2.10 value counts only when it differs from the stored base
     * state, and then also ends the first-init phase. Values are parsed with Integer.parseInt, so
     * a non-numeric value throws NumberFormatException out of the loop.
     */
    public final void handleIntervalProps(List<? extends SpecResponse> specResponses) {
        for (SpecResponse specResponse : specResponses) {
            if (specResponse == null || specResponse.code != 0) continue;
            switch (specResponse.propId) {
                case "2.10":
                    int status = Integer.parseInt(specResponse.value);
                    if (AppConfigHolder.getInstance().getDeviceSettings().baseState != status) {
                        isFirstInit = false;
                        onBaseStateChanged(status);
                    }
                    break;
                case "3.4":
                    AppState.getInstance().baseProperty = Integer.parseInt(specResponse.value);
                    PlayerFragment playerFragment = getPlayerFragment();
                    if (playerFragment != null) {
                        playerFragment.updateRssi();
                    }
                    break;
            }
        }
    }

    /**
     * Applies a new base state (0, 1, or -1 when unknown). The reconnect counter advances on every
     * call, even when the state is unchanged. The state is then stored and the stream is blocked
     * or unblocked, the interval poll is started, and tabs and home functions are set from
     * recordStatus. A drop to 0 can force portrait and start the AP Wi-Fi scan; a rise to 1 on an
     * AP device starts the switch back to station mode.
     */
    public final void onBaseStateChanged(int status) {
        if (reconnectAttempts >= 0) {
            reconnectAttempts = reconnectAttempts + 1;
            checkViewUpdateCount();
        }
        // Everything below runs only on a real change; a repeated value stops here after counting
        // toward reconnectAttempts.
        if (AppConfigHolder.getInstance().getDeviceSettings().baseState == status) {
            return;
        }
        // Checked before baseState is overwritten, so it sees the previous state: a non-shared
        // device that was in a known state while recording posts the Label2 event.
        if (!AppConfigHolder.getInstance().getDeviceSettings().isShared
                && AppConfigHolder.getInstance().getDeviceSettings().baseState != -1
                && AppConfigHolder.getInstance().getDeviceSettings().recordStatus == 1) {
            EventBusHelper.post(new Label2(""));
        }
        AppConfigHolder.getInstance().getDeviceSettings().baseState = status;
        // A shared device whose base reports 0 gets its stream blocked and the end cover shown,
        // and none of the tab or dialog handling below runs.
        if (AppConfigHolder.getInstance().getDeviceSettings().isShared && status == 0 && portView != null) {
            P2PStreamManager.getInstance().setStreamBlocked(true);
            portView.showEndCover();
            return;
        }
        P2PStreamManager.getInstance().setStreamBlocked(false);
        if (portView != null) {
            portView.checkHideCover();
        }

        // Only starts the poll if none is scheduled, so repeated state changes do not stack
        // timers.
        startIntervalTimer();
        PlayerFragment playerFragment = getPlayerFragment();
        if (playerFragment != null) {
            playerFragment.postInfoText0("底座状态: " + AppConfigHolder.getInstance().getDeviceSettings().baseState);
        }
        // During AP playback a drop to 0 only deselects the tab and, in landscape, re-shows the
        // landscape view; the AP scan is skipped because the device is already reached over AP.
        if (status == 0 && portView != null && portView.getIsApPlaying()) {
            portView.setSelectTab(false);
            if (landscape) {
                showLandView();
            }
            return;
        }
        // A real change ends any AP Wi-Fi scan still on screen.
        if (apConnectHelper != null) {
            apConnectHelper.dismiss();
        }

        // recordStatus -1 means unknown, 1 recording. While recording the tab is deselected and
        // home functions disabled. Otherwise functions are enabled; state 1 selects the tab only
        // on the first selection for this device, and state 0 deselects it. With an unknown record
        // status only the deselect on 0 applies.
        if (portView != null) {
            if (AppConfigHolder.getInstance().getDeviceSettings().recordStatus != -1) {
                if (AppConfigHolder.getInstance().getDeviceSettings().recordStatus == 1) {
                    portView.setSelectTab(false);
                    portView.openHomePageFunction(new HomeFunctionEvent(false));
                } else {
                    if (status == 1 && firstSelect) {
                        firstSelect = false;
                        portView.setSelectTab(true);
                    }
                    if (status == 0) {
                        portView.setSelectTab(false);
                    }
                    portView.openHomePageFunction(new HomeFunctionEvent(true));
                }
            } else {
                if (status == 0) {
                    portView.setSelectTab(false);
                }
            }
            if (status == 1) {
                NativeValueStore.put(getContext(), showDialogKey, Boolean.TRUE);
            }
            portView.refreshTabTextStyle();
        }
        LogUtil.verboseWithTag("On_Base_Value",
                "isShowDialog:" + (Boolean) NativeValueStore.get(getContext(), showDialogKey, Boolean.TRUE));
        // The AP scan path needs a base state of 0, a device that is not an AP device, skipDialog
        // clear and AppState.networkMode 0; networkMode comes from prop 1.9, which
        // handleCameraParams stores before calling here.
        if (status == 0
                && !WifiScanHelper.isApDevice(AppConfigHolder.getInstance().getDeviceSettings().deviceSn)
                && !skipDialog
                && AppState.getInstance().networkMode == 0) {
            //如果底座处在全屏界面,需要先切换竖屏
            if (portView != null && portView.isPageHidden() && portView.isLoadingCover()) {
                // Leaving the fullscreen loading page first: the fullscreen flag is cleared and
                // portrait is requested before the dialog flow continues.
                AppConfigHolder.getInstance().isFullscreen = false;
                LogUtil.info("getToastY isFullscreen onBackPress:"
                        + AppConfigHolder.getInstance().isFullscreen);
                ((Activity) getContext())
                        .setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            NativeValueStore.put(getContext(), showDialogKey, Boolean.FALSE);
            LogUtil.info("On_Base_Value：isResumed："
                    + isResumed());
            // Nothing more happens unless the fragment is resumed. Shared devices just show the
            // end cover; owned devices stop the streams and start the AP scan, but only once the
            // first-init phase is over, so the initial 2.10 read at connect time does not trigger
            // a switch.
            if (isResumed() && portView != null) {
                if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
                    portView.showEndCover();
                } else {
                    portView.setSelectTab(false);
                    P2PStreamManager.getInstance().logConnection("Out base, isFirstInit:"
                            + isFirstInit
                            + " device:"
                            + AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
                    if (!isFirstInit) {
                        P2PStreamManager.getInstance().stopStreams();
                        showOpenApWifiDialog();
                    }
                }
            }
        } else if (status == 1 && WifiScanHelper.isApDevice(AppConfigHolder.getInstance().getDeviceSettings().deviceSn)) {
            // Base back to 1 on a device that is currently an AP device: streams are stopped and
            // connectApWithRetry switches back to station mode with the progress cover shown.
            P2PStreamManager.getInstance().stopStreams();
            startApConnect();
        }
        // Orientation changes are honoured only from here on, 500 ms after the state has been
        // applied.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                autoRotateEnabled = true;
                            }
                        },
                        500L);
        // skipDialog suppresses the AP scan for just one state change; it is cleared here so the
        // next one runs normally.
        skipDialog = false;
    }

    /**
     * When true, the next onBaseStateChanged that gets past its early returns skips the AP Wi-Fi
     * scan for a base state of 0, then clears it.
     */
    public boolean skipDialog = false;

    /**
     * Switches to another device: marks it selected in the stored user info, derives isShared from
     * its share level (any level other than 1 is shared), saves, resets the connection and cover,
     * and after 300 ms starts the camera. firstSelect goes back to true so the new device gets its
     * first tab selection.
     */
    @Override
    public void selectDevice(String deviceSn) {
        firstSelect = true;
        isChangeToAp = false;
        isChangeToStation = false;
        AppConfigHolder.getInstance().getDeviceSettings().deviceSn = deviceSn;
        userInfo = UserInfoStore.getStoredUserInfo();
        if (deviceConnector != null) {
            deviceConnector.reset();
        }
        for (DeviceInfo deviceInfo : userInfo.device) {
            if (TextUtils.equals(deviceSn, deviceInfo.getDeviceSn())) {
                deviceInfo.setSelect(true);
                AppConfigHolder.getInstance().getDeviceSettings().isShared =
                        deviceInfo.getShareLevel() != 1;
                portView.rebuildDeviceSelection();
            } else {
                deviceInfo.setSelect(false);
            }
        }
        UserInfoStore.saveUserInfo(userInfo);
        resetConnection();
        if (portView != null) {
            portView.resetCover();
        }
        new Handler()
                .postDelayed(
                        () -> {
                            startCameraIfActive(deviceSn);
                        },
                        300L);
    }

    /**
     * Runs from the delayed post in selectDevice; does nothing once the view has been destroyed,
     * and otherwise asks for a version check after the next frame and connects.
     */
    private void startCameraIfActive(String deviceSn) {
        if (!viewDestroyed) {
            needCheckVersion = true;
            startCamera(deviceSn);
            LogUtil.info("checkDeviceVersion:");
        }
    }

    /**
     * 跳转到指定页面
     */
    public final void handlePendingPush() {
        // PushDataHolder holds a push that arrived before this screen existed; jumpRNPush clears
        // it, so the pending push is opened once.
        JSONObject jsonObject = PushDataHolder.getPending();
        if (jsonObject != null) {
            jumpRNPush(new PushJumpEvent(jsonObject));
        }
    }

    @Override
    public void setHomeControlEnabled(boolean isOnAudio) {
        LogUtil.debug("enableAudio HomeFragmentNew enableAudio");
        P2PStreamManager.getInstance().enableAudio(isOnAudio);
    }

    /**
     * Runs 100 ms later so several increments close together are seen at once; see
     * reconnectAttempts for the counting rule.
     */
    public final void checkViewUpdateCount() {
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (reconnectAttempts >= 2) {
                                    reconnectAttempts = -1;
                                    if (portView != null) {
                                        portView.updateControlsVisibility();
                                    }
                                }
                            }
                        },
                        100L);
    }

    /**
     * The stored angle setting picks the primary camera view used throughout this class: 0 uses
     * the MoCameraFuncFragment controller, 90 the PlayerFragment controller. Shared devices always
     * get 0. An empty value or a parse failure leaves the current angle unchanged. portView must
     * already be bound, so this runs from initView onward.
     */
    public final void loadUserInfo() {
        String angleValue = NativeValueStore.getString(getContext(), "angleValue");
        if (!TextUtils.isEmpty(angleValue)) {
            try {
                AppConfigHolder.getInstance().getDeviceSettings().angle =
                        AppConfigHolder.getInstance().getDeviceSettings().isShared ? 0 : Integer.parseInt(angleValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        userInfo = UserInfoStore.getStoredUserInfo();
        portView.setUserName(userInfo.user.getNickName());
        portView.setDeviceList(userInfo.device);
    }

    public void openFirmwareUpgrade() {
        if (viewDestroyed) {
            return;
        }
        RNMainActivity.startWithPage(getActivity(), "FirmwareUpgradePage");
    }

    @Override
    public void goBack() {
        if (viewDestroyed) {
            return;
        }

        String albumData = NativeValueStore.getString(App.context, AlbumDownloadCache.getInstance().getAlbumDownloadCacheKey());
        needStopStream = TextUtils.isEmpty(albumData) || "[]".equals(albumData);
        AlbumDownloadActivity.start(getContext(), "home");
    }

    @Override
    public void onModeChanged(int level) {
    }

    @Override
    public void addDevice() {
        if (viewDestroyed) {
            return;
        }
        if (deviceConnector != null) {
            deviceConnector.stopApConnect();
        }
        if (apConnectHelper != null) {
            apConnectHelper.stop();
        }
        startActivity(new Intent(getContext(), PreBindActivity.class));
    }

    @Override
    public void pause() {
        RNMainActivity.startWithPage(getActivity(), "DeviceSettingPage");
    }

    @Override
    public void openUserPage() {
        RNMainActivity.startWithPage(getActivity(), "Setting");
    }

    @Override
    public void showSnapshot(String filePath) {
        if (viewDestroyed) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("imageName", filePath);
        bundle.putString("did", AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
        RNMainActivity.startWithPageAndParams(getActivity(), "SnapshotPreview", bundle);
    }

    @Override
    public void playVideo(String filePath) {
        if (viewDestroyed) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("imageName", filePath);
        bundle.putString("did", AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
        RNMainActivity.startWithPageAndParams(getActivity(), "RecordPreview", bundle);
    }

    @Override
    public void openTutorial() {
        H5BasePageActivity.open(
                getContext(),
                "https://vendor.example/products/tutorial/",
                AdvertisingActivity.class);
    }

    @Override
    public void initView() {
        super.initView();

        EventBusHelper.register(this);

        portView = (HomePortViewNew) findView(R.id.ls_portrait_layout);
        portView.setHomeCallback(this);
        landView = (HomeLandViewNew) findView(R.id.ls_landscape_layout);
        landView.setHomeCallback(this);
        playerContainer = (FrameLayout) findView(R.id.fl_player_container);
        loadUserInfo();

        portView.setKeepScreenOn(true);
        portView.setHeadIcon(AvatarImageCache.getAvatarUri());
        handlePendingPush();

        orientationEventListener =
                new HomeOrientationListener(getContext());
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }

        specSubscription =
                SpecApi.subscribe("3.1", "8.5", "8.2", "8.4", "2.1", "3.2", "7.1")
                        .observe(this::handleSpecEvents);

        CameraBusManager.getInstance().init(getContext());
        checkNotificationPermission();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Handles pushed props, each case reading the entry being looped over.
     */
    public final void handleSpecEvents(List<? extends SpecResponse> specResponses) {
        LogUtil.debug("SpecApi: subscribe:" + specResponses);
        for (SpecResponse specResponse : specResponses) {
            // Unlike handleIntervalProps, entries are not checked for a null value or an error
            // code before their value is used.
            switch (specResponse.propId) {
                case "8.2":
                    AppState.getInstance().isCutting = false;
                    LogUtil.logWithTag("=====", "cutInfo==>ai_cut：" + specResponses);
                    // Adds the clip to the presenter queue, to the shared clip store and to both
                    // camera views. An entity that fails to parse is skipped.
                    VideoListEntity entity = SpecApi.parse(specResponse.value, VideoListEntity.class);
                    if (entity == null) {
                        continue;
                    }
                    // Each clip is stamped with the current angle so later views can tell which
                    // camera layout it was recorded in.
                    entity.ang = AppConfigHolder.getInstance().getDeviceSettings().angle;
                    presenter.addAiClip(entity);
                    VideoAiClipDataManager.getInstance().setClipData(entity);
                    MoCameraFuncFragment moCameraFuncFragment = getMoCameraFragment();
                    if (moCameraFuncFragment != null) {
                        moCameraFuncFragment.setVideoEntity(entity);
                    }
                    PlayerFragment playerFragment = getPlayerFragment();
                    if (playerFragment != null && playerFragment.getController() != null) {
                        playerFragment.getController().setClipEntity(entity);
                    }

                    break;
                // Env clips are kept only while this app is recording; otherwise they are dropped.
                // The original goes to the presenter queue and a copy to the shared clip store and
                // the views, so the two holders do not share one object.
                case "8.4":
                    AppState.getInstance().isCutting = false;
                    LogUtil.logWithTag("=====", "cutInfo==>ai_env：" + specResponse.value);
                    VideoListEntity entityTemp = SpecApi.parse(specResponse.value, VideoListEntity.class);
                    if (entityTemp == null) {
                        continue;
                    }

                    if (!AppState.getInstance().isRecording) {
                        continue;
                    }
                    entityTemp.isAiEnv = true;
                    entityTemp.isGetAICut = true;
                    entityTemp.ang = AppConfigHolder.getInstance().getDeviceSettings().angle;
                    presenter.addAiClip(entityTemp);
                    VideoListEntity entity1 = entityTemp.copy(entityTemp);
                    VideoAiClipDataManager.getInstance().setClipData(entity1);

                    MoCameraFuncFragment moCameraFragment = getMoCameraFragment();
                    PlayerFragment playerFragment1 = getPlayerFragment();
                    if (moCameraFragment != null) {
                        moCameraFragment.setVideoEntity(entity1);
                    }
                    AppLog.log("setPortraitClipImg  setClipDataEntity");
                    if (playerFragment1 != null) {
                        playerFragment1.getController().setClipEntity(entity1);
                    }
                    // Clip button rules. With the portrait page visible, the landscape clip button
                    // is shown and the primary controller (by angle) hides its button for a
                    // zero-length clip (st equal to et) and shows it otherwise. With the page
                    // hidden, both controllers show their button and the landscape button follows
                    // the st/et rule. Example: st=et=1700 hides it.
                    if (portView != null && !portView.isPageHidden()) {
                        ViewUtils.show(landView.clipButton);
                        if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                            if (moCameraFragment != null) {
                                if (entity1.st == entity1.et) {
                                    moCameraFragment.getController().hideClipButton();
                                } else {
                                    moCameraFragment.getController().showClipButton();
                                }
                            }
                        } else {
                            if (playerFragment1 != null) {
                                if (entity1.st == entity1.et) {
                                    playerFragment1.getController().hideClipButton();
                                } else {
                                    playerFragment1.getController().showClipButton();
                                }
                            }
                        }
                    } else {
                        if (moCameraFragment != null) {
                            moCameraFragment.getController().showClipButton();
                        }
                        if (playerFragment1 != null) {
                            playerFragment1.getController().showClipButton();
                        }
                        if (landView != null) {
                            if (entity1.st == entity1.et) {
                                ViewUtils.hide(landView.clipButton);
                            } else {
                                ViewUtils.show(landView.clipButton);
                            }
                        }
                    }

                    break;
                case "8.5":
                    // The update is applied only when it parses, a portrait view exists, and the
                    // device is shared or the MoCamera controller is ready; otherwise the method
                    // returns, and any later entries in the same batch are not handled either.
                    videoState = SpecApi.parse(specResponse.value, VideoStatusEntity.class);
                    AppState.getInstance().isCutting = false;
                    if (videoState != null && (AppConfigHolder.getInstance().getDeviceSettings().isShared
                            || (getMoCameraFragment() != null && getMoCameraFragment().getController() != null))
                            && portView != null) {
                        AppConfigHolder.getInstance().getDeviceSettings().recordStatus = videoState.status;
                        // Status 1 means recording started: the monitor preview is exited and
                        // talkback stopped. A shared device then stops its video stream and shows
                        // cover 4 and the method returns; an owned device deselects the tab and
                        // disables home functions.
                        if (videoState.status == 1) {
                            MonitorFuncFragment monitorFragment = getMonitorFragment();
                            if (monitorFragment != null) {
                                monitorFragment.getDisplayController().exitPreview(); //同步底座状态 退出预览流
                            }

                            MoCameraFuncFragment moCameraFragment1 = getMoCameraFragment();
                            if (monitorFragment != null && P2PStreamManager.getInstance().isTalkback()) {
                                monitorFragment.getDisplayController().stopMonitor();
                            }

                            if (portView != null) {
                                if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
                                    stopVideoStream();
                                    portView.setCoverStateWithMessage(4, "");
                                    return;
                                }
                                portView.setSelectTab(false);
                                portView.openHomePageFunction(new HomeFunctionEvent(false));
                            }

                            // Only when this app did not start the recording itself: the record
                            // mode is copied, old clips are cleared, the primary controller starts
                            // its recording animation and hides its menu, and mode 1 also starts
                            // the timer. An angle that is neither 0 nor 90 sets up neither
                            // controller.
                            if (!AppState.getInstance().isRecording) {

                                AppState.getInstance().recordMode = videoState.mode;
                                VideoAiClipDataManager.getInstance().clear();

                                if (moCameraFragment1 != null) {
                                    moCameraFragment1.stopVideo();
                                    // needStartMonitor false keeps the stored aiType unchanged;
                                    // needInitClip true clears clips again for modes 2 and 4.
                                    setVideoClip(videoState, false, true);
                                    if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                                        moCameraFragment1.getController().startVideoAnimation();
                                        moCameraFragment1.getController().hideMenu();
                                        if (AppState.getInstance().recordMode == 1) {
                                            moCameraFragment1.getController().startTimer();
                                        }
                                    }

                                }

                                if (AppConfigHolder.getInstance().getDeviceSettings().angle == 90) {
                                    PlayerFragment playerFragment2 = getPlayerFragment();
                                    if (playerFragment2.getController() != null) {
                                        playerFragment2.getController().startVideoAnimation();
                                        playerFragment2.getController().hideMenu();
                                        if (AppState.getInstance().recordMode == 1) {
                                            playerFragment2.getController().startTimer();
                                        }
                                    }
                                }

                                EventBusHelper.post(new ScreenModeEvent("portrait"));
                            }

                            //进入AI片段
                            if (AppState.getInstance().recordMode == 2
                                    && videoState.slice == 1) {
                                // Mode 2 with slicing on: a zero-length placeholder clip at the
                                // record start (st and et both videoState.st) carrying the slice
                                // count in hac is queued, and the clip list is refreshed.
                                VideoListEntity entity2 = new VideoListEntity();
                                int st = videoState.st;
                                entity2.st = st;
                                entity2.et = st;
                                entity2.isAiEnv = true;
                                entity2.hac = videoState.sliceNum;
                                presenter.addAiClip(entity2);
                                VideoAiClipDataManager.getInstance().setClipData(entity2);
                                getMoCameraFragment().stopVideo();
                                getPlayerFragment().getController().refreshClipList();
                            }
                            // Mode 4 before any env segment has started (curAienvSt 0) only tells
                            // the user to wait for the AI setup.
                            if (AppState.getInstance().recordMode == 4
                                    && videoState.curAienvSt == 0
                            ) {
                                showTimerToast(getStringRes(R.string.wait_config_ai));
                            }
                        } else {
                            // Any status other than 1 restores the idle or resumed UI, using st
                            // for the album thumbnail.
                            restoreRecordState(videoState.st);
                        }
                        AppState.resumeState = 0;
                    } else {
                        return;
                    }
                    break;
                // A pushed base state is treated as a real change: first-init ends, the tab can be
                // auto-selected again, and the value goes through onBaseStateChanged.
                case "2.1":
                    autoPlay = false;
                    isFirstInit = false;
                    needReinitUi = true;
                    firstSelect = true;
                    onBaseStateChanged(Integer.parseInt(specResponse.value));
                    break;
                case "3.1":
                    // The value is JSON with optional power and state fields. It is ignored in
                    // landscape, and the else branch returns from the whole method. Power is
                    // stored before the posted updates run, so {"power":100,"state":1} shows power
                    // 100 and charge state 0. The posts run the player updates on the UI thread
                    // after pending layout work.
                    try {
                        if (portView != null
                                && !DeviceBaseInfoUtils.isLandscape(getActivity())
                                && !landscape) {
                            String json = specResponse.value;
                            JSONObject jsonObject = new JSONObject(json);
                            PlayerFragment fragment = getPlayerFragment();
                            if (jsonObject.has("power")) {
                                int power = jsonObject.getInt("power");
                                AppConfigHolder.getInstance().getDeviceSettings().power = power;
                                refreshCameraViews();
                                powerLevel = power;
                                portView.post(() -> setPlayerPower(fragment, power));
                            }

                            if (jsonObject.has("state")) {
                                int state = jsonObject.getInt("state");
                                portView.post(() -> setPlayerState(fragment, state));
                            }
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "3.2":
                    // The dialog is attached to the top activity when there is one, so it also
                    // shows over pages opened on top of this one. A new one is built whenever none is showing.
                    Context context = ActivityTracker.INSTANCE.getTopActivity();
                    if (context == null) {
                        context = getContext();
                    }
                    if (loadingDialog == null || !loadingDialog.isShowing()) {
                        loadingDialog =
                                DialogFactory.createTipDialog(context, getStringRes(R.string.text_reconnect_light),
                                        () -> {
                                            dismissLoading();
                                        });
                        loadingDialog.show();
                    }
                    break;
                case "7.1":
                    // Idle storage is recorded only when the value parses, but the camera views
                    // are refreshed either way.
                    String storageInfoJson = specResponse.value;
                    StorageInfo info = SpecApi.parse(storageInfoJson, StorageInfo.class);
                    if (portView != null && info != null) {
                        AppConfigHolder.getInstance().getDeviceSettings().storageIdle = info.getIdle();
                        portView.setStorageInfo(info);
                    }
                    refreshCameraViews();
                    AppLog.log("storageInfoJson:" + info);
                    break;
            }
        }
    }

    /**
     * Re-queries the record status (8.10) through refreshAlbumList; the result goes to
     * handleVideoState.
     */
    public synchronized void refreshAlbum() {
        refreshAlbumList(null);
    }

    /**
     * The AP connection is stopped only for devices that are not AP devices, so an AP device keeps
     * its AP link; the stream manager then drops its current connection.
     */
    public final void resetConnection() {
        if (!WifiScanHelper.isApDevice(AppConfigHolder.getInstance().getDeviceSettings().deviceSn)) {
            if (deviceConnector != null) {
                deviceConnector.stopApConnect();
            }
        }
        pendingConnect = false;
        P2PStreamManager.getInstance().resetConnection(true);
    }

    /**
     * Only on Android 13 and later, and only when notifications are off and "postNotification" has
     * never been recorded; the guide's callback passes the permission string on to
     * requestNotificationPermission.
     */
    public final void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager =
                    (NotificationManager)
                            App.context.getSystemService(
                                    Context.NOTIFICATION_SERVICE);
            String value = NativeValueStore.getString(App.context, "postNotification");
            if (!notificationManager.areNotificationsEnabled()
                    && TextUtils.isEmpty(value)) {
                if (getContext() == null) {
                    return;
                }
                PermissionChecker.showNotificationGuide(
                        getContext(), s -> requestNotificationPermission(s));
            }
        }
    }

    /**
     * Needs the host to be a FragmentActivity, since RxPermissions is built from it; a null
     * permission string means the user declined the guide, and nothing is requested.
     */
    private void requestNotificationPermission(String permissionString) {
        if (getContext() == null) {
            return;
        }
        FragmentActivity act = (FragmentActivity) getContext();
        if (permissionString == null || act == null) {
            return;
        }
        new RxPermissions((FragmentActivity) getContext())
                .request(permissionString)
                .subscribe(b -> onNotificationPermissionResult(b));
    }

    /**
     * The result is recorded as "1" whether or not permission was granted, so the guide is not
     * shown again.
     */
    public static void onNotificationPermissionResult(Boolean grant) {
        P2PStreamManager.getInstance().noopSetter(false);
        NativeValueStore.put(
                App.context,
                "postNotification",
                "1");
    }

    /**
     * Runs on the main thread when the P2P connection is up. It clears the network-switch flags,
     * stops the switch timers and the pending cover runnable, resets the connector and resumes
     * playback. A new device resets the base state and starts the stream at once; a reconnect
     * sends the start-video request 500 ms later. It then loads the camera params, which happens
     * only if dataLoading allows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cameraConnect(PlayEvent event) {

        LogUtil.info("StartConnDevice相机P2P连接成功_cameraConnect():"
                + p2pConnected
                + " event.isNew:"
                + (event == null ? "event null" : event.isNew()));
        isChangeToAp = false;
        isChangeToStation = false;
        AppState.getInstance().isCutting = false;
        // While stopped, the switch flags and isCutting are still cleared, but nothing else runs.
        if (isStopped) {
            return;
        }

        if (portView != null) {
            portView.setReInitTab(false);
        }
        changeApCount = 0;
        connectCount = 0;
        if (retryHandler != null) {
            retryHandler.removeCallbacks(changeApRunnable);
            retryHandler.removeCallbacks(retryRunnable);
        }

        PlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            fragment.postInfoText1(P2PStreamManager.getInstance().getVideoResolution());
        }
        if (portView != null) {
            portView.removeCallbacks(pendingRunnable);
        }
        if (deviceConnector != null) {
            deviceConnector.reset();
        }
        P2PStreamManager.getInstance().playIfStopped();
        checkSharedDeviceState();
        if (event != null && event.isNew()) {
            //设备切换
            AppConfigHolder.getInstance().getDeviceSettings().baseState = -1;
            dataLoading = false;
            P2PStreamManager.getInstance().startStream();
        } else {
            new Handler().postDelayed(() -> {
                sendStartVideo();
            }, 500L);
        }
        loadCameraParams();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeLanguage(LanguageChangedEvent event) {
        if (getActivity() != null) {
            getActivity().recreate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delDeviceInfo(DeleteDeviceEvent event) {
        String delSn = event.getDeviceSn();
        userInfo = UserInfoStore.getStoredUserInfo();
        BindWifiBleMassage bind = BindDeviceSP.getBindWifiBleMassage(delSn);
        if (bind != null && bind.getBleDevice() != null) {
            BindDeviceSP.removeBleBind(bind.getBleDevice().name);
        }
        LogUtil.info("delDeviceInfo:" + delSn);
        for (Iterator<DeviceInfo> iterator = userInfo.device.iterator();
             iterator.hasNext(); ) {
            DeviceInfo deviceInfo = iterator.next();
            if (deviceInfo.getDeviceSn().equals(delSn)) {
                iterator.remove();
                break;
            }
        }

        LogUtil.info(
                "delDeviceInfo:"
                        + userInfo.device.size());
        UserInfoStore.saveUserInfo(userInfo);

        if (userInfo.device.size() > 0) {
            loadUserInfo();
            selectDevice(userInfo.device.get(0).getDeviceSn());
        } else {
            startActivity(new Intent(getContext(), BindWelActivity.class));
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Sets the album thumbnail time on both camera controllers. The primary one by angle gets it
     * at once and the other after 1000 ms. Example: angle 90 updates the PlayerFragment controller
     * now and the MoCamera controller one second later. A time of 0 means no picture.
     */
    public final void showLastPicture(long time) {
        MoCameraFuncFragment moCameraFragment = getMoCameraFragment();
        PlayerFragment playerFragment = getPlayerFragment();
        CameraManager autoCamera = null;
        CameraManager manuCamera = null;
        if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
            if (moCameraFragment != null) {
                autoCamera = moCameraFragment.getController();
            }
            if (playerFragment != null) {
                manuCamera = playerFragment.getController();
            }
        } else {
            if (playerFragment != null) {
                autoCamera = playerFragment.getController();
            }
            if (moCameraFragment != null) {
                manuCamera = moCameraFragment.getController();
            }
        }
        if (autoCamera != null) {
            autoCamera.setAlbumSt(time, 0L);
        }
        CameraManager manuCamera1 = manuCamera;
        new Handler().postDelayed(() -> updateVideoPosition(manuCamera1, time), 1000L);
    }

    /**
     * Static so the delayed lambda holds only the controller and the time; a null controller is
     * ignored.
     */
    public static void updateVideoPosition(CameraManager videoControl, long time) {
        if (videoControl != null) {
            videoControl.setAlbumSt(time, 0L);
        }
    }

    @Override
    public void updateDeviceName(int sysCode, int eventCode, String data, boolean ifForeground) {
    }

    @Subscribe
    public void getLastPicture(LastPictureEvent event) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("index", 0);
        paramsMap.put("count", 1);
        AppState.albumQueryFlag = 0;
        SpecApi.call("8.19", paramsMap)
                .onResult(this::handleAlbumLastPicture);
    }

    /**
     * Success with the flag still 0 shows the first entry's st, or 0 for an empty list; an error
     * code shows 0; success after the flag has changed, or an unparseable value, changes nothing.
     */
    private void handleAlbumLastPicture(List<? extends SpecResponse> specResponses) {
        LogUtil.debug("SpecApi: albumLastPicture:" + specResponses);
        SpecResponse response = specResponses.get(0);
        if (response.code == 0 && AppState.albumQueryFlag == 0) {
            AlbumMediaResponse albumMediaResponse = SpecApi.parse(response.value, AlbumMediaResponse.class);
            if (albumMediaResponse != null) {
                List<AlbumMediaEntity> mediaEntityList = albumMediaResponse.getMls();
                if (mediaEntityList != null && mediaEntityList.size() > 0) {
                    showLastPicture(mediaEntityList.get(0).st);
                } else {
                    showLastPicture(0L);
                }
            }
        } else if (response.code != 0) {
            showLastPicture(0L);
        }
    }

    /**
     * Runs posted after a switch back to portrait: shows the player controls again and re-attaches
     * this fragment as the portrait view's callback.
     */
    private void restorePlayerView() {
        PlayerFragment playerFragment = getPlayerFragment();
        if (playerFragment != null) {
            playerFragment.setControlsVisible(true);
        }
        portView.setHomeCallback(this);
        portView.onHomeResumed();
        portView.isLoadingCover();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpRNPush(PushJumpEvent event) {
        JSONObject jsonObject = event.getData();
        AppConfigHolder.getInstance().getDeviceSettings().fromPush = true;
        RNMainActivity.startFromPush(getActivity(), jsonObject);
        PushDataHolder.clear();
    }

    /**
     * Starts the Wi-Fi scan for the device's AP. The scan helper and its listener are created once
     * and reused. The listener resets the connection and shows 0 percent on start, updates the
     * percentage on progress, and on completion connects in AP mode; an empty scan result clears
     * AppState.apSsid before connecting. Callbacks that arrive after the view is destroyed are
     * ignored.
     */
    public final void showOpenApWifiDialog() {
        if (apConnectHelper == null) {
            apConnectHelper = WifiScanHelper.create(getActivity());
            apConnectHelper.setListener(
                    new WifiScanHelper.ScanListener() {
                        @Override
                        public void onScanDone(String s) {

                            if (!viewDestroyed) {
                                P2PStreamManager.getInstance().logConnection("scanDoneDeviceApSsid:"
                                        + AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
                                if (portView != null) {
                                    portView.resetCoverState();
                                }
                                if (TextUtils.isEmpty(s)) {
                                    AppState.apSsid = "";
                                }
                                connectDevice(AppConfigHolder.getInstance().getDeviceSettings().deviceSn, true);
                            }
                        }

                        @Override
                        public void onScanStart() {
                            if (viewDestroyed) {
                                return;
                            }
                            P2PStreamManager.getInstance().logConnection("scanStartDeviceApSsid:"
                                    + AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
                            resetConnection();
                            if (portView != null) {
                                EventBusHelper.post(new HomeFunctionEvent(false));
                                portView.resetCover();
                                portView.setChangeNetCover(
                                        formatStringRes(R.string.net_general_switch,
                                                getStringRes(R.string.dialog_yes))
                                                + "0%");
                            }
                        }

                        @Override
                        public void onScanProgress(int progress) {
                            if (viewDestroyed) {
                                return;
                            }
                            if (portView != null) {
                                portView.setChangeNetCover(
                                        formatStringRes(R.string.net_general_switch,
                                                getStringRes(R.string.dialog_yes))
                                                + progress
                                                + "%");
                            }
                        }
                    });
        }
        //搜索Ap模式弹窗
        isChangeToAp = true;
        // isChangeToAp is set before scanning so reconnect does not restart the camera while the
        // switch is running.
        P2PStreamManager.getInstance().logConnection("showOpenApWifiDialog:"
                + AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
        apConnectHelper.startScan(AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
    }

    /**
     * Chooses the connection route. AP devices always connect in AP mode. The directConnect flag
     * gives one station connect and is cleared. Otherwise the loading handler's pending messages
     * are cleared first, then a station connect starts. A pending needScanAp request is cleared
     * with a cover reset.
     */
    public final void startCamera(String deviceSn) {

        LogUtil.info(
                "Home_startCamera:deviceSn:" + deviceSn + " wifi_ssid:" + NetworkUtils.getCurrentSsid());

        userInfo = UserInfoStore.getStoredUserInfo();
        AppConfigHolder.getInstance().getDeviceSettings().deviceSn = deviceSn;
        StateListenerRegistry.register(getContext(), deviceSn);
        if (AppState.getInstance().needScanAp) {
            //扫描AP Wifi
            AppState.getInstance().needScanAp = false;
            if (portView != null) {
                portView.resetCover();
            }
        }
        if (WifiScanHelper.isApDevice(deviceSn)) {
            P2PStreamManager.getInstance().setApConnect(true);
            isChangeToAp = false;
            isChangeToStation = false;
            connectDevice(deviceSn, true);
        } else if (AppState.getInstance().directConnect) {
            AppState.getInstance().directConnect = false;
            connectDevice(deviceSn, false);
        } else {
            if (loadingHandler == null) {
                loadingHandler = new Handler(Looper.getMainLooper());
            } else {
                loadingHandler.removeCallbacksAndMessages(null);
            }

            connectDevice(deviceSn, false);
        }
    }

    @Subscribe
    public void lockOrientation(LockOrientationEvent event) {
        lockedOrientation = event.isLocked();
    }

    /**
     * connecting is set for every attempt. The listener reacts to each stage: start and failure
     * reset the cover (failure not during a requested reconnect), connecting shows the timeout
     * state, error retries in AP mode or shows the error cover, and success records the mode,
     * checks firmware and starts the connection monitor.
     */
    public final void connectDevice(String deviceSn, boolean isAPConnect) {
        connecting = true;
        if (deviceConnector == null) {
            deviceConnector =
                    P2pConnectionManager.create(getActivity(), HomeFragmentNew.this,
                            AppConfigHolder.getInstance().getDeviceSettings().deviceSn, userInfo);
        }
        deviceConnector.startCamera(deviceSn, isAPConnect);
        deviceConnector.setListener(
                new P2pConnectionManager.P2pConnListener() {
                    @Override
                    public void onStart() {
                        if (portView != null) {
                            portView.resetCover();
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (reconnectRequested) {
                            return;
                        }
                        if (portView != null) {
                            P2PStreamManager.getInstance().logConnection("newState:showLoadingCallBack");
                            portView.resetCover();
                        }
                    }

                    @Override
                    public void onConnecting(boolean isTimeout) {
                        if (portView != null) {
                            portView.setConnectState(isTimeout);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (loadingHandler != null) {
                            loadingHandler.removeCallbacksAndMessages(null);
                        }
                    }

                    @Override
                    public void onError(int status, String s) {
                        isChangeToStation = false;
                        isChangeToAp = false;
                        if (isApFallback) {
                            if (deviceConnector != null) {
                                deviceConnector.setRetryCount(1);
                            }
                            // This recursive connect installs a fresh listener for the AP attempt;
                            // isApFallback is cleared afterwards so a second error shows the
                            // cover.
                            connectDevice(deviceSn, true);
                            isApFallback = false;
                            return;
                        }
                        LogUtil.info("showErrorCallBack:key="
                                + " value="
                                + s
                                + " IsApStartConnDevice="
                                + isApStartConnDevice);
                        if (portView != null) {
                            portView.showErrorCover(status, s);
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.info("showSuccessCallBack");
                        isChangeToStation = false;
                        isChangeToAp = false;
                        if (loadingHandler != null) {
                            loadingHandler.removeCallbacksAndMessages(null);
                            loadingHandler = null;
                        }
                        if (isApFallback) {
                            isApFallback = false;
                        }
                        isApStartConnDevice = false;
                        needCheckVersion = true;
                        P2PStreamManager.getInstance().setApConnect(false);
                        if (portView != null) {
                            portView.setShowGirdLine(AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
                            //同步预览分辨率
                            if (AppLog.isDebugMode()) {
                                PlayerFragment fragment = getPlayerFragment();
                                if (fragment != null) {
                                    fragment.postInfoText1(
                                            P2PStreamManager.getInstance().getVideoResolution());
                                }
                            }
                        }
                        reconnectRequested = false;
                        inApMode = isAPConnect;
                        AppConfigHolder.getInstance().getDeviceSettings().isApConnect = isAPConnect;
                        // An AP connection has no base, so the tab is deselected and the base is
                        // treated as 0, with the AP-device rule in onBaseStateChanged keeping the
                        // scan from starting.
                        if (isAPConnect) {
                            if (portView != null) {
                                portView.setSelectTab(false);
                            }
                            onBaseStateChanged(0);
                        }
                        checkDeviceVersion(AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
                        ConnectionMonitor.getInstance().start();
                    }
                });
    }

    /**
     * Starts the switch back to station mode with the progress cover visible.
     */
    public void startApConnect() {
        connectApWithRetry(true);
    }

    /**
     * Rebuilds the UI when the device is not recording, or after it reconnects. Shared devices
     * resend the start-video request if one is owed, hide the cover unless blocked, and resume the
     * monitor. Owned devices reset recording controls, clear the timer text, and in mode 1 hide
     * the menu and animate; a non-zero st sets the album thumbnail after 100 ms, on the landscape
     * view when the portrait page is hidden.
     */
    public final void restoreRecordState(long st) {
        if (portView == null) {
            return;
        }

        if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
            if (needStartVideo) {
                sendStartVideo();
            }
            if (!checkSharedDeviceState()) {
                portView.checkHideCover(); //实时画面
            }
            if (getMonitorFragment() != null && getMonitorFragment().getDisplayController() != null) {
                getMonitorFragment().getDisplayController().onResume();
            }
            return;
        }
        //重连接底座恢复UI
        if (AppState.getInstance().isRecording) {
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                getMoCameraFragment().getController().resetStopUi();
            } else {
                getPlayerFragment().getController().resetStopUi();
            }
        }
        EventBusHelper.post(new TimerEvent("", "portrait"));
        if (AppState.getInstance().recordMode == 1) {
            //录像中
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                if (getMoCameraFragment() != null) {
                    getMoCameraFragment().getController().hideMenu(); //全部隐藏
                    getMoCameraFragment().getController().startVideoAnimation();
                }

            } else {
                PlayerFragment playerFragment = getPlayerFragment();
                if (playerFragment != null) {
                    playerFragment.getController().hideMenu();
                    playerFragment.getController().startVideoAnimation();
                }

            }
        }

        if (st != 0L) {
            if (portView.isPageHidden()) {
                landView.setImageAlbum(st, 100L);
            } else {
                if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                    getMoCameraFragment().getController().setAlbumSt(st, 100L);
                } else {
                    getPlayerFragment().getController().setAlbumSt(st, 100L);
                }
            }
        }
        if (landView != null) {
            landView.resetRecordingUi();
        }

        refreshPlayState();
    }

    @Override
    public HomeFragmentNew getHostFragment() {
        return HomeFragmentNew.this;
    }

    /**
     * Switches the device back to station mode. It is skipped for shared devices, and only one
     * switch runs at a time. It cancels any earlier schedule, stops the AP link, resets the
     * connection, schedules a station connect 10000 ms later, and ticks the progress cover every
     * 500 ms. isConnectAp only controls whether the progress cover is shown.
     */
    public void connectApWithRetry(boolean isConnectAp) {
        if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
            return;
        }
        if (isChangeToStation) {
            return;
        }
        isChangeToStation = true;
        isChangeToAp = false;
        LogUtil.info("connectAP_Q:停止AP网络连接0-----------");
        changeApCount = 0;
        if (retryHandler == null) {
            retryHandler = new Handler();
        }
        retryHandler.removeCallbacksAndMessages(null);
        if (deviceConnector != null) {
            deviceConnector.stopApConnect();
        }
        if (portView != null && isConnectAp) {
            portView.resetCover();
            portView.setChangeNetCover(
                    formatStringRes(R.string.net_general_switch,
                            getStringRes(R.string.dialog_underway))
                            + "0%");
        }

        resetConnection();

        if (changeApRunnable == null) {
            changeApRunnable =
                    new Runnable() {
                        @Override
                        public void run() {
                            if (viewDestroyed) {
                                return;
                            }
                            // Resets the cover only when the switch counter is 0 or 100.
                            if ((changeApCount == 100 || changeApCount == 0) && portView != null) {
                                portView.resetCoverState();
                            }
                            needCheckVersion = true;
                            AppLog.log("mChangeApOrWifiCount mChangeApOrWifiRunnable:"
                                    + changeApCount);
                            connectDevice(AppConfigHolder.getInstance().getDeviceSettings().deviceSn, false);
                        }
                    };
        }
        retryHandler.removeCallbacks(changeApRunnable);
        retryHandler.postDelayed(changeApRunnable, 10000L);

        if (retryRunnable == null) {
            retryRunnable =
                    new Runnable() {
                        @Override
                        public void run() {
                            if (viewDestroyed) {
                                return;
                            }
                            // Each tick adds 2.5 percent: tick 20 shows 50 percent, tick 40 shows
                            // 100 percent, after which ticking stops and the counter returns to 0.
                            // By the 10 s reconnect the counter is about 20.
                            changeApCount++;

                            if (portView != null && isConnectAp) {
                                portView.setChangeNetCover(
                                        formatStringRes(R.string.net_general_switch,
                                                getStringRes(R.string.dialog_underway))
                                                + (int) (changeApCount * 2.5f)
                                                + "%");
                            }
                            if (changeApCount < 40) {
                                if (retryHandler != null) {
                                    retryHandler.postDelayed(retryRunnable, 500L);
                                }
                            } else {
                                changeApCount = 0;
                            }
                        }
                    };
        }
        retryHandler.post(retryRunnable);
    }

    /**
     * Sends the start-video request (8.18 with onOff 1, mode 0) only when the view is alive, the
     * link is connected, the stream manager allows a stream, and a stop is owed (needStartVideo).
     * The local stream is started first. Returns the call, or null when nothing was sent.
     */
    public final SpecCall sendStartVideo() {
        if (!viewDestroyed
                && P2PStreamManager.getInstance().checkConnect2("startVideo")
                && P2PStreamManager.getInstance().isStartStreamNow()
                && needStartVideo) {
            P2PStreamManager.getInstance().startStream();
            needStartVideo = false;
            LogUtil.debug("send startVideo spec");
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("onOff", 1);
            paramsMap.put("mode", 0);
            return SpecApi.call("8.18", paramsMap);
        }
        return null;
    }

    /**
     * Refreshes the MoCamera record controls and the landscape top buttons to match the current
     * record state.
     */
    public final void refreshPlayState() {
        MoCameraFuncFragment moCameraFragment = getMoCameraFragment();
        if (moCameraFragment != null && moCameraFragment.getController() != null) {
            moCameraFragment.getController().refreshRecordState();
        }
        if (landView != null) {
            landView.updateTopButtons();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void p2pErrorConnect(ConnectErrorEvent event) {
        pendingConnect = false;
        if (deviceConnector != null) {
            deviceConnector.reset();
        }
        LogUtil.info("StartConnDevice相机P2P连接失败(错误码："
                + event.getError()
                + ")__p2pErrorConnect(String paramString)");

        if (isApStartConnDevice) {
            isApStartConnDevice = false;
            return;
        }
        AppState.resumeState = 0;
        if (AppState.getInstance().isRecording) {
            AppState.getInstance().isRecording = false;
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                getMoCameraFragment().getController().resetStopUi();
            } else {
                getPlayerFragment().getController().resetStopUi();
            }
        }
        portView.showErrorCover(-6, event.getError());
    }

    /**
     * Skipped for shared devices. The result sets the update badge on the portrait view, and
     * choosing to upgrade opens the firmware page.
     */
    public void checkDeviceVersion(String deviceSn) {
        LogUtil.info("checkDeviceVersion:" + deviceSn);
        if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
            return;
        }
        FirmwareUpdateChecker deviceUpdateChecker = new FirmwareUpdateChecker(getActivity());
        deviceUpdateChecker.check(
                deviceSn,
                new FirmwareUpdateChecker.CheckCallback() {
                    @Override
                    public void onCheck(boolean isUpdateDevice) {
                        if (portView != null) {
                            portView.setIsUpdateDevice(isUpdateDevice);
                        }
                    }

                    @Override
                    public void onUpgrade() {
                        openFirmwareUpgrade();
                    }
                });
    }

    /**
     * Sends the stop request (8.18 onOff 0), remembers that a start is owed, and stops local
     * playback.
     */
    public final void stopVideoStream() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("onOff", 0);
        SpecApi.call("8.18", paramsMap);
        needStartVideo = true;
        P2PStreamManager.getInstance().stopPlayback();
    }

    /**
     * Shared devices only: base state 0 shows the end cover and recording shows cover 4; in both
     * cases it returns true so callers leave the cover in place. Owned devices always get false.
     */
    public final boolean checkSharedDeviceState() {
        if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
            if (AppConfigHolder.getInstance().getDeviceSettings().baseState == 0) {
                if (portView != null) {
                    portView.showEndCover();
                }
                return true;
            } else if (AppConfigHolder.getInstance().getDeviceSettings().recordStatus == 1) {
                if (portView != null) {
                    portView.setCoverStateWithMessage(4, "");
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Shows the message through the portrait timer display.
     */
    public void showTimerToast(String toastMessage) {
        portView.onTimerChange(new TimerEvent(toastMessage, "portrait"));
    }

    /**
     * reconnectRequested is set even after the view is destroyed, before the check. A restart
     * happens only when the link is down and no network switch is running; inApMode and
     * dataLoading are reset so the restart connects in station order and reloads params.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reconnect(DisconnectEvent event) {
        reconnectRequested = true;
        if (viewDestroyed) {
            return;
        }
        if (portView != null) {
            portView.setReInitTab(false);
        }
        needCheckVersion = true;
        P2PStreamManager.getInstance().logConnection("EventReconnect home isChangeToStation:"
                + isChangeToStation
                + " isChangeToAp:" + isChangeToAp);
        if (AppConfigHolder.getInstance().getDeviceSettings().recordStatus == 1) {
            boolean isShared = AppConfigHolder.getInstance().getDeviceSettings().isShared;
        }
        if (!P2PStreamManager.getInstance().checkConnect2("EventReconnect")
                && !isChangeToStation
                && !isChangeToAp) {
            inApMode = false;
            dataLoading = false;
            startCamera(AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
        }
    }

    /**
     * POSTING delivers on the poster's thread; the event only clears the network-switch flags.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void resetAPStation(ConnectEvent event) {
        isChangeToStation = false;
        isChangeToAp = false;
    }

    /**
     * Queries the record status (8.10); the answer goes to handleVideoState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void refreshAlbumList(RefreshAlbumEvent event) {
        SpecApi.get("8.10")
                .onResult(this::handleVideoState);
    }

    /**
     * Applies the record status after a connect or refresh. A missing value counts as not
     * recording. When idle with the base at 1, the first tab selection is made. While recording,
     * shared devices stop their stream and show cover 4; owned devices load clip state by mode and
     * start the primary controller's recording UI. When not recording, the idle UI is restored and
     * the last album picture is fetched.
     */
    private void handleVideoState(List<? extends SpecResponse> specResponses) {
        LogUtil.logWithTag("HomeFragmentNew", "SpecApi: videoState:" + specResponses);
        videoState = SpecApi.parse(specResponses.get(0).value, VideoStatusEntity.class);
        LogUtil.info("ai_env:8-10:" + videoState);
        DeviceSettings deviceSettings = AppConfigHolder.getInstance().getDeviceSettings();
        deviceSettings.recordStatus = videoState != null ? videoState.status : 0;
        if (AppConfigHolder.getInstance().getDeviceSettings().recordStatus == 0
                && AppConfigHolder.getInstance().getDeviceSettings().baseState == 1
                && firstSelect) {
            firstSelect = false;
            if (portView != null) {
                portView.setSelectTab(true);
            }
        }
        if (videoState != null && videoState.status == 1) {
            AppState.getInstance().recordMode = videoState.mode;
            if (portView != null) {
                if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
                    stopVideoStream();
                    portView.setCoverStateWithMessage(4, "");
                    return;
                }
                portView.setSelectTab(false);
                portView.openHomePageFunction(new HomeFunctionEvent(false));
            }
            // Modes 1 and 3 go through setVideoClip clearing clips; modes 2 and 4 pass false and
            // clear the clip store here, since they rebuild it from the device right after.
            switch (videoState.mode) {
                case 1:
                    LogUtil.info("ai_env:8-10 VIDEO_PHOTO:" + videoState);
                    applyVideoState(videoState, true);
                    break;
                case 2:
                    applyVideoState(videoState, false);
                    VideoAiClipDataManager.getInstance().clear();
                    LogUtil.info("ai_env:8-10 VIDEO_VIDEO:" + videoState);
                    // Mode 2 with slicing: a zero-length placeholder at the record start is
                    // queued. With no slices yet (sliceNum 0) the list is just refreshed;
                    // otherwise details for the next queued clip are fetched through 8.7, and
                    // handleAiEnvList continues the chain.
                    if (videoState.slice == 1) {
                        VideoListEntity entity = new VideoListEntity();
                        int st = videoState.st;
                        entity.st = st;
                        entity.et = st;
                        entity.isAiEnv = true;
                        entity.hac = videoState.sliceNum;
                        presenter.addAiClip(entity);
                        VideoAiClipDataManager.getInstance().setClipData(entity);
                        currentEntity = presenter.nextAiClip();
                        LogUtil.info("ai_env:8-10 get Ai cut:" + currentEntity);
                        if (videoState.sliceNum == 0) {
                            getMoCameraFragment().stopVideo();
                            getPlayerFragment().getController().refreshClipList();
                        } else if (currentEntity != null) {
                            queryAiClips(currentEntity.st, 0, 0, currentEntity.hac);
                        }
                    }
                    break;
                case 3:
                    applyVideoState(videoState, true);
                    break;
                case 4:
                    applyVideoState(videoState, false);
                    VideoAiClipDataManager.getInstance().clear();
                    LogUtil.info("ai_env:8-10:" + videoState.toString());
                    // An env segment is running: a placeholder at its start with the event type is
                    // queued, and the elapsed seconds are posted. Example: now 1000100 s with
                    // curAienvSt 1000000 posts 100. The clip button is hidden because the segment
                    // has no end yet.
                    if (videoState.curAienvSt > 0) {
                        LogUtil.info("ai_env:8-10 curAienvSt:" + videoState.curAienvSt);
                        VideoListEntity entity = new VideoListEntity();
                        int curAienvSt = videoState.curAienvSt;
                        entity.st = curAienvSt;
                        entity.et = curAienvSt;
                        entity.isAiEnv = true;
                        entity.hac = videoState.sliceNum;
                        entity.tp = videoState.curEventType;
                        presenter.addAiClip(entity);
                        VideoAiClipDataManager.getInstance().setClipData(entity);
                        EventBusHelper.post(new RecordDurationEvent(
                                (int) (System.currentTimeMillis() / 1000L - videoState.curAienvSt)));
                        if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                            if (getMoCameraFragment() != null && getMoCameraFragment().getController() != null) {
                                getMoCameraFragment().getController().hideClipButton();
                            }
                        } else if (getPlayerFragment() != null && getPlayerFragment().getController() != null) {
                            getPlayerFragment().getController().hideClipButton();
                        }
                    } else {
                        EventBusHelper.post(new RecordDurationEvent(0));
                        showTimerToast(getStringRes(R.string.wait_config_ai));
                    }
                    int st = videoState.st;
                    int aienvNum = videoState.aienvNum;
                    // With a record start and a non-zero env count, the env list is fetched from
                    // index 0 in mode 1; otherwise the queued clips are drained one 8.7 query at a
                    // time.
                    if (st > 0 && aienvNum > 0) {
                        queryAiClips(st, 1, 0, aienvNum);
                    } else {
                        LogUtil.info("ai_env:8-10 get Ai cut:----" + VideoAiClipDataManager.getInstance().getClipList().size());
                        currentEntity = presenter.nextAiClip();
                        LogUtil.info("ai_env:8-10 get Ai cut:" + currentEntity);
                        if (currentEntity != null) {
                            queryAiClips(currentEntity.st, 0, 0, currentEntity.hac);
                        } else {
                            MoCameraFuncFragment moCameraFragment = getMoCameraFragment();
                            if (moCameraFragment != null) {
                                moCameraFragment.stopVideo();
                            }
                            PlayerFragment playerFragment = getPlayerFragment();
                            if (playerFragment != null) {
                                playerFragment.getController().refreshClipList();
                            }
                        }
                    }
                    break;
            }
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                getMoCameraFragment().getController().startVideoAnimation();
                getMoCameraFragment().getController().hideMenu();
                // The mode-1 countdown is resumed only while remaining time is left, as computed
                // by setVideoClip.
                if (AppState.getInstance().recordMode == 1 && AppState.getInstance().remainingTime > 0) {
                    getMoCameraFragment().getController().startTimer();
                    getMoCameraFragment().getController().runCountdownStep(2, 0, null, false);
                }
            } else {
                PlayerFragment playerFragment = getPlayerFragment();
                if (playerFragment != null && playerFragment.getController() != null) {
                    playerFragment.getController().startVideoAnimation();
                    playerFragment.getController().hideMenu();
                    if (AppState.getInstance().recordMode == 1 && AppState.getInstance().remainingTime > 0) {
                        playerFragment.getController().startTimer();
                        playerFragment.getController().runCountdownStep(2, 0, null, false);
                    }
                }
            }
            EventBusHelper.post(new ScreenModeEvent("portrait"));
        } else {
            // Not recording: local state is cleared, the idle UI restored without a thumbnail
            // time, and the newest album picture fetched.
            AppConfigHolder.getInstance().getDeviceSettings().recordStatus = 0;
            AppState.getInstance().isRecording = false;
            restoreRecordState(0L);
            AppState.resumeState = 0;
            getLastPicture(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void refreshDeviceList(RefreshDeviceListEvent event) {
        if (deviceConnector != null) {
            deviceConnector.stopApConnect();
        }
        if (apConnectHelper != null) {
            apConnectHelper.stop();
        }
        if (NetworkUtils.isConnected(false)) {
            fetchDeviceList();
        } else {
            needRefreshDevices = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showResolutionEvent(PortraitEvent event) {
        ResolutionSelectLayout resolutionEventHandler = new ResolutionSelectLayout(getContext(), playerContainer);
        resolutionEventHandler.setOnSelectListener((resolution) -> updateResolution(event, resolution));
        resolutionEventHandler.show(true);
    }

    private void updateResolution(PortraitEvent event, int resolution) {
        if (portView != null) {
            portView.showResolutionTip(resolution, event.getSource());
        }
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Subscribe
    public void selectBleDevice(BleDeviceSelectEvent event) {
        BleDevice bleDevice = event.getDevice();
        if (deviceConnector != null) {
            deviceConnector.onBleDevice(bleDevice);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startVideoResult(StartVideoResultEvent event) {
        try {
            JSONObject jsonObject = new JSONObject(event.getResult());
            String result = jsonObject.optString("result");
            if ("ok".equals(result)) {
                if (!isStopped) {
                    sendStartVideo();
                }
            } else {
                portView.showErrorCover(-1, event.getResult());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.info("startVideoResult" + event.getResult());
    }

    @Subscribe
    public void stopVideoResult(StopVideoResultEvent event) {
        LogUtil.info("stopVideoResult" + event.getResult());
    }

    /**
     * AlbumEventListRequest is a shared instance, so each call overwrites the previous request's fields.
     */
    public void queryAiClips(long st, int mode, int index, int count) {
        AlbumEventListRequest bodyEntity = AlbumEventListRequest.getInstance();
        bodyEntity.setSt(st);
        bodyEntity.setMode(mode);
        bodyEntity.setIndex(index);
        bodyEntity.setCount(count);
        // handleVideoState uses mode 1 to list env entries from index 0, and the clip chain uses
        // mode 0 with a clip's st and hac; handleAiEnvList branches on the mode reported in the
        // answer.
        SpecApi.call("8.7", bodyEntity)
                .onResult(this::handleAiEnvList);
    }

    public static void onPropResetResult(List<? extends SpecResponse> responses) {
    }

    /**
     * Runs once until dataLoading is reset. 3.4 is requested only when the base is at 1; otherwise
     * its slot is an empty id. lastSyncTime is set so the interval poll waits 30 s. The record
     * status is also refreshed.
     */
    public final synchronized void loadCameraParams() {
        if (dataLoading) {
            return;
        }
        dataLoading = true;
        lastSyncTime = System.currentTimeMillis();
        String[] specs =
                new String[]{
                        "2.2",
                        "3.1",
                        "3.2",
                        AppConfigHolder.getInstance().getDeviceSettings().baseState == 1 ? "3.4" : "",
                        "1.9",
                        "7.1",
                        "2.8",
                        "2.10"
                };
        SpecApi.getProps(specs)
                .onResult(this::handleCameraParams);
        refreshAlbum();
    }

    /**
     * Stores the requested props and finally calls onBaseStateChanged with the 2.10 value, or -1
     * when 2.10 failed or was absent. Calling it last means the base handling sees networkMode
     * from 1.9 in the same batch. In landscape, power and charge state are stored but not shown on
     * the player.
     */
    public final void handleCameraParams(List<? extends SpecResponse> specResponses) {
        LogUtil.debug("SpecApi:  getCameraParam:" + specResponses);
        if (portView == null) {
            return;
        }
        PlayerFragment fragment = getPlayerFragment();
        int station = -1;
        for (SpecResponse specResponse : specResponses) {
            if (specResponse.code == 0) {
                switch (specResponse.propId) {
                    case "2.10":
                        station = Integer.parseInt(specResponse.value);
                        break;
                    case "2.2":
                        AppState.getInstance().workMode = Integer.parseInt(specResponse.value);
                        portView.refreshCoverButtons();
                        landView.updateTopButtons();
                        break;
                    case "1.9":
                        AppState.getInstance().networkMode =
                                Integer.parseInt(specResponse.value);
                        break;
                    case "3.2":
                        int power = Integer.parseInt(specResponse.value);
                        powerLevel = power;
                        AppConfigHolder.getInstance().getDeviceSettings().power = power;
                        if (fragment != null) {
                            if (DeviceBaseInfoUtils.isLandscape(getActivity())
                                    && landscape) {
                            } else {
                                fragment.setPower(power);
                            }
                        }
                        break;
                    case "3.1":
                        int state = Integer.parseInt(specResponse.value);
                        if (fragment != null) {
                            if (DeviceBaseInfoUtils.isLandscape(getActivity())
                                    && landscape) {
                            } else {
                                // The same full-charge rule as the 3.1 push: at power 100 or above
                                // the charge state shows 0. It depends on 3.2 coming before 3.1 in
                                // the results to use this batch's power.
                                if (powerLevel >= 100) {
                                    fragment.setChargeState(0);
                                } else {
                                    fragment.setChargeState(state);
                                }
                            }
                        }
                        break;
                    case "7.1":
                        int storageStatus =
                                Integer.parseInt(specResponse.value);
                        if (portView != null) {
                            portView.setStorageStatus(storageStatus);
                        }
                        break;
                    case "3.4":
                        AppState.getInstance().baseProperty = Integer.parseInt(specResponse.value);

                        if (fragment != null) {
                            fragment.updateRssi();
                        }
                        break;
                    case "2.8":
                        try {
                            // A 2.8 value of 1 is written back to 0 on the device; success and
                            // error callbacks do nothing.
                            if (Integer.parseInt(specResponse.value) == 1) {
                                SpecApi.setProp("2.8", 0)
                                        .onResult(
                                                HomeFragmentNew::onPropResetResult)
                                        .onError(HomeFragmentNew::onSpecError);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
        // The stream type follows the stream manager's local quality, and the resolution view is
        // rebound to it.
        AppState.getInstance().streamType = P2PStreamManager.getInstance().getLocalQuality();
        portView.bindResolutionView();
        onBaseStateChanged(station);
    }

    public static void onSpecError(Throwable e) {
    }

    /**
     * Handles 8.7 answers. Mode 0 (per-clip detail) tags entries with the current clip's st,
     * stores them, refreshes the views and queries the next queued clip until the queue is empty.
     * Mode 1 (env list) marks entries as env clips and stores them. While a page has fewer entries
     * than aienvNum and the code is not -1, the next page is requested from the store size;
     * otherwise the per-clip chain starts. Example: aienvNum 25, first page 10, so the next page
     * starts at offset 10.
     */
    private void handleAiEnvList(List<? extends SpecResponse> specResponses) {
        AiEnvListResponse aiEnvList = SpecApi.parse(
                specResponses.get(0).value, AiEnvListResponse.class);
        if (aiEnvList == null) {
            return;
        }

        if (aiEnvList.getMode() == 0) {
            if (currentEntity != null) {
                for (VideoListEntity mlsEntity : aiEnvList.getMls()) {
                    mlsEntity.aiEnv_st = currentEntity.st;
                }
            }
            UpdateVideoListEntity.getInstance().updateVideoList(
                    aiEnvList.getMls(), AppState.getInstance().recordMode);
            VideoAiClipDataManager.getInstance().setClipDataList(aiEnvList.getMls());
            getMoCameraFragment().stopVideo();
            getPlayerFragment().getController().refreshClipList();
            currentEntity = presenter.nextAiClip();
            if (currentEntity != null) {
                queryAiClips(
                        currentEntity.st,
                        0,
                        0,
                        currentEntity.hac);
            }
        } else {
            for (VideoListEntity mlsEntity : aiEnvList.getMls()) {
                mlsEntity.isAiEnv = true;
            }
            UpdateVideoListEntity.getInstance().updateVideoList(
                    aiEnvList.getMls(), AppState.getInstance().recordMode);
            VideoAiClipDataManager.getInstance().setClipDataList(aiEnvList.getMls());
            getMoCameraFragment().stopVideo();
            getPlayerFragment().getController().refreshClipList();
            LogUtil.info("ai_env:8-7 env_size:"
                    + aiEnvList.getMls().size() + " aienvNum:" + videoState.aienvNum);
            if (aiEnvList.getMls().size() < videoState.aienvNum
                    && specResponses.get(0).code != -1) {
                presenter.queryAiEnv(
                        videoState.st,
                        1,
                        VideoAiClipDataManager.getInstance().getClipList().size());
            } else {
                LogUtil.info("ai_env:8-7 : hac:----------");
                currentEntity = presenter.nextAiClip();
                if (currentEntity != null) {
                    LogUtil.info(
                            "ai_env:8-7 : hac:" + currentEntity.hac);
                    queryAiClips(
                            currentEntity.st,
                            0,
                            0,
                            currentEntity.hac);
                }
                getMoCameraFragment().stopVideo();
                getPlayerFragment().getController().refreshClipList();
            }
        }
    }

    /**
     * Creates the task and timer once; the first run is 30 s after scheduling, then every 60 s, on
     * the Timer's background thread. Connected with the base at 1 and 30 s since the last sync, it
     * polls 3.4; disconnected, it reports connect failure -1111 to the stream manager.
     */
    public final synchronized void startIntervalTimer() {
        if (refreshTask == null) {
            refreshTask =
                    new TimerTask() {
                        @Override
                        public void run() {
                            if (P2PStreamManager.getInstance().checkConnect2("getIntervalProp")) {
                                if (AppConfigHolder.getInstance().getDeviceSettings().baseState == 1
                                        && System.currentTimeMillis() - lastSyncTime
                                        >= 30000L) {
                                    lastSyncTime = System.currentTimeMillis();
                                    SpecApi.getProps("3.4")
                                            .onResult(this::onSpecAnswers);
                                }
                            } else {
                                P2PStreamManager.getInstance().onConnectfailed(-1111);
                            }
                        }

                        private void onSpecAnswers(List<? extends SpecResponse> specResponses) {
                            HomeFragmentNew.this.handleIntervalProps(specResponses);
                        }
                    };
        }
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            AppLog.log("getIntervalProp timerTask schedule");
            refreshTimer.schedule(refreshTask, 30000L, 60000L);
        }
    }

    /**
     * Closes the 3.2 reconnect tip dialog from its button.
     */
    private void dismissLoading() {
        loadingDialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewUpdated(TextureUpdateEvent event) {
        if (needCheckVersion) {
            needCheckVersion = false;
            if (reconnectAttempts >= 0) {
                reconnectAttempts = reconnectAttempts + 1;
                if (!checkSharedDeviceState()) {
                    checkViewUpdateCount();
                }
            }

            //在View更新后恢复界面
            if (portView != null) {
                AppLog.logWithTag("TestOrder", "onViewUpdated");
                portView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.debug("enableAudio HomeFragment setAudioState");
                                if (portView != null) {
                                    portView.restoreAudioState();
                                }
                            }
                        });
                if (checkSharedDeviceState()) {
                    return;
                }
                portView.checkHideCover();
            }
        }
    }

    @Subscribe
    public void onDebugInfoChange(DebugInfoEvent event) {
        PlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            fragment.postInfoText2(event.getInfo());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.log("onConfigurationChanged:" + newConfig);
        Window window = getActivity() == null ? null : getActivity().getWindow();
        if (window == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DeviceBaseInfoUtils.setFullscreen(getContext(), true);
            if (portView == null) {
                return;
            }
            ViewUtils.hide(portView.getHidden());
            PlayerFragment fragment = getPlayerFragment();
            if (fragment != null) {
                fragment.setControlsVisible(false);
            }
            portView.onVideoPageHidden();
            if (portView.isLoadingCover()) {
                ViewUtils.hide(landView);
            } else {
                showLandView();
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            DeviceBaseInfoUtils.setFullscreen(getContext(), false);
            if (portView != null) {
                ViewUtils.show(portView.getHidden());
                portView.post(this::restorePlayerView);
            }
            ViewUtils.hide(landView);
        }
    }

    /**
     * Shows the landscape view with the same expanded state as the portrait pager's controller and
     * makes this fragment its callback.
     */
    public final void showLandView() {
        if (landView != null) {
            boolean expand = false;
            if (portView.getMoPagerFragment() != null) {
                expand = portView.getMoPagerFragment().getController().isExpanded();
            }
            landView.onLandscape(expand);
            ViewUtils.show(landView);
            landView.setHomeCallback(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.log("HomeFragmentNew onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.log("HomeFragmentNew onDestroyView");

        EventBusHelper.unregister(this);
        if (specSubscription != null) {
            specSubscription.cancel();
        }
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationEventListener = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (deviceConnector != null) {
            deviceConnector.release();
        }
        if (apConnectHelper != null) {
            apConnectHelper.stop();
        }

        AppConfigHolder.getInstance().getDeviceSettings().recordStatus = -1;
        AppConfigHolder.getInstance().getDeviceSettings().baseState = -1;
        AppState.getInstance().isCutting = false;
        if (portView != null) {
            portView.removeCallbacks(pendingRunnable);
        }
        if (loadingHandler != null) {
            loadingHandler.removeCallbacksAndMessages("");
        }

        ConnectionMonitor.getInstance().stop();
        if (landView != null) {
            landView.cancelRecording();
        }

        AppState.getInstance().retryCount = 0;
        AppState.apSsid = "";
        SpecApi.clearSubscriptions();
        SpecApi.cancelAll();
        if (deviceConnector != null) {
            deviceConnector.stopApConnect();
        }
        VideoAiClipDataManager.getInstance().clear();
        P2PStreamManager.getInstance().stopAll();
        AppState.getInstance().recordMode = 2;
    }

    @Subscribe
    public void updateNeedStopStream(NeedStopStreamEvent event) {
        needStopStream = event.isNeedStopStream();
        needStartVideo = event.isNeedStartVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UserInfoEvent event) {
        UserInfo.User user = event.getUser();
        if (portView != null) {
            portView.setHeadIcon(user.headIcon);
            portView.setUserName(user.getNickName());
        }
    }

    @Subscribe
    public void onInitPlayer(InitPlayerEvent event) {
        startCamera(AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
    }

    /**
     * Returns false when the back press was used to leave landscape or the hidden fullscreen page,
     * and true when the caller should handle it.
     */
    public boolean handleBackPress() {
        if (landView != null && ViewUtils.isVisible(landView)) {
            landView.backToPortrait();
            return false;
        }

        if (portView != null && portView.isPageHidden()) {
            AppConfigHolder.getInstance().isFullscreen = false;
            if (getContext() != null) {
                ((Activity) getContext())
                        .setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            return false;
        }
        return true;
    }

    /**
     * Loads clip and timer state from a record status by mode. Mode 1: remaining time = duration -
     * (curtm - st); example duration 60, st 1000, curtm 1020 gives 40. Modes 2 and 3 post the
     * elapsed curtm - st. Modes 2 and 4 clear clips when needInitClip is set and update the slice
     * icon, which needs portView. Mode 4 stores aiType only when needStartMonitor is set. Mode 0
     * only sets the record mode.
     */
    public void setVideoClip(
            VideoStatusEntity statusEntity,
            boolean needStartMonitor,
            boolean needInitClip) {
        LogUtil.debug("setVideoClip:" + statusEntity.toString());
        AppState.getInstance().recordMode = statusEntity.mode;
        MoCameraFuncFragment moCameraFragment = getMoCameraFragment();
        PlayerFragment playerFragment = getPlayerFragment();
        switch (statusEntity.mode) {
            case 0:
                break;
            case 1:
                AppState.getInstance().remainingTime = statusEntity.duration - (statusEntity.curtm - statusEntity.st);
                AppState.getInstance().recordDuration = statusEntity.duration;
                break;
            case 2:
                if (needInitClip) {
                    VideoAiClipDataManager.getInstance().clear();
                    if (moCameraFragment != null) {
                        moCameraFragment.stopVideo();
                    }
                    if (playerFragment != null) {
                        playerFragment.getController().refreshClipList();
                    }
                }
                AppState.getInstance().slice = statusEntity.slice;
                portView.updateVideoClipIcon(statusEntity.slice == 1);
                EventBusHelper.post(new RecordDurationEvent(statusEntity.curtm - statusEntity.st));
                break;
            case 3:
                AppState.getInstance().slice = statusEntity.slice;
                EventBusHelper.post(new RecordDurationEvent(statusEntity.curtm - statusEntity.st));
                break;
            case 4:
                if (needInitClip) {
                    VideoAiClipDataManager.getInstance().clear();
                    if (moCameraFragment != null) {
                        moCameraFragment.stopVideo();
                    }
                    if (playerFragment != null) {
                        playerFragment.getController().refreshClipList();
                    }
                }
                AppState.getInstance().slice = statusEntity.slice;
                if (needStartMonitor) {
                    AppState.getInstance().aiType = statusEntity.aiType;
                }
                portView.updateVideoClipIcon(statusEntity.slice == 1);

                break;
        }
    }

    /**
     * Always passes needStartMonitor true.
     */
    public void applyVideoState(VideoStatusEntity statusEntity, boolean needInitClip) {
        setVideoClip(statusEntity, true, needInitClip);
    }

    /**
     * Refreshes both camera controllers that are ready.
     */
    public final void refreshCameraViews() {
        MoCameraFuncFragment moCameraFragment = getMoCameraFragment();
        if (moCameraFragment != null && moCameraFragment.getController() != null) {
            moCameraFragment.getController().refresh();
        }
        PlayerFragment playerFragment = getPlayerFragment();
        if (playerFragment != null && playerFragment.getController() != null) {
            playerFragment.getController().refresh();
        }
    }

    /**
     * Null-safe so the posted update can run after the player fragment is gone.
     */
    public static void setPlayerPower(PlayerFragment fragment, int value) {
        if (fragment == null) {
            return;
        }
        fragment.setPower(value);
    }

    /**
     * Applies the full-charge rule with the power stored when the update runs.
     */
    private void setPlayerState(PlayerFragment fragment, int state) {
        if (fragment == null) {
            return;
        }
        if (powerLevel >= 100) {
            fragment.setChargeState(0);
        } else {
            fragment.setChargeState(state);
        }
    }

    /**
     * Maps sensor angles to screen rotation. Readings are ignored when unknown, while not resumed,
     * before autoRotateEnabled, at angle setting 90, or with system auto-rotate off; a failed
     * settings read falls through. Within 10 to 350 degrees, only 81 to 99 and 261 to 279 rotate
     * to landscape, and everything else in that range (171 to 189 included) does nothing; below 10
     * or above 350 returns to portrait. Examples: 95 is landscape, 135 nothing, 5 portrait.
     */
    public class HomeOrientationListener extends OrientationEventListener {
        public HomeOrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return;
            }
            if (!isResumed() || !autoRotateEnabled) {
                return;
            }
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 90) {
                return;
            }
            try {
                if (Settings.System.getInt(
                        HomeFragmentNew.this.getContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION)
                        == 0) {
                    //系统禁止转屏
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((orientation <= 350) && (orientation >= 10)) {
                if ((orientation > 80) && (orientation < 100)) { // 左横屏
                    LogUtil.logWithTag("HomeFragmentNew", "onOrientationChanged orientation:左");
                    rotateToLandscape();
                    return;
                }

                if ((orientation > 170) && (orientation < 190)) {
                    LogUtil.logWithTag("HomeFragmentNew", "onOrientationChanged orientation:上");
                    return;
                }

                if ((orientation > 260) && (orientation < 280)) { // 右横屏
                    rotateToLandscape();
                }
                return;
            }
            // 竖屏
            rotateToPortrait();
        }
    }

    /**
     * Does nothing while already landscape or without a live activity; hides the settings dialog
     * before requesting landscape.
     */
    public final void rotateToLandscape() {
        if (landscape) {
            return;
        } else {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                if (portView != null) {
                    portView.hideSettingDialog();
                }
                AppConfigHolder.getInstance().isFullscreen = true;
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                LogUtil.logWithTag("HomeFragmentNew", "onOrientationChanged 右 横屏");
                landscape = true;
            }
        }
    }

    /**
     * The landscape view's screen lock blocks the return, and it only acts when in landscape; it
     * stops the landscape timer task.
     */
    public final void rotateToPortrait() {
        if (landView != null && landView.getScreenStatus()) {
            LogUtil.logWithTag("HomeFragmentNew", "onOrientationChanged 锁屏状态禁止旋转");
            return;
        }
        if (landscape) {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                AppConfigHolder.getInstance().isFullscreen = false;
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LogUtil.logWithTag("HomeFragmentNew", "onOrientationChanged 下 竖屏");
                landView.cancelTimerTask();
                landscape = false;
            }
        } else {
            return;
        }
    }

    /**
     * Station switch without the progress cover, used after a drop in AP mode.
     */
    private void checkNetRetry() {
        connectApWithRetry(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("HomeFragmentNew:onResume");
        isStopped = false;
        if (deviceConnector != null) {
            deviceConnector.setCanConnect(true);
        }
        if (P2PStreamManager.getInstance().checkConnect2("Home onResume")) {
            P2PStreamManager.getInstance().playIfStopped();
        }
        if (getMonitorFragment() != null) {
            MonitorControl monitorController = getMonitorFragment().getDisplayController();
            if (monitorController != null) {
                monitorController.setLocked(isStopped);
            }
        }

        P2PStreamManager.getInstance().noopSetter(false);
        P2PStreamManager.getInstance().setMessagesEnabled(true);
        P2PStreamManager.getInstance().noopSetter(false);
        P2PStreamManager.getInstance().setStreamModeValue(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopped = false;
        if (deviceConnector != null) {
            deviceConnector.setCanConnect(true);
        }
        AppLog.log("HomeFragmentNew:onStart");
        needStopStream = true;
        AppState.albumQueryFlag = 0;
        autoPlay = AppConfigHolder.getInstance().autoPlay;
        P2PStreamManager.getInstance().noopSetter(false);
        P2PStreamManager.getInstance().setMessagesEnabled(true);
        P2PStreamManager.getInstance().noopSetter(false);
        P2PStreamManager.getInstance().setStreamModeValue(0);
        if (portView != null) {
            portView.resetAudioState();
            if (AppConfigHolder.getInstance().getDeviceSettings().recordStatus == 0
                    || !(AppState.getInstance().recordMode == 4
                    || AppState.getInstance().recordMode == 2)) {
                portView.onTimerChange(new TimerEvent("", ""));
            }
        }

        if (landView != null) {
            landView.updateTopButtons();
        }

        userInfo = UserInfoStore.getStoredUserInfo();
        if (userInfo.device.size() <= 0) {
            return;
        }

        boolean hasSelector = false;
        for (DeviceInfo deviceInfo : userInfo.device) {
            if (deviceInfo.isSelect()) {
                AppConfigHolder.getInstance().getDeviceSettings().deviceSn = deviceInfo.getDeviceSn();
                AppConfigHolder.getInstance().getDeviceSettings().isShared =
                        deviceInfo.getShareLevel() != 1;
                hasSelector = true;
                break;
            }
        }

        if (!hasSelector) {
            AppConfigHolder.getInstance().getDeviceSettings().deviceSn = userInfo.device.get(0).getDeviceSn();
        }
        if (checkSharedDeviceState()) {
            if (!P2PStreamManager.getInstance().checkConnect2("SharedDeviceShooting")) {
                reconnect(new DisconnectEvent());
            }
        } else {
            startCamera(AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (deviceConnector != null) {
            deviceConnector.setCanConnect(false);
        }
        P2PStreamManager.getInstance().noopSetter(true);
        P2PStreamManager.getInstance().setMessagesEnabled(false);
        if (AppConfigHolder.getInstance().getDeviceSettings().recordStatus != 1) {
            if (deviceConnector != null) {
                deviceConnector.setPending(false);
            }

            if (portView != null) {
                portView.resetAudioState();
            }

            if (portView != null) {
                portView.resetCover();
            }
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                MoCameraFuncFragment moCameraFragment = getMoCameraFragment();
                if (moCameraFragment != null && moCameraFragment.getController() != null) {
                    moCameraFragment.getController().forceStop();
                }
            } else {
                PlayerFragment playerFragment = getPlayerFragment();
                if (playerFragment != null && playerFragment.getController() != null) {
                    playerFragment.getController().forceStop();
                }
            }

            if (landView != null) {
                landView.cancelRecording();
            }

            if (landView != null) {
                ViewUtils.show(landView.clipButton);
            }
        }

        if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
            MoCameraFuncFragment moCameraFragment = getMoCameraFragment();
            if (moCameraFragment != null && moCameraFragment.getController() != null) {
                moCameraFragment.getController().hideMenu();
            }
        } else {
            PlayerFragment playerFragment = getPlayerFragment();
            if (playerFragment != null && playerFragment.getController() != null) {
                playerFragment.getController().hideMenu();
            }
        }

        MonitorFuncFragment monitorFuncFragment = getMonitorFragment();
        if (monitorFuncFragment != null && monitorFuncFragment.getDisplayController() != null) {
            MonitorControl monitorController = monitorFuncFragment.getDisplayController();
            monitorController.hideOverlay();
            monitorController.stopAudio();
            monitorController.setLocked(true);
            if (P2PStreamManager.getInstance().isTalkback()) {
                monitorController.stopMonitor();
            }

            if (monitorController.isPreviewing()) {
                monitorController.exitPreview();
            }
        }
        firstSelect = false;
        LogUtil.debug("enableAudio HomeFragmentNew onStop");
        if (portView != null) {
            portView.disableHomeControl();
        }
        P2PStreamManager.getInstance().enableAudio(false);
        pendingConnect = false;
        if (needStopStream) {
            if (P2PStreamManager.getInstance().isStartStreamNow()) {
                stopVideoStream();
            }
        }
    }

    /**
     * Passes an empty argument; an empty string comes back while detached.
     */
    public final String getStringRes(int stringResId) {
        return formatStringRes(stringResId, "");
    }

    /**
     * Returns an empty string while detached instead of throwing.
     */
    public final String formatStringRes(int stringResId, Object... objects) {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        return context.getResources().getString(stringResId, objects);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChange(NetworkStateEvent dp) {
        if (dp.isConnected()) {
            int networkType = dp.getNetworkType();
            if (networkType != 0 && needRefreshDevices) {
                fetchDeviceList();
            }
            if (inApMode && networkType == 1 || isChangeToStation) {
                if (portView != null && retryHandler != null) {
                    retryHandler.removeCallbacks(changeApRunnable);
                    if ((int) (changeApCount * 2.5f) <= 50) {
                        long delayMillis = (80L - (long) (changeApCount * 2.5f)) * 100L;
                        AppLog.log("mChangeApOrWifiCount onNetChange:"
                                + changeApCount + " delayMillis:" + delayMillis);
                        retryHandler.postDelayed(changeApRunnable, delayMillis);
                    } else {
                        retryHandler.postDelayed(changeApRunnable, 0L);
                    }
                    if (portView != null) {
                        portView.refreshTabTextStyle();
                    }

                }
            }
        } else {
            if (P2PStreamManager.getInstance().isConnectingNow() && !deviceConnector.isWifiConnecting()) {
                if (deviceConnector != null) {
                    deviceConnector.stopApConnect();
                }
            }
            if (inApMode && portView != null) {
                if (changeApCount == 0) {
                    if (portView.coverState == 7) {
                        portView.setChangeNetCover(
                                getStringRes(R.string.net_general_switch_wait));
                    }
                    this.portView.postDelayed(
                            () -> checkNetRetry(), 3000L);
                }
            }
        }
    }

    @Override
    public void onDeviceUnavailable() {
    }

    /**
     * Clears the pending flag first, so a failed fetch is not retried by onNetChange. Results are
     * merged into the stored user info; a positive total reloads the views and reruns onStart,
     * otherwise the bind welcome screen opens and the host finishes. Both follow-ups are posted
     * through a Handler on the current thread's looper. Errors are ignored.
     */
    public final void fetchDeviceList() {
        needRefreshDevices = false;
        ApiClient.getInstance().fetchList(
                new ResultObserver<ApiResponse<DeviceListResponse>>() {
                    private void onDevicesLoaded() {
                        HomeFragmentNew.this.loadUserInfo();
                        HomeFragmentNew.this.onStart();
                    }

                    private void onNoDevices() {
                        Intent intent = new Intent(HomeFragmentNew.this.getContext(), BindWelActivity.class);
                        HomeFragmentNew.this.startActivity(intent);
                        if (HomeFragmentNew.this.getActivity() != null) {
                            HomeFragmentNew.this.getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        RxObserverHelper.release(this);
                    }

                    @Override
                    public void onSuccess(ApiResponse<DeviceListResponse> response) {
                        String phone = NativeValueStore.getString(HomeFragmentNew.this.getContext(), "user_phone");
                        if (response.getPayload() != null && response.getPayload().getTotal() > 0) {
                            DeviceListManager.newInstance()
                                    .mergeDeviceList(response.getPayload().getDeviceList(), HomeFragmentNew.this.userInfo,
                                            phone, response.getPayload().getTotal());
                            new Handler().post(() -> onDevicesLoaded());
                        } else {
                            DeviceListManager.newInstance()
                                    .mergeDeviceList(null, HomeFragmentNew.this.userInfo, phone, -1);
                            new Handler().post(() -> onNoDevices());
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        portView.initScreenScale();
    }
}
