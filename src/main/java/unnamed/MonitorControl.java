/*
 * Drives the camera monitor screen's controls. bindViews must run first: until then the view
 * fields are null, and setRecordState and updateModeIcon return without effect. A record tap
 * checks permissions and records the stream to an mp4 file. On stop, the clip is kept only when it
 * lasted over two seconds; a cover snapshot and an album copy then run side by side, and the saved
 * event is posted once both are done. The talkback button moves between photo, busy and talkback
 * modes through audio permission and stream calls. State reaches other screens as bus events, and
 * view changes are posted to the views' threads.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.R;

import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorControl implements View.OnClickListener,View.OnTouchListener {

    public View rootView;

    public ImageView modeButton;
    public ImageView recordButton;
    public ImageView backButton;
    public ImageView filterButton;
    public ImageView beautyButton;
    public View shutterBackground;

    public View topBar;
    public View bottomBar;
    /**
     * Set true by onResume and false by hideOverlay.
     */
    public boolean isShowing = true;
    public int retryCount = 0;
    public int lastMode = 0;
    public int lastSwitch = 0;
    public int lastFilter = 0;
    public int maxDuration = 12;
    public int pendingIndex = 0;
    public int focusState = 0;
    public int exposureState = 0;
    public int zoomLevel = 0;
    public int minDuration = 12;
    /**
     * Blocks a second gallery-button tap while one is in progress. It is cleared when the snapshot
     * path arrives, when no permissions are returned, or when the settings prompt is shown.
     */
    public boolean busy = false;
    /**
     * True from startRecording until stopRecording or a save path ends. While it is true,
     * startRecording returns early and a record tap stops recording instead.
     */
    public boolean recording = false;
    /**
     * Counts finished parts of a kept recording, namely the cover snapshot and the album copy.
     * saveSegmentsIfReady acts at 2 and resets it to 0.
     */
    public int segmentCount = 0;
    /**
     * Chooses a tinted or plain look for the mode and record icons.
     */
    public boolean tintEnabled;


    /**
     * Blocks record taps, gallery taps and entering talkback, but not leaving talkback.
     */
    public boolean isLocked = false;
    public boolean alarmOn = false;
    public ImageView galleryButton;

    public int menuMode=0;


    /**
     * One of the MODE_ constants. updateModeIcon stores any value, even one it draws nothing for.
     */
    public int currentMode;
    /**
     * One of the RECORD_ constants. It is only updated once recordButton is bound.
     */
    public int recordState;
    public final Context context;
    public boolean paused;
    public TextView durationText;


    public View timerView;
    public TextView statusText;
    public View progressView;
    public ImageView lightButton;
    public View hintView;
    public ImageView previewImage;
    public LottieAnimationView loadingAnimation;
    public TextView titleText;
    public TextView hintText;


    public interface PathCallback {
        void onPath(String path);
    }

    public MonitorControl(Context context) {
        this.currentMode = MODE_PHOTO;
        this.recordState = RECORD_IDLE;
        this.context = context;
    }



    /**
     * A no-argument Handler uses the calling thread's looper, so this must be called on a looper
     * thread. The bars are then shown on a later pass of that loop.
     */
    public void onResume() {
        isShowing = true;
        (new Handler()).post(new Runnable() {
            public void run() {
                MonitorControl.this.showControls();
            }
        });
    }


    /**
     * Builds the file name as a prefix, the time formatted with yyyyMMddHHmmss, and a suffix. A
     * video gets VIDEO_ and .mp4, and a photo gets IMAGE_ and .jpg. Two captures in the same
     * second therefore get the same name.
     */
    public final String formatMediaName(boolean isVideo, long timestamp) {
        String suffix = isVideo ? ".mp4" : ".jpg";
        String prefix = isVideo ? "VIDEO_" : "IMAGE_";
        return prefix + DateUtils.formatDate(timestamp, "yyyyMMddHHmmss") + suffix;
    }


    public final int getColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    public final Context getContext() {
        return this.context;
    }


    public final String getString(int stringId) {
        return getContext().getResources().getString(stringId);
    }

    /**
     * Searches under rootView, which must already be set. The unchecked cast means a view of the
     * wrong type fails with a ClassCastException where the result is assigned. A missing id
     * returns the fallback, so bindViews keeps the previous field value.
     */
    public final <T extends View> T findViewOr(int id, T fallback) {
        View view = rootView.findViewById(id);
        return view != null ? (T) view : fallback;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Each permission result handler calls this to drop the finished subscription. Exceptions are
     * printed, not thrown.
     */
    public final void disposePermissionRequest() {
        try {
            if (permissionRequest != null && !permissionRequest.isDisposed()){
                permissionRequest.dispose();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void hideView(View view) {
        ViewUtils.hide(view);
    }

    /**
     * Hides the top bar here, and hideOverlay hides the bottom bar and clears isShowing.
     */
    public void hideControls() {
        ViewUtils.hide(topBar);
        hideOverlay();
    }

    /**
     * Handles a finished snapshot on the background executor. The callback gets the path first,
     * whatever the outcome, on this background thread, so callbacks that touch views must post.
     * Only when notify is set does a saved snapshot get copied to the album, with a
     * MediaSavedEvent marked as not video. A failed copy or failed snapshot gives a toast, again
     * only when notify is set. recording is cleared at the end in every case.
     */
    private void saveVideoAsync(final PathCallback callback, final String filePath, final boolean notify, final String fileName, Boolean saved) {
        AppExecutors.getExecutors().background().execute(new Runnable() {
            public void run() {
                if (callback != null)callback.onPath(filePath);
                if (saved.booleanValue()) {
                    if (notify) {
                        if (MediaStoreHelper.copyImageToGallery(getContext(), getString(R.string.app_name), fileName)) {
                            showToast(2131886736);
                            MediaSavedEvent updateGalleryEvent = new MediaSavedEvent();
                            updateGalleryEvent.setVideo(false);
                            updateGalleryEvent.setPath(filePath);
                            updateGalleryEvent.setFileName(fileName);
                            EventBusHelper.post(updateGalleryEvent);
                        } else {
                            showToast(2131886772);
                        }
                    }
                } else {
                    if (notify)showToast(2131886772);
                }
                recording = false;
            }
        });
    }

    /**
     * Mode 0 hides the timer view, and any other value shows it.
     */
    public void setMenuMode(int mode) {
        this.menuMode = mode;
        if (mode == 0) {
            ViewUtils.hide(this.timerView);
        } else {
            ViewUtils.show(this.timerView);
        }
    }

    public void initLight() {
        CameraBusManager.getInstance().setLightMode(lightButton);
    }



    /**
     * Success and failure of the back-button request both re-enable the controls.
     */
    private void onSubmitSuccess(List responses) {
        updateButtons(true);
    }

    /**
     * A disabled button stops taking clicks and gets a colour-resource filter. An enabled one gets
     * the fully transparent colour 0, which leaves the icon as drawn.
     */
    private void setButtonEnabled(ImageView imageView, boolean enabled) {
        imageView.setClickable(enabled);
        imageView.setEnabled(enabled);
        int tintColor = enabled ? 0x00000000 : getContext().getResources().getColor(2131099813);
        imageView.setColorFilter(tintColor);
    }


    /**
     * Posts to the view's queue so callers on any thread can use it. A null view is ignored.
     */
    public final void postEnabled(ImageView imageView, boolean enabled) {
        if (imageView == null)return;
        imageView.post(new Runnable() {
            public void run() {
                setButtonEnabled(imageView, enabled);
            }
        });
    }


    /**
     * Toggles the back, filter and beauty buttons and swaps the shutter background. The
     * home-functions event carries the enabled value only in photo mode with no recording;
     * otherwise it always carries false.
     */
    public final void updateButtons(boolean enabled) {

        postEnabled(backButton, enabled);
        postEnabled(filterButton, enabled);
        postEnabled(beautyButton, enabled);
        if (shutterBackground != null)shutterBackground.setBackgroundResource(enabled ? 2131231364 : 2131231370);

            if (isModeActive() || recording) {
                EventBusHelper.post(new HomeFunctionEvent(false));
            } else {
                EventBusHelper.post(new HomeFunctionEvent(enabled));
            }

    }

    private void onSubmitError(Throwable throwable) {
        updateButtons(true);
    }

    /**
     * Granted starts recording. Denied resets the record button to idle and shows the settings
     * prompt.
     */
    private void onVideoPermissionResult(Boolean granted) {
        P2PStreamManager.getInstance().setJustConnectedFlag(false);
        disposePermissionRequest();
        if (granted) {
            startRecording();
        } else {
            setRecordState(RECORD_IDLE);
            showSettingsPrompt();
        }
    }

    private void onVideoPermissionError(Throwable throwable) {
        disposePermissionRequest();
        setRecordState(RECORD_IDLE);
        showSettingsPrompt();
    }

    /**
     * The subscription is kept in permissionRequest so results, errors or setLocked can dispose
     * it. A null array returns the button to idle.
     */
    private void requestPermissions(String[] permissions) {
        if (permissions != null) {
            permissionRequest = new RxPermissions((FragmentActivity) getContext()).request(permissions)
                    .subscribe(granted -> onVideoPermissionResult(granted), throwable -> onVideoPermissionError(throwable));
        } else {
            setRecordState(RECORD_IDLE);
        }
    }

    /**
     * Called with the cover snapshot's path. It counts one of the two completions that
     * saveSegmentsIfReady waits for.
     */
    private void addSegment(MediaSavedEvent event, String path) {
        this.recording = false;
        event.setCoverPath(path);
        this.segmentCount++;
        saveSegmentsIfReady(event);
    }

    public void resetState() {

        setRecordState(RECORD_IDLE);
    }

    /** True while the camera is in privacy mode (work mode 1): its picture is off. */
    public boolean isPrivacyMode() {
        return AppState.getInstance().workMode == 1;
    }

    /** True while the camera's alarm sounds. */
    public boolean isAlarmOn() {
        return alarmOn;
    }

    /** Ends talkback and the phone recording, if running. */
    public void stopMonitor() {
        if (currentMode == MODE_TALKBACK) {
            onModeClick();
        }
        if (recording) {
            stopRecording();
        }
    }

    public void stopAudio() {
        P2PStreamManager.getInstance().enableAudio(false);
    }

    /** True while the preview overlay (the loading look of resetViews) covers the picture. */
    public boolean isPreviewing() {
        return ViewUtils.isShown(previewImage);
    }

    /** Takes the preview overlay away, the reverse of resetViews. */
    public void exitPreview() {
        hideView(previewImage);
        hideView(loadingAnimation);
        hideView(titleText);
        hideView(hintText);
    }

    /**
     * Runs on the background executor after a kept recording. A failed album copy takes one
     * completion back so the cover snapshot's count cancels out; the toast and the -1 time event
     * end the recording instead.
     */
    private void onSegmentSaved(String fileName, MediaSavedEvent event) {
        this.recording = false;
        if (MediaStoreHelper.copyVideoToGallery(getContext(), getString(R.string.app_name), fileName)) {
            this.segmentCount++;
            saveSegmentsIfReady(event);
        } else {
            // Example: if the cover finished first, the count goes from 1 to 0. If this failure
            // comes first, it drops to -1 and the cover later brings it back to 0. In neither
            // order does it reach 2.
            this.segmentCount--;
            showToast(2131886720);
            EventBusHelper.post(new RecordSecondEvent(-1));
        }
    }

    // The event is posted once both the video and its cover snapshot are stored.
    public final void saveSegmentsIfReady(MediaSavedEvent event) {
        if (this.segmentCount >= 2) {
            EventBusHelper.post(event);
            showToast(2131886736);
            this.segmentCount = 0;
            EventBusHelper.post(new RecordSecondEvent(-1));
        }
    }

    /**
     * data is read as a map with a "state" string and a "second" integer. A missing state becomes
     * "error", which matches no case and is ignored, and a missing second becomes -1. A "stop"
     * without a second is treated as a failed recording. Example: stop with second 5 keeps the
     * clip, while stop with second 2 discards it.
     */
    private void onVideoEvent(final String filePath, final String fileName, boolean success, Object data) {
        final Map map = (HashMap)data;
        if (data != null){
            String state = (String)map.get("state");
            Object secondObj = map.get("second");
            final int second = (secondObj != null) ? ((Integer)secondObj).intValue() : -1;
            if (state == null)state = "error";
            switch (state) {
                case "stop":
                    setRecordState(RECORD_IDLE);
                    if (second != -1) {
                        // Recordings of two seconds or less are not kept.
                        if (second <= 2) {
                            this.recording = false;
                            showToast(2131886721);
                            EventBusHelper.post(new RecordSecondEvent(-1));
                        } else {
                            final MediaSavedEvent event = new MediaSavedEvent();
                            event.setVideo(true);
                            event.setPath(filePath);
                            event.setDuration(second);
                            event.setFileName(fileName);

                            // The cover snapshot passes notify false, so it makes no toast and no
                            // album copy. Its path becomes the event's cover path through
                            // addSegment.
                            capturePhoto(false, new PathCallback() {
                                @Override
                                public void onPath(String photoPath) {
                                    addSegment(event, photoPath);
                                }
                            });

                            // Runs alongside the snapshot. Each of the two finishing paths bumps
                            // segmentCount, so the event is posted by whichever finishes second.
                            AppExecutors.getExecutors().background().execute(new Runnable() {
                                @Override
                                public void run() {
                                    onSegmentSaved(fileName, event);
                                }
                            });
                        }
                    } else {
                        this.recording = false;
                        showToast(2131886720);
                        EventBusHelper.post(new RecordSecondEvent(-1));
                    }
                    break;
                // Moves the record button into its recording look.
                case "start":
                    setRecordState(RECORD_RECORDING);
                    break;
                // Forwards the elapsed seconds reported by the stream.
                case "onSecondChange":
                    EventBusHelper.post(new RecordSecondEvent(second));
                    break;
            }

        }
    }



    /**
     * The Boolean argument is not read. Any stream recording still running is stopped first. The
     * 0-second event starts the time display before the stream calls back into onVideoEvent with
     * the same path and name.
     */
    private void startVideoRecording(Boolean result) {
        if (P2PStreamManager.getInstance().isRecording()){
            P2PStreamManager.getInstance().stopRecordAndReset();
        }

        StringBuilder sb = new StringBuilder();
        final String fileName = formatMediaName(true, System.currentTimeMillis());
        final String filePath = sb.append(MediaStoreHelper.getReactDir()).append(File.separator).append(fileName).toString();
        EventBusHelper.post(new RecordSecondEvent(0));

        P2PStreamManager.getInstance().startRecordToMp4(filePath, (success, data) -> onVideoEvent(filePath, fileName, success, data));
    }



    /**
     * When no record button is bound, the state is not stored either. Otherwise the state is
     * stored at once and the view change is posted to the button's thread.
     */
    public final void setRecordState(int state) {
        if (recordButton == null) {
            return;
        }
        recordState = state;
        recordButton.post(new Runnable() {
            public void run() {
                applyRecordState(state);
            }
        });
    }
    /**
     * The recording guard stops re-entry. The starting state disables the button until the bus
     * manager's video-state callback continues in startVideoRecording.
     */
    public final void startRecording() {
        if (this.recording) {
            return;
        }
        this.recording = true;
        setRecordState(RECORD_STARTING);

        CameraBusManager.getInstance().setVideoState(true, enabled -> startVideoRecording(enabled));
    }

    /**
     * Clears recording at once, so the next tap is treated as a start.
     */
    public void stopRecording() {
        this.recording = false;
        P2PStreamManager.getInstance().stopRecordAndReset();
        CameraBusManager.getInstance().setVideoState(false, null);
    }





    /**
     * Goes through updateModeIcon with events on. Use updateModeIcon with silent true to change
     * the icon without bus events.
     */
    public void setModeState(int state) {
        updateModeIcon(state, false);
    }





    /**
     * One of the RECORD_ constants: idle, recording or starting. Other values change nothing.
     */
    private void applyRecordState(int state) {
        if (recordButton == null) return;

        switch (state) {
            case RECORD_IDLE:
                // Home functions are enabled unless the config's controlsLockFlag is 1.
                EventBusHelper.post(new HomeFunctionEvent(AppConfigHolder.getInstance().getConfig().controlsLockFlag != 1));
                recordButton.setColorFilter(this.tintEnabled ? getColor(2131100434) : 0);
                recordButton.setImageResource(2131689730);
                recordButton.setClickable(true);
                DeviceBaseInfoUtils.setTint(recordButton,
                        this.tintEnabled ? getColor(2131100434) : getColor(2131099830),
                        this.tintEnabled ? getColor(2131100434) : 0);
                return;

            case RECORD_RECORDING:
                EventBusHelper.post(new HomeFunctionEvent(false));
                recordButton.setColorFilter(0);
                recordButton.setImageResource(2131689747);
                recordButton.setClickable(true);
                recordButton.setOnTouchListener(null);

                return;

            // The button stays unclickable in this state; only RECORD_IDLE or RECORD_RECORDING
            // makes it clickable again.
            case RECORD_STARTING:
                EventBusHelper.post(new HomeFunctionEvent(false));
                recordButton.setClickable(false);
                recordButton.setColorFilter(getContext().getResources().getColor(2131099813));
                recordButton.setImageResource(2131689730);
                recordButton.setOnTouchListener(null);
                return;
        }
    }

    private static final int RECORD_IDLE = 0;
    private static final int RECORD_RECORDING = 1;
    private static final int RECORD_STARTING = 2;

    private static final int MODE_PHOTO = 0;
    private static final int MODE_TALKBACK = 1;
    /**
     * The in-between mode while a talkback start or stop is pending. onModeClick only shows a
     * toast in this mode.
     */
    private static final int MODE_BUSY = 2;


    /**
     * True only in the starting state, not while recording. onClick drops record taps while it is
     * true.
     */
    public boolean isRecordingActive() {
        return recordState == RECORD_STARTING;
    }

    public boolean isModeActive() {
        return currentMode != MODE_PHOTO;
    }

    /**
     * currentMode is stored before the switch, so an unknown mode is kept with no icon change.
     * silent skips the bus events; bindViews and resetMode use that to redraw without notifying.
     */
    public void updateModeIcon(int mode, boolean silent) {
        if (modeButton == null) return;

        currentMode = mode; switch (mode) {
            case MODE_PHOTO:
                if (!silent) {
                    EventBusHelper.post(new TalkbackEvent(false));
                    EventBusHelper.post(new HomeFunctionEvent(true));
                }
                modeButton.setImageResource(2131689733);
                modeButton.setColorFilter(tintEnabled ? getColor(2131100434) : 0);
                return;

            case MODE_TALKBACK:
                if (!silent) {
                    EventBusHelper.post(new TalkbackEvent(true));
                    EventBusHelper.post(new HomeFunctionEvent(false));
                }
                modeButton.setImageResource(2131689735);
                modeButton.setColorFilter(0);
                return;

            case MODE_BUSY:
                if (!silent) {
                    EventBusHelper.post(new HomeFunctionEvent(false));
                }
                modeButton.setImageResource(2131689733);
                modeButton.setColorFilter(getColor(2131099813));
                return;
        }
    }





    /**
     * Returns to photo mode without posting talkback or home events.
     */
    public void resetMode() {
        paused = false;
        updateModeIcon(MODE_PHOTO, true); // close mode
    }



    /**
     * Disposing the pending request means that request's result handlers never run.
     */
    public void setLocked(boolean locked) {
        this.isLocked = locked;
        disposePermissionRequest();
    }

    /**
     * Saves the snapshot under the react directory with an IMAGE_ name. showToast is passed on as
     * notify, which also decides whether the photo is copied to the album.
     */
    public final void capturePhoto(boolean showToast, final PathCallback callback) {
        StringBuilder sb = new StringBuilder();
        final String fileName = formatMediaName(false, System.currentTimeMillis());
        final String filePath = sb.append(MediaStoreHelper.getReactDir()).append(File.separator).append(fileName).toString();
        P2PStreamManager.getInstance().takeSnapshot(filePath, saved -> saveVideoAsync(callback, filePath, showToast, fileName, saved));

    }

    private void openAppSettings() {

        PermissionChecker.openSettings(getContext());
    }

    public Disposable permissionRequest;

    /**
     * Clears busy so the gallery button works again, then shows the denied-permission message in a
     * dialog.
     */
    public final void showSettingsPrompt() {
        busy = false;
        String promptText = PermissionChecker.getDeniedMessage(getContext());
        showPermissionDialog(promptText);
    }







    private void showControls() {
        ViewUtils.show(topBar);
        ViewUtils.show(bottomBar);
    }

    /**
     * Posts to the main-thread executor, so background code such as saveVideoAsync can call it.
     */
    public final void showToast(final int id) {
        AppExecutors.getExecutors().mainThread().execute(new Runnable() {
            public void run() {
                ToastUtil.showToast(getContext(), getString(id));
            }
        });
    }

    /**
     * Puts the preview overlay in its loading look. The animation is resized to 140 by 90 dp, the
     * image is cleared with resource 0, and the title is set at 14 with unit 1 (dip). The
     * layout-params cast requires the animation view to sit in a ConstraintLayout.
     */
    public final void resetViews() {
        showView(this.previewImage);
        showView(this.loadingAnimation);
        showView(this.titleText);
        hideView(this.hintText);
        LottieAnimationView animationView = this.loadingAnimation;
        if (animationView != null) {
            animationView.setImageResource(2131689728);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)this.loadingAnimation.getLayoutParams();
            params.width = DensityUtil.dpToPx(getContext(), 140.0F);
            params.height = DensityUtil.dpToPx(getContext(), 90.0F);
            this.loadingAnimation.setLayoutParams(params);
        }
        ImageView imageView = this.previewImage;
        if (imageView != null)imageView.setImageResource(0);
        TextView titleView = this.titleText;
        if (titleView != null) {
            titleView.setText(2131886270);
            this.titleText.setTextSize(1, 14.0F);
        }
    }

    public void hideOverlay() {
        this.isShowing = false;
        ViewUtils.hide(this.bottomBar);
    }

    /**
     * The two string resources label the dialog, and its action lambda opens the app settings.
     */
    public final void showPermissionDialog(String string) {
        Context context = getContext();

        DialogFactory.showDialog(context, string, getString(2131886380), getString(2131886187), true, () -> openAppSettings());

    }

    public final void showView(View view) {
        ViewUtils.show(view);
    }

    /**
     * Each lookup falls back to the current field, so a view missing under a new root keeps the
     * old one. After wiring, the icons are redrawn silently from the stored mode and record state.
     * The controls are hidden when the config's controlsHiddenFlag is 1, and the overlay ends in
     * its loading look.
     */
    public void bindViews(View rootView, boolean tintEnabled) {
        this.rootView = rootView;
        this.tintEnabled = tintEnabled;

        this.modeButton = findViewOr(R.id.button_talkback, this.modeButton);
        this.recordButton = findViewOr(R.id.record_btn, this.recordButton);
        this.backButton = findViewOr(R.id.back_btn, this.backButton);
        this.filterButton = findViewOr(R.id.control_filter_btn, this.filterButton);
        this.beautyButton = findViewOr(R.id.control_beauty_btn, this.beautyButton);
        this.shutterBackground = findViewOr(R.id.shutter_bg_ib, this.shutterBackground);
        this.topBar = findViewOr(R.id.camera_top, this.topBar);
        this.bottomBar = findViewOr(R.id.camera_bottom, this.bottomBar);
        this.galleryButton = findViewOr(R.id.image_preview, this.galleryButton);
        this.statusText = findViewOr(R.id.status_tv, this.statusText);
        this.hintView = findViewOr(R.id.audio_talk_has_prepare_tv, this.hintView);
        this.timerView = findViewOr(R.id.recording_view, this.timerView);
        this.durationText = findViewOr(R.id.currentTimeTxt, this.durationText);
        this.progressView = findViewOr(R.id.progress_bar, this.progressView);

        this.previewImage = findViewOr(R.id.iv_monitor_preview, this.previewImage);
        this.loadingAnimation = findViewOr(R.id.iv_monitor_preview_loading, this.loadingAnimation);
        this.titleText = findViewOr(R.id.tv_monitor_preview, this.titleText);
        this.hintText = findViewOr(R.id.iv_monitor_preview_hint, this.hintText);

        // Only filter and beauty get the touch listener; onTouch relies on these two ids.
        int[] touchIds = new int[]{R.id.control_filter_btn, R.id.control_beauty_btn};
        int i;
        int j;
        for (i = touchIds.length, j = 0; j < i; ) {
            View v = findViewOr(touchIds[j], null);
            if (v != null) v.setOnTouchListener(this);
            j++;
        }

        // camera_bottom and camera_top get the click listener but match no branch in onClick, so
        // taps on them do nothing.
        int[] clickIds = new int[] { R.id.back_btn, R.id.button_talkback, R.id.image_preview, R.id.record_btn, R.id.camera_bottom, R.id.camera_top };
        int k;
        int m;
        for (k = clickIds.length, m = 0; m < k;) {
            View v = findViewOr(clickIds[m], null);
            if (v != null) v.setOnClickListener(this);
            m++;
        }


        updateModeIcon(this.currentMode, true);
        initLight();
        setRecordState(this.recordState);
        DeviceBaseInfoUtils.setTint(this.backButton, getColor(2131099830), 0);
        DeviceBaseInfoUtils.setTint(this.galleryButton, getColor(2131099830), 0);

        if (AppConfigHolder.getInstance().getConfig().controlsHiddenFlag == 1) {
            hideControls();
        }

        resetViews();
    }
    @Override
    public void onClick(View view) {
        int id=view.getId();
        // Disables the buttons and sends request "2.2" with direction 2. Either outcome re-enables
        // the buttons.
        if (id == R.id.back_btn) {
            ViewEffects.hapticFeedback(getContext());
            updateButtons(false);
            Map map = new HashMap<>();
            map.put("direction", 2);
            SpecApi.request("2.2", map).onSuccess(responses -> onSubmitSuccess(responses)).onError(throwable -> onSubmitError(throwable));
        } else if (id == R.id.record_btn) {
            if (isRecordingActive() || isLocked) {
                return;
            }
            ViewEffects.hapticFeedback(getContext());
            // A tap while recording stops it. Otherwise the button enters the starting state
            // before the permission check, which blocks further taps until the state changes.
            if (this.recording) {
                stopRecording();
            } else {

                    setRecordState(RECORD_STARTING);
                    PermissionChecker.request((FragmentActivity) getContext(), permissions -> requestPermissions(permissions));

            }
        } else if (id == R.id.image_preview) {
            if (this.isLocked) {
                return;
            }
            // busy drops repeated taps until this capture path finishes or the settings prompt is
            // shown.
            if (this.busy) {
                return;
            }
            this.busy = true;
            ViewEffects.hapticFeedback(getContext());

            PermissionChecker.checkPermissions((FragmentActivity)getContext(), new StateCallback<String[]>() {
                @Override
                public void invoke(String[] permissions) {
                    if (permissions != null) {
                        permissionRequest = (new RxPermissions((FragmentActivity)getContext())).request(permissions)
                                .subscribe(granted -> onRecordPermissionResult(granted),
                                        throwable -> onRecordPermissionFailure(throwable));
                    } else {
                        busy = false;
                    }
                }

                // Granted disables the gallery button and takes a snapshot with a toast and an
                // album copy. The path's arrival re-enables the button.
                private void onRecordPermissionResult(Boolean granted) {
                    P2PStreamManager.getInstance().setJustConnectedFlag(false);
                    disposePermissionRequest();
                    if (galleryButton == null)return;
                    if (granted) {
                        galleryButton.post(new Runnable() {
                            public void run() {
                                disableTintButton();
                            }
                        });
                        capturePhoto(true, new PathCallback() {
                            @Override
                            public void onPath(String path) {
                                onPathReady(path);
                            }
                        });
                    } else {
                        showSettingsPrompt();
                    }
                }

                private void onRecordPermissionFailure(Throwable throwable) {
                    disposePermissionRequest();
                    showSettingsPrompt();
                }
                // Reads the tint flag from the shared config, not this.tintEnabled.
                private void enableTintButton() {
                    if (galleryButton == null)
                        return;
                    galleryButton.setClickable(true);
                    if (AppConfigHolder.getInstance().tintEnabled)
                        galleryButton.setColorFilter(getColor(2131100434));
                    else
                        galleryButton.setColorFilter(0);
                }

                private void disableTintButton() {
                    if (galleryButton == null)
                        return;
                    galleryButton.setClickable(false);
                    galleryButton.setColorFilter(getContext().getResources().getColor(2131099813));
                }
                // Called from the snapshot's background thread, so the button change is posted.
                private void onPathReady(String path) {
                    busy = false;
                    galleryButton.post(new Runnable() {
                        public void run() {
                            enableTintButton();
                        }
                    });
                }
            });

        } else if (id == R.id.button_talkback) {
            ViewEffects.hapticFeedback(getContext());
            onModeClick();
        }
    }

    /**
     * Photo goes to busy, checks audio permission and starts talkback; success enters talkback
     * mode, and failure or denial returns to photo. Talkback goes to busy, turns audio off and
     * stops talkback. isLocked blocks only the photo branch, so stopMonitor can still leave
     * talkback.
     */
    public void onModeClick() {
            switch (this.currentMode) {
                case MODE_PHOTO:
                    if (this.isLocked)return;
                    setModeState(MODE_BUSY);
                    PermissionChecker.checkAudioPermissions((FragmentActivity)getContext(), new StateCallback<String[]>() {
                        @Override
                        public void invoke(String[] permissions) {
                            if (permissions != null) {
                                permissionRequest = (new RxPermissions((FragmentActivity)getContext())).request(permissions)
                                        .subscribe(granted -> onTalkbackPermission(granted),
                                                throwable -> onTalkbackPermissionError(throwable));
                            } else {
                                setModeState(MODE_PHOTO);
                            }
                        }

                        private void onTalkbackResult(boolean success, Object data) {
                            if (success) {
                                setModeState(MODE_TALKBACK);
                                P2PStreamManager.getInstance().setTalkback(true);
                            } else {
                                ToastUtil.showToast(getContext(), getString(2131886794));
                                setModeState(MODE_PHOTO);
                            }
                        }

                        private void onTalkbackPermission(Boolean granted) {
                            P2PStreamManager.getInstance().setJustConnectedFlag(false);
                            disposePermissionRequest();
                            if (granted) {
                                P2PStreamManager.getInstance().startTalkback((success, data) -> onTalkbackResult(success, data));
                            } else {
                                setModeState(MODE_PHOTO);
                                showPermissionDialog(getString(2131886655));
                            }
                        }

                        private void onTalkbackPermissionError(Throwable throwable) {
                            disposePermissionRequest();
                            setModeState(MODE_PHOTO);
                            showPermissionDialog(getString(2131886655));
                        }
                    });
                    return;
                case MODE_TALKBACK:
                    setModeState(MODE_BUSY);
                    P2PStreamManager.getInstance().enableAudio(false);
                    P2PStreamManager.getInstance().stopTalkback((success, data) -> onSwitchResult(success, data));
                    return;
                case MODE_BUSY:
                    ToastUtil.showToast(getContext(), getString(2131886659));
                    return;
            }
    }

    /**
     * Always returns to photo mode; the stream's talkback flag is cleared only on success.
     */
    private void onSwitchResult(boolean success, Object data) {
        if (success)P2PStreamManager.getInstance().setTalkback(false);
        setModeState(MODE_PHOTO);
    }


    /**
     * Actions 0, 1, 3 and 4 are MotionEvent's DOWN, UP, CANCEL and OUTSIDE. Down on filter
     * dispatches 0 and down on beauty dispatches 1, each with a press tint. Up, cancel or outside
     * clears the tint and dispatches 2 for either button. Any other action, such as MOVE,
     * dispatches nothing and returns false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        int touchIndex = -1;

        if (action == 0) {
            switch (view.getId()) {
                case R.id.control_filter_btn:
                    ViewEffects.hapticFeedback(getContext());
                    this.filterButton.setColorFilter(getColor(2131099830));
                    touchIndex = 0;
                    break;
                case R.id.control_beauty_btn:
                    ViewEffects.hapticFeedback(getContext());
                    this.beautyButton.setColorFilter(getColor(2131099830));
                    touchIndex = 1;
                    break;
            }
        } else if (action == 1 || action == 3 || action == 4) {
            ViewEffects.hapticFeedback(getContext());
            switch (view.getId()) {
                case R.id.control_filter_btn:
                    this.filterButton.setColorFilter(0);
                    break;
                case R.id.control_beauty_btn:
                    this.beautyButton.setColorFilter(0);
                    break;
            }
            touchIndex = 2;
        }

        if (touchIndex == -1) {
            return false;
        }

        CameraBusManager.getInstance().dispatchTouch(touchIndex);
        return true;
    }


}
