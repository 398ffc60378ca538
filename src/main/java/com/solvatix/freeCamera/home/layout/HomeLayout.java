/*
 * Shared base for the camera home screens that drives the shutter button's Lottie animations and
 * sends capture, recording and mirror commands through SpecService. setMode stores the mode in
 * AppState.videoMode and currentMode and loads the matching animations, and toggleRecording later
 * reads videoMode to decide which fields of a VideoStatusEntity to fill. startLoadingAnimation
 * swaps the outer ring for a looping loading ring, and subclasses react through the empty
 * onLoadingShown and onMirrorChanged hooks. The three animation views and mirrorIcon are never
 * assigned in this class, so a subclass must set them before setMode, startLoadingAnimation,
 * toggleMirror or getToastY is called.
 */
package com.solvatix.freeCamera.home.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecService;

import unnamed.AppState;
import unnamed.CameraBusManager;
import unnamed.DensityUtil;
import unnamed.HomeCallback;
import unnamed.LogUtil;
import unnamed.ToastUtil;
import unnamed.VideoStatusEntity;
import unnamed.ViewUtils;

public abstract class HomeLayout extends LinearLayout {
    public ViewGroup container;
    public TextView durationText;
    public ImageView secondaryIcon;
    public ImageView mirrorIcon;
    public final String videoInnerAnimPath = "anim/animation_camera_video_click_inner.json";
    public final String photoInnerAnimPath = "anim/animation_camera_photo_click_inner.json";
    public final String videoOuterRingPath = "anim/animation_camera_video_recording_outer_ring.json";
    public final String speedRecRingPath = "anim/animation_camera_lspeREC_recording_outer_ring.json";
    public final String loadingRingPath = "anim/animation_camera_loading_ring.json";
    public HomeCallback homeCallback;
    /**
     * Option tables read through durationIndex and intervalIndex; both indexes start at 0, and
     * toggleRecording uses them only when starting mode 3.
     */
    public int[] fasterDurations;
    public int[] intervalValues;
    public int durationIndex;
    public int intervalIndex;
    public boolean pending;
    /**
     * -1 means no mode has been set yet, which sends the first setMode call down the full
     * animation reload path.
     */
    public int currentMode;
    public LottieAnimationView loadingAnim;
    public LottieAnimationView innerAnim;
    public LottieAnimationView outerRingAnim;

    /**
     * All three constructors set the same defaults, so a new default must be added to each of
     * them.
     */
    public HomeLayout(Context context) {
        super(context);
        fasterDurations = new int[]{0, 10, 30, 60};
        intervalValues = new int[]{1, 3, 5, 30, 60, 300};
        durationIndex = 0;
        intervalIndex = 0;
        pending = false;
        currentMode = -1;
    }

    public HomeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        fasterDurations = new int[]{0, 10, 30, 60};
        intervalValues = new int[]{1, 3, 5, 30, 60, 300};
        durationIndex = 0;
        intervalIndex = 0;
        pending = false;
        currentMode = -1;
    }

    public HomeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fasterDurations = new int[]{0, 10, 30, 60};
        intervalValues = new int[]{1, 3, 5, 30, 60, 300};
        durationIndex = 0;
        intervalIndex = 0;
        pending = false;
        currentMode = -1;
    }

    /**
     * Always records the mode in AppState and here, and always stops and rewinds the inner and
     * loading animations. Example: switching from 0 to 2 only rewinds those two, while switching
     * from 2 to 1 also stops the outer ring and loads the photo inner animation with the plain
     * video ring. On the full path, a type outside 0 to 4 rewinds all three views but loads no
     * asset and leaves their visibility unchanged.
     */
    public void setMode(int type) {
        int previous = this.currentMode;
        // the animations only need to be swapped when mode 1 or 3 is involved or nothing was set yet
        if (previous != -1 && previous != 1 && type != 1 && previous != 3 && type != 3) {
            AppState.getInstance().videoMode = type;
            this.currentMode = type;
            this.innerAnim.cancelAnimation();
            this.loadingAnim.cancelAnimation();
            this.innerAnim.setProgress(0.0F);
            this.loadingAnim.setProgress(0.0F);
        } else {
            AppState.getInstance().videoMode = type;
            this.currentMode = type;
            this.innerAnim.cancelAnimation();
            this.innerAnim.setProgress(0.0F);
            this.loadingAnim.cancelAnimation();
            this.loadingAnim.setProgress(0.0F);
            this.outerRingAnim.cancelAnimation();
            this.outerRingAnim.setProgress(0.0F);
            // Modes 1 and 3 get their own asset pairings, while 0, 2 and 4 share the video inner
            // animation and the standard recording ring; each branch hides the loading view and
            // shows the ring.
            if (type == 1) {
                this.innerAnim.setAnimation("anim/animation_camera_photo_click_inner.json");
                this.outerRingAnim.setAnimation("anim/animation_camera_video_recording_outer_ring.json");
                ViewUtils.hide(this.loadingAnim);
                ViewUtils.show(this.outerRingAnim);
            } else if (type == 3) {
                this.innerAnim.setAnimation("anim/animation_camera_video_click_inner.json");
                this.outerRingAnim.setAnimation("anim/animation_camera_lspeREC_recording_outer_ring.json");
                ViewUtils.hide(this.loadingAnim);
                ViewUtils.show(this.outerRingAnim);
            } else if (type == 0 || type == 2 || type == 4) {
                this.innerAnim.setAnimation("anim/animation_camera_video_click_inner.json");
                this.outerRingAnim.setAnimation("anim/animation_camera_video_recording_outer_ring.json");
                ViewUtils.hide(this.loadingAnim);
                ViewUtils.show(this.outerRingAnim);
            }
        }
    }

    public void onLoadingShown() {
    }

    /**
     * Returns early in mode 1 when recordDuration is above 1. toggleRecording sets recordDuration
     * to the photo countdown on start, so a countdown of 3 or 10 shows no loading ring, while 0 or
     * 1 does.
     */
    public void startLoadingAnimation() {
        LogUtil.info("siid:VIDEO_PHOTO_3:" + AppState.getInstance().recordDuration + " videoMode:" + AppState.getInstance().videoMode);
        if (AppState.getInstance().recordDuration > 1 && AppState.getInstance().videoMode == 1) return;

        // With reverse playback on and any mode other than 1, the inner animation plays backwards
        // at speed -1 before the ring switches.
        if (AppState.getInstance().reversePlayback && AppState.getInstance().videoMode != 1) {
            this.innerAnim.setSpeed(-1.0F);
            this.innerAnim.playAnimation();
        }

        // Speed is put back to forward only when reverse playback is off.
        if (!AppState.getInstance().reversePlayback) this.innerAnim.setSpeed(1.0F);

        // The ring view is hidden and the loading view takes its place, looping until something
        // such as setMode cancels and rewinds it.
        ViewUtils.show(this.loadingAnim);
        ViewUtils.hide(this.outerRingAnim);
        this.loadingAnim.setAnimation("anim/animation_camera_loading_ring.json");
        this.loadingAnim.loop(true);
        this.loadingAnim.playAnimation();

        onLoadingShown();
    }

    /**
     * Decides from AppState.mirrorEnabled: a value of 1 turns mirroring off and clears the icon
     * tint, and any other value turns it on and tints the icon. The toast is placed above the icon
     * by getToastY. AppState.mirrorEnabled is not written here; the new 0 or 1 goes out only as
     * set_mirror, and then onMirrorChanged runs.
     */
    public void toggleMirror() {
        int tvColor;
        int enabled;
        if (AppState.getInstance().mirrorEnabled == 1) {
            enabled = 0;
            this.mirrorIcon.setColorFilter(0);
            ToastUtil.showToast(this.getContext(), this.getResources().getString(2131886416), this.getToastY());
        } else {
            enabled = 1;
            tvColor = this.getResources().getColor(2131100304);
            this.mirrorIcon.setColorFilter(tvColor);
            ToastUtil.showToastAltY(this.getContext(), this.getResources().getString(2131886417), this.getToastY());
        }
        SpecService.setProperties(new SpecModel<>(SpecCmd.set_mirror, enabled));
        onMirrorChanged();
    }

    public void updateMirrorIcon() {
        CameraBusManager.getInstance().refreshIcon(this.mirrorIcon);
    }

    /**
     * Sends StartPictureCMD with a status whose mode is 1 and returns SpecService's result code
     * unchanged.
     */
    public int takePicture() {
        VideoStatusEntity v = new VideoStatusEntity();
        v.mode = 1;
        return SpecService.setAction("StartPictureCMD", new SpecModel<>(SpecCmd.startPicture, v));
    }

    public void onMirrorChanged() {
    }

    /**
     * Maps aiSelection 0 to type 1, aiSelection 1 to type 3, and any other value to 4.
     */
    public int getAiType() {
        int aiType = AppState.getInstance().aiSelection == 0 ? 1 : (AppState.getInstance().aiSelection == 1 ? 3 : 4);
        return aiType;
    }

    /**
     * Multiplies the selected entry by 60: durationIndex 2 picks 30 and returns 1800, and index 0
     * returns 0.
     */
    public int getFasterDuration() {
        int duration = this.fasterDurations[this.durationIndex] * 60;
        return duration;
    }

    public void setHomeCallback(HomeCallback callback) {
        this.homeCallback = callback;
    }

    /**
     * Maps photoCountDown 3 to index 1, photoCountDown 10 to index 2, and any other value to 0.
     */
    public int getPhotoCountDownIndex() {
        byte index = 0;
        if (AppState.getInstance().photoCountDown == 3) {
            index = 1;
        } else if (AppState.getInstance().photoCountDown == 10) {
            index = 2;
        }

        return index;
    }

    /**
     * Returns a screen y 80 dp above the top edge of mirrorIcon, so the value is only meaningful
     * once the icon has been laid out.
     */
    public int getToastY() {
        int[] outLocations = new int[2];
        this.mirrorIcon.getLocationOnScreen(outLocations);
        int toastY = outLocations[1] - DensityUtil.dpToPx(this.getContext(), 80.0F);
        return toastY;
    }

    /**
     * Picks startVideo or stopVideo from the flag and returns SpecService's result.
     */
    public int sendVideoCommand(boolean start, VideoStatusEntity video) {
        return SpecService.setAction(new SpecModel<>(start ? SpecCmd.startVideo : SpecCmd.stopVideo, video));
    }

    /**
     * AppState.pendingCommand acts as a single-slot lock: it holds 101 for a start or 102 for a
     * stop while a request is in flight, and a second call only shows a toast. Once a command is
     * sent the slot stays set here; only mode 0 or an unknown mode clears it in this method.
     */
    public void toggleRecording(boolean start) {
        // another start or stop request is still in flight
        if (AppState.pendingCommand != 0) {
            if (start)
                ToastUtil.showToast(this.getContext(), this.getResources().getString(2131886890));
            else
                ToastUtil.showToast(this.getContext(), this.getResources().getString(2131886891));
            return;
        }

        if (start) {
            AppState.pendingCommand = 101;
        } else {
            AppState.pendingCommand = 102;
        }

        // Every command carries the current videoMode, and the mode then decides which extra
        // fields are added.
        VideoStatusEntity status = new VideoStatusEntity();
        status.mode = AppState.getInstance().videoMode;
        int mode = AppState.getInstance().videoMode;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        // Mode 4 adds the slice and the type from getAiType, for both start and
                        // stop.
                        if (mode == 4) {
                            status.slice = AppState.getInstance().slice;
                            status.aiType = this.getAiType();

                            this.sendVideoCommand(start, status);
                            return;
                        }
                        // Modes outside 0 to 4 end here: the lock is released and nothing is sent.
                        AppState.pendingCommand = 0;
                    } else {
                        // A mode 3 stop sends only the mode. A start adds getFasterDuration and
                        // the interval, so intervalIndex 3 sends an interval of 30.
                        if (!start) {
                            this.sendVideoCommand(start, status);
                            return;
                        }

                        status.duration = this.getFasterDuration();
                        status.interval = this.intervalValues[this.intervalIndex];
                        this.sendVideoCommand(start, status);
                        return;
                    }
                } else {
                    // Mode 2 sends the slice for both start and stop.
                    status.slice = AppState.getInstance().slice;
                    this.sendVideoCommand(start, status);
                }
            } else {
                LogUtil.info("siid:VIDEO_PHOTO_1:" + AppState.getInstance().reversePlayback + "_" + start);
                // Mode 1 stores the countdown as recordDuration only on start, which
                // startLoadingAnimation checks. It sends the countdown as the duration either way.
                if (start) {
                    AppState.getInstance().recordDuration = AppState.getInstance().photoCountDown;
                }

                status.duration = AppState.getInstance().photoCountDown;
                this.sendVideoCommand(start, status);
                return;
            }
        } else {
            // Mode 0 sends no command, only a toast, and pendingCommand is cleared.
            AppState.pendingCommand = 0;
            ToastUtil.showToast(this.getContext(), this.getResources().getString(2131886818));
        }
    }
}
