/*
 * Hosts the live camera monitor. init wires the player surface into the P2P stream, builds the
 * portrait and landscape view sets from one layout, and sets up a device picker; onResume then
 * connects to the device at the global deviceIndex. Both view sets share the same listener
 * objects, so a control behaves the same in either orientation, and isLandscape tracks which set
 * is showing. Listeners only request an orientation; onConfigurationChanged applies it by hiding
 * one view set, showing the other, resizing the surface and rebuilding the picker. Stream, audio,
 * playback and recording actions go to MonitorPresenter, and captured files come back through
 * showPreview.
 */
package com.solvatix.freeCamera.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.bean.MonActionTypeBean;
import com.solvatix.freeCamera.monitor.layout.MonitorActionLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorDeviceListLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorTitleLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorLandscapePlayerLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorPlayerLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorPlayerMenuLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorPlayerPortraitLayout;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.jalvivia.sdk.XmMovieViewController;
import com.ms.jalvivia_sdk.P2PStreamCall;

import java.util.ArrayList;

import unnamed.AppConfigHolder;
import unnamed.EventBusHelper;
import com.solvatix.freeCamera.monitor.presenter.MonitorPresenter;
import unnamed.PermissionHelper;

public class MonitorActivity extends MonitorBaseActivity {

    /**
     * Tracks the orientation being shown; the title's back button and the device picker read it to
     * choose their behaviour and style.
     */
    public boolean isLandscape = false;
    /**
     * A single player view serves both orientations; only its surface size changes on rotation.
     */
    public MonitorPlayerLayout playerLayout;
    public MonitorTitleLayout portraitTitleLayout;
    public MonitorPlayerPortraitLayout portraitPlayerLayout;
    public MonitorPlayerMenuLayout playerMenuLayout;
    public MonitorActionLayout actionLayout;
    public MonitorLandscapePlayerLayout landscapePlayerLayout;
    public MonitorTitleLayout landscapeTitleLayout;
    /**
     * Holds the landscape title and player, which are shown or hidden together on rotation.
     */
    public FrameLayout landscapeContainer;

    /** Opens monitor mode on the given devices (read back in init as "device_list"). */
    public static void startMonitorActivity(Context context, ArrayList<DeviceBean> deviceList) {
        Intent intent = new Intent(context, MonitorActivity.class);
        intent.putParcelableArrayListExtra("device_list", deviceList);
        context.startActivity(intent);
    }

    @Override
    public MonitorPresenter createPresenter() {
        return MonitorPresenter.getInstance();
    }

    @Override
    public void init() {
        XmMovieViewController.init(this);
        //获取权限
        PermissionHelper.getInstance().requestPermissions(this, PermissionHelper.permissions, 99, "需要权限");

        // May be null if the activity starts without the extra; the device-list and connect code
        // check for null or empty before indexing into it.
        deviceList = getIntent().getParcelableArrayListExtra("device_list");
        // Looked up first because the stream needs its SurfaceView and initPortraitViews resizes
        // that surface.
        playerLayout = findViewById(R.id.monitor_player);
        // The live view goes to the player's surface (the snapshot is taken from it).
        P2PStreamCall.getInstance().setSurfaceView(playerLayout.getSurfaceView());
        // Both view sets must exist before initDeviceList, which writes the device name into both
        // titles and uses the container that both init methods assign.
        initPortraitViews();
        initLandscapeViews();
        initDeviceList(isLandscape);
    }

    public final void initLandscapeViews() {
        landscapeContainer = findViewById(R.id.layout_monitor_landscape_container);

        landscapeTitleLayout = findViewById(R.id.layout_monitor_landscape_title);
        // The landscape title gets its own back icon, colours and dropdown arrow, while the
        // portrait title only changes its arrow.
        landscapeTitleLayout.setImageViewBack(R.drawable.ic_a_angled);
        landscapeTitleLayout.setTextTitleColor(R.color.white);
        landscapeTitleLayout.setTextTitleFlowColor(R.color.myword);
        landscapeTitleLayout.setTextTitleCompoundDrawables(R.drawable.ic_xiajiantou2);

        landscapePlayerLayout = findViewById(R.id.layout_monitor_landscape_player);
        // This is the same container id as in initPortraitViews, so the device picker attaches to
        // one container in either orientation.
        container = findViewById(R.id.monitor_action_select_container_landscape);
        bindLandscapeListeners();
    }

    public void bindLandscapeListeners() {
        // The same listener objects serve both orientations, and their handlers branch on
        // isLandscape where behaviour differs.
        landscapeTitleLayout.setOnMonitorTitleLayout(titleListener);
        landscapePlayerLayout.setOnMonitorPlayerClick(playerListener);
        landscapePlayerLayout.setOnMonitorPlayerMenuClick(menuListener);
    }
    //初始化竖屏组件
    public final void initPortraitViews() {
        portraitTitleLayout = findViewById(R.id.layout_monitor_portrait_title);
        portraitTitleLayout.setTextTitleCompoundDrawables(R.drawable.ic_a_xiajiantou);
        portraitPlayerLayout = findViewById(R.id.layout_monitor_portrait_player);
        playerMenuLayout = findViewById(R.id.layout_monitor_portrait_player_menu);
        container = findViewById(R.id.monitor_action_select_container_landscape);
        actionLayout = findViewById(R.id.layout_monitor_action);
        // Starts at the portrait surface size; onConfigurationChanged later passes true for
        // landscape and false for portrait.
        playerLayout.setSurfaceViewWH(false);
        bindPortraitListeners();
    }

    public void bindPortraitListeners() {
        portraitTitleLayout.setOnMonitorTitleLayout(titleListener);
        portraitPlayerLayout.setOnMonitorPlayerClick(playerListener);
        playerMenuLayout.setOnMonitorPlayerMenuClick(menuListener);
        actionLayout.setOnItemBack(new MonitorActionLayout.OnActionSelectListener() {

            @Override
            public void onActionSelected(MonActionTypeBean bean) {
                // Opens events for the currently selected device. This throws if
                // deviceList is null or empty.
                MonitorEventActivity.start(MonitorActivity.this, deviceList.get(AppConfigHolder.get().getConfig().deviceIndex));
            }
        });


    }

    /**
     * 台号选择列表
     *
     * @param isLandscape 是否横屏状态
     */
    public void initDeviceList(boolean isLandscape) {
        // A new picker is built on every call, including on each rotation, so its style matches
        // the orientation passed in.
        deviceListLayout = new MonitorDeviceListLayout(this, container, isLandscape);
        // The stored deviceIndex must be below deviceList.size(), or get throws. With no devices
        // the picker stays empty but still receives its click handler.
        if (deviceList !=null && deviceList.size()>0) {
            // Marks the stored device as selected and shows its name in both titles, so the header
            // is correct again after a rotation rebuilds the picker.
            deviceList.get(AppConfigHolder.get().getConfig().deviceIndex).setSelect(true);
            portraitTitleLayout.setTextTitle(deviceList.get(AppConfigHolder.get().getConfig().deviceIndex));
            landscapeTitleLayout.setTextTitle(deviceList.get(AppConfigHolder.get().getConfig().deviceIndex));
            deviceListLayout.setActionData(deviceList);
        }
        // Picking an entry passes its position to selectDevice, which makes that position the
        // global deviceIndex.
        deviceListLayout.setOnMonitorDeviceClick((bean, positon) -> selectDevice(bean,positon));
    }

    /**
     * Stores the chosen position globally, so onResume and startVideoConnect reconnect to this
     * device. Both titles are updated here.
     */
    private void selectDevice(DeviceBean bean, int position)  {
        AppConfigHolder.get().getConfig().deviceIndex = position;
        // Connects before the titles change, reading the index written just above. For example,
        // picking position 2 connects to deviceList.get(2).
        startVideoConnect();
        portraitTitleLayout.setTextTitle(bean);
        landscapeTitleLayout.setTextTitle(bean);
    }


    public MonitorTitleLayout.TitleClickListener titleListener = new MonitorTitleLayout.TitleClickListener() {
        @Override
        public void onMenu() {

            // Restyles the picker for the current orientation before showing the list.
            deviceListLayout.setLinearLayoutDeviceStyle(isLandscape);
            deviceListLayout.show();
        }

        @Override
        public void onBack() {
            // In landscape, back returns to portrait instead of leaving: the flag is cleared here
            // and onConfigurationChanged then swaps the views. In portrait, back leaves the
            // monitor.
            if (isLandscape) {
                setLandscape(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                exitMonitor();
            }
        }
    };

    private void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public MonitorPlayerLayout.OnMonitorPlayerClickListener playerListener = new MonitorPlayerLayout.OnMonitorPlayerClickListener() {
        @Override
        public void onAudioToggle(boolean enabled) {

            if (enabled) {
                presenter.openAudio();
            } else {
                presenter.closeAudio();
            }
        }

        @Override
        public void onMirrorToggle(boolean isMirror) {
            // Sets the flag and requests landscape orientation; the view swap follows in
            // onConfigurationChanged.
            setLandscape(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onSettingsClick(boolean isOpen) {

            // Opening the settings stops both the video stream and playback, while closing them
            // restarts only the video stream.
            if (isOpen) {
                presenter.stopVideoStream();
                presenter.stopPlay();
            } else {
                presenter.startVideoStream();
            }
        }

        @Override
        public void onLockClick(boolean isLock) {

            // Ignores isLock and requests portrait orientation in every case.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onOverlayClick(boolean isVideo, String path) {

            // Opens the preview screen for the clicked overlay; isVideo selects video or image
            // handling in showRecordPreview.
            showRecordPreview(isVideo, path);
        }
    };


    public MonitorPlayerMenuLayout.OnMonitorPlayerMenuClickListener menuListener = new MonitorPlayerMenuLayout.OnMonitorPlayerMenuClickListener() {
        // The isRecord argument is not read; the codec's own recording flag chooses between start
        // and stop.
        @Override
        public void onRecordClick(boolean isRecord) {
            // The record button starts a recording, and stops the one running.
            if (P2PStreamCall.getCodecInstance().isRecord()) {
                presenter.stopRecordToMP4();
            } else {
                presenter.startRecordToMP4();
            }
        }

        @Override
        public void onMirrorToggle(boolean isMirror) {

            // The button state drives audio: true starts the audio stream and opens audio output,
            // and false reverses both.
            setAudioEnabled(isMirror);
        }

        @Override
        public void onCaptureClick(boolean isCapture) {

        }

        @Override
        public void onSettingsClick(boolean isSettings) {

        }

        @Override
        public void onPlayToggle(boolean isPlay) {

            // Starts or stops playback according to the toggled state.
            if (isPlay) {
                presenter.startPlay();
            } else {
                presenter.stopPlay();
            }
        }

        @Override
        public void onCameraClick(boolean isCamera) {
            presenter.snapImageRgb();
        }
    };


    @Override
    public void onBackPressed() {
        // System back always leaves the monitor, even in landscape, unlike the title's back
        // button.
        exitMonitor();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes full screen, hides the portrait title and player, shows the landscape
        // container, enlarges the surface and rebuilds the picker in landscape style; portrait
        // undoes each of these steps.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            portraitTitleLayout.setVisibility(View.GONE);
            portraitPlayerLayout.setVisibility(View.GONE);
            landscapeContainer.setVisibility(View.VISIBLE);
            playerLayout.setSurfaceViewWH(true);
            // The flag is set here as well as by the listeners, so it also follows rotations that
            // no button started.
            isLandscape = true;
            initDeviceList(true);

        } else {
            portraitTitleLayout.setVisibility(View.VISIBLE);
            portraitPlayerLayout.setVisibility(View.VISIBLE);
            landscapeContainer.setVisibility(View.GONE);
            playerLayout.setSurfaceViewWH(false);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isLandscape = false;
            initDeviceList(false);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(this);
        // Reconnects on every resume to the device at the stored deviceIndex.
        startVideoConnect();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_monitor;
    }

    @Override
    public void showPreview(String fileName, boolean isRecord) {
        // Returns early once the activity is destroyed, so a late callback does not touch released
        // views.
        if (isDestroyed()) {
            return;
        }
        // The file is announced in both orientations: as an overlay in landscape and as a hint in
        // portrait.
        landscapePlayerLayout.showOverlay(fileName, isRecord);
        portraitPlayerLayout.showHint(fileName, isRecord);
    }
}
