/*
 * Hosts the live video player: a TextureView inside a ZoomLayout, an overlay of controls, bitrate,
 * battery, time and debug info texts, and its own CameraManager. initView registers with the event
 * bus, looks up views, replaces any earlier controller and wires zoom callbacks. onStart applies
 * stored settings, binds the texture view to P2PStreamManager and resumes playback. onDestroyView
 * unregisters and stops and releases the controller. Event bus messages feed the bitrate and
 * frame-time texts. Zoom changes and gesture ends are broadcast back as HomeFunctionEvent and
 * VideoClickEvent. Orientation changes animate the video between 16:9 and 9:16 and refresh the
 * controller's countdown UI.
 */
package com.solvatix.freeCamera.home.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.home.layout.BatteryView;
import com.ixlelio.common.base.BaseFragment;
import com.ixlelio.common.view.zoom.ZoomLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigHolder;
import unnamed.AppLog;
import unnamed.AppState;
import unnamed.AspectRatio;
import unnamed.AspectRatioEvaluator;
import unnamed.BitrateEvent;
import unnamed.CameraBusManager;
import unnamed.CameraManager;
import unnamed.EventBusHelper;
import unnamed.HomeFunctionEvent;
import unnamed.NativeValueStore;
import unnamed.P2PStreamManager;
import unnamed.TimeFormatter;
import unnamed.VideoClickEvent;
import unnamed.VideoFrameEvent;
import unnamed.ViewUtils;

public class PlayerFragment extends BaseFragment implements View.OnClickListener {

  public CameraManager controller;
  public View controlsView;
  public ZoomLayout zoomLayout;
  public TextureView videoView;
  public TextView bitrateText;
  public boolean showPlayerTime = false;
  public TextView timeText;

  public ImageView bitrateIcon;
  public ImageView photoIcon;
  public TextView photoLabel;
  public View photoButton;
  public View videoButton;
  public View normalGroup;
  public View gridLineView;
  public BatteryView batteryView;

  public TextView infoText0;
  public TextView infoText1;
  public TextView infoText2;
  public TextView rssiText;
  /**
   * Main-looper handler used for the delayed zoom-reset notification.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());

  // Posted when a zoom gesture ends; removed again if a new gesture starts first
  public final Runnable resetZoomRunnable = PlayerFragment::notifyZoomReset;

  /**
   * Posted by showControls on controlsView to hide the controls after the five-second timeout.
   */
  public final Runnable clearControlsRunnable = this::clearControlsAndUpdateDisplay;

  /**
   * Does nothing when the device's displayMode is 1. Otherwise a scale of exactly 1f posts
   * HomeFunctionEvent(true, true) and any other scale posts (false, true). For example, zooming to
   * 1.5 and back to 1.0 posts false, then true.
   */
  public static void onScaleChanged(float newScale) {
    if (AppConfigHolder.getInstance().getDevice().displayMode != 1) {
      if (newScale == 1f) {
        EventBusHelper.post(new HomeFunctionEvent(true, true));
      } else {
        EventBusHelper.post(new HomeFunctionEvent(false, true));
      }
    }
  }

  public void resetZoom() {
    if (zoomLayout != null) {
      zoomLayout.reset();
    }
  }

  public static void notifyZoomReset() {
    EventBusHelper.post(new VideoClickEvent());
  }

  private void clearControlsAndUpdateDisplay() {
    hideView(controlsView);
  }

  /**
   * Runs from a post on timeText; any exception thrown by setText is caught and only printed.
   */
  private void setTimeText(String text) {
    try {
      if (timeText != null) {
        timeText.setText(text);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Called on every animation frame. It writes the interpolated ratio into dimensionRatio as a
   * "w:h" string and sets the bottom constraint to the target. It then reapplies the params so the
   * view lays out again.
   */
  private void applyAnimatedRatio(ConstraintLayout.LayoutParams params, int targetBottom, ValueAnimator animation) {
    AspectRatio ratio = (AspectRatio) animation.getAnimatedValue();
    params.dimensionRatio = ratio.getW() + ":" + ratio.getH();
    params.bottomToBottom = targetBottom;
    videoView.setLayoutParams(params);
  }

  /**
   * Multi-screen mode hides the normal group and shows the bitrate icon and text; single mode does
   * the reverse.
   */
  private void applyModeViews(boolean isMultiScreenMode) {
    if (isMultiScreenMode) {
      hideView(normalGroup);
      showView(bitrateIcon);
      showView(bitrateText);
    } else {
      showView(normalGroup);
      hideView(bitrateIcon);
      hideView(bitrateText);
    }
  }

  private void setInfoText1(String info) {
    infoText1.setText(info);
  }

  private void setInfoText2(String info) {
    infoText2.setText(info);
  }

  private void setRssiText(String text) {
    rssiText.setText(text);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_player;
  }

  @Override
  public void initView() {
    EventBusHelper.register(this);

    zoomLayout = (ZoomLayout) findViewById(R.id.zoom_view);
    videoView = (TextureView) findViewById(R.id.video_view);

    bitrateText = (TextView) findViewById(R.id.bitrate_text);
    photoIcon = (ImageView) findViewById(R.id.i_photo);
    photoLabel = (TextView) findViewById(R.id.t_photo);
    bitrateIcon = (ImageView) findViewById(R.id.bitrate_icon);
    controlsView = findViewById(R.id.control_view);
    normalGroup = findViewById(R.id.g_normal);
    photoButton = findViewById(R.id.af_photo);
    videoButton = findViewById(R.id.af_video);

    gridLineView = findViewById(R.id.view_grid_line);
    batteryView = (BatteryView) findViewById(R.id.battery_view);

    timeText = (TextView) findViewById(R.id.time_text);
    infoText0 = (TextView) findViewById(R.id.info_text_0);
    infoText1 = (TextView) findViewById(R.id.info_text_1);
    infoText2 = (TextView) findViewById(R.id.info_text_2);
    rssiText = (TextView) findViewById(R.id.info_text_rssi);

    // If initView runs again while a controller from an earlier view is still set, the old one is
    // released and unhooked. This keeps only one controller attached to the views.
    if (controller != null) {
      controller.release();
      controller.removeLayoutListener();
      controller = null;
    }
    controller = new CameraManager(getContext(), "playerFunc");
    controller.initCommonUI(rootView);
    controller.setSlideController(() -> { });
    zoomLayout.setOnScaleChangeListener(newScale -> onScaleChanged(newScale));

    // Starting a gesture cancels a pending notification, and ending one schedules it after 130 ms.
    // A burst of gestures therefore yields one VideoClickEvent after the last one ends.
    zoomLayout.setZoomLayoutGestureListener(new ZoomLayout.GestureListener() {

      @Override
      public void onGestureStart() {
        handler.removeCallbacks(resetZoomRunnable);
      }

      @Override
      public void onGestureEnd() {
        handler.postDelayed(resetZoomRunnable, 130L);
      }
    });
    checkPlayback();
  }

  /**
   * Enters the fullscreen layout when connected with connectType 0, or whenever the screen is
   * landscape. The countdown UI is then refreshed without init; in other cases the layout is left
   * unchanged.
   */
  public void checkPlayback() {
    if ((AppConfigHolder.getInstance().isConnected() && AppConfigHolder.getInstance().getDevice().connectType == 0)
          || AppConfigHolder.getInstance().isLandscape(getContext())) {
      enterFullscreenLayout();
      applyController(false);
    }
  }

  public void applyQualityMode(Integer orientationMode) {

    // Stored in shared AppState before updateCaptureButtons runs.
    AppState.getInstance().qualityMode = orientationMode;
    CameraBusManager.getInstance().updateCaptureButtons(photoIcon, photoButton, photoLabel, videoButton);


  }

  /**
   * orientationEnabled becomes true only for mode 1. Controls are shown only when the flag flips,
   * so 0 then 1 shows them while 1 then 1 does not. Capture buttons are refreshed either way.
   */
  public void applyOrientationMode(Integer orientationMode) {
    boolean before = AppState.getInstance().orientationEnabled;
    boolean then = AppState.getInstance().orientationEnabled = orientationMode == 1;
    if (before != then) {
      showControls();
    }
    CameraBusManager.getInstance().updateCaptureButtons(photoIcon, photoButton, photoLabel, videoButton);


  }

  public void applyModeViewsDelayed(boolean isMultiScreenMode) {
    // bitrateIcon is null before initView, so early calls do nothing. Otherwise the switch is
    // posted to the view's UI queue.
    if (bitrateIcon == null) {
      return;
    } else {
      bitrateIcon.post(() -> applyModeViews(isMultiScreenMode));
    }
  }

  private void setInfoText0(String text) {
    infoText0.setText(text);
  }

  /**
   * Only the exact stored value "open" counts as on, and any other value turns a feature off.
   * "openShowInfo" controls the four info texts and also posts the current resolution.
   * "mergeAudioVideo" sets saveAsVideo on the stream manager.
   */
  public void applyInfoSettings() {
    if (TextUtils.equals("open", NativeValueStore.getString(getContext(), "openShowInfo"))) {
      ViewUtils.show(infoText0);
      ViewUtils.show(infoText1);
      ViewUtils.show(infoText2);
      ViewUtils.show(rssiText);
      String resolution = P2PStreamManager.getInstance().getVideoResolution();
      postInfoText1(resolution);
    } else {
      ViewUtils.hide(infoText0);
      ViewUtils.hide(infoText1);
      ViewUtils.hide(infoText2);
      ViewUtils.hide(rssiText);
    }

    if (TextUtils.equals("open", NativeValueStore.getString(getContext(), "mergeAudioVideo"))) {
      P2PStreamManager.getInstance().setSaveAsVideo(true);
    } else {
      P2PStreamManager.getInstance().setSaveAsVideo(false);
    }
  }


  public void applyPlayerTimeSetting() {
    // Only the value "show" enables the time text. The flag also gates timestamp formatting in
    // onVideoUsed.
    showPlayerTime = TextUtils.equals("show", NativeValueStore.getString(getContext(), "showPlayerTime"));
    if (showPlayerTime) {
      ViewUtils.show(timeText);
    } else {
      ViewUtils.hide(timeText);
    }
  }

  /**
   * This and the other post methods change text only when AppLog.isDebug() is true. They post to
   * the view so they can be called off the main thread.
   */
  public void postInfoText1(String info) {
    if (AppLog.isDebug()) {
      if (infoText1 != null) {
        infoText1.post(() -> setInfoText1(info));
      }
    }
  }

  public void postInfoText2(String alt) {
    if (AppLog.isDebug()) {
      if (infoText2 != null) {
        infoText2.post(() -> setInfoText2(alt));
      }
    }
  }

  public void updateRssi() {
    CameraBusManager.getInstance().updateSignalIcon(bitrateIcon);
    // Produces text such as "rssi: -60" from the shared AppState value.
    String rssi = "rssi: " + AppState.getInstance().rssi;
    postRssiText(rssi);
  }

  public void postRssiText(String text) {
    if (AppLog.isDebug()) {
      if (rssiText != null) {
        rssiText.post(() -> setRssiText(text));
      }
    }
  }

  public void postInfoText0(String text) {
    if (AppLog.isDebug()) {
      if (infoText0 != null) {
        infoText0.post(() -> setInfoText0(text));
      }
    }
  }

  /**
   * Portrait targets 9:16, pins the video to the top with verticalBias 0 and sets bottomToBottom
   * to 0, the parent id. Landscape targets 16:9 and sets bottomToBottom to -1, meaning unset. The
   * animation runs for 100 ms from the swapped ratio to the target, so portrait animates from
   * AspectRatio(16, 9) to (9, 16).
   */
  public final void animateAspectRatio(boolean isPortrait) {
    final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
    int targetBottom = params.bottomToBottom;
    int targetWidth, targetHeight;
    if (isPortrait) {
      targetWidth = 9;
      targetHeight = 16;
      params.verticalBias = 0.0F;
      targetBottom = 0;
    } else {
      targetWidth = 16;
      targetHeight = 9;
      targetBottom = -1;
    }
    // 已经是目标比例，其实没必要再折腾了
    if (("16:9".equals(params.dimensionRatio) && targetWidth == 16)
          || ("9:16".equals(params.dimensionRatio) && targetWidth == 9)) {
      return;
    }
    final ValueAnimator animation = ValueAnimator.ofObject(new AspectRatioEvaluator(), new AspectRatio(targetHeight, targetWidth), new AspectRatio(targetWidth, targetHeight));
    animation.setDuration(100);
    final int finalTargetBottom = targetBottom;
    animation.addUpdateListener(animaton -> applyAnimatedRatio(params, finalTargetBottom, animaton));
    final int finalTargetWidth = targetWidth;
    final int finalTargetHeight = targetHeight;
    // For a landscape target the countdown UI is refreshed with init when the animation starts;
    // for portrait it is refreshed when it ends.
    animation.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(@NonNull Animator animator) {
        if (finalTargetWidth > finalTargetHeight) {
          applyController(true);
        }
      }

      @Override
      public void onAnimationEnd(@NonNull Animator animator) {
        if (finalTargetWidth <= finalTargetHeight) {
          applyController(true);
        }
      }

      @Override
      public void onAnimationCancel(@NonNull Animator animator) {

      }

      @Override
      public void onAnimationRepeat(@NonNull Animator animator) {

      }
    });
    animation.start();
  }

  /**
   * A dark button always hides the grid. Otherwise the grid is shown only if the per-device key
   * "grid_line_" plus ID holds "true", and the stored default is "false".
   */
  public void applyGridLine(boolean darkButton, String ID) {
    if (darkButton) {
      hideView(gridLineView);
    } else {
      String value = (String) NativeValueStore.getValue(getContext(), "grid_line_" + ID, "false");
      if ("true".equals(value)) {
        showView(gridLineView);
      } else {
        hideView(gridLineView);
      }
    }
  }

  @Override
  public void onClick(View view) {
  }

  public final void hideView(View v) {
    ViewUtils.hide(v);
  }

  public void bindVideoView() {
    P2PStreamManager.getInstance().setTextureViewDefault(videoView);
  }

  public final void showControls() {
    // Does nothing before initView. Each call removes the pending hide and schedules a new one, so
    // the controls hide 5 seconds after the last call.
    if (controlsView == null) {
      return;
    }
    controlsView.setVisibility(View.VISIBLE);
    controlsView.removeCallbacks(clearControlsRunnable);
    controlsView.postDelayed(clearControlsRunnable, 5000L);
  }

  public boolean isControlsShown() {
    return ViewUtils.isVisible(controlsView);
  }

  /**
   * ThreadMode.MAIN delivers on the UI thread, so the text is set directly; a bitrate of 512 shows
   * "512 KB/S".
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void bpsChange(BitrateEvent event) {
    bitrateText.setText(event.getBitrate() + " KB/S");
  }

  public final void showView(View v) {
    ViewUtils.show(v);
  }

  public <T extends View> T findViewById(int i) {
    return findView(i);
  }

  public void setControlsVisible(boolean isShow) {
    if (isShow) {
      showControls();
    } else {
      hideView(controlsView);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  public final void applyController(boolean needInit) {
    if (controller != null) {
      // An angle of 90 is passed as true; the call does nothing when there is no controller.
      controller.updateCountdownUI(AppConfigHolder.getInstance().getDevice().angle == 90, needInit);
    }
  }


  @Override
  public void onDestroyView() {
    super.onDestroyView();
    AppLog.log("onDestroyView player");
    // Unregistering first stops event callbacks from reaching views being torn down. controller is
    // not nulled, so a later initView takes the replacement branch.
    EventBusHelper.unregister(this);
    getController().postStop();
    getController().forceStop();
    getController().release();
    getController().removeLayoutListener();
  }


  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    applyPlayerTimeSetting();
    applyInfoSettings();
    bindVideoView();
    // Binding the texture view comes before resuming playback, so frames have a surface to render
    // on.
    P2PStreamManager.getInstance().playIfStopped();


  }

  /** The camera's battery level, 0 to 100. */
  public void setPower(int power) {
    if (batteryView != null) {
      // Clamps to 0..100, then scales to 0..1. For example 150 gives 1.0, -5 gives 0.0 and 42
      // gives 0.42.
      batteryView.setProgress(Math.max(0, Math.min(100, power)) / 100f);
    }
  }

  /** The camera's charge state: 1 charging. */
  public void setChargeState(int state) {
    if (batteryView != null) {
      // Any value other than 1 shows not charging.
      batteryView.setChargingState(state == 1);
    }
  }

  public CameraManager getController() {
    return controller;
  }

  /**
   * Without a threadMode, EventBus calls this on the posting thread. The text update is therefore
   * posted to timeText, and formatting is skipped unless showPlayerTime is on.
   */
  @Subscribe
  public void onVideoUsed(VideoFrameEvent event) {
    if (showPlayerTime) {
      String time = TimeFormatter.format(event.getFrame().getFrameTimeStamp());
      if (timeText != null) {
        try {
          timeText.post(() -> setTimeText(time));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public void enterFullscreenLayout() {
    // The zoom is reset before the ratio animation starts; an angle of 90 selects the portrait
    // ratio.
    resetZoom();
    animateAspectRatio(AppConfigHolder.getInstance().getDevice().angle == 90);
  }

  /**
   * Pins the video's bottom to the parent and uses a black background. exitFullscreen below unsets
   * the bottom constraint and restores the dark theme color. Neither changes dimensionRatio.
   */
  public void enterFullscreen() {
    AppLog.log("PlayerFragment enterFullscreen");
    if (videoView != null) {
      final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
      params.bottomToBottom = 0;
      videoView.setLayoutParams(params);
    }
    if (zoomLayout != null) {
      zoomLayout.setBackgroundColor(getResources().getColor(R.color.black));
    }
  }

  public void exitFullscreen() {
    AppLog.log("PlayerFragment exitFullscreen");
    if (videoView != null) {
      final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
      params.bottomToBottom = -1;
      videoView.setLayoutParams(params);
    }
    if (zoomLayout != null) {
      zoomLayout.setBackgroundColor(getResources().getColor(R.color.dark_theme_window));
    }
  }

}
