/*
 * Landscape full-screen monitor overlay. It inflates its own layout, wires the back, audio,
 * orientation and resolution buttons to onClick, and shows a bitrate readout. While attached to a
 * window it is registered with the event bus, receiving bitrate, recording-second and
 * orientation-icon events on the main thread, and it unregisters on detach. scheduleHide shows the
 * right-hand control panel and hideControlsTask hides it three seconds later unless the timer is
 * restarted. The resolution button is locked while recording, through setRecordingIcon or
 * recordSecondChange, and the audio button refuses to toggle while talkback is on.
 */
package com.solvatix.freeCamera.home.layout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigHolder;
import unnamed.AppState;
import unnamed.BitrateEvent;
import unnamed.CameraBusManager;
import unnamed.EventBusHelper;
import unnamed.HorPorIconEvent;
import unnamed.LogUtil;
import unnamed.P2PStreamManager;
import unnamed.PortraitEvent;
import unnamed.RecordSecondEvent;
import unnamed.ToastUtil;
import unnamed.ViewUtils;

public class HomeMonitorLandView extends HomeLayout implements View.OnClickListener {
    public LayoutInflater inflater = null;
    public View rootView;
    public ImageView resolutionIcon;
    public ImageView audioIcon;
    public ImageView modeIcon;
    /**
     * While true, the audio icon is tinted with a fixed image and taps on it only show a toast.
     */
    public boolean talkbackEnabled = false;
    /**
     * Set by setRecordingIcon and recordSecondChange; onClick reads it to ignore the resolution
     * button.
     */
    public boolean isRecording;
    public View controlPanel;
    public ImageView orientationIcon;
    public TextView subtitleView;
    public ImageView extraIcon;
    public TextView bpsText;
    public View bottomBar;
    /**
     * initViews makes this view the click listener of every id here, so each id must exist in the
     * inflated layout.
     */
    public final int[] clickableIds = {R.id.iv_back, R.id.iv_audio, R.id.iv_screen_sz, R.id.iv_resolution};

    /**
     * Each constructor runs initViews after the field initializers, so clickableIds and
     * hideControlsTask are ready when initViews uses them.
     */
    public HomeMonitorLandView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeMonitorLandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeMonitorLandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * With talkback on, tints the icon and sets a fixed image; with it off, clears the tint and
     * lets CameraBusManager choose the image. Does nothing before the icon has been found.
     */
    public void updateAudioIcon() {
        ImageView icon = this.audioIcon;
        if (icon == null) return;
        if (this.talkbackEnabled) {
            icon.setColorFilter(this.getContext().getResources().getColor(2131099813));
            this.audioIcon.setImageResource(2131689723);
        } else {
            icon.setColorFilter(0);
            CameraBusManager.getInstance().setAudioIcon(this.audioIcon);
        }
    }

    /**
     * Static accessor used by the Runnable in setIsEnableAudio.
     */
    public static ImageView getAudioIcon(HomeMonitorLandView landView) {
        return landView.audioIcon;
    }

    /**
     * Posts the work to the icon's message queue, so the stream, AppState.audioEnabled and the
     * icon all change together on the UI thread after the current click returns. It also sets the
     * icon clickable and clears its tint.
     */
    private void setIsEnableAudio(final boolean isEnableAudio) {
        View icon = this.audioIcon;
        if (icon == null) return;
        icon.post(new Runnable() {
            @Override
            public void run() {
                getAudioIcon(HomeMonitorLandView.this).setClickable(true);
                LogUtil.debug("enableAudio" + " HomeMonitorLand setIsEnableAudio isEnableAudio:" + isEnableAudio);
                P2PStreamManager.getInstance().enableAudio(isEnableAudio);
                AppState.getInstance().audioEnabled = isEnableAudio;
                CameraBusManager.getInstance().setAudioIcon(getAudioIcon(HomeMonitorLandView.this));
                getAudioIcon(HomeMonitorLandView.this).setColorFilter(0);
            }
        });
    }

    public void clearTalkback() {
        this.talkbackEnabled = false;
        this.updateAudioIcon();
    }

    public void setDeviceName(String name) {
    }

    public ImageView getResolutionView() {
        return this.resolutionIcon;
    }

    /**
     * Passing false does the same as clearTalkback.
     */
    public void setmIsTalkback(boolean isTalkback) {
        this.talkbackEnabled = isTalkback;
        this.updateAudioIcon();
    }

    /**
     * Unchecked cast: a wrong target type throws ClassCastException where the result is assigned,
     * not inside this method.
     */
    public <T extends View> T findChild(int viewId) {
        return (T) rootView.findViewById(viewId);
    }

    public final void hideView(View view) {
        ViewUtils.hide(view);
    }

    public final void showView(View view) {
        ViewUtils.show(view);
    }

    /**
     * Example: 256 from the event is shown as "256KB/S".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bpsChange(BitrateEvent event) {
        String text = event.getKbps() + "KB/S";
        this.bpsText.setText(text);
    }

    /**
     * Replaces any existing children with the inflated layout, so calling it again rebuilds every
     * view reference. It ends by showing the control panel and starting the hide timer.
     */
    public final void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(2131558440, this, false);
        removeAllViews();
        addView(rootView);

        controlPanel = findChild(R.id.ll_right_bar);
        orientationIcon = findChild(R.id.iv_screen_sz);
        resolutionIcon = findChild(R.id.iv_resolution);
        audioIcon = findChild(R.id.iv_audio);

        for (int id : clickableIds) {
            findChild(id).setOnClickListener(this);
        }

        bpsText = findChild(R.id.tv_bps);
        modeIcon = findChild(R.id.iv_full_mode);
        extraIcon = findChild(R.id.iv_full_mirror);
        subtitleView = findChild(R.id.tv_full_device_name);

        this.bottomBar = findChild(R.id.root_bottom_bar);
        scheduleHide();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusHelper.register(this);
    }

    /**
     * The outer listener sees every click first, including a resolution tap that is then ignored
     * while recording.
     */
    @Override
    public void onClick(View view) {
        if (this.leftCtlListener != null) {
            this.leftCtlListener.onClick(view);
        }

        switch (view.getId()) {
            case R.id.iv_audio:
                // With talkback on, the audio state is left alone; otherwise the current
                // AppState.audioEnabled is inverted.
                if (this.talkbackEnabled) {
                    ToastUtil.showToast(this.getContext(), this.getResources().getString(2131886796));
                } else {
                    this.setIsEnableAudio(!AppState.getInstance().audioEnabled);
                }
                break;
            case R.id.iv_back:
                this.exitFullscreen();
                break;
            case R.id.iv_screen_sz:
                CameraBusManager.getInstance().setIconEnabled(this.orientationIcon, true);
                break;
            case R.id.iv_resolution:
                // the resolution cannot be changed while recording
                if (this.isRecording) return;
                // Posts a PortraitEvent carrying "landscape" for subscribers to act on.
                EventBusHelper.post(new PortraitEvent("landscape"));
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    /**
     * Clears the fullscreen flag and requests portrait orientation. The context must be an
     * Activity, or the cast throws ClassCastException.
     */
    public void exitFullscreen() {
        AppConfigHolder.getInstance().isFullscreen = false;
        LogUtil.info("getToastY isFullscreen onBackPress:" + AppConfigHolder.getInstance().isFullscreen);
        ((Activity) this.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Removing the queued task is what lets scheduleHide restart the three-second countdown.
     */
    public final void cancelHide() {
        this.removeCallbacks(this.hideControlsTask);
    }

    public final Runnable hideControlsTask = () -> hideControlPanel();

    /**
     * Drops any queued hide first, so none stays pending after a manual hide.
     */
    public final void hideControlPanel() {
        this.cancelHide();
        this.hideView(controlPanel);
    }

    /**
     * Successive taps alternate between hiding the panel at once and showing it with a fresh
     * three-second timer.
     */
    public void toggleControls() {
        if (ViewUtils.isShown(controlPanel)) {
            this.hideControlPanel();
        } else {
            this.scheduleHide();
        }
    }

    /**
     * true disables and tints the resolution button; false re-enables it and clears the tint.
     */
    public void setRecordingIcon(boolean recordingMode) {
        this.isRecording = recordingMode;
        if (!recordingMode) {
            this.resolutionIcon.setClickable(true);
            this.resolutionIcon.setColorFilter(0);
        } else {
            this.resolutionIcon.setClickable(false);
            this.resolutionIcon.setColorFilter(this.getContext().getResources().getColor(2131099813));
        }
    }

    public interface OnLeftCtlClickListener {
        void onClick(View view);

    }

    public OnLeftCtlClickListener leftCtlListener;

    public void setOnLeftCtlClickListener(OnLeftCtlClickListener listener) {
        this.leftCtlListener = listener;
    }

    /**
     * A negative second count means recording has stopped. Zero or more locks the resolution
     * button the same way setRecordingIcon(true) does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recordSecondChange(RecordSecondEvent event) {
        if (this.resolutionIcon == null) return;
        if (event.getSeconds() < 0) {
            this.isRecording = false;
            this.resolutionIcon.setClickable(true);
            this.resolutionIcon.setColorFilter(0);
        } else {
            this.isRecording = true;
            this.resolutionIcon.setClickable(false);
            this.resolutionIcon.setColorFilter(this.getContext().getResources().getColor(2131099813));
        }
    }

    // shows the control panel and hides it again after three seconds
    public void scheduleHide() {
        // Cancelling before posting keeps only one hide queued, so repeated calls push the
        // deadline back.
        this.showView(controlPanel);
        this.cancelHide();
        this.postDelayed(this.hideControlsTask, 3000L);
    }

    /**
     * Refreshes only the orientation and resolution icons; refreshIcons also covers the mode and
     * audio icons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncHorPorIcon(HorPorIconEvent event) {
        CameraBusManager.getInstance().refreshIcon(this.orientationIcon);
        CameraBusManager.getInstance().setResolutionIcon(this.resolutionIcon);
    }

    public void refreshIcons() {
        CameraBusManager.getInstance().refreshIcon(this.orientationIcon);
        CameraBusManager.getInstance().setResolutionIcon(this.resolutionIcon);
        CameraBusManager.getInstance().setModeIcon(this.modeIcon);
        CameraBusManager.getInstance().setAudioIcon(this.audioIcon);
    }
}
