/*
 * Runs the live camera monitor screen as a fragment that switches between a portrait view set and
 * a landscape overlay as the orientation changes. initData reads the device list from the fragment
 * arguments and finds the player view. It then wires the portrait and landscape widgets to three
 * shared listener objects and builds the device picker. The listeners pass taps to the
 * MonitorPresenter singleton for audio, video, talkback, resolution and snapshots. onResume
 * subscribes to the event bus, installs the frame callback and starts the video stream, and the
 * first non-empty frame fades out the placeholder image. The selected device index lives in the
 * global app config and is read again whenever titles or the connection are refreshed.
 */
package com.solvatix.freeCamera.monitor;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.bean.MonActionTypeBean;
import com.solvatix.freeCamera.monitor.bean.MonSourceBean;
import com.solvatix.freeCamera.monitor.layout.MonitorActionLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorDeviceListLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorTitleLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorLandscapePlayerLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorPlayerLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorPlayerMenuLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorPlayerPortraitLayout;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.ixlelio.common.base.BaseMvpFragment;
import com.jalvivia.sdk.frame.H264Frame;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AppConfigHolder;
import unnamed.CameraPlayer;
import unnamed.DeviceBaseInfoUtils;
import unnamed.EventBusHelper;
import unnamed.ExecutorHolder;
import unnamed.LogUtil;
import com.solvatix.freeCamera.monitor.presenter.MonitorPresenter;
import unnamed.MonitorView2;
import unnamed.P2PStreamManager;
import unnamed.PlayEvent;

public class MonitorFragment extends BaseMvpFragment<MonitorView2, MonitorPresenter> implements MonitorView2 {

    public FrameLayout deviceListContainer;
    public MonitorTitleLayout portraitTitleLayout;
    public MonitorPlayerPortraitLayout portraitPlayerLayout;
    public MonitorPlayerMenuLayout playerMenuLayout;
    public MonitorActionLayout actionLayout;
    public MonitorDeviceListLayout deviceListLayout;
    public ArrayList<DeviceBean> deviceList;
    public MonitorPlayerLayout playerLayout;
    public MonitorLandscapePlayerLayout landscapePlayerLayout;
    /**
     * Tracks the current layout mode. Button handlers set it before requesting an orientation, and
     * onConfigurationChanged sets it again once the new orientation is applied.
     */
    public boolean isLandscape = false;
    public MonitorTitleLayout landscapeTitleLayout;
    public FrameLayout landscapeContainer;

    /**
     * Shared by the portrait and landscape title bars. onMenu restyles the device list for the
     * current mode before showing it. onBack in landscape only requests portrait; in portrait it
     * leaves the fragment.
     */
    public MonitorTitleLayout.TitleClickListener titleListener = new MonitorTitleLayout.TitleClickListener() {
        @Override
        public void onMenu() {
            deviceListLayout.setLinearLayoutDeviceStyle(isLandscape);
            deviceListLayout.show();
        }

        @Override
        public void onBack() {
            if (isLandscape) {
                isLandscape = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                exitFragment();
            }
        }
    };
    /**
     * Shared by the portrait and landscape player layouts, so both orientations drive the
     * presenter the same way.
     */
    public MonitorPlayerLayout.OnMonitorPlayerClickListener playerListener = new MonitorPlayerLayout.OnMonitorPlayerClickListener() {
        @Override
        public void onAudioToggle(boolean isEnabled) {
            if (isEnabled) {
                presenter.openAudio();
            } else {
                presenter.closeAudio();
            }
        }

        @Override
        public void onMirrorToggle(boolean isEnabled) {

            // Ignores isEnabled: this toggle always requests landscape.
            isLandscape = true;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

        @Override
        public void onSettingsClick(boolean isEnabled) {
            // Enabling starts both the audio and video streams; disabling stops only the audio
            // stream, so video keeps running.
            if (isEnabled) {
                presenter.startAudioStream();
                presenter.startVideoStream();
            } else {
                presenter.stopAudioStream();
            }
        }

        @Override
        public void onLockClick(boolean isEnabled) {
            // Maps the toggle to a resolution code: enabled gives 0, disabled gives 1.
            if (isEnabled) {
                presenter.setResolution(0);
            } else {
                presenter.setResolution(1);
            }
        }

        @Override
        public void onOverlayClick(boolean isVideo, String imagePath) {
            openPreview(isVideo, imagePath);
        }
    };
    /**
     * Shared by the portrait run menu and the landscape player. Three of its buttons only send
     * fixed custom parameter strings through the presenter.
     */
    public MonitorPlayerMenuLayout.OnMonitorPlayerMenuClickListener playerMenuListener = new MonitorPlayerMenuLayout.OnMonitorPlayerMenuClickListener() {
        @Override
        public void onCaptureClick(boolean isVideo) {

            presenter.sendCustomParameter("monitor_auto");
        }

        @Override
        public void onMirrorToggle(boolean isEnabled) {

            // In this menu the mirror toggle drives talkback rather than orientation.
            switchPlayback(isEnabled);
        }

        @Override
        public void onSettingsClick(boolean isEnabled) {

            presenter.sendCustomParameter("monitor_right");
        }

        @Override
        public void onPlayToggle(boolean isEnabled) {
            // isEnabled means paused. The landscape title is hidden and video stops; otherwise the
            // title is shown again and video restarts.
            if (isEnabled) {
                landscapeTitleLayout.setVisibility(View.GONE);
                presenter.stopVideoStream();
            } else {
                landscapeTitleLayout.setVisibility(View.VISIBLE);
                presenter.startVideoStream();
            }

        }

        @Override
        public void onCameraClick(boolean isEnabled) {
            presenter.snapImageRgb();
        }

        @Override
        public void onRecordClick(boolean isEnabled) {
            presenter.sendCustomParameter("monitor_left");
        }
    };

    /**
     * Limits fadeOutCover to one fade per resume. onResume resets it to true, and it is cleared on
     * the main thread when the fade starts.
     */
    public boolean firstFrame = true;

    @Override
    public void initData() {
        // May be null or empty; setupDeviceList checks for that before indexing.
        deviceList = getArguments().getParcelableArrayList("device_list");
        // Must be found before initPortraitViews, which calls setSurfaceViewWH on it.
        playerLayout = (MonitorPlayerLayout) findView(R.id.fragment_monitor_video_layout);
        initPortraitViews();
        // Landscape views must exist before setupDeviceList, because it writes the selected device
        // into the landscape title as well.
        initLandscapeViews();
        setupDeviceList(isLandscape);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_monitor;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps which view set is visible, sizes the surface for the new mode and rebuilds the
        // device list in the matching style. Fullscreen is added only in landscape and cleared in
        // portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            portraitTitleLayout.setVisibility(View.GONE);
            portraitPlayerLayout.setVisibility(View.GONE);
            landscapeContainer.setVisibility(View.VISIBLE);
            playerLayout.setSurfaceViewWH(true);
            isLandscape = true;
            setupDeviceList(true);
        } else {
            portraitTitleLayout.setVisibility(View.VISIBLE);
            portraitPlayerLayout.setVisibility(View.VISIBLE);
            landscapeContainer.setVisibility(View.GONE);
            playerLayout.setSurfaceViewWH(false);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isLandscape = false;
            setupDeviceList(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public MonitorPresenter createPresenter() {
        // The presenter is a process-wide singleton, also returned to MonitorLandscapeActivity, so
        // stream state is shared between the two screens.
        return MonitorPresenter.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(this);
        firstFrame = true;
        // The callback is installed before the stream starts, so the earliest frames already reach
        // fadeOutCover.
        registerPlayCallback();
        fadeOutCover(false);
        presenter.startVideoStream();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
        // Any recording still in progress is stopped when the fragment stops, so it does not
        // continue while the screen is hidden.
        if (P2PStreamManager.getInstance().isRecording()) {
            P2PStreamManager.getInstance().stopRecordToMP4();
        }
    }

    public final void initLandscapeViews() {
        landscapeContainer = (FrameLayout) findView(R.id.act_monitor_landscape_layout);
        landscapeTitleLayout = (MonitorTitleLayout) findView(R.id.activity_monitor_landscape_title_layout);
        landscapeTitleLayout.setImageViewBack(R.mipmap.icon_exit);
        landscapeTitleLayout.setTextTitleColor(R.color.font_white);
        landscapeTitleLayout.setTextTitleFlowColor(R.color.bg_orange);
        landscapeTitleLayout.setTextTitleCompoundDrawables(R.mipmap.icon_arrow_down);
        landscapePlayerLayout = (MonitorLandscapePlayerLayout) findView(R.id.activity_monitor_landscape_monitor_surface_layout);
        deviceListContainer = (FrameLayout) findView(R.id.act_monitor_landscape_container);
        bindLandscapeListeners();
    }

    public void bindLandscapeListeners() {
        landscapeTitleLayout.setOnMonitorTitleLayout(titleListener);
        landscapePlayerLayout.setOnMonitorPlayerClick(playerListener);
        landscapePlayerLayout.setOnMonitorPlayerMenuClick(playerMenuListener);
    }

    public final void initPortraitViews() {
        portraitTitleLayout = (MonitorTitleLayout) findView(R.id.activity_monitor_monitor_title_layout);
        portraitTitleLayout.setTextTitleCompoundDrawables(R.mipmap.icon_arrow_down_gray);
        portraitPlayerLayout = (MonitorPlayerPortraitLayout) findView(R.id.activity_monitor_monitor_surface_layout);
        playerMenuLayout = (MonitorPlayerMenuLayout) findView(R.id.activity_monitor_monitor_run_menu_layout);
        deviceListContainer = (FrameLayout) findView(R.id.act_monitor_landscape_container);
        actionLayout = (MonitorActionLayout) findView(R.id.activity_monitor_bottom_action_layout);
        playerLayout.setSurfaceViewWH(false);
        bindPortraitListeners();

    }

    public void bindPortraitListeners() {
        portraitTitleLayout.setOnMonitorTitleLayout(titleListener);
        portraitPlayerLayout.setOnMonitorPlayerClick(playerListener);
        playerMenuLayout.setOnMonitorPlayerMenuClick(playerMenuListener);
        actionLayout.setOnItemBack(new MonitorActionLayout.OnActionSelectListener() {
            @Override
            public void onActionSelected(MonActionTypeBean actionType) {
                actionType.getType();
            }
        });
    }

    /**
     * Runs only while the fragment is registered with the event bus, from onResume to onStop; it
     * restarts playback if the stream manager reports it stopped.
     */
    @Subscribe
    public void sendCmd(PlayEvent event) {
        P2PStreamManager.getInstance().playIfStopped();
    }

    public interface MonitorListener {

    }

    public void setOnMonitorListener(MonitorListener listener) {

    }

    /**
     * Frames with a positive size trigger the cover fade, and success or failure hints go to both
     * player layouts. This runs on every resume and again after a device is picked.
     */
    public void registerPlayCallback() {
        presenter.setP2PStreamCallBack(new CameraPlayer.PlayerCallback() {
            @Override
            public void onFrame(H264Frame frame) {
                if (frame.getSize() > 0) {
                    fadeOutCover(true);
                }
            }

            @Override
            public void onFailure(String hint) {
                showStatus(hint, false);
            }

            @Override
            public void onSuccess(String hint) {
                showStatus(hint, true);
            }
        });
    }

    /**
     * Shows the default image, then pops the back stack 200 ms later. The null check covers the
     * fragment being detached during that delay.
     */
    public void exitFragment() {
        playerLayout.showDefaultImage();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }, 200L);
    }

    /**
     * Wraps one captured file in a single-item list. Videos get type 0 plus a duration read from
     * the media file; images get type 1, which the preview activity renders as an image.
     */
    public void openPreview(boolean isVideo, String imagePath) {
        ArrayList<MonSourceBean> previewList = new ArrayList<MonSourceBean>();
        MonSourceBean photoBean = new MonSourceBean();
        photoBean.setPath(imagePath);
        if (isVideo) {
            photoBean.setDuration(
                    DeviceBaseInfoUtils.getMediaInfo(photoBean.getPath()).getDuration());
            photoBean.setType(0);
        } else {
            photoBean.setType(1);
        }
        previewList.add(photoBean);
        //预览图片或者视频
        MonitorSourcePreviewActivity.start(getActivity(), previewList);

    }

    /**
     * Talkback starts before audio opens, and audio closes before talkback stops, so the two
     * always run in reverse order.
     */
    public void switchPlayback(boolean isEnabled) {

        if (isEnabled) {
            presenter.startTalkback();
            presenter.openAudio();
        } else {
            presenter.closeAudio();
            presenter.stopTalkback();
        }
    }

    public void showStatus(String message, boolean success) {
        // Does nothing until both player layouts exist. Otherwise the same message goes to the
        // landscape overlay and the portrait hint, so it is visible in either orientation.
        if (!(landscapePlayerLayout == null || portraitPlayerLayout == null)) {
            landscapePlayerLayout.showOverlay(message, success);
            portraitPlayerLayout.showHint(message, success);
        }
    }

    /**
     * Stores the picked index in the global config first. The connection then uses the entry at
     * that index in this fragment's own list, while the titles use the device object passed in.
     */
    private void selectDevice(DeviceBean device, int index) {
        AppConfigHolder.getInstance().getConfig().selectedIndex = index;

        if (!(deviceList == null || deviceList.size() <= 0)) {
            DeviceBean deviceBean = deviceList.get(AppConfigHolder.getInstance().getConfig().selectedIndex);
            logConnection("startConnectDevice", "启动视频连接 onResume() index:" + AppConfigHolder.getInstance().getConfig().selectedIndex);
            presenter.startConnectDevice(deviceBean);
        }
        registerPlayCallback();
        portraitTitleLayout.setTextTitle(device);
        landscapeTitleLayout.setTextTitle(device);
    }

    /**
     * Builds a new picker each time it is called, in the style for the given mode. selectedIndex
     * must be within the list: for example, with three devices and index 2, the third device is
     * marked selected and shown in both titles.
     */
    public void setupDeviceList(boolean isLandscape) {
        deviceListLayout = new MonitorDeviceListLayout(this.getContext(), deviceListContainer, isLandscape);
        if (!(deviceList == null || deviceList.size() <= 0)) {
            deviceList.get(AppConfigHolder.getInstance().getConfig().selectedIndex).setSelect(true);
            portraitTitleLayout.setTextTitle(deviceList.get(AppConfigHolder.getInstance().getConfig().selectedIndex));
            landscapeTitleLayout.setTextTitle(deviceList.get(AppConfigHolder.getInstance().getConfig().selectedIndex));
            deviceListLayout.setActionData(deviceList);
        }
        deviceListLayout.setOnMonitorDeviceClick((device, index) -> selectDevice(device, index));
    }

    public void logConnection(String tag, String message) {
        LogUtil.log("连接：" + message + "——" + tag);
    }

    @Override
    public void onIndexChanged(int id) {
        // Any non-negative index stops the audio stream; negative values are ignored.
        if (id >= 0) {
            presenter.stopAudioStream();

        }
    }

    // Fades out the placeholder image once, when the first video frame arrives
    public void fadeOutCover(boolean isDelay) {

        // Proceeds only when the fragment is attached, the call came from the frame callback
        // (isDelay) and the image alpha is not zero.
        if (isAdded() && isDelay && playerLayout.getImageDef().getAlpha() != 0) {
            if (firstFrame) {

                // Frames arrive through the player callback, so the view work is posted to the
                // main thread.
                ExecutorHolder.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        firstFrame = false;
                        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                        alphaAnimation.setDuration(1000);
                        // setFillAfter keeps the image hidden after the 1000 ms animation. A view
                        // animation does not change the view's alpha property, so firstFrame is
                        // what stops a repeat fade.
                        alphaAnimation.setFillAfter(true);
                        playerLayout.getImageDef().startAnimation(alphaAnimation);

                        playerLayout.getTextLoading().setVisibility(View.GONE);
                    }
                });
            }

        }
    }

}
