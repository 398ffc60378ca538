/*
 * Full-screen landscape monitor activity built on MonitorBaseActivity, using the same
 * MonitorPresenter singleton as the fragment. init sets fullscreen, reads the device list from the
 * launching intent, and finds the title bar, landscape player and device list container.
 * bindListeners then marks the selected device and wires the title, player and menu callbacks to
 * the presenter. onResume subscribes to the event bus and calls the inherited startVideoConnect.
 */
package com.solvatix.freeCamera.monitor;

import android.view.WindowManager;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.layout.MonitorDeviceListLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorTitleLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorLandscapePlayerLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorPlayerLayout;
import com.solvatix.freeCamera.monitor.layout.player.MonitorPlayerMenuLayout;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;

import unnamed.AppConfigHolder;
import unnamed.EventBusHelper;
import com.solvatix.freeCamera.monitor.presenter.MonitorPresenter;

public class MonitorLandscapeActivity extends MonitorBaseActivity {
    public MonitorTitleLayout titleLayout;
    public MonitorLandscapePlayerLayout landscapePlayerLayout;

    @Override
    public MonitorPresenter createPresenter() {
        return MonitorPresenter.getInstance();
    }

    /**
     * Relies on titleLayout, landscapePlayerLayout and deviceListLayout already being set, so it
     * runs at the end of init.
     */
    public void bindListeners() {
        if (!(deviceList == null || deviceList.size() <= 0)) {
            // Marks and titles the entry at the globally stored selectedIndex, which must be
            // within the list.
            deviceList.get(AppConfigHolder.getInstance().getConfig().selectedIndex).setSelect(true);
            titleLayout.setTextTitle(deviceList.get(AppConfigHolder.getInstance().getConfig().selectedIndex));
            deviceListLayout.setActionData(deviceList);
        }
        // Picking a device here only updates the title; the presenter's connection is not changed.
        deviceListLayout.setOnMonitorDeviceClick((data, index) -> setTitleDevice(data, index));
        titleLayout.setOnMonitorTitleLayout(new MonitorTitleLayout.TitleClickListener() {
            @Override
            public void onMenu() {
                deviceListLayout.show();
            }

            @Override
            public void onBack() {

                // Leaves through the inherited exitMonitor rather than switching orientation,
                // because this activity has no portrait mode.
                exitMonitor();
            }
        });

        landscapePlayerLayout.setOnMonitorPlayerClick(new MonitorPlayerLayout.OnMonitorPlayerClickListener() {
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

            }

            @Override
            public void onSettingsClick(boolean isEnabled) {
                // Enabling starts both the audio and video streams; disabling stops only the audio
                // stream.
                if (isEnabled) {
                    presenter.startAudioStream();
                    presenter.startVideoStream();
                } else {
                    presenter.stopAudioStream();
                }
            }

            @Override
            public void onLockClick(boolean isEnabled) {

            }

            @Override
            public void onOverlayClick(boolean isVideo, String imagePath) {
                showRecordPreview(isVideo, imagePath);
            }
        });
        landscapePlayerLayout.setOnMonitorPlayerMenuClick(new MonitorPlayerMenuLayout.OnMonitorPlayerMenuClickListener() {
            @Override
            public void onCaptureClick(boolean isVideo) {

            }

            @Override
            public void onMirrorToggle(boolean isEnabled) {
                // In this menu the mirror toggle is routed to setAudioEnabled.
                setAudioEnabled(isEnabled);
            }

            @Override
            public void onSettingsClick(boolean isEnabled) {

            }

            @Override
            public void onPlayToggle(boolean isEnabled) {
                // isEnabled means paused: video stops when set and restarts when cleared.
                if (isEnabled) {
                    presenter.stopVideoStream();
                } else {
                    presenter.startVideoStream();
                }

            }

            @Override
            public void onCameraClick(boolean isEnabled) {
                presenter.snapImageRgb();
            }

            @Override
            public void onRecordClick(boolean isEnabled) {

            }
        });


    }

    @Override
    public void init() {


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // May be null or empty; bindListeners checks for that before indexing.
        deviceList = getIntent().getParcelableArrayListExtra("device_list");

        titleLayout = findViewById(R.id.activity_monitor_landscape_monitor_title_layout);
        titleLayout.setImageViewBack(R.mipmap.icon_exit);
        titleLayout.setTextTitleColor(R.color.font_white);
        titleLayout.setTextTitleFlowColor(R.color.bg_orange);
        titleLayout.setTextTitleCompoundDrawables(R.mipmap.icon_arrow_down);
        landscapePlayerLayout = findViewById(R.id.activity_monitor_landscape_monitor_surface_layout);
        container = findViewById(R.id.act_monitor_landscape_container);
        // The device picker is built with false for its mode flag, even though this screen is
        // landscape.
        deviceListLayout = new MonitorDeviceListLayout(this, container, false);
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.register(this);
        startVideoConnect();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showPreview(String imagePath, boolean isVideo) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_monitor_landscape;
    }

    private void setTitleDevice(DeviceBean data, int index) {
        titleLayout.setTextTitle(data);
    }
}
