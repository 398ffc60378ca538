/*
 * Supplies EventBus with a prebuilt table of subscriber methods, so registering a subscriber does
 * not need to scan its class for annotations. The static block fills one shared map, class by
 * class, through register. getSubscriberInfo is the lookup EventBus calls for each class it
 * examines when an object registers. Each entry gives a handler's method name, the event class it
 * takes and, optionally, a thread mode; an entry without a mode is delivered on the posting
 * thread. An event class listed under several subscribers reaches every registered instance of
 * each of them.
 */
package unnamed;

import com.solvatix.freeCamera.album.AlbumActivity;
import com.solvatix.freeCamera.album.AlbumDownloadActivity;
import com.solvatix.freeCamera.album.MediaPreviewActivity;
import com.solvatix.freeCamera.album.MediaPreviewBaseActivity;
import com.solvatix.freeCamera.album.MediaPreviewFragment;
import com.solvatix.freeCamera.album.MoPreviewBaseFragment;
import com.solvatix.freeCamera.bind.BindWelActivity;
import com.solvatix.freeCamera.bind.PreBindActivity;
import com.solvatix.freeCamera.bind.SearchDeviceActivity;
import com.solvatix.freeCamera.bind.WifiConnActivity;
import com.solvatix.freeCamera.bind.WifiConnStepActivity;
import com.solvatix.freeCamera.home.HomeFragmentNew;
import com.solvatix.freeCamera.home.fragment.PlayerFragment;
import com.solvatix.freeCamera.home.layout.HomeLandViewNew;
import com.solvatix.freeCamera.home.layout.HomeMonitorLandView;
import com.solvatix.freeCamera.home.layout.HomePortViewNew;
import com.solvatix.freeCamera.monitor.MonitorBaseActivity;
import com.solvatix.freeCamera.monitor.MonitorFragment;
import com.solvatix.freeCamera.person.LoginSignupActivity;
import com.solvatix.freeCamera.person.PreLoginSignupActivity;
import com.solvatix.freeCamera.react.RNMainActivity;
import com.solvatix.freeCamera.react.bridge.CustomCmdModule;
import com.solvatix.freeCamera.react.bridge.RCTPackageModule;
import com.solvatix.freeCamera.react.bridge.RCTUserModule;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus consults this class only when an instance has been added to its builder as an index;
 * from then on, register calls read this table instead of reflecting over annotations.
 */
public class EventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Holds one entry per subscriber class, keyed by the exact class. It is filled during class
     * initialization, which completes before any instance exists that could answer
     * getSubscriberInfo. A second register for the same class replaces the first entry rather than
     * merging the two method lists.
     */
    public static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {

        // The true argument is SimpleSubscriberInfo's shouldCheckSuperclass flag, and every entry
        // here passes it. Method names are resolved with getDeclaredMethod on the listed class and
        // event type when a subscriber registers. Renaming a handler, or changing its parameter
        // type, without editing this table makes registration fail with an EventBusException.
        register(new SimpleSubscriberInfo(MonitorFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("sendCmd", PlayEvent.class),
        }));

        // PlayEvent also reaches MonitorFragment, HomeFragmentNew and MediaPreviewFragment, each
        // with its own thread mode, so one post fans out to every registered instance. onSnapShot is ASYNC and runs on
        // EventBus's pool, so it never blocks the poster. The video and audio data handlers run on
        // the posting thread.
        register(new SimpleSubscriberInfo(CameraPlayerController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConnected", PlayEvent.class),
            new SubscriberMethodInfo("onConnectError", ConnectErrorEvent.class),
            new SubscriberMethodInfo("onMqttControl", MqttControlEvent.class),
            new SubscriberMethodInfo("startVideoResult", StartVideoResultEvent.class),
            new SubscriberMethodInfo("onVideoData", VideoDataEvent.class),
            new SubscriberMethodInfo("onAudioData", AudioDataEvent.class),
            new SubscriberMethodInfo("onSnapShot", SnapshotEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onRecordPackaged", RecordPackagedEvent.class),
            new SubscriberMethodInfo("onRecordStopPackaged", RecordStopPackagedEvent.class),
            new SubscriberMethodInfo("onChangeResolution", ResolutionResultEvent.class),
            new SubscriberMethodInfo("onStartTalkBack", StartTalkbackEvent.class),
            new SubscriberMethodInfo("onStopTalkBack", StopTalkbackEvent.class),
            new SubscriberMethodInfo("onVideoUsed", VideoUsedEvent.class),
            new SubscriberMethodInfo("onTextureUpdate", TextureUpdateEvent.class),
        }));

        // UserInfoEvent also reaches HomeFragmentNew.updateUserInfo, and both use MAIN mode. A
        // post from the main thread runs these handlers inline before post returns; a post from
        // any other thread queues them on the main looper.
        register(new SimpleSubscriberInfo(RCTUserModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("sendUserInfoToRN", UserInfoEvent.class, ThreadMode.MAIN),
        }));

        // LanguageChangedEvent is handled here and by HomeFragmentNew.changeLanguage, both on the
        // main thread.
        register(new SimpleSubscriberInfo(RNMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("changeLanguage", LanguageChangedEvent.class, ThreadMode.MAIN),
        }));

        // RebindEvent is delivered here as onRebindDevice and to PreBindActivity as onRebind.
        // Matching is by event class, not by method name, so one post reaches both when both are
        // registered.
        register(new SimpleSubscriberInfo(SearchDeviceActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRebindDevice", RebindEvent.class, ThreadMode.MAIN),
        }));

        // DeviceListRefreshEvent has no other subscriber in this table, and its handler runs on
        // whichever thread posts it.
        register(new SimpleSubscriberInfo(BindWelActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("acceptSharedDevice", DeviceListRefreshEvent.class),
        }));

        // ReadTimeoutEvent is also delivered to MediaPreviewFragment, both on the main thread.
        register(new SimpleSubscriberInfo(AlbumActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshAlbumList", AlbumListRefreshEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReadTimeOut", ReadTimeoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDownloadAll", DownloadAllEvent.class, ThreadMode.MAIN),
        }));

        // ConnectErrorEvent is handled here and in CameraPlayerController on the posting thread,
        // and in HomeFragmentNew on the main thread.
        register(new SimpleSubscriberInfo(MonitorBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("p2pErrorConnect", ConnectErrorEvent.class),
        }));

        // LoginSuccessEvent goes to both login screens on the posting thread. Each class needs its
        // own entry even though the method name is the same, because the lookup only sees methods
        // declared in the listed class.
        register(new SimpleSubscriberInfo(PreLoginSignupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccess", LoginSuccessEvent.class),
        }));

        register(new SimpleSubscriberInfo(LoginSignupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginSuccess", LoginSuccessEvent.class),
        }));

        // HomeLandViewNew shares startMoCameraSync, stopMoCameraSync, setAlbumStValue and
        // loadAnimation, with the same event classes, with CameraManager. loadAnimation is MAIN
        // here but runs on the posting thread in CameraManager, so a background post of Origin
        // runs the two handlers on different threads. TimerEvent also reaches
        // HomePortViewNew.onTimerChange.
        register(new SimpleSubscriberInfo(HomeLandViewNew.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("startMoCameraSync", Label.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("stopMoCameraSync", Label2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateTimer", TimerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setAlbumStValue", AlbumStEvent.class),
            new SubscriberMethodInfo("loadAnimation", Origin.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("stopLandscapeTimer", StopLandscapeTimerEvent.class),
        }));

        // VideoStreamEvent fans out to this fragment and to MediaPreviewBaseActivity on the main
        // thread, and to CustomCmdModule on the posting thread.
        register(new SimpleSubscriberInfo(MoPreviewBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoStreamCallback", VideoStreamEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(PreBindActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onRebind", RebindEvent.class, ThreadMode.MAIN),
        }));

        // PackageEvent is delivered only here, on the posting thread.
        register(new SimpleSubscriberInfo(RCTPackageModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPackageEvent", PackageEvent.class),
        }));

        register(new SimpleSubscriberInfo(MediaPreviewBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoStreamCallback", VideoStreamEvent.class, ThreadMode.MAIN),
        }));

        // Every handler of this view runs in MAIN mode. SnapshotEvent also goes to
        // CameraPlayerController.onSnapShot in ASYNC mode, so the two handlers of one snapshot
        // post run on different threads, with no ordering between them.
        register(new SimpleSubscriberInfo(HomePortViewNew.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("toggleCameraOri", CameraOriEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTimerChange", TimerEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("initClipCtlIcon", ClipCtlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("myWheelTouchIntercept", WheelTouchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("changeMoCameraState", MoCameraStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("snapshotRecordSuccess", SnapshotEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("recordSecondChange", RecordSecondEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("toggleTalkbackAudio", TalkbackEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openHomePageFunction", HomeFunctionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("countDownChange", CountDownEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateDeviceInfo", DeviceInfoUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateDeviceInfoList", DeviceNameEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("syncHorPorIcon", HorPorIconEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("toggleDialogClickBg", DialogClickBgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showVideoCutTips", VideoCutTipsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showRotateTips", RotateTipsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoClick", VideoClickEvent.class, ThreadMode.MAIN),
        }));

        // BleStatusEvent reaches both this activity and WifiConnStepActivity, each through a
        // method named bleStatus on the main thread.
        register(new SimpleSubscriberInfo(WifiConnActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("bleStatus", BleStatusEvent.class, ThreadMode.MAIN),
        }));

        // AlbumRefreshEvent here, AlbumListRefreshEvent in AlbumActivity and RefreshAlbumEvent in
        // HomeFragmentNew are three event classes, each behind a handler named refreshAlbumList. A
        // handler is matched by its parameter type, plus subclasses under EventBus's default event
        // inheritance, so posting one of these does not by itself reach the other two handlers.
        register(new SimpleSubscriberInfo(AlbumDownloadActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshAlbumList", AlbumRefreshEvent.class, ThreadMode.MAIN),
        }));

        // The handlers here without a mode run on the posting thread: timeCountValue,
        // setAlbumStValue, loadAnimation, onStopPortraitTimer and onFrameWHChange.
        // updateVideoAiCut, the sync pair and onRotateStateChange are moved to the main thread.
        register(new SimpleSubscriberInfo(CameraManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("timeCountValue", TimeCountEvent.class),
            new SubscriberMethodInfo("updateVideoAiCut", VideoAiCutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("startMoCameraSync", Label.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("stopMoCameraSync", Label2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setAlbumStValue", AlbumStEvent.class),
            new SubscriberMethodInfo("loadAnimation", Origin.class),
            new SubscriberMethodInfo("onStopPortraitTimer", StopPortraitTimerEvent.class),
            new SubscriberMethodInfo("onRotateStateChange", RotateStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFrameWHChange", FrameWHEvent.class),
        }));

        // HeaderToggleEvent is handled here and in MediaPreviewFragment, both on the main thread.
        // The other three handlers here run on the posting thread.
        register(new SimpleSubscriberInfo(MediaPreviewActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("currentAlbumEvent", CurrentAlbumEvent.class),
            new SubscriberMethodInfo("albumClickEvent", AlbumClickEvent.class),
            new SubscriberMethodInfo("onToggleHeader", HeaderToggleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClipItemTouch", ClipItemTouchEvent.class),
        }));

        register(new SimpleSubscriberInfo(WifiConnStepActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("bleStatus", BleStatusEvent.class, ThreadMode.MAIN),
        }));

        // In BACKGROUND mode, a post from the main thread is handed to EventBus's background
        // poster, which handles events one at a time. A post from any other thread runs
        // onCustomCmdResult directly on that thread. onVideoStreamCallback here runs on the
        // posting thread, unlike the MAIN handlers of the same event elsewhere.
        register(new SimpleSubscriberInfo(CustomCmdModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCustomCmdResult", CustomCmdResultEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onVideoStreamCallback", VideoStreamEvent.class),
        }));

        // ResponseEvent reaches this presenter and DownloadManager, both through sendResponse on
        // the main thread.
        register(new SimpleSubscriberInfo(AlbumPreviewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("sendResponse", ResponseEvent.class, ThreadMode.MAIN),
        }));

        // onVideoUsed here takes VideoFrameEvent, while CameraPlayerController.onVideoUsed takes
        // VideoUsedEvent, so the shared name does not tie the two events together. VideoFrameEvent
        // also goes to MediaPreviewFragment.videoStream on the main thread, and BitrateEvent also
        // goes to HomeMonitorLandView.
        register(new SimpleSubscriberInfo(PlayerFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("bpsChange", BitrateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoUsed", VideoFrameEvent.class),
        }));

        // HomePortViewNew also handles HorPorIconEvent and RecordSecondEvent with the same method
        // names, all on the main thread.
        register(new SimpleSubscriberInfo(HomeMonitorLandView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("bpsChange", BitrateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("syncHorPorIcon", HorPorIconEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("recordSecondChange", RecordSecondEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(DownloadManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("sendResponse", ResponseEvent.class, ThreadMode.MAIN),
        }));

        // refreshDeviceList is ASYNC, so it may block. Handlers without a mode
        // run on the posting thread and must not touch views unless the event was posted from the
        // main thread.
        register(new SimpleSubscriberInfo(HomeFragmentNew.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInitPlayer", InitPlayerEvent.class),
            new SubscriberMethodInfo("selectBleDevice", BleDeviceSelectEvent.class),
            new SubscriberMethodInfo("lockOrientation", LockOrientationEvent.class),
            new SubscriberMethodInfo("onDebugInfoChange", DebugInfoEvent.class),
            new SubscriberMethodInfo("changeLanguage", LanguageChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getLastPicture", LastPictureEvent.class),
            new SubscriberMethodInfo("refreshAlbumList", RefreshAlbumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onViewUpdated", TextureUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateUserInfo", UserInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("cameraConnect", PlayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("resetAPStation", ConnectEvent.class),
            new SubscriberMethodInfo("p2pErrorConnect", ConnectErrorEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetChange", NetworkStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("startVideoResult", StartVideoResultEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("stopVideoResult", StopVideoResultEvent.class),
            new SubscriberMethodInfo("reconnect", DisconnectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("delDeviceInfo", DeleteDeviceEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("jumpRNPush", PushJumpEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("showResolutionEvent", PortraitEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateNeedStopStream", NeedStopStreamEvent.class),
            new SubscriberMethodInfo("refreshDeviceList", RefreshDeviceListEvent.class, ThreadMode.ASYNC),
        }));

        // onPause here is the overload taking PausePreviewEvent. The lookup by parameter type keeps it
        // apart from any no-argument onPause.
        register(new SimpleSubscriberInfo(MediaPreviewFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onP2PConnected", PlayEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTextureUpdate", TextureUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("videoStream", VideoFrameEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReadTimeOut", ReadTimeoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("setPreviewAudio", PreviewAudioEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPause", PausePreviewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onToggleHeader", HeaderToggleEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys each entry by the info's subscriber class. Because register is public and static, code
     * outside the static block can add or replace entries at any time. EventBus caches a class's
     * method list after its first lookup, so a change has no effect on a class that has already
     * been looked up.
     */
    public static void register(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
