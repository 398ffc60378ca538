/*
 * Drives a landscape camera control screen: it inflates one layout, wires its buttons, a rotated
 * mode wheel and a shared settings list, and sends record, stop, picture and album requests
 * through SpecApi ("8.8", "8.9", "8.1", "8.19"). Most state lives in the AppState singleton
 * (videoMode, isRecording, pendingCode, countDownLeft, elapsedSeconds), so any change here is seen
 * by other code that reads it. A record tap runs showLoading and then toggleRecording, which locks
 * pendingCode, builds RecordParams for the current mode and starts or stops; the result handlers
 * then update the timer, animations and menu and clear the lock. Changes are posted on EventBus
 * tagged "landscape", while the subscribers here act only on events tagged "portrait" or not
 * tagged "landscape", so this view does not react to its own posts.
 */
package com.solvatix.freeCamera.home.layout;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.solvatix.freeCamera.album.AlbumActivity;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.solvatix.freeCamera.home.view.MyWheel;
import com.solvatix.freeCamera.utils.custom_glide.MXPngCallBach;
import com.solvatix.freeCamera.utils.custom_glide.VideoFrameUtils;
import com.ms.spec.entity.AlbumMediaEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.ms.spec.entity.AlbumListResponse;
import unnamed.AlbumStEvent;
import unnamed.DensityUtil;
import unnamed.AppConfigHolder;
import unnamed.ActionCallback;
import unnamed.AppState;
import unnamed.CallbackRunner;
import unnamed.CameraBusManager;
import unnamed.ClipCtlEvent;
import unnamed.CountDownEvent;
import unnamed.EventBusHelper;
import unnamed.Label;
import unnamed.Label2;
import unnamed.Origin;
import unnamed.TimeStartEvent;
import unnamed.ExecutorHolder;
import unnamed.FullscreenEvent;
import unnamed.HomeCallback;
import unnamed.LogUtil;
import unnamed.RecordParams;
import unnamed.ScreenUtil;
import unnamed.SpecApi;
import unnamed.SpecResponse;
import unnamed.StopLandscapeTimerEvent;
import unnamed.TimerEvent;
import unnamed.ToastUtil;
import unnamed.ViewUtils;

public class HomeLandViewNew extends LinearLayout implements View.OnClickListener {
    public FrameLayout frameTitle;
    public TextView titleView;
    public ImageView backButton;
    public ImageView tabAnchorImage;
    public ImageView clipButton;
    public ImageView albumButton;
    public ImageView countDownButton;
    public ImageView intervalButton;
    public ImageView fasterDurationButton;
    public ImageView snapshotButton;
    public ImageView aiTypeButton;
    /**
     * The two buttons always show the same icon, but only fullscreenButton's tag holds the Boolean
     * on/off state that getScreenStatus reads.
     */
    public ImageView fullscreenButton, fullscreenMirrorButton; //全屏开关
    public LayoutHomeSettingLandView settingView;
    public View titlePanel;
    public MyWheel modeWheel;
    /**
     * Filled at the end of init. rotateAllViews animates these views together with the rotation
     * views of settingView.
     */
    public View[] rotatableViews;
    public LinearLayout settingButtonsPanel;
    public HomeCallback homeCallback;
    public LottieAnimationView recordInnerAnim;
    public LottieAnimationView progressRingAnim;
    /**
     * A new animator is built for each photo countdown in handleRecordEvent. onStopRecordResult
     * and cancelRecording cancel it, and resetRecordingUi strips its listeners.
     */
    public ValueAnimator countDownAnimator;
    public LottieAnimationView recordingRingAnim;
    public TextView timerText;
    public ImageView lockButton;
    public ImageView sideButton;
    public ViewGroup menuContainer;
    /**
     * timer and timerTask are both set in startTimer and cleared together in cancelTimerTask. A
     * non-null timer is what marks the elapsed-time ticker as running.
     */
    public Timer timer;
    public TimerTask timerTask;
    public LayoutInflater inflater;
    public View rootView;
    public View timerPanel;
    public View cameraMenuPanel;
    public View controlPanel;
    /**
     * These asset paths match the string literals that switchMode, playRecordAnimation and
     * showLoading pass to the Lottie views.
     */
    public final String videoInnerAnimPath = "anim/animation_camera_video_click_inner.json";
    public final String photoInnerAnimPath = "anim/animation_camera_photo_click_inner.json";
    public final String videoOuterAnimPath = "anim/animation_camera_video_recording_outer_ring.json";
    public final String lspeRecAnimPath = "anim/animation_camera_lspeREC_recording_outer_ring.json";
    public final String loadingAnimPath = "anim/animation_camera_loading_ring.json";
    // 加速视频时长（分钟）
    public int[] fasterDurations = {0, 10, 30, 60};
    // 拍摄间隔（秒）
    public int[] intervalSeconds = {1, 3, 5, 30, 60, 5 * 60};
    /**
     * Index into fasterDurations, read by getFasterDuration. It is set from the faster-duration
     * list (settingTab 2) and copied from AppState.subIndexA in onLandscape. It is separate from
     * AppState.aiIndex, which getAiType maps.
     */
    public int aiIndex = 0;
    /**
     * Index into intervalSeconds, which toggleRecording reads for mode 3. It must stay within
     * 0..5, the range of that six-entry array. It comes from the interval list (settingTab 1) or
     * AppState.subIndexB.
     */
    public int intervalIndex = 0;
    /**
     * Reset to false when the photo progress ring finishes in playRecordAnimation.
     */
    public boolean isPhotoAnimating = false;
    /**
     * In init, every id here gets this view as its click listener, and onClick then dispatches on
     * the clicked view's id.
     */
    public final int[] wheelTabIds = new int[]{2131361938, 2131361914, 2131361913, 2131361983, 2131361981, 2131361984, 2131361985, 2131361986};
    /**
     * Set to true in resetLandscapeLayout. When it is true, the faster-duration list swaps its
     * second and third labels for another pair of strings.
     */
    public boolean isPortrait = true;
    /**
     * 5 * 60 = 300 seconds.
     */
    public final int maxDuration = 5 * 60;
    public boolean initialized = true;
    /**
     * Wheel position 0..3. It is used as an index into modeTitles and is derived from videoMode by
     * getModePosition.
     */
    public int currentTabPosition = 1;
    /**
     * Selects which list the shared settingView is showing: 0 countdown, 1 interval, 2 faster
     * duration, 3 AI type. The selection callback in init switches on this value to decide which
     * state to write.
     */
    public int settingTab = 0;
    /**
     * Four labels in wheel order, so position n shows modeTitles[n]. Field initializers run after
     * the superclass constructor, which is why getContext() is already usable here.
     */
    public String[] modeTitles = new String[]{getContext().getString(2131886422), getContext().getString(2131886424),
            getContext().getString(2131886421), getContext().getString(2131886420)};
    /**
     * lastAlbumSt keeps the most recent non-zero thumbnail timestamp, so onLandscape can restore
     * it. currentAlbumSt is the value now shown and lets setImageAlbum skip repeated values.
     */
    public long lastAlbumSt = 0L;
    public long currentAlbumSt = 0L;
    /**
     * Runs once per registration because it removes itself first; later layout passes then leave
     * the wheel selection alone. It selects the label for currentTabPosition. For position 0 it
     * also applies the photo-mode button setup and switches to videoMode 1 directly.
     */
    public final View.OnLayoutChangeListener wheelLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            LogUtil.debug("onItemSelected：onLayoutChange：" + currentTabPosition);
            modeWheel.removeOnLayoutChangeListener(HomeLandViewNew.this.wheelLayoutListener);
            modeWheel.setSelectedLabel(modeTitles[currentTabPosition]);
            if (currentTabPosition == 0) {
                ViewUtils.show(settingButtonsPanel);
                ViewUtils.hide(settingView);
                ViewUtils.hide(clipButton);
                ViewUtils.show(countDownButton);
                ViewUtils.hide(intervalButton);
                ViewUtils.hide(fasterDurationButton);
                setBottomMargin(countDownButton, 65);
                AppState.getInstance().videoMode = 1;
                switchMode(AppState.getInstance().videoMode);
            }
        }
    };
    /**
     * Stays -1 until the first switchMode call. That first call always takes the full asset
     * reload.
     */
    public int lastMode = -1;

    /**
     * All three constructors defer to init, so every construction path inflates the layout and
     * registers with EventBus.
     */
    public HomeLandViewNew(Context context) {
        super(context);
        init(context);
    }

    public HomeLandViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeLandViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Handles the "8.19" reply and reads only the first response. On code 0, with no newer query
     * flagged, the first album entry's st becomes the album thumbnail, and an empty list resets it
     * to the default icon (st 0). A non-zero code also resets to the default. If the code is 0 but
     * albumQueryFlag is non-zero, or the payload does not parse, the thumbnail is left as it is.
     */
    private void onAlbumLastPicture(List<SpecResponse> list) {
        LogUtil.info("SpecApi: albumLastPicture:" + list);
        SpecResponse commResp = list.get(0);
        if (commResp.code == 0 && AppState.albumQueryFlag == 0) {
            AlbumListResponse fetchPTSResp = SpecApi.parse(commResp.value, AlbumListResponse.class);
            if (fetchPTSResp != null) {
                List<AlbumMediaEntity> picturesList = fetchPTSResp.getMls();
                if (picturesList != null && picturesList.size() > 0) {
                    // A delay of 1 becomes 201 ms inside setImageAlbum, which adds 200.
                    setImageAlbum(picturesList.get(0).st, 1L);
                } else {
                    setImageAlbum(0L, 0L);
                }
            }
        } else if (commResp.code != 0) {
            //回退默认图片
            setImageAlbum(0L, 0L);
        }
    }

    /**
     * Forwards each animated value, which runs from 1 down to 0 within every one-second countdown
     * step, as a CountDownEvent.
     */
    public static void onCountDownUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        EventBusHelper.post(new CountDownEvent(value));
    }

    /**
     * Handles the "8.8" start reply. On success it posts Label("landscape"), clears the AI clip
     * data, zeroes elapsedSeconds and enters onRecordStarted, which picks the UI for the current
     * mode.
     */
    private void onStartRecordResult(List<SpecResponse> list) {
        int code = list.get(0).code;
        if (code == 0) {
            EventBusHelper.post(new Label("landscape"));
            VideoAiClipDataManager.getInstance().clear();
            AppState.getInstance().elapsedSeconds = 0;
            onRecordStarted();
        } else {
            // Maps the device code to an error id. For example, code -1005 gives |−1005| − 1000 =
            // 5. Codes of ±1000 give 0, and no toast is shown for them.
            int errId = Math.abs(code) - 1000;
            if (errId != 0) {
                ToastUtil.showToast(getContext(), CameraBusManager.getInstance().getErrorMessage(errId));
            }
            // Photo mode only restores the menu and the button animations. The other modes go
            // through stopRecordingUi, which also stops the timer.
            if (AppState.getInstance().videoMode == 1) {
                showCameraMenuUI();
                resetRecordAnimations();
            } else {
                stopRecordingUi();
            }
        }
        // commandState is cleared whatever the result, so the next start or stop is accepted. It
        // is also cleared in the error callback.
        AppState.pendingCode = 0;
    }

    /**
     * Only clears the command lock; the error lambda in startRecord restores the UI.
     */
    public static void onStartRecordError(Throwable throwable) {
        AppState.pendingCode = 0;
    }

    public static void onTakePictureResult(List<SpecResponse> list) {
        LogUtil.info("Spec takePicture:" + list);
    }

    public static void onTakePictureError(Throwable throwable) {
    }

    private void resetTimerText() {
        timerText.setText("00:00:00");
    }

    /**
     * Handles the "8.9" stop reply. On success in photo mode, it only cancels a running countdown,
     * which runs that animator's cancel branch; other modes reset the recording UI. Whatever the
     * code, it posts Label2("landscape"), shows the menu and clears pendingCode so the next
     * command is accepted.
     */
    private void onStopRecordResult(List<SpecResponse> list) {
        int code = list.get(0).code;//停止录制操作返回码
        if (code == 0) {
            if (AppState.getInstance().videoMode == 1) {
                if (countDownAnimator != null) countDownAnimator.cancel();
            } else {
                stopRecordingUi();
            }
        }
        EventBusHelper.post(new Label2("landscape"));
        showCameraMenuUI();
        AppState.pendingCode = 0;
    }

    /**
     * Clears the command lock; stopRecord's error lambda also stops the progress ring.
     */
    public static void onStopRecordError(Throwable throwable) {
        AppState.pendingCode = 0;
    }

    /**
     * Sets the rotation at once, while rotateSettingViews animates it over 300 ms.
     */
    private void setSecondaryViewRotation(float angle) {
        View[] views = settingView.getRotationView();
        for (View view : views) {
            view.setRotation(angle);
        }
    }

    /**
     * Starts or stops capture for the current videoMode. A non-zero pendingCode means a command is
     * still awaiting its reply, so a second tap only gets a toast that depends on whether it was a
     * start or a stop. Otherwise the lock is set (101 start, 102 stop) and is cleared by the
     * result or error handlers.
     */
    public void toggleRecording(boolean isStart) {
        if (AppState.pendingCode != 0) {
            if (isStart) {
                ToastUtil.showToast(getContext(), getResources().getString(2131886890));
            } else {
                ToastUtil.showToast(getContext(), getResources().getString(2131886891));
            }
            return;
        }
        if (isStart) {
            AppState.pendingCode = 101;
        } else {
            AppState.pendingCode = 102;
        }

        // Used for every mode, not only photos. Mode is copied first, and each case below adds its
        // own fields.
        RecordParams photoData = new RecordParams();
        photoData.mode = AppState.getInstance().videoMode;

        switch (AppState.getInstance().videoMode) {
            // Mode 0 sends nothing. It shows a toast and releases the lock immediately so the UI
            // returns to idle.
            case 0: {
                ToastUtil.showToast(getContext(), getResources().getString(2131886818));
                AppState.pendingCode = 0;
                showCameraMenuUI();
                resetRecordAnimations();
            }
            break;
            case 1:
                LogUtil.debug("siid:VIDEO_PHOTO_1:" + AppState.getInstance().isRecording + "_" + isStart);
                if (isStart) {
                    // Seeds the countdown that handleRecordEvent later counts down. For example,
                    // photoCountDown 3 gives countDownLeft 3.
                    AppState.getInstance().countDownLeft = AppState.getInstance().photoCountDown;
                }
                photoData.duration = AppState.getInstance().photoCountDown;
                sendRecordCommand(isStart, photoData);
                break;
            case 2:
                photoData.slice = AppState.getInstance().clipFlag;
                sendRecordCommand(isStart, photoData);
                break;
            case 3: //加速视频
            {
                if (!isStart) {
                    sendRecordCommand(isStart, photoData);
                } else {
                    // Duration is in seconds and interval comes from intervalSeconds. For example,
                    // aiIndex 2 gives 30 min, which is 1800 s, and intervalIndex 3 gives 30 s. A
                    // stop sends only the mode.
                    photoData.duration = getFasterDuration();
                    photoData.interval = intervalSeconds[intervalIndex];
                    sendRecordCommand(isStart, photoData);
                }
            }
            break;
            case 4:
            {
                // AI mode sends the clip flag plus the type mapped by getAiType.
                photoData.slice = AppState.getInstance().clipFlag;
                photoData.aiType = getAiType();
                sendRecordCommand(isStart, photoData);
            }
            break;
        }
    }

    /**
     * Called after a successful start or an exeId 1 / status 1 event. A photo with countDownLeft >
     * 0 starts the countdown animator and selects the photo tab. An immediate photo plays the
     * photo ring and, one second later, queries the newest album entry. Mode 4 shows a fixed
     * string instead of a ticking timer. Other modes start the ticker and the recording
     * animations.
     */
    public void onRecordStarted() {
        if (AppState.getInstance().videoMode == 1) {
            if (AppState.getInstance().countDownLeft > 0) {
                handleRecordEvent(2, 0, null, false);
                selectPhotoTab();
            } else {
                startRecordingUi();
                // A Handler built with no Looper argument binds to the current thread's Looper, so
                // this branch must run on a thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAlbumLastPicture();
                    }
                }, 1000);
            }
        } else if (AppState.getInstance().videoMode == 4) {
            updateRecordingUi(false);
            // The same fixed text goes out to the portrait side and is applied locally through
            // updateTimer. The "portrait" tag is used because updateTimer only acts on that tag.
            EventBusHelper.post(new TimerEvent(getResources().getString(2131886186), "landscape"));
            updateTimer(new TimerEvent(getResources().getString(2131886186), "portrait"));
        } else {
            // startRecordingUi calls startTimer again for mode 2. The second call only reposts the
            // reset events, because startTimer creates a Timer only when none exists.
            startTimer();
            startRecordingUi();
        }
    }

    public void startRecordingUi() {
        updateRecordingUi(true);
    }

    /**
     * Photo mode is treated as instantaneous, so isRecording ends up false there and the menu
     * stays visible. The timer panel is shown for modes 2 and 3. With reset, only modes 2 and 4
     * start the ticker here, because mode 3 already started it in onRecordStarted.
     */
    public void updateRecordingUi(boolean reset) {
        AppState.getInstance().isRecording = true;
        if (AppState.getInstance().videoMode == 1) {
            AppState.getInstance().isRecording = false;
        }
        if (AppState.getInstance().videoMode == 2 || AppState.getInstance().videoMode == 3) {
            ViewUtils.show(timerPanel);
        }
        if (AppState.getInstance().videoMode != 1) hideCameraMenuUI();
        if (reset) {
            switch (AppState.getInstance().videoMode) {
                case 2:
                case 4:
                    startTimer();
                    break;
            }
        }

        playRecordAnimation(AppState.getInstance().videoMode);
    }

    /**
     * Every mode from 0 to 4 resets the same way. Any other videoMode value leaves the UI
     * untouched.
     */
    public void stopRecordingUi() {
        switch (AppState.getInstance().videoMode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            {
                resetRecordingUi();
            }
            break;
        }
    }

    /**
     * Returns all three Lottie views to their idle frame. The speed goes back to 1 because
     * showLoading can set it to -1 to play the inner animation backwards.
     */
    public void resetRecordAnimations() {
        recordInnerAnim.cancelAnimation();
        recordInnerAnim.setProgress(0f);
        recordInnerAnim.setSpeed(1);

        progressRingAnim.cancelAnimation();
        recordingRingAnim.cancelAnimation();
        progressRingAnim.setProgress(0f);
        recordingRingAnim.setProgress(0f);
        ViewUtils.hide(progressRingAnim);
        ViewUtils.show(recordingRingAnim);
    }

    /**
     * Stores the mode and reloads the button animation assets. If both the previous and the new
     * mode are in {0, 2, 4}, the assets would not change, so only progress is reset; 2→4 takes
     * that shortcut, while 2→3, 1→2 and the very first call reload everything. The shortcut leaves
     * recordingRingAnim untouched.
     */
    public void switchMode(int mode) {
        // 上一模式和当前模式都不是 1、3 时只重置动画
        boolean modeSwitch = lastMode != -1 && lastMode != 1 && mode != 1 && lastMode != 3 && mode != 3;
        if (modeSwitch) {
            AppState.getInstance().videoMode = mode;
            lastMode = mode;
            recordInnerAnim.cancelAnimation();
            progressRingAnim.cancelAnimation();
            recordInnerAnim.setProgress(0f);
            progressRingAnim.setProgress(0f);
            return;
        }
        AppState.getInstance().videoMode = mode;
        lastMode = mode;
        recordInnerAnim.cancelAnimation();
        recordInnerAnim.setProgress(0f);
        progressRingAnim.cancelAnimation();
        progressRingAnim.setProgress(0f);
        recordingRingAnim.cancelAnimation();
        recordingRingAnim.setProgress(0f);
        switch (mode) {
            case 0:
            case 2:
            case 4:
                recordInnerAnim.setAnimation("anim/animation_camera_video_click_inner.json");
                recordingRingAnim.setAnimation("anim/animation_camera_video_recording_outer_ring.json");
                ViewUtils.hide(progressRingAnim);
                ViewUtils.show(recordingRingAnim);
                break;
            case 3: {
                recordInnerAnim.setAnimation("anim/animation_camera_video_click_inner.json");
                recordingRingAnim.setAnimation("anim/animation_camera_lspeREC_recording_outer_ring.json");
                ViewUtils.hide(progressRingAnim);
                ViewUtils.show(recordingRingAnim);
            }
            break;
            case 1:
                recordInnerAnim.setAnimation("anim/animation_camera_photo_click_inner.json");
                recordingRingAnim.setAnimation("anim/animation_camera_video_recording_outer_ring.json");
                ViewUtils.hide(progressRingAnim);
                ViewUtils.show(recordingRingAnim);
                break;
        }
    }

    /**
     * Plays the press feedback for a mode. Video modes play the inner click and loop the outer
     * ring. Photo mode plays the photo click with a one-shot progress ring, and when that ring
     * ends the idle frame is restored.
     */
    public void playRecordAnimation(int mode) {
        switch (mode) {
            case 0:
            case 2:
            case 4:
                ViewUtils.hide(progressRingAnim);
                ViewUtils.show(recordingRingAnim);
                playAnimations("anim/animation_camera_video_click_inner.json", "anim/animation_camera_video_recording_outer_ring.json");
                break;
            case 3: {
                ViewUtils.hide(progressRingAnim);
                ViewUtils.show(recordingRingAnim);
                playAnimations("anim/animation_camera_video_click_inner.json", "anim/animation_camera_lspeREC_recording_outer_ring.json");
            }
            break;
            case 1:
            {
                recordInnerAnim.setAnimation("anim/animation_camera_photo_click_inner.json");
                recordInnerAnim.playAnimation();
                ViewUtils.show(progressRingAnim);
                ViewUtils.hide(recordingRingAnim);
                // Removing listeners first keeps end listeners from stacking across repeated shots
                // and stops showLoading's ring from firing them.
                progressRingAnim.removeAllAnimatorListeners();
                progressRingAnim.setTag("anim/animation_camera_video_recording_outer_ring.json");
                progressRingAnim.setAnimation("anim/animation_camera_video_recording_outer_ring.json");
                progressRingAnim.playAnimation();
                progressRingAnim.loop(false);
                progressRingAnim.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        recordInnerAnim.cancelAnimation();
                        recordInnerAnim.setAnimation("anim/animation_camera_photo_click_inner.json");
                        recordInnerAnim.setProgress(0f);
                        ViewUtils.hide(progressRingAnim);
                        ViewUtils.show(recordingRingAnim);
                        // During a multi-second countdown, countDownLeft is still above 1, so the
                        // menu stays hidden until the last shot.
                        if (AppState.getInstance().countDownLeft <= 1) {
                            showCameraMenuUI();
                        }
                        isPhotoAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                });
            }
            break;
        }
    }

    /**
     * Does nothing when no ticker is running. Otherwise it cancels both the task and its Timer
     * thread and zeroes elapsedSeconds, so the next startTimer begins at 00:00:00.
     */
    public void cancelTimerTask() {
        LogUtil.debug("cancelTimerTask land");
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
            AppState.getInstance().elapsedSeconds = 0;
            LogUtil.debug("TimerTest cancelTimer landscape ");
        }
    }

    /**
     * The recording layout hides the wheel, panels and side button. The snapshot button appears
     * only in mode 2. The lock button uses setInvisible rather than hide. showCameraMenuUI undoes
     * this.
     */
    public void hideCameraMenuUI() {
        ViewUtils.hide(titleView);
        if (AppState.getInstance().videoMode == 2) {
            ViewUtils.show(snapshotButton);
        }
        ViewUtils.setInvisible(lockButton);
        ViewUtils.hide(sideButton);
        ViewUtils.hide(modeWheel);
        ViewUtils.hide(titlePanel);
        ViewUtils.show(fullscreenMirrorButton);
        ViewUtils.hide(controlPanel);
        ViewUtils.hide(cameraMenuPanel);
        LogUtil.debug("land hideCameraMenuUI");
    }

    /**
     * Stops the ticker and hides the time display.
     */
    public void hideTimer() {
        cancelTimerTask();
        ViewUtils.hide(timerPanel);
    }

    /**
     * The order matters. currentTabPosition must be set before initWheel registers the layout
     * listener that reads it. All views must be found before the listeners, updateTopButtons and
     * rotatableViews use them. Registering with EventBus comes after the views exist, so
     * subscribers never meet null fields.
     */
    public final void init(Context context) {
        inflater = LayoutInflater.from(context);
        // The layout is inflated without attaching and then added by hand after removeAllViews, so
        // this view holds exactly that one child.
        rootView = inflater.inflate(2131558439, this, false);
        this.removeAllViews();
        this.addView(rootView);

        currentTabPosition = getModePosition();
        backButton = rootView.findViewById(2131361938);
        frameTitle = rootView.findViewById(2131362472);
        titlePanel = rootView.findViewById(2131362473);
        cameraMenuPanel = rootView.findViewById(2131362268);
        controlPanel = rootView.findViewById(2131362267);
        tabAnchorImage = rootView.findViewById(2131361940);
        clipButton = rootView.findViewById(2131361983);
        albumButton = rootView.findViewById(2131361981);
        modeWheel = rootView.findViewById(2131362397);
        countDownButton = rootView.findViewById(2131361984);
        fasterDurationButton = rootView.findViewById(2131361986);
        snapshotButton = rootView.findViewById(2131361990);
        snapshotButton.setOnClickListener(this);
        aiTypeButton = rootView.findViewById(2131361980);
        aiTypeButton.setOnClickListener(this);
        settingButtonsPanel = rootView.findViewById(2131363232);

        intervalButton = rootView.findViewById(2131361985);
        titleView = rootView.findViewById(butterknife.R.id.title);
        timerText = rootView.findViewById(2131363072);
        recordInnerAnim = rootView.findViewById(2131361913);
        recordInnerAnim.setAnimation("anim/animation_camera_video_click_inner.json");
        progressRingAnim =
                (LottieAnimationView) rootView.findViewById(2131361914);
        recordingRingAnim = rootView.findViewById(2131361915);

        timerPanel = rootView.findViewById(2131363073);
        lockButton = rootView.findViewById(2131362630);
        sideButton = rootView.findViewById(2131362820);

        fullscreenButton = rootView.findViewById(2131361991);
        fullscreenMirrorButton = rootView.findViewById(2131361992);
        fullscreenButton.setOnClickListener(this);
        fullscreenMirrorButton.setOnClickListener(this);
        fullscreenMirrorButton.setTag(false);
        fullscreenButton.setTag(false);

        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLockClick();
            }
        });

        settingView = rootView.findViewById(2131362931);
        settingView.setItems(new int[]{2131886437, 2131886454, 2131886455, 2131886453}, 0);

        // One control id closes the list without storing anything. Any other event marks the row
        // and writes state according to settingTab, then closes the list after 500 ms.
        settingView.setOnEventCallback((id, position, switchValue) -> {
            if (id == 2131362917) {
                ViewUtils.hide(settingView);
                ViewUtils.show(settingButtonsPanel);
            } else {
                settingView.setSelectedIndex(position);
                switch (settingTab) {
                    case 0:
                        // 拍照倒计时
                        if (position == 1) {
                            AppState.getInstance().photoCountDown = 10;
                            AppState.getInstance().photoIndex = 2;
                        } else if (position == 0) {
                            AppState.getInstance().photoCountDown = 3;
                            AppState.getInstance().photoIndex = 1;
                        } else {
                            AppState.getInstance().photoIndex = 0;
                            AppState.getInstance().photoCountDown = 0;
                        }
                        break;
                    case 1:
                        // The interval and faster-duration tabs store switchValue, not position.
                        // The lists opened in onClick are preselected at 5 − subIndexB and 3 −
                        // subIndexA, so for example subIndexB 0 marks row 5.
                        intervalIndex = switchValue;
                        AppState.getInstance().subIndexB = switchValue;
                        break;
                    case 2:
                        aiIndex = switchValue;
                        AppState.getInstance().subIndexA = switchValue;
                        break;
                    case 3:
                        AppState.getInstance().aiIndex = switchValue;
                        break;
                }
                settingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.hide(settingView);
                        ViewUtils.show(settingButtonsPanel);
                    }
                }, 500);
            }
        });
        updateTopButtons();
        initLockButton();
        menuContainer = rootView.findViewById(2131363013);
        initWheel();
        rotatableViews = new View[]{backButton, lockButton, sideButton, clipButton, albumButton, intervalButton, countDownButton, fasterDurationButton};
        EventBusHelper.register(this);

        // The first onClick case shares its ids with recordInnerAnim and progressRingAnim, so a
        // tap on either record view toggles recording.
        for (int id : wheelTabIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Sets the off state and off icon on both buttons. No FullscreenEvent is posted, unlike a tap
     * in onClick.
     */
    public void resetFullscreenButton() {
        if (fullscreenButton == null) {
            return;
        }
        fullscreenButton.setTag(false);
        fullscreenButton.setImageResource(2131689694);
        fullscreenMirrorButton.setImageResource(2131689694);
    }

    /**
     * Shows a looping loading ring while a command is pending. A photo with no countdown beyond 1
     * returns early and keeps the photo ring that playRecordAnimation runs. While recording in a
     * video mode, the inner animation plays backwards (speed −1). The ring's listeners are cleared
     * before the loading asset loads, so the photo-ring end handler cannot fire for it.
     */
    public void showLoading() {
        LogUtil.debug("siid:VIDEO_PHOTO_3:" + AppState.getInstance().countDownLeft + " videoMode:" + AppState.getInstance().videoMode);

        if (AppState.getInstance().photoCountDown <= 1 && AppState.getInstance().videoMode == 1) {
            return;
        }
        if (AppState.getInstance().isRecording && AppState.getInstance().videoMode != 1) {
            recordInnerAnim.setSpeed(-1);
            recordInnerAnim.playAnimation();
        }
        if (!AppState.getInstance().isRecording) {
            recordInnerAnim.setSpeed(1);
        }
        ViewUtils.show(progressRingAnim);
        ViewUtils.hide(recordingRingAnim);
        progressRingAnim.removeAllAnimatorListeners();
        progressRingAnim.setAnimation("anim/animation_camera_loading_ring.json");
        progressRingAnim.loop(true);
        progressRingAnim.playAnimation();
        hideCameraMenuUI();
    }

    /**
     * Orientation value 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. The cast requires this
     * view's context to be an Activity. The full-screen state is reset locally and in
     * AppConfigHolder.
     */
    public void backToPortrait() {
        resetFullscreenButton();
        ((Activity) getContext()).setRequestedOrientation(1);
        ViewUtils.hide(settingView);
        ViewUtils.show(settingButtonsPanel);
        AppConfigHolder.getInstance().isFullscreen = false;
        LogUtil.debug("getToastY isFullscreen onBackPress home:" + AppConfigHolder.getInstance().isFullscreen);
    }

    /**
     * exeId 1 maps a status to start (1) or stop (anything else). exeId 2 runs the photo
     * countdown.
     */
    public void handleRecordEvent(int exeId, int status, Object o, boolean openGLRatio) {
        switch (exeId) {
            case 1:
                if (status == 1) {//开始计时
                    AppState.getInstance().elapsedSeconds = 0;
                    onRecordStarted();
                } else {
                    stopRecordingUi();
                }
                break;
            case 2:
                if (AppState.getInstance().countDownLeft > 0) {
                    // One 1-second pass per remaining count. With countDownLeft 3, the repeat
                    // count is 2, so there are 3 passes, and onAnimationRepeat lowers the count
                    // 3→2→1. isRecording is true during the countdown, so the next record tap
                    // sends a stop.
                    countDownAnimator = ValueAnimator.ofFloat(1f, 0f);
                    countDownAnimator.setDuration(1000);
                    countDownAnimator.addUpdateListener(valueAnimator -> onCountDownUpdate(valueAnimator));
                    AppState.getInstance().isRecording = true;
                    countDownAnimator.addListener(new Animator.AnimatorListener() {
                        private boolean cancelled;

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // ValueAnimator.cancel calls onAnimationCancel and then
                            // onAnimationEnd. The flag keeps the end work from running a second
                            // time after a cancel.
                            if (cancelled) {
                                return;
                            }
                            EventBusHelper.post(new CountDownEvent(-1.0F));
                            startRecordingUi();
                            AppState.getInstance().isRecording = false;
                            getAlbumLastPicture();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            EventBusHelper.post(new CountDownEvent(-1.0F));
                            startRecordingUi();
                            AppState.getInstance().isRecording = false;
                            AppState.getInstance().countDownLeft = 0;
                            getAlbumLastPicture();
                            cancelled = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            AppState.getInstance().countDownLeft--;
                        }
                    });
                    countDownAnimator.setRepeatCount(AppState.getInstance().countDownLeft - 1);
                    countDownAnimator.setRepeatMode(ValueAnimator.RESTART);
                    countDownAnimator.start();
                    LogUtil.debug("siid:VIDEO_PHOTO_2:" + AppState.getInstance().isRecording);
                }
                break;
        }
    }

    /**
     * The inner animation restarts on every call. The looping outer ring is started only when it
     * is not already running, so repeated calls do not restart it.
     */
    public void playAnimations(String inAnimPath, String outAnimPath) {
        recordInnerAnim.setAnimation(inAnimPath);
        recordInnerAnim.playAnimation();
        if (recordingRingAnim.isAnimating()) return;
        recordingRingAnim.setAnimation(outAnimPath);
        recordingRingAnim.loop(true);
        recordingRingAnim.playAnimation();
    }

    /**
     * Animates rotation from start to end over 300 ms. rotateAllViews and rotateSettingViews apply
     * it to groups of views.
     */
    public final void rotateView(View v, float start, float end) {
        ObjectAnimator taskG = ObjectAnimator.ofFloat(v, View.ROTATION, start, end);
        taskG.setDuration(300);
        taskG.start();
    }

    public final void rotateSettingViews(float start, float end) {
        View[] rotationView = settingView.getRotationView();
        for (View view : rotationView) {
            rotateView(view, start, end);
        }
    }

    /**
     * resetLandscapeLayout uses −90 to 0 so that every control and every settings row turn upright
     * together.
     */
    public final void rotateAllViews(float start, float end) {
        for (View v : rotatableViews) {
            rotateView(v, start, end);
        }
        rotateSettingViews(start, end);
    }

    public void onLockClick() {
        CameraBusManager.getInstance().toggleLock(lockButton, true);
    }

    /**
     * A clip flag of 1 selects one icon; any other value selects the other.
     */
    public final void updateClipIcon(int photoCod, ImageView imageView) {
        if (photoCod == 1) {
            imageView.setImageResource(2131689635);
        } else {
            imageView.setImageResource(2131689634);
        }
    }

    /**
     * Only the clip button icon depends on state here, and it follows AppState.clipFlag.
     */
    public final void updateTopButtons() {
        int videoCod = AppState.getInstance().clipFlag;
        LogUtil.debug("TopBtnColor:videoMode=" + AppState.getInstance().videoMode + " videoClipFlag=" + AppState.getInstance().clipFlag);

        updateClipIcon(videoCod, clipButton);
    }

    /**
     * The final delay is the given delay plus 200 ms, for example 500 gives 700 ms. A value equal
     * to the current one is skipped. The AlbumStEvent is posted before the albumButton null check,
     * so the other orientation is told even if this button does not exist yet. st 0 shows a
     * default icon chosen by device angle and the full-screen flag; any other value loads a
     * rounded video thumbnail after the delay.
     */
    public void setImageAlbum(long albumSt, long delay) {
        long delay1 = delay + 200L;
        if (currentAlbumSt == albumSt) return;
        EventBusHelper.post(new AlbumStEvent(albumSt, "landscape"));
        currentAlbumSt = albumSt;
        if (albumSt != 0) {
            lastAlbumSt = albumSt;
        }
        LogUtil.debug("setImageAlbum:" + albumSt);

        if (albumButton == null) return;
        if (albumSt == 0) {
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0 && !AppConfigHolder.getInstance().isFullscreen) {
                albumButton.setImageResource(2131689512);
            } else {
                albumButton.setImageResource(2131689742);
            }
            return;
        }
        // The Boolean tag records that the button now holds a thumbnail rather than a default
        // icon.
        albumButton.setTag(true);
        albumButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoFrameUtils.loadVideoThumbnailRoundedCorners(getContext(), albumSt, 3, albumButton, 4, 2131689512, false, false, new MXPngCallBach() {
                    @Override
                    public void chatPngReady() {

                    }
                });
            }
        }, delay1);
    }

    /**
     * Maps the AI list index to the request value: 0 gives 1, 1 gives 3, and anything else gives
     * 4. The AI list is preselected at row 2 − aiIndex.
     */
    public int getAiType() {
        if (AppState.getInstance().aiIndex == 0) {
            return 1;
        } else if (AppState.getInstance().aiIndex == 1) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Asks for one album entry starting at index 0. Zeroing albumQueryFlag here is what lets
     * onAlbumLastPicture accept the reply.
     */
    public void getAlbumLastPicture() {
        Map<String, Object> mp = new HashMap<>();
        mp.put("index", 0);
        mp.put("count", 1);
        AppState.albumQueryFlag = 0;
        SpecApi.send("8.19", mp)
                .onSuccess(this::onAlbumLastPicture);
    }

    /**
     * 加速视频时长，分钟换算成秒
     */
    public int getFasterDuration() {
        // For example, aiIndex 1 gives 10 minutes, so 600 s. Index 0 gives 0, which startTimer
        // treats as no auto-stop.
        int fastDuration = fasterDurations[aiIndex];
        return fastDuration * 60;
    }

    /**
     * Inverse of the wheel handler: videoMode 1 gives 0, 3 gives 2, 4 gives 3, and any other mode,
     * 2 included, gives 1.
     */
    public int getModePosition() {
        switch (AppState.getInstance().videoMode) {
            case 1: {
                return 0;
            }
            case 3:
                return 2;

            case 4: {
                return 3;
            }
        }
        return 1;
    }

    public int getPhotoCountDownIndex() {
        LogUtil.debug("photoCountDown:" + AppState.getInstance().photoCountDown);
        if (AppState.getInstance().photoCountDown == 3) {
            return 0;
        } else if (AppState.getInstance().photoCountDown == 10) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * True only when the tag is set and is Boolean true. A null button or tag counts as not full
     * screen.
     */
    public boolean getScreenStatus() {
        return fullscreenButton != null && fullscreenButton.getTag() != null && (boolean) fullscreenButton.getTag();
    }

    /**
     * Measures on-screen coordinates, so the lock button must already be laid out. For example, a
     * top of 900 px on a density of 3 gives 900 − 240 = 660.
     */
    public int getToastY() {
        int[] location = new int[2];
        lockButton.getLocationOnScreen(location);
        int y = location[1] - DensityUtil.dp2px(getContext(), 80);
        return y;
    }

    /**
     * Casts to LinearLayout.LayoutParams, so v must be a child of a LinearLayout or the cast
     * throws.
     */
    public final void setBottomMargin(View v, int dp) {
        LinearLayout.LayoutParams capP = (LinearLayout.LayoutParams) v.getLayoutParams();
        capP.bottomMargin = ViewUtils.dpToPx(dp);
    }

    public void initLockButton() {
        CameraBusManager.getInstance().initLock(lockButton);
    }

    /**
     * The work is posted so that frameTitle's width and the buttons' top values are measured
     * before use. The title is centred by integer halves: a screen width of 1080 and a title width
     * of 300 give x = 540 − 150 = 390. The back button slides from the tab anchor's offset back to
     * 0.
     */
    public final void resetLandscapeLayout() {
        isPortrait = true;
        // While the faster-duration list is open, its two labels are switched to the pair onClick
        // uses when isPortrait is true.
        if (settingTab == 2) {
            settingView.setItemValue(1, 2131886396);
            settingView.setItemValue(2, 2131886395);
        }
        frameTitle.post(new Runnable() {
            @Override
            public void run() {
                rotateAllViews(-90, 0);
                translateBackButton(tabAnchorImage.getTop() - backButton.getTop(), 0);

                frameTitle.setRotation(0);
                frameTitle.setX(ScreenUtil.getScreenWidth(getContext()) / 2 - frameTitle.getWidth() / 2);
                frameTitle.setY(DensityUtil.dp2px(getContext(), 15));
                LogUtil.debug("mFrameTitle:右x" + frameTitle.getX() + " y:" + frameTitle.getY() + " width:" + frameTitle.getWidth() + " getScreenWidth:" + ScreenUtil.getScreenWidth(getContext()) + " getScreenHeight:" + ScreenUtil.getScreenHeight(getContext()));
            }
        });
    }

    /**
     * The first rotation view is checked as a sample for the whole group, and all of them are set
     * only when it differs from the target angle (0 upright, −90 otherwise).
     */
    public final void updateSettingRotation() {
        if (isPortrait) {
            if (settingView.getRotationView()[0].getRotation() != 0) {
                setSecondaryViewRotation(0);
            }
        } else {
            if (settingView.getRotationView()[0].getRotation() != -90) {
                setSecondaryViewRotation(-90);
            }
        }
    }

    /**
     * The wheel is sized to the shorter screen side and rotated −90 so it runs vertically. The
     * negative end margin offsets the rotated box; for example, a width of 1080 and a height of
     * 120 give a margin of −(540 − 120) = −420. The layout listener is removed before it is added,
     * so it is never registered twice.
     */
    public final void initWheel() {
        List<String> listData = Arrays.asList(modeTitles);
        modeWheel.setLabels(listData);
        modeWheel.removeOnLayoutChangeListener(wheelLayoutListener);
        modeWheel.addOnLayoutChangeListener(wheelLayoutListener);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) modeWheel.getLayoutParams();
        int[] screenSize = ViewUtils.getScreenSize();
        lp.width = Math.min(screenSize[0], screenSize[1]);
        modeWheel.setRotation(-90);
        lp.setMarginEnd(-(lp.width / 2 - lp.height));
        modeWheel.setOnItemSelectedListener(new MyWheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View parentView, String text, int position) {
                LogUtil.debug("onItemSelected:" + position + " currentTabPosition:" + currentTabPosition);
                currentTabPosition = position;
                switch (position) {
                    case 0:
                        ViewUtils.show(settingButtonsPanel);
                        ViewUtils.hide(settingView);
                        ViewUtils.hide(clipButton);
                        ViewUtils.show(countDownButton);
                        ViewUtils.hide(intervalButton);
                        ViewUtils.hide(fasterDurationButton);
                        ViewUtils.hide(aiTypeButton);
                        setBottomMargin(countDownButton, 65);
                        AppState.getInstance().videoMode = 1;
                        switchMode(AppState.getInstance().videoMode);
                        break;
                    case 1:
                        ViewUtils.show(settingButtonsPanel);
                        ViewUtils.hide(settingView);
                        ViewUtils.show(clipButton);
                        ViewUtils.hide(countDownButton);
                        ViewUtils.hide(fasterDurationButton);
                        ViewUtils.hide(intervalButton);
                        ViewUtils.hide(aiTypeButton);
                        AppState.getInstance().videoMode = 2;
                        updateTopButtons();
                        switchMode(AppState.getInstance().videoMode);
                        break;
                    case 2: {
                        ViewUtils.show(settingButtonsPanel);
                        ViewUtils.hide(clipButton);
                        ViewUtils.hide(settingView);
                        ViewUtils.hide(countDownButton);
                        ViewUtils.hide(aiTypeButton);
                        ViewUtils.show(fasterDurationButton);
                        ViewUtils.show(intervalButton);
                        setBottomMargin(fasterDurationButton, 50);
                        AppState.getInstance().videoMode = 3;
                        switchMode(AppState.getInstance().videoMode);
                    }
                    break;
                    case 3:
                        ViewUtils.show(settingButtonsPanel);
                        ViewUtils.hide(settingView);
                        ViewUtils.show(clipButton);
                        ViewUtils.show(aiTypeButton);
                        ViewUtils.hide(countDownButton);
                        ViewUtils.hide(intervalButton);
                        ViewUtils.hide(fasterDurationButton);
                        setBottomMargin(aiTypeButton, 70);
                        AppState.getInstance().videoMode = 4;
                        switchMode(AppState.getInstance().videoMode);
                        updateTopButtons();
                        break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadAnimation(Origin event) {
        TextUtils.equals("portrait", event.getValue());
    }

    /**
     * Moves the wheel only when it is not already on the photo label, then marks the countdown row
     * that matches photoCountDown.
     */
    public void selectPhotoTab() {
        if (!modeWheel.isSelectedLabel(modeTitles[0])) {
            modeWheel.setSelectedLabel(modeTitles[0]);
        }
        settingView.setSelectedIndex(getPhotoCountDownIndex());
    }

    /**
     * The loading or photo ring is cancelled only while it is running. The recording ring is shown
     * again in every case.
     */
    public void stopProgressRing() {
        if (progressRingAnim != null && progressRingAnim.isAnimating()) {
            progressRingAnim.cancelAnimation();
            ViewUtils.hide(progressRingAnim);
        }
        ViewUtils.show(recordingRingAnim);
    }

    /**
     * Restores the idle layout that hideCameraMenuUI removed. The title and side button stay
     * hidden in both states. Any running progress ring is stopped here.
     */
    public void showCameraMenuUI() {
        ViewUtils.hide(titleView);
        ViewUtils.hide(snapshotButton);
        ViewUtils.show(lockButton);
        ViewUtils.hide(sideButton);
        ViewUtils.show(modeWheel);
        ViewUtils.hide(fullscreenMirrorButton);
        ViewUtils.show(titlePanel);
        ViewUtils.show(controlPanel);
        ViewUtils.show(cameraMenuPanel);
        stopProgressRing();
        LogUtil.debug(" land showCameraMenuUI");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131361913:
            case 2131361914:
                CallbackRunner.run(new ActionCallback() {
                    @Override
                    public void onAction() {
                        // Starting needs a ready device, but a stop is always let through while
                        // isRecording is true. homeCallback can be null until setHomeCallback is
                        // called.
                        if (!AppConfigHolder.getInstance().isReady() && !AppState.getInstance().isRecording) {
                            ToastUtil.showMessage(getContext().getString(2131886698), getContext());
                            if (homeCallback != null && !AppState.getInstance().isRecording) {
                                homeCallback.onDeviceUnavailable();
                            }
                            return;
                        }
                        // The loading ring is shown before the request, and the direction of the
                        // command comes from isRecording: false sends a start, true sends a stop.
                        showLoading();
                        EventBusHelper.post(new Origin("landscape"));
                        toggleRecording(!AppState.getInstance().isRecording);
                    }
                });
                break;
            case 2131361938:
                backToPortrait();
                break;
            case 2131361980:
                settingTab = 3;
                ViewUtils.show(settingView);
                ViewUtils.hide(settingButtonsPanel);
                settingView.setImgBtn(2131689528);
                int[] resId3 = new int[]{2131886425, 2131886426, 2131886427};
                // Three AI rows, preselected in reverse order: aiIndex 0 marks row 2.
                settingView.setItems(resId3, 2 - AppState.getInstance().aiIndex);
                updateSettingRotation();
                break;
            case 2131361981:
                AlbumActivity.start(getContext());
                break;
            case 2131361983:
                if (AppState.getInstance().videoMode == 2 || AppState.getInstance().videoMode == 4) {
                    // Any value other than 1 becomes 1, and 1 becomes 0. The clip toggle works
                    // only in modes 2 and 4.
                    int v2 = AppState.getInstance().clipFlag != 1 ? 1 : 0;
                    AppState.getInstance().clipFlag = v2;
                    EventBusHelper.post(new ClipCtlEvent());
                    updateTopButtons();
                }
                break;
            case 2131361984:
                settingTab = 0;
                ViewUtils.show(settingView);
                ViewUtils.hide(settingButtonsPanel);
                settingView.setImgBtn(2131689541);
                int[] resId = new int[]{2131886436, 2131886435, 2131886437};
                settingView.setItems(resId, getPhotoCountDownIndex());
                updateSettingRotation();
                break;
            case 2131361985:
                settingTab = 1;
                ViewUtils.show(settingView);
                ViewUtils.hide(settingButtonsPanel);
                settingView.setImgBtn(2131689539);
                int[] resId1 = new int[]{2131886446, 2131886447, 2131886444, 2131886445, 2131886443, 2131886442};
                // Six interval rows, preselected at 5 − subIndexB; for example, subIndexB 2 marks
                // row 3.
                settingView.setItems(resId1, 5 - AppState.getInstance().subIndexB);
                updateSettingRotation();
                break;
            case 2131361986:
                settingTab = 2;
                ViewUtils.show(settingView);
                ViewUtils.hide(settingButtonsPanel);
                settingView.setImgBtn(2131689532);
                int[] resId2 = new int[]{2131886453, 2131886455, 2131886454, 2131886437};
                // When isPortrait is true, the middle two labels are swapped for the pair that
                // resetLandscapeLayout also applies.
                if (isPortrait) {
                    resId2[1] = 2131886396;
                    resId2[2] = 2131886395;
                }
                settingView.setItems(resId2, 3 - AppState.getInstance().subIndexA);
                updateSettingRotation();
                break;
            case 2131361990:
                CallbackRunner.run(new ActionCallback() {
                    @Override
                    public void onAction() {
                        // The snapshot button is disabled and shows another icon for one second. A
                        // one-shot "8.1" picture request is sent without touching pendingCode.
                        ImageView button = (ImageView) HomeLandViewNew.this.findViewById(2131361990);
                        button.setEnabled(false);
                        button.setImageResource(2131689531);
                        button.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                button.setEnabled(true);
                                button.setImageResource(2131689530);
                            }
                        }, 1000);
                        takePicture();
                    }
                });
                return;
            case 2131361991:
            case 2131361992:
                // Both buttons flip together. The new state is kept on fullscreenButton's tag and
                // announced with a FullscreenEvent.
                if (getScreenStatus()) {
                    fullscreenButton.setTag(false);
                    fullscreenButton.setImageResource(2131689694);
                    fullscreenMirrorButton.setImageResource(2131689694);
                    EventBusHelper.post(new FullscreenEvent(false));
                } else {
                    fullscreenButton.setTag(true);
                    fullscreenButton.setImageResource(2131689693);
                    fullscreenMirrorButton.setImageResource(2131689693);
                    EventBusHelper.post(new FullscreenEvent(true));
                }
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, no further events reach this instance; registration happens only in init.
        EventBusHelper.unregister(this);
    }

    public final void startRecord(RecordParams photoData) {
        // The error path clears the lock and restores the idle menu and animations, because no
        // success reply will do it.
        SpecApi.send("8.8", photoData)
                .onSuccess(list -> onStartRecordResult(list))
                .onError(throwable -> {
                    onStartRecordError(throwable);
                    showCameraMenuUI();
                    resetRecordAnimations();
                });
    }

    public void takePicture() {
        // A fixed mode 1 request, independent of the current videoMode.
        RecordParams photoData = new RecordParams();
        photoData.mode = 1;
        SpecApi.send("8.1", photoData)
                .onSuccess(list -> onTakePictureResult(list))
                .onError(throwable -> onTakePictureError(throwable));
    }

    /**
     * Always posts and shows 00:00:00 and a TimeStartEvent. A Timer is created only when none is
     * running. The first tick comes after 1 s and the following ones every 1 s after that.
     */
    public void startTimer() {
        LogUtil.info("startTime landscape");
        EventBusHelper.post(new TimerEvent("00:00:00", "landscape"));
        timerText.post(() -> resetTimerText());
        if (timer == null) {
            timer = new Timer();
            try {
                LogUtil.debug("TimerTest landscape start timer");
                timerTask = new TimerTask() {
                    private void tick() {
                        LogUtil.debug("TimerTest landscape timer");
                        StringBuilder builder = new StringBuilder();
                        // elapsedSeconds is shared state, so cancelTimerTask and
                        // onStartRecordResult reset it. It is formatted as hours:minutes:seconds;
                        // 3725 gives hours 1 ("01"), a remainder of 125, so "02" and "05",
                        // producing "01:02:05". Hours of 10 or more are printed unpadded, so 36000
                        // gives "10:00:00".
                        int seconds = ++AppState.getInstance().elapsedSeconds;
                        int hours = AppState.getInstance().elapsedSeconds / 3600;
                        // 时:分:秒
                        builder.append(hours < 10 ? "0" + hours : Integer.valueOf(hours));
                        builder.append(":");
                        int rest = seconds % 3600;
                        builder.append(String.format("%02d", rest / 60));
                        builder.append(":");
                        builder.append(String.format("%02d", rest % 60));
                        EventBusHelper.post(new TimerEvent(builder.toString(), "landscape"));
                        TextView text = timerText;
                        if (text != null) {
                            text.setText(builder.toString());
                        }
                        ViewUtils.show(timerPanel);
                        // In mode 3 with a limit, a stop is sent once the count passes the limit.
                        // A limit of 600 s sends it on tick 601.
                        if (AppState.getInstance().videoMode == 3 && getFasterDuration() != 0
                                && AppState.getInstance().elapsedSeconds > getFasterDuration()) {
                            stopFasterRecording();
                        }
                    }

                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's background thread, so each tick is moved
                        // to the main thread before it touches views.
                        ExecutorHolder.getInstance().mainThread().execute(() -> tick());
                    }

                };

                LogUtil.debug("TimerTest landscape timer schedule");
                timer.schedule(timerTask, 1000, 1000);
            } catch (Exception e) {
                LogUtil.debug("TimerTest landscape timer exception:" + e);
                e.printStackTrace();
            }
        }
        EventBusHelper.post(new TimeStartEvent());
    }

    public final void stopRecord() {
        // A stop carries no parameters. The error path clears the lock and removes the loading
        // ring.
        SpecApi.query("8.9")
                .onSuccess(list -> onStopRecordResult(list))
                .onError(throwable -> {
                    onStopRecordError(throwable);
                    stopProgressRing();
                });
    }

    @Subscribe
    public void setAlbumStValue(AlbumStEvent event) {
        if ("portrait".equals(event.getOrientation())) {
            setImageAlbum(event.getSt(), 500);
        }
    }

    public void setHomeCallback(HomeCallback callback) {
        this.homeCallback = callback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startMoCameraSync(Label event) {
        if (TextUtils.equals(event.getText(), "portrait")) {
            updateRecordingUi(false);
        }
    }

    @Subscribe
    public void stopLandscapeTimer(StopLandscapeTimerEvent event) {
        cancelTimerTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopMoCameraSync(Label2 event) {
        if (!TextUtils.equals(event.getValue(), "landscape")) {
            if (AppState.getInstance().videoMode != 1) {
                stopRecordingUi();
            }
            showCameraMenuUI();
        }
    }

    /**
     * Mode 4 shows its fixed string on both sides. Otherwise an empty "portrait" text is posted;
     * updateTimer here handles that by hiding the panel and cancelling the ticker.
     */
    public void stopTimer() {
        if (AppState.getInstance().videoMode == 4) {
            EventBusHelper.post(new TimerEvent(getResources().getString(2131886186), "landscape"));
            updateTimer(new TimerEvent(getResources().getString(2131886186), "portrait"));
        } else {
            EventBusHelper.post(new TimerEvent("", "portrait"));
        }
        //计时器停止
        cancelTimerTask();
    }

    /**
     * Stops the ticker, then cancels any countdown (running its cancel listener), and finally
     * resets the recording UI.
     */
    public void cancelRecording() {
        stopTimer();
        if (countDownAnimator != null) countDownAnimator.cancel();
        stopRecordingUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTimer(TimerEvent event) {
        LogUtil.debug("onTimerChange land view:" + event.getTag() + " time:" + event.getText());
        if ("portrait".equals(event.getTag())) {
            if (!TextUtils.isEmpty(event.getText())) {
                ViewUtils.show(timerPanel);
                timerText.setText(event.getText());
            } else {
                ViewUtils.hide(timerPanel);
                cancelTimerTask();
            }
        }
    }

    /**
     * Non-photo modes also hide the timer, bring back the lock and side buttons, and stop the
     * ticker. The countdown listeners are removed so that a late callback cannot restart the
     * recording UI after this reset.
     */
    public final void resetRecordingUi() {
        AppState.getInstance().isRecording = false;
        if (AppState.getInstance().videoMode != 1) {
            ViewUtils.hide(timerPanel);
            ViewUtils.show(lockButton);
            ViewUtils.show(sideButton);
            stopTimer();
        }
        if (countDownAnimator != null) {
            countDownAnimator.removeAllListeners();
            countDownAnimator.removeAllUpdateListeners();
        }
        showCameraMenuUI();
        resetRecordAnimations();
    }

    /**
     * Sends the stop directly, bypassing toggleRecording's pendingCode check.
     */
    public void stopFasterRecording() {
        RecordParams photoData = new RecordParams();
        photoData.mode = AppState.getInstance().videoMode;
        sendRecordCommand(false, photoData);
    }

    /**
     * Brings the view in line with shared state when landscape is shown. The thumbnail is redrawn
     * only if lastAlbumSt differs from the one on screen, since setImageAlbum skips equal values.
     * The parent must be a RelativeLayout, because the layout params are cast to that type.
     */
    public void onLandscape(boolean welcome) {
        resetFullscreenButton();
        setImageAlbum(lastAlbumSt, 10);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.height = ScreenUtil.getScreenHeight(getContext());
        params.width = ScreenUtil.getFullScreenWidth(getContext());
        this.setLayoutParams(params);
        currentTabPosition = getModePosition();
        aiIndex = AppState.getInstance().subIndexA;
        intervalIndex = AppState.getInstance().subIndexB;

        updateTopButtons();
        initLockButton();
        // Adds the one-shot wheel listener again so the next layout selects the label for the
        // refreshed currentTabPosition.
        modeWheel.addOnLayoutChangeListener(wheelLayoutListener);
        if (AppState.getInstance().videoMode == 1) {
            ViewUtils.hide(aiTypeButton);
        }
        resetLandscapeLayout();

        boolean recording = AppState.getInstance().isRecording;
    }

    public final void translateBackButton(float start, float end) {
        // Slides the back button vertically over 300 ms; resetLandscapeLayout moves it from the
        // tab anchor's offset to 0.
        ObjectAnimator taskG = ObjectAnimator.ofFloat(backButton, View.TRANSLATION_Y, start, end);
        taskG.setDuration(300);
        taskG.start();
    }

    /**
     * true sends a start with photoData. false sends a stop, which ignores photoData.
     */
    public void sendRecordCommand(boolean start, RecordParams photoData) {
        if (start) {
            startRecord(photoData);
        } else {
            stopRecord();
        }
    }
}
