/*
 * Implements the portrait home screen, which inflates one layout, looks up its child views, and
 * drives two ViewPager2s (a function pager and a player pager) that share one TabLayout. A cover
 * over the player shows loading, error, sleep, end and network-change states. Callers request a
 * state through setCoverStateWithMessage, which records it and posts showCoverStateAt to draw it.
 * EventBus subscribers, registered only while the view is attached, update recording, timers,
 * talkback audio, snapshots and camera orientation, and every click is routed by view id through
 * onViewClick. Shared state lives in the AppConfigHolder and AppState singletons. Many paths call
 * homeCallback.getHostFragment() directly, so the callback must be set before the posted
 * onPostInit runs.
 */
package com.solvatix.freeCamera.home.layout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.solvatix.freeCamera.home.adapter.DeviceListAdapter;
import com.solvatix.freeCamera.home.adapter.SettingDialogAdapter;
import com.solvatix.freeCamera.home.entity.SettingDialogBean;
import com.solvatix.freeCamera.home.fragment.MoCameraFuncFragment;
import com.solvatix.freeCamera.home.fragment.MonitorFuncFragment;
import com.solvatix.freeCamera.home.fragment.PlayerFragment;
import com.solvatix.freeCamera.home.fragment.TopMonitorFuncFragment;
import com.solvatix.freeCamera.utils.AvatarImageCache;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.solvatix.freeCamera.view.dialog.MoDialogUtil;
import com.ms.jalvivia_sdk.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigHolder;
import unnamed.AppLog;
import unnamed.AppState;
import unnamed.AspectRatio;
import unnamed.AspectRatioEvaluator;
import unnamed.CallbackRunner;
import unnamed.CameraBusManager;
import unnamed.CameraOriEvent;
import unnamed.ClipCtlEvent;
import unnamed.CountDownEvent;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import unnamed.DeviceBaseInfoUtils;
import unnamed.DeviceInfoUpdateEvent;
import unnamed.DeviceNameEvent;
import unnamed.DialogClickBgEvent;
import unnamed.EventBusHelper;
import unnamed.HomeCallback;
import unnamed.HomeFunctionEvent;
import unnamed.HorPorIconEvent;
import unnamed.LogUtil;
import unnamed.MoCameraStateEvent;
import unnamed.MonitorControl;
import unnamed.NativeValueStore;
import unnamed.P2PStreamManager;
import unnamed.PortraitEvent;
import unnamed.RecordSecondEvent;
import unnamed.RotateTipsEvent;
import unnamed.ScreenUtil;
import unnamed.SnapshotEvent;
import unnamed.StateCallback;
import unnamed.StateListenerRegistry;
import unnamed.StorageInfo;
import unnamed.TalkbackEvent;
import unnamed.TimerEvent;
import unnamed.ToastUtil;
import unnamed.VideoClickEvent;
import unnamed.VideoCutTipsEvent;
import unnamed.ViewUtils;
import unnamed.WheelTouchEvent;

/**
 * homeCallback is used throughout but declared in HomeLayout, not here; it is assigned only
 * through setHomeCallback.
 */
public class HomePortViewNew extends HomeLayout implements View.OnClickListener {
    public FrameLayout deviceListLayout;
    public FrameLayout settingContainer;
    public View deviceListView;
    public ViewPager2 monitorPager;
    public View deviceListMask;
    public ViewPager2 playerPager;
    public View settingMask;
    public View placeholderView;
    public View moCameraHint;
    public TextView timerText;
    public View timerContainer;
    public TextView timerModeText;
    public View orientationContainer;
    public ImageView orientationIcon;
    public HomeMonitorLandView landscapeMonitor;
    public ImageView coverImage;
    public TabLayoutMediator tabMediator;
    public LottieAnimationView coverAnimation;
    public TextView coverText;
    public TextView coverSubText;
    public ImageView audioIcon;
    public ImageView toolbarIcon;
    public ImageView clipIcon;
    public ImageView resolutionView;
    public ImageView fullscreenIcon;
    public List<DeviceInfo> deviceList;
    public DeviceListAdapter deviceListAdapter;
    public SettingDialogAdapter settingAdapter;
    public boolean dialogShowing;
    public ImageView mainIcon;
    public TextView countDownText;
    public View snapshotPanel;
    public View snapshotHint;
    public ImageView snapshotThumb;
    public TextView snapshotLabel;
    public View recordingPanel;
    public TextView recordTimeText;
    public View hintPanel;
    public View hintPanelAlt;
    public ConstraintLayout landscapeContainer;
    public Group hiddenGroup;
    public LayoutInflater inflater;
    public View controlsPanel;
    public View rootView;
    public StorageInfo storageInfo;
    public ImageView headIcon;
    public ImageView versionIcon;
    public LottieAnimationView guideAnimation;
    public TextView deviceNameText;
    public TabLayout tabLayout;
    public View topPanel;
    public View openFunctionView;
    /**
     * While true, pageChangeListener ignores page selections, so the page churn caused by
     * rebuilding the adapters in rebuildDeviceSelection does not flip the tab mode.
     */
    public boolean needReinitTab = false;
    /**
     * Set from each SnapshotEvent; a value ending in ".mp4" makes a snapshot-panel click play a
     * video instead of showing an image.
     */
    public String snapshotPath = "";
    public boolean isUpdateAvailable = false;
    /**
     * True between onVideoPageHidden and onHomeResumed, while the landscape overlay is in use;
     * controls stay hidden and page selections are ignored.
     */
    public boolean isPaused = false;
    /**
     * Decides whether the settings dialog lists one row per device plus an "add" row under the
     * "device" row; a toggle from the dialog is also written to NativeValueStore under
     * "openDialogDevice".
     */
    public boolean showDeviceList = false;
    /**
     * String resource ids indexed by tab position: an owned device has two tabs, a shared device
     * has only sharedTabTitles' single entry, matching the page counts in setupFragmentAdapters.
     */
    public final int[] monitorTabTitles = {2131886792, 2131886520};
    public final int[] sharedTabTitles = {2131886520};
    /**
     * Set in openHomePageFunction and forced true for shared devices; when false,
     * checkDeviceEnabled shows a toast and reports the action as blocked.
     */
    public boolean isInputAllowed = true;
    /**
     * Path of the Lottie asset now loaded in coverAnimation; states that switch to a static image
     * clear it so the next setCoverAnimation reloads the asset.
     */
    public String currentAnimation = "";
    public boolean isTalkbackOn = false;
    /**
     * True while animateAspectRatio is running; onPageSelected ignores tab changes until the
     * posted end callback clears it.
     */
    public boolean isAnimating = false;
    /**
     * -1 until the first request. In showCoverStateAt, 0 shows the loading animation, 1 fades the
     * cover out, 2 shows error text, 3 and 5 show static images, 4 shows the sleep animation and 7
     * shows the loading animation with the caller's text.
     */
    public int coverState = -1;
    /**
     * Stamped when state 0 is drawn; states 1 use it only to log how long loading took.
     */
    public long loadStartTime = 0L;
    public int lastSelectedIndex = 0;
    /**
     * True when the monitor page is current: page 1 for an owned device, or the only page for a
     * shared one.
     */
    public boolean isMonitorTab = true;
    /**
     * Copied from the apMode setting when the cover reaches state 1 and cleared in state 0;
     * selectTab checks it before replaying a pending cover state.
     */
    public boolean apPlaying = false;
    /**
     * Set while a WheelTouchEvent reports a touch in progress; changeMoCameraState then leaves
     * pager input alone.
     */
    public boolean wheelTouchLocked = false;
    public boolean isPlaying = false;
    /**
     * pendingState and pendingMessage keep the last cover request made while the camera tab was
     * current, so selectTab(false) can reapply it.
     */
    public int pendingState = 0;
    public String pendingMessage = "";
    /**
     * While true, hideControls returns without hiding anything.
     */
    public boolean isCoverLocked = false;
    public String errorCode = "";
    public String currentDialogKey = "setting";
    public AtomicBoolean connected = new AtomicBoolean(false);

    /**
     * Kept in a field so updateControlsVisibility can remove the queued instance before reposting
     * it, which restarts the 3-second hide delay.
     */
    public final Runnable hideControlsTask = () -> hideControls();

    /**
     * One listener is shared by both pagers; updatePageCallbacks moves it to the monitor pager
     * when the angle is 0 and to the player pager otherwise.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Restyling on settling as well as idle makes the larger, highlighted tab text follow
            // the page the pager is landing on.
            if (state == ViewPager2.SCROLL_STATE_IDLE || ViewPager2.SCROLL_STATE_SETTLING == state) {
                refreshTabTextStyle();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            AppLog.log("onPageSelected:" + position);
            // A shared device has a single page that counts as monitor; for an owned device,
            // position 1 is monitor and position 0 is the camera functions page.
            boolean isMonitor = AppConfigHolder.getInstance().getDeviceSettings().isShared || position == 1;
            // Passing true for noDelay skips the posted pager move, because the pager is already
            // on the selected page.
            if (!isAnimating && !isPaused && isMonitor != isMonitorTab && !needReinitTab) {
                isMonitorTab = isMonitor;
                selectTab(isMonitorTab, true);
            }
        }
    };

    /**
     * Kept in a field so snapshotRecordSuccess can cancel a queued hide and restart the 3-second
     * delay for each new snapshot.
     */
    public final Runnable hideSnapshotTask = () -> hideSnapshotPanel();

    public HomePortViewNew(Context context) {
        super(context);
        // Every constructor runs the same initViews, so the view works whether it is built in code
        // or inflated from XML.
        initViews(context);
    }

    public HomePortViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomePortViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs through CallbackRunner from scheduleHomeCallback; it does nothing when no host callback
     * is set.
     */
    private void scheduledPause() {
        HomeCallback callback = homeCallback;
        if (callback != null) {
            callback.pause();
        }
    }

    /**
     * Posted from cover state 1 when the player pager is not on page 0. It returns the player
     * pager to page 0, then moves the monitor pager and the tab strip to the page matching
     * isMonitorTab (1 for monitor, 0 for camera).
     */
    private void resetTabSelection() {
        playerPager.setCurrentItem(0, false);
        monitorPager.setCurrentItem(isMonitorTab ? 1 : 0, true);
        final TabLayout.Tab tabAt = tabLayout.getTabAt(isMonitorTab ? 1 : 0);
        tabLayout.selectTab(tabAt, true);
    }

    private void hideSnapshotPanel() {
        hideView(snapshotPanel);
    }

    /**
     * Posted on playerPager, so isAnimating clears only after the final layout pass has been
     * queued.
     */
    private void onRatioExpanded() {
        isAnimating = false;
    }

    private void onRatioCollapsed() {
        isAnimating = false;
    }

    /**
     * Called for each animation frame. Every frame writes "W:H" into the player pager's
     * dimensionRatio. On expand, the final 9:16 frame removes the ratio and pins the bottom to the
     * parent so the player fills downward. On collapse, every frame unsets the bottom constraint
     * so the ratio alone sets the height. The end callbacks are posted only on the final frame,
     * 9:16 for expand or 16:9 for collapse.
     */
    private void onRatioAnimationUpdate(boolean expand, ValueAnimator animator) {
        isAnimating = true;
        AspectRatio ratio = (AspectRatio) animator.getAnimatedValue();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerPager.getLayoutParams();
        params.dimensionRatio = ratio.getW() + ":" + ratio.getH();
        if (expand && ratio.getW() == 9 && ratio.getH() == 16) {
            params.dimensionRatio = null;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            playerPager.post(this::onRatioExpanded);
            AppLog.log("set .bottomToBottom:PARENT_ID");
        } else if (!expand && ratio.getW() == 16 && ratio.getH() == 9) {
            AppLog.log("set .bottomToBottom:UNSET");
            playerPager.post(this::onRatioCollapsed);
        }
        // This runs after the branch above, so a collapse never keeps a bottom-to-parent pin even
        // on its first frame.
        if (!expand) {
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        }
        playerPager.setLayoutParams(params);
    }

    /**
     * Wired in initDeviceListView to a button inside the device list panel; it closes the panel
     * before asking the host to add a device.
     */
    private void onCloseDeviceList(View view) {
        toggleDeviceList(false);
        if (homeCallback != null) {
            homeCallback.addDevice();
        }
    }

    /**
     * The order of steps matters. The cover first goes back to loading. The shared flag is then
     * taken from the share level (1 means owned, anything else shared), so that
     * rebuildDeviceSelection sees the right page count. Only after that are the host told the new
     * serial and the selection flags rewritten. For example, picking a device whose share level is
     * 2 switches to the single-tab layout.
     */
    private void onDeviceItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        resetCover();
        DeviceInfo deviceInfo = (DeviceInfo) quickAdapter.getItem(position);
        AppConfigHolder.getInstance().getDeviceSettings().isShared = deviceInfo.getShareLevel() != 1;
        rebuildDeviceSelection();
        String sn = deviceInfo.getDeviceName();
        homeCallback.selectDevice(deviceInfo.getDeviceSn());
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfo deviceInfo1 = deviceList.get(i);
            deviceInfo1.setSelect(TextUtils.equals(deviceInfo1.getDeviceSn(), deviceInfo.getDeviceSn()));
        }
        setDeviceName(sn);
        toggleDeviceList(false);
    }

    private void applyCoverState(int newState, String message) {
        showCoverStateAt(newState, message);
    }

    /**
     * Posted 200 ms after audio is turned on in setIsEnableAudio; invalidate forces a redraw
     * afterwards.
     */
    private void enableAudioDelayed() {
        LogUtil.debug("enableAudio HomePortViewNew setIsEnableAudio 200");
        P2PStreamManager.getInstance().enableAudio(true);
        invalidate();
    }

    /**
     * First step of the rotate-tips overlay: it swaps the left view for the middle one. The
     * clicked view is not used.
     */
    private void showOneHideOther(View viewHide, View viewShow, View clickedView) {
        hideView(viewHide);
        showView(viewShow);
    }

    /**
     * Second tips step: it shows the last view and opens the settings dialog.
     */
    private void onTipsSettingClick(View viewHide, View viewShow, View clickedView) {
        hideView(viewHide);
        showView(viewShow);
        showSettingDialog();
    }

    /**
     * Last tips step. Because showSettingDialog toggles, calling it here closes the dialog that
     * the second step opened, and then the tip views are removed.
     */
    private void onTipsDismiss(FrameLayout container, View child) {
        hideView(container);
        showSettingDialog();
        container.removeAllViews();
    }

    private void hideLayoutContent(FrameLayout topLayout, View view) {
        hideView(topLayout);
        topLayout.removeAllViews();
    }

    private void clearLayout(FrameLayout topLayout) {
        hideView(topLayout);
        topLayout.removeAllViews();
    }

    /**
     * Settings rows for devices use the serial as their key. The matching device sets the shared
     * flag, and a shared device also has its angle forced to 0. For example, a device with share
     * level 3 gets isShared true and angle 0. Every device's select flag is rewritten so that only
     * the chosen serial stays selected.
     */
    private void onSharedDeviceSelected(SettingDialogBean settingItem) {
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfo deviceInfo = deviceList.get(i);
            if (TextUtils.equals(deviceInfo.getDeviceSn(), settingItem.getKey())) {
                AppConfigHolder.getInstance().getDeviceSettings().isShared = deviceInfo.getShareLevel() != 1;
                AppConfigHolder.getInstance().getDeviceSettings().angle = AppConfigHolder.getInstance().getDeviceSettings().isShared ? 0 : AppConfigHolder.getInstance().getDeviceSettings().angle;
                setDeviceName(deviceInfo.getDeviceName());
            }
            deviceInfo.setSelect(TextUtils.equals(deviceInfo.getDeviceSn(), settingItem.getKey()));
        }
        homeCallback.selectDevice(settingItem.getKey());
        rebuildDeviceSelection();
        hideSettingDialog();
    }

    /**
     * Fixed keys map to the same view ids that onViewClick handles. Any exception thrown while
     * handling a row is printed and otherwise swallowed.
     */
    private void onSettingDialogBeanClick(BaseQuickAdapter quickAdapter, View view, int position) {
        try {
            SettingDialogBean settingItem = (SettingDialogBean) quickAdapter.getItem(position);
            switch (settingItem.getKey()) {
                case "me":
                    onViewClick(2131361936);
                    break;
                case "tutorial":
                    onViewClick(2131362320);
                    break;
                case "device":
                    // Flipping showDeviceList and calling refreshSettingList inserts or removes
                    // the device rows in place, without rebuilding the dialog.
                    showDeviceList = !showDeviceList;
                    NativeValueStore.putBoolean(getContext(), "openDialogDevice", showDeviceList);
                    refreshSettingList();
                    break;
                case "add":
                    if (homeCallback != null) {
                        homeCallback.addDevice();
                    }
                    break;
                case "set":
                    scheduleHomeCallback();
                    break;
                // Any key other than the fixed ones is treated as a device serial, matching the
                // rows built in buildSettingDialogBeans.
                default:
                    resetCover();
                    // The device switch runs 100 ms later, after resetCover has already requested
                    // the loading cover.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        onSharedDeviceSelected(settingItem);
                    }, 100L);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default recording-state listener installed by registerStateListener(null). A true value
     * hides mainIcon on the monitor tab, makes it visible but not clickable in cameraMode 1, and
     * otherwise shows it as clickable; false hides it.
     */
    private void updateRecordState(Boolean isRecording) {
        if (isRecording) {
            if (isMonitorTab) {
                hideView(mainIcon);
            } else if (AppConfigHolder.getInstance().getDeviceSettings().cameraMode == 1) {
                ViewUtils.makeVisible(mainIcon);
                setViewClickable(mainIcon, false);
            } else {
                showView(mainIcon);
                setViewClickable(mainIcon, true);
            }
        } else {
            hideView(mainIcon);
        }
    }

    /**
     * Only syncs clipIcon from AppState.clipFlag, where 1 means selected; it returns nothing.
     */
    private void getClipIcon() {
        updateVideoClipIcon(AppState.getInstance().clipFlag == 1);
    }

    /**
     * The asset is reloaded only when the path changes, so repeated calls with the same path keep
     * the current playback running. A repeat count of -1 loops the animation forever in Lottie.
     * The view is sized to 80x80 dp.
     */
    private void setCoverAnimation(String animationPath) {
        if (!TextUtils.equals(currentAnimation, animationPath)) {
            currentAnimation = animationPath;
            coverAnimation.setAnimation(animationPath);
            coverAnimation.setRepeatCount(-1);
            coverAnimation.cancelAnimation();
        }
        if (!coverAnimation.isAnimating()) {
            coverAnimation.playAnimation();
        }
        resizeCover(80, 80);
    }

    /**
     * Replaces the Lottie content with a static drawable sized 140x90 dp; callers clear
     * currentAnimation so the next animated state reloads its asset.
     */
    private void setCoverImage(@DrawableRes int resId) {
        coverAnimation.setImageResource(resId);
        resizeCover(140, 90);
    }

    /**
     * Skips the request when the state is unchanged. Otherwise it delegates with an empty message,
     * which states 0 and 7 turn into their text.
     */
    private void setCoverState(int newState) {
        if (coverState == newState) {
            return;
        }
        setCoverStateWithMessage(newState, "");
    }

    /**
     * Updates the local label and also pushes the name to the host through updateDeviceName.
     */
    private void setDeviceName(String name) {
        deviceNameText.setText(name);
        homeCallback.updateDeviceName(3, -1, name, true);
    }

    /**
     * The displayed number is the absolute value of the code. For example, "-6" becomes "6", and
     * an unparseable code such as "abc" falls back to "6". The second string is appended and
     * colored; the span runs from fullStr.length() minus str1.length() to the end, so only the
     * appended text is tinted. With a 20-character first part and a 5-character suffix, the span
     * covers characters 20 to 25.
     */
    private void setErrorText(String errorCode) {
        this.errorCode = errorCode;
        String errorNum;
        try {
            errorNum = String.valueOf(Math.abs(Integer.parseInt(errorCode)));
        } catch (Exception e) {
            errorNum = String.valueOf(6);
            e.printStackTrace();
        }
        String str = getResources().getString(2131886401, CameraBusManager.getInstance().getErrorMessage(errorCode), errorNum);
        String str1 = getResources().getString(2131886403);
        String fullStr = str + str1;

        SpannableString span = new SpannableString(fullStr);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#906CFF")), span.length() - str1.length(), span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setCoverText(span, 14);
    }

    /**
     * While talkback is on, audio is kept enabled and the requested value is neither applied nor
     * stored. Otherwise the value is saved in AppState. Turning audio on is deferred 200 ms
     * through enableAudioDelayed, while turning it off takes effect at once. Finally the talkback
     * tint is cleared.
     */
    private void setIsEnableAudio(boolean value) {
        if (isTalkbackOn) {
            if (audioIcon != null) {
                audioIcon.setColorFilter(getContext().getResources().getColor(2131099813));
                audioIcon.setImageResource(2131689723);
            }
            LogUtil.debug("enableAudio HomePortViewNew toggleTalkbackAudio open");
            P2PStreamManager.getInstance().enableAudio(true);
            return;
        }
        setViewClickable(audioIcon, true);
        AppState.getInstance().audioEnabled = value;
        if (value) {
            if (audioIcon != null) {
                audioIcon.postDelayed(this::enableAudioDelayed, 200L);
                audioIcon.setImageResource(2131689723);
            }
        } else {
            LogUtil.debug("enableAudio HomePortViewNew setIsEnableAudio false");
            P2PStreamManager.getInstance().enableAudio(false);
            if (audioIcon != null) {
                audioIcon.setImageResource(2131689722);
            }
        }
        if (audioIcon != null) {
            audioIcon.setColorFilter(0);
        }
    }

    /**
     * Showing scales from 0.2 to 1 and fades from 0.3 to 1; hiding runs the reverse. The pivot
     * sits at 90% of the width and at the top edge, so the dialog grows from the top-right area.
     * fillAfter keeps the end frame. After a hide finishes, the container is hidden and emptied,
     * so the next show inflates a fresh dialog.
     */
    private void settingDialogAnimation(final boolean show) {
        float start, end;
        float ty0, ty1;
        start = show ? 0.2f : 1.0f;
        end = show ? 1.0f : 0.2f;
        ty0 = show ? 0.3f : 1.0f;
        ty1 = !show ? 0.3f : 1;
        ScaleAnimation scaleAimation = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0f);
        AlphaAnimation taAniamtion = new AlphaAnimation(ty0, ty1);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAimation);
        animationSet.addAnimation(taAniamtion);
        animationSet.setDuration(150);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show && settingContainer != null) {
                    hideView(settingContainer);
                    settingContainer.removeAllViews();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (settingContainer != null) {
            settingContainer.startAnimation(animationSet);
        }
    }

    /**
     * TabLayoutMediator calls this once per page. The highlighted tab is position 0 for a shared
     * device, position 1 on the monitor tab, and position 0 on the camera tab. sharedTabTitles has
     * one entry, which matches the single page a shared device gets.
     */
    private void configureTabView(@NonNull TabLayout.Tab tab, int position) {
        int res = AppConfigHolder.getInstance().getDeviceSettings().isShared ? sharedTabTitles[position] : monitorTabTitles[position];
        TextView textView = new TextView(getContext());
        textView.setText(getStringById(res));
        textView.setGravity(Gravity.CENTER);
        if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
            setTabTextStyle(textView, position == 0);
        } else if (isMonitorTab) {
            AppLog.logWithTag("SetTabSize", "TabLayoutMediator isMonitorTab true position:" + position);
            setTabTextStyle(textView, position == 1);
        } else {
            AppLog.logWithTag("SetTabSize", "TabLayoutMediator isMonitorTab false position:" + position);
            setTabTextStyle(textView, position == 0);
        }
        tab.setCustomView(textView);
        LogUtil.info("TabLayoutMediator:" + position);
    }

    /**
     * Listener bound to a camera-state event: while the callback reports true, an active camera
     * keeps mainIcon visible but unclickable, and an inactive one makes it clickable; false hides
     * it.
     */
    private void applyMoCameraState(MoCameraStateEvent event, Boolean isRecording) {
        if (isRecording) {
            if (event.isActive()) {
                ViewUtils.makeVisible(mainIcon);
                setViewClickable(mainIcon, false);
            } else {
                showView(mainIcon);
                setViewClickable(mainIcon, true);
            }
        } else {
            ViewUtils.hide(mainIcon);
        }
    }

    private void notifyOpenUserPage() {
        HomeCallback callback = homeCallback;
        if (callback != null) {
            callback.openUserPage();
        }
    }

    /**
     * At angle 0, the rotate UI follows the AP connection flag; at any other angle, true is
     * passed. Nothing happens while the camera fragment or its controller is missing.
     */
    public void refreshMoCameraOrientation() {
        MoCameraFuncFragment moCameraFragment = getMoPagerFragment();
        if (moCameraFragment != null && moCameraFragment.getController() != null) {
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                moCameraFragment.getController().updateRotateUI(P2PStreamManager.getInstance().isApConnectionFlag());
            } else {
                moCameraFragment.getController().updateRotateUI(true);
            }
        }
    }

    /**
     * Acts as a toggle: if the dialog is already shown, this call only hides it. Each show
     * inflates a new layout and a new adapter that starts empty, so refreshSettingList takes its
     * full-build branch.
     */
    public final void showSettingDialog() {
        if (hideSettingDialog()) {
            return;
        }
        View dialogView = inflater.inflate(2131558561, null);
        RecyclerView recyclerView = dialogView.findViewById(2131362929);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        settingAdapter = new SettingDialogAdapter();
        refreshSettingList();
        settingAdapter.setOnItemClickListener(this::onSettingDialogBeanClick);
        recyclerView.setAdapter(settingAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(2131231313));
        recyclerView.addItemDecoration(divider);
        settingContainer.removeAllViews();
        settingContainer.addView(dialogView);
        showView(settingContainer);
        showView(settingMask);
        settingDialogAnimation(true);
    }

    // Moves the tab bar down when the screen is taller than a 16:9 player needs
    public final void animateTopMargin(boolean portraitCamera) {
        // Worked example with a 1080-px-wide screen, 2280 px tall plus a 120 px status bar (2400
        // px), density 3, a 132 px tab bar and a current top margin of 0. The free height is
        // 2400-150-30-132 = 2088 px, and 2088/1080 ≈ 1.93 is above 16:9 (1.78). The margin
        // therefore animates from 0 to 2400-1920-132-30-150 = 168 px over 100 ms.
        View tabView = tabLayout;
        if (tabView == null) {
            return;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tabView.getLayoutParams();
        float dimension = getContext().getResources().getDimension(2131165946);
        // For any non-portrait camera, the margin is set straight to the dimension resource with
        // no animation.
        if (!portraitCamera) {
            params.topMargin = (int) dimension;
            return;
        }
        int statusBarHeight = ScreenUtil.getStatusBarHeight(getContext());
        int[] screenSize = ScreenUtil.getScreenSize(getContext());
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1] + statusBarHeight;
        int gap = DensityUtil.dp2px(getContext(), 10.0F);
        int tabHeight = tabLayout.getHeight();
        int top = params.topMargin + gap;
        int bottomBar = DensityUtil.dp2px(getContext(), 50.0F);
        float width = screenWidth;
        if ((screenHeight - bottomBar - top - tabHeight) * 1.0F / width > 1.7777778F) {
            float targetMargin = screenHeight - (int) (width * 1.7777778F) - tabHeight - gap - bottomBar;
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(100L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    float floatValue = (Float) valueAnimator.getAnimatedValue();
                    params.topMargin = (int) (targetMargin * floatValue);
                    AppLog.log("onAnimationUpdate: animatedValue:" + floatValue + " topMargin:" + targetMargin * floatValue
                            + " topMargin fina:" + params.topMargin);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(@NonNull Animator animation) {}

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {}

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {}

                @Override
                public void onAnimationStart(@NonNull Animator animation) {}
            });
            animator.start();
        }
    }

    /**
     * Patches the adapter's existing list in place. The rows are "me", an optional "tutorial",
     * "device", then (when expanded) one row per device and "add", then "set". startIndex is the
     * slot right after "device": 2 without the tutorial row, 3 with it. Example with the tutorial
     * shown and two devices: expanding inserts the devices at 3 and 4 and "add" at 5, pushing
     * "set" to 6. Collapsing removes deviceList.size()+1 rows starting at 3. Any exception
     * rebuilds the whole list.
     */
    public final void refreshDeviceListItems() {
        try {
            // This patches the existing adapter list in place, so the rows must be laid out
            // exactly as buildSettingDialogBeans made them.
            List<SettingDialogBean> items = settingAdapter.getData();
            int startIndex = 2;
            if (showDeviceList) {
                if (!AppConfigHolder.getInstance().tutorialHidden) {
                    startIndex = 3;
                }
                // Swaps the arrow icon on the "device" row to match the expanded or collapsed
                // state.
                items.get(startIndex - 1).setRightIconId(2131689753);
                settingAdapter.notifyItemChanged(startIndex - 1);
                for (DeviceInfo deviceItem : deviceList) {
                    int iconColor = !TextUtils.equals(deviceItem.getDeviceSn(), AppConfigHolder.getInstance().getDeviceSettings().deviceSn) ? 2131099661 : 0;
                    items.add(startIndex, new SettingDialogBean(deviceItem.getDeviceSn(), deviceItem.getDeviceName(), 0, -1, -1, 0, 0, 0, iconColor));
                    settingAdapter.notifyItemInserted(startIndex);
                    startIndex++;
                }
                items.add(startIndex, new SettingDialogBean("add", getStringById(2131886109), 0, 1, -1, 0, 2131689752, 0, 0));
                settingAdapter.notifyItemInserted(startIndex);
            } else {
                if (!AppConfigHolder.getInstance().tutorialHidden) {
                    startIndex = 3;
                }
                items.get(startIndex - 1).setRightIconId(2131689754);
                settingAdapter.notifyItemChanged(startIndex - 1);
                for (DeviceInfo deviceItem : deviceList) {
                    items.remove(startIndex);
                }
                items.remove(startIndex);
                settingAdapter.notifyItemRangeRemoved(startIndex, deviceList.size() + 1);
            }
        } catch (Exception e) {
            buildSettingDialogBeans();
            e.printStackTrace();
        }
    }

    public final void setTopPanelVisible(boolean visible) {
        DeviceBaseInfoUtils.animateTop(topPanel, visible, "top");
    }

    /**
     * A new single-entry map is built on each call, under a fixed key; a null callback is replaced
     * by the default updateRecordState listener.
     */
    public final void registerStateListener(StateCallback<Boolean> callback) {
        Map<String, StateCallback<Boolean>> stateCallbackMap = new HashMap<>();
        if (callback == null) {
            stateCallbackMap.put("4.4.5-20230905", new StateCallback<Boolean>() {
                @Override
                public void invoke(Boolean isRecording) {
                    updateRecordState(isRecording);
                }
            });
        } else {
            stateCallbackMap.put("4.4.5-20230905", callback);
        }

        StateListenerRegistry.register(stateCallbackMap);
    }

    /**
     * Writes clipFlag back as 1 or 0, so the icon and AppState stay consistent even when clipIcon
     * is null.
     */
    public void updateVideoClipIcon(boolean sel) {
        LogUtil.info("videoClip:" + sel + "ClipFlag:" + AppState.getInstance().clipFlag + "videoMode:" + AppState.getInstance().videoMode);
        if (clipIcon != null) {
            if (sel) {
                clipIcon.setImageResource(2131689635);
            } else {
                clipIcon.setImageResource(2131689634);
            }
        }
        AppState.getInstance().clipFlag = sel ? 1 : 0;
    }

    public final void showView(View view) {
        ViewUtils.show(view);
    }

    /**
     * Full rebuild in the row order that refreshDeviceListItems relies on. Device rows use the
     * device serial as their key, and the current device's row gets icon color 0 while the others
     * get a color resource.
     */
    public final void buildSettingDialogBeans() {
        List<SettingDialogBean> items = new ArrayList<>();
        items.add(new SettingDialogBean("me", getStringById(2131886561), 1, -1, -1, 2131689756, 0, 0, 0));
        if (!AppConfigHolder.getInstance().tutorialHidden) {
            items.add(new SettingDialogBean("tutorial", getStringById(2131886822), 1, -1, -1, 2131689758, 0, 0, 0));
        }
        if (showDeviceList) {
            items.add(new SettingDialogBean("device", getStringById(2131886254), 1, -1, 1, 2131689755, 0, 2131689753, 0));
            for (DeviceInfo deviceItem : deviceList) {
                int iconColor = !TextUtils.equals(deviceItem.getDeviceSn(), AppConfigHolder.getInstance().getDeviceSettings().deviceSn) ? 2131099661 : 0;
                items.add(new SettingDialogBean(deviceItem.getDeviceSn(), deviceItem.getDeviceName(), 0, -1, -1, 0, 0, 0, iconColor));
            }
            items.add(new SettingDialogBean("add", getStringById(2131886109), 0, 1, -1, 0, 2131689752, 0, 0));
        } else {
            items.add(new SettingDialogBean("device", getStringById(2131886254), 1, -1, 1, 2131689755, 0, 2131689754, 0));
        }
        items.add(new SettingDialogBean("set", getStringById(2131886759), 1, -1, -1, 2131689757, 0, 0, 0));
        settingAdapter.setList(items);
    }

    /**
     * A close request while the panel is hidden does nothing. An open request reattaches
     * deviceListView first, so the slide has content. The panel slides from one full height above
     * its place down to 0 over 200 ms, and the mask fades in step. On close, the view is detached
     * and the mask hidden and made unclickable only when the slide ends.
     */
    public final void toggleDeviceList(boolean isOpen) {
        if (!ViewUtils.isShown(deviceListLayout) && !isOpen) {
            return;
        }
        float fromAlpha = !isOpen ? 1 : 0;
        float toAlpha = isOpen ? 1 : 0;
        int fromDelta = isOpen ? -1 : 0;
        int toDelta = isOpen ? 0 : -1;
        if (isOpen) {
            deviceListLayout.removeAllViews();
            deviceListLayout.addView(deviceListView);
            showView(deviceListLayout);
            showView(deviceListMask);
            setViewClickable(deviceListMask, true);
        }
        if (deviceListMask != null) {
            Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
            alphaAnimation.setDuration(200);
            alphaAnimation.setFillAfter(true);
            deviceListMask.setAnimation(alphaAnimation);
        }
        Animation deltaAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromDelta, Animation.RELATIVE_TO_SELF, toDelta);
        deltaAnimation.setDuration(200);
        deltaAnimation.setFillAfter(true);
        deltaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isOpen) {
                    if (deviceListLayout != null) {
                        hideView(deviceListLayout);
                        deviceListLayout.removeView(deviceListView);
                    }
                    hideView(deviceListMask);
                    setViewClickable(deviceListMask, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (deviceListLayout != null) {
            deviceListLayout.startAnimation(deltaAnimation);
        }
    }

    /**
     * An empty adapter means the dialog was just created, so it is built from scratch; otherwise
     * only the device rows change. Exceptions are printed and swallowed.
     */
    public final void refreshSettingList() {
        try {
            if (settingAdapter.getData().size() == 0) {
                buildSettingDialogBeans();
            } else {
                refreshDeviceListItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expand animates from 16:9 to 9:16 and collapse does the reverse, both over 100 ms, using the
     * custom evaluator to interpolate AspectRatio values.
     */
    public final void animateAspectRatio(boolean expand) {
        int from = expand ? 16 : 9;
        int to = expand ? 9 : 16;
        ValueAnimator animator = ValueAnimator.ofObject(new AspectRatioEvaluator(), new AspectRatio(from, to), new AspectRatio(to, from));
        animator.setDuration(100L);
        animator.addUpdateListener(valueAnimator -> onRatioAnimationUpdate(expand, valueAnimator));
        animator.start();
    }

    /**
     * Detaching first keeps two mediators from driving one TabLayout. Attaching rebuilds every tab
     * through configureTabView, with auto-refresh and smooth scrolling both on.
     */
    public void rebindTabMediator() {
        if (tabMediator != null && tabMediator.isAttached()) {
            tabMediator.detach();
        }
        // orientation 90 puts the tabs on the player pager
        ViewPager2 pager = AppConfigHolder.getInstance().getDeviceSettings().angle == 90 ? playerPager : monitorPager;
        tabMediator = new TabLayoutMediator(tabLayout, pager, true, true, this::configureTabView);
        tabMediator.attach();
    }

    /**
     * Builds the drop-down device panel once; toggleDeviceList later adds and removes this same
     * view.
     */
    public final void initDeviceListView() {
        deviceListView = inflater.inflate(2131558551, null);
        RecyclerView recyclerView = deviceListView.findViewById(2131362119);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceListAdapter = new DeviceListAdapter();
        recyclerView.setAdapter(deviceListAdapter);
        deviceListView.findViewById(2131362116).setOnClickListener(this::onCloseDeviceList);
        deviceListAdapter.setOnItemClickListener(this::onDeviceItemClick);
    }

    /**
     * Only the message reaches setErrorText, where it is parsed as the code; the int argument is
     * not passed on.
     */
    public void showErrorCover(int errorCode, String message) {
        setCoverStateWithMessage(2, message);
    }

    /**
     * A shared device needs exactly one tab and an owned device needs two. The adapters and
     * mediator are rebuilt only when the current tab count does not match. For example, going from
     * an owned device (2 tabs) to a shared one triggers a rebuild, while moving between two owned
     * devices does not.
     */
    public void rebuildDeviceSelection() {
        boolean isShared = AppConfigHolder.getInstance().getDeviceSettings().isShared;
        if ((isShared && tabLayout.getTabCount() != 1) ||
                (!isShared && tabLayout.getTabCount() == 1)) {
            setupFragmentAdapters();
            setReInitTab(true);
            rebindTabMediator();
        }
    }

    /**
     * Returns true when input is blocked, after showing a toast; callers stop on true.
     */
    public final boolean checkDeviceEnabled() {
        if (!isInputAllowed) {
            ToastUtil.showToast(getContext(), getStringById(2131886372));
            return true;
        }
        return false;
    }

    /**
     * Clears talkback locally and on the landscape overlay, and shows the audio-off icon untinted.
     */
    public void resetAudioState() {
        isTalkbackOn = false;
        if (audioIcon != null) {
            audioIcon.setImageResource(2131689722);
            audioIcon.setColorFilter(0);
        }
        if (landscapeMonitor != null) {
            landscapeMonitor.clearTalkback();
        }
    }

    /**
     * The ids are the views that initViews registers, and onSettingDialogBeanClick also calls this
     * with them directly. A case that returns instead of breaking ends the method at once.
     */
    public final void onViewClick(int id) {
        switch (id) {
            // headIcon: opens the user page through CallbackRunner.
            case 2131361936:
                CallbackRunner.run(this::notifyOpenUserPage);
                break;
            // deviceListMask: a tap on the mask closes the device panel.
            case 2131362120:
                toggleDeviceList(false);
                break;
            // Only devices that are not currently selected are listed, and the panel is then
            // toggled open or closed.
            case 2131362126: {
                List<DeviceInfo> list = new ArrayList<>();
                for (DeviceInfo deviceInfo : deviceList) {
                    if (!deviceInfo.isSelect()) {
                        list.add(deviceInfo);
                    }
                }
                deviceListAdapter.setList(list);
                toggleDeviceList(!ViewUtils.isShown(deviceListLayout));
                break;
            }
            // versionIcon has its own case further down; this id only asks the host to go back.
            case 2131362146:
                if (homeCallback != null) {
                    homeCallback.goBack();
                }
                break;
            case 2131362320:
                if (homeCallback != null) {
                    homeCallback.openTutorial();
                }
                break;
            case 2131362912:
                showSettingDialog();
                break;
            // versionIcon: at angle 0 it pauses through the host; at any other angle it opens the
            // settings dialog.
            case 2131362934:
                if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                    scheduleHomeCallback();
                    break;
                }
                showSettingDialog();
                break;
            // snapshotPanel: opening the media is refused while recording or while a monitor mode
            // is active.
            case 2131362968:
                if (getMonitorFragment() != null && getMonitorFragment().getDisplayController() != null) {
                    MonitorControl controller = getMonitorFragment().getDisplayController();
                    if (controller.isRecording()) {
                        ToastUtil.showToast(getContext(), getContext().getString(2131886723));
                        return;
                    }
                    if (controller.isModeActive()) {
                        ToastUtil.showToast(getContext(), getContext().getString(2131886796));
                        return;
                    }
                }
                if (homeCallback != null && !TextUtils.isEmpty(snapshotPath)) {
                    if (snapshotPath.endsWith(".mp4")) {
                        homeCallback.playVideo(snapshotPath);
                        break;
                    }
                    homeCallback.showSnapshot(snapshotPath);
                }
                break;
            case 2131363016:
                checkDeviceEnabled();
                break;
            // coverSubText retry: the reconnect counter is reset before the same serial is
            // selected again, so the retry starts a fresh connection sequence.
            case 2131363208: {
                String sn = AppConfigHolder.getInstance().getDeviceSettings().deviceSn;
                P2PStreamManager.getInstance().resetReconnectCount();
                if (homeCallback != null) {
                    homeCallback.selectDevice(sn);
                }
                LogUtil.info("checkDevice:点击重试Sn-" + sn);
                break;
            }
            // coverText: opens the error dialog only while the sub-text is shown, which happens in
            // error state 2.
            case 2131363209:
                if (!ViewUtils.isShown(coverSubText)) {
                    return;
                }
                showErrorDialog();
                break;
            // audioIcon: talkback owns the audio while it is on, so the toggle is refused with a
            // toast.
            case 2131363210:
                if (isTalkbackOn) {
                    ToastUtil.showToast(getContext(), getStringById(2131886796));
                    return;
                }
                setIsEnableAudio(!AppState.getInstance().audioEnabled);
                break;
            // clipIcon: flips the clip flag, with a positioned toast when it turns on and an info
            // toast when it turns off.
            case 2131363211:
                if (checkAndToggleClipIcon()) {
                    ToastUtil.showToastAt(getContext(), getResources().getString(2131886861), getToastY());
                    break;
                }
                ToastUtil.showInfoToast(getContext(), getResources().getString(2131886860), getToastY());
                break;
            // fullscreenIcon: the fullscreen flag is set before the orientation request, so code
            // reacting to the rotation sees it.
            case 2131363212:
                AppConfigHolder.getInstance().isFullscreen = true;
                LogUtil.info("getToastY isFullscreen enterFull home:" + AppConfigHolder.getInstance().isFullscreen);
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2131363213:
                CameraBusManager.getInstance().handleIconClick(toolbarIcon);
                break;
            // resolutionView: guarded by checkDeviceEnabled, then broadcasts a PortraitEvent.
            case 2131363214:
                if (checkDeviceEnabled()) {
                    return;
                }
                EventBusHelper.post(new PortraitEvent("portrait"));
                break;
            default:
                break;
        }
    }

    public void resetDialogFlag() {
        dialogShowing = false;
    }

    /**
     * Returns whether the dialog was shown, which lets showSettingDialog use this as its toggle.
     */
    public final boolean hideSettingDialog() {
        if (ViewUtils.isShown(settingContainer)) {
            settingDialogAnimation(false);
            hideView(settingMask);
            return true;
        }
        return false;
    }

    /**
     * On the monitor tab, this reapplies the saved audio setting; on the camera tab, it only
     * disables host control.
     */
    public void restoreAudioState() {
        if (isMonitorTab) {
            LogUtil.debug("enableAudio HomePortViewNew setAudioState");
            setIsEnableAudio(AppState.getInstance().audioEnabled);
        } else {
            disableHomeControl();
        }
    }

    public final void disableHomeControl() {
        if (homeCallback != null) {
            homeCallback.setHomeControlEnabled(false);
        }
    }

    public final void setViewClickable(View view, boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
        }
    }

    /**
     * Switches to the landscape overlay. Tabs are removed, isPaused is set, and the player pager
     * fills the whole screen with no ratio. Both pagers stop getting page callbacks. Only the
     * monitor tab builds and shows the overlay. The overlay is created once and reused, then
     * refreshed with the selected device's name, talkback and recording state. The snapshot panel
     * also moves to its landscape size and position.
     */
    public void onVideoPageHidden() {
        if (tabMediator.isAttached()) {
            tabMediator.detach();
        }
        tabLayout.removeAllTabs();
        isPaused = true;
        PlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            fragment.enterFullscreen();
        }
        ViewUtils.hide(monitorPager);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerPager.getLayoutParams();
        params.topMargin = 0;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.dimensionRatio = null;
        playerPager.setLayoutParams(params);
        playerPager.unregisterOnPageChangeCallback(pageChangeListener);
        monitorPager.unregisterOnPageChangeCallback(pageChangeListener);
        ToastUtil.cancelToast();
        if (isMonitorTab) {
            if (landscapeMonitor == null) {
                landscapeMonitor = new HomeMonitorLandView(getContext());
                // A newly created overlay has no layout params yet, so fresh match-parent params
                // are made; a reused one keeps its params object with the size reset.
                ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) landscapeMonitor.getLayoutParams());
                if (lp == null)
                    lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                else {
                    lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    lp.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                }
                landscapeMonitor.setLayoutParams(lp);
            }
            // Stays empty when no device is selected.
            String selName = "";
            for (DeviceInfo deviceInfo : deviceList) {
                if (deviceInfo.isSelect()) {
                    selName = deviceInfo.getDeviceName();
                    break;
                }
            }
            landscapeMonitor.refreshIcons();
            landscapeMonitor.setDeviceName(selName);
            landscapeMonitor.scheduleHide();
            landscapeMonitor.setmIsTalkback(isTalkbackOn);
            landscapeMonitor.setRecordingIcon(P2PStreamManager.getMovieViewController().isRecord());

            landscapeContainer.removeAllViews();
            landscapeContainer.addView(landscapeMonitor);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) snapshotPanel.getLayoutParams();
            layoutParams.width = dpToPx(120);
            layoutParams.topMargin = dpToPx(30);
            layoutParams.setMarginStart(dpToPx(50));
            snapshotPanel.setLayoutParams(layoutParams);
            // The monitor fragment is given the overlay so it can show its hint there;
            // onHomeResumed hides that hint again.
            MonitorFuncFragment hintFragment = findChildFragment(homeCallback.getHostFragment(), MonitorFuncFragment.class);
            if (hintFragment != null) {
                hintFragment.showHint(landscapeMonitor);
            }
            showView(landscapeContainer);
            return;
        }
    }

    /**
     * A zero width or height leaves the current size untouched; nonzero values are dp and are
     * converted to pixels.
     */
    public final void resizeCover(int width, int height) {
        if (width != 0 && height != 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coverAnimation.getLayoutParams();
            params.width = DensityUtil.dp2px(getContext(), width);
            params.height = DensityUtil.dp2px(getContext(), height);
            coverAnimation.setLayoutParams(params);
        }
    }

    public final void scheduleHomeCallback() {
        CallbackRunner.run(this::scheduledPause);
    }

    /**
     * A request is skipped only when the state and the cover text both match, except for state 2,
     * which always redraws so a new error code replaces the old one. coverState changes at once,
     * but drawing is posted. While the camera tab is current, the request is also saved as pending
     * so selectTab can replay it.
     */
    public final void setCoverStateWithMessage(int newState, String message) {
        if (coverState == newState && coverState != 2 && TextUtils.equals(coverText.getText(), message)) {
            return;
        }
        P2PStreamManager.getInstance().logConnection("newState:" + newState);
        coverState = newState;
        if (newState == 1) {
            LogUtil.trace("TestOrder", "loading hidden diff time:" + (System.currentTimeMillis() - loadStartTime));
        }
        if (!isMonitorTab) {
            pendingState = newState;
            pendingMessage = message;
        }
        post(() -> applyCoverState(newState, message));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMoCameraState(MoCameraStateEvent event) {
        if (event.isActive()) {
            ViewUtils.makeVisible(toolbarIcon);
            setViewClickable(toolbarIcon, false);
            ViewUtils.makeVisible(clipIcon);
            setViewClickable(clipIcon, false);
            showView(moCameraHint);
        } else {
            showView(toolbarIcon);
            setViewClickable(toolbarIcon, true);
            showView(clipIcon);
            setViewClickable(clipIcon, true);
            hideView(moCameraHint);
            updateControlsVisibility();
        }
        registerStateListener(isRecording -> applyMoCameraState(event, isRecording));
        if (!wheelTouchLocked) {
            openHomePageFunction(new HomeFunctionEvent(!event.isActive()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void countDownChange(CountDownEvent event) {
        MoCameraFuncFragment moFragment = getMoPagerFragment();
        if (moFragment != null && moFragment.getController() != null) {
            if (event.getSeconds() > 0.0F) {
                moFragment.getController().showCountdownText(countDownText, event.getSeconds());
            } else {
                moFragment.getController().hideCountDown(countDownText);
            }
        }
    }

    /**
     * Reverses onVideoPageHidden. The player pager goes back to a 16:9 ratio with a 10 dp top
     * margin, and the snapshot panel returns to 90 dp wide with 15 dp margins. With talkback on,
     * or in cameraMode 1, pager input stays off. Posting a CameraOriEvent with the current angle
     * makes toggleCameraOri reapply the orientation layout.
     */
    public void onHomeResumed() {
        ToastUtil.cancelToast();
        // Attaching the mediator recreates the tabs that onVideoPageHidden removed.
        if (!tabMediator.isAttached()) {
            tabMediator.attach();
        }
        ViewUtils.show(monitorPager);
        monitorPager.registerOnPageChangeCallback(pageChangeListener);
        isPaused = false;
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerPager.getLayoutParams();
        params.topMargin = DensityUtil.dp2px(getContext(), 10.0F);
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        params.dimensionRatio = "16:9";
        playerPager.setLayoutParams(params);
        setSelectTab(isMonitorTab);
        landscapeContainer.removeAllViews();
        hideView(landscapeContainer);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) snapshotPanel.getLayoutParams();
        layoutParams.width = dpToPx(90);
        layoutParams.topMargin = dpToPx(15);
        layoutParams.setMarginStart(dpToPx(15));
        snapshotPanel.setLayoutParams(layoutParams);
        if (!AppConfigHolder.getInstance().getDeviceSettings().isShared) {
            MoCameraFuncFragment moFragment = getMoPagerFragment();
            if (moFragment != null && moFragment.getController() != null) {
                // Video mode 1 is pushed back to the controller as camera mode 1 before its menu
                // is shown.
                if (AppState.getInstance().videoMode == 1) {
                    moFragment.getController().setCameraMode(1);
                }
                moFragment.getController().showMenu();
            }
        }
        MonitorFuncFragment hintFragment = findChildFragment(homeCallback.getHostFragment(), MonitorFuncFragment.class);
        if (hintFragment != null) {
            hintFragment.hideHint();
        }
        if (isTalkbackOn) {
            audioIcon.setColorFilter(getContext().getResources().getColor(2131099813));
            audioIcon.setImageResource(2131689723);
            openHomePageFunction(new HomeFunctionEvent(false));
        } else {
            LogUtil.debug("enableAudio HomePortView ExistFulls");
            setIsEnableAudio(AppState.getInstance().audioEnabled);
        }
        if (AppConfigHolder.getInstance().getDeviceSettings().cameraMode == 1) {
            openHomePageFunction(new HomeFunctionEvent(false));
            if (getMoPagerFragment() != null && getMoPagerFragment().getController() != null) {
                getMoPagerFragment().getController().initMode();
            }
        } else {
            hideView(timerText);
            hideView(timerContainer);
        }
        hideView(landscapeContainer);
        bindResolutionView();
        PlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            fragment.updateRssi();
            fragment.exitFullscreen();
        }
        updateMirrorIcon();
        EventBusHelper.post(new CameraOriEvent(AppConfigHolder.getInstance().getDeviceSettings().angle));
    }

    public final void showCoverText(@StringRes int strId, int textSize) {
        setCoverText(getResources().getString(strId), textSize);
    }

    @Override
    public void updateMirrorIcon() {
        CameraBusManager.getInstance().bindToolbarIcon(toolbarIcon);
    }

    /**
     * Runs on the main thread, posted by setCoverStateWithMessage. State 5 is skipped on the
     * camera tab, and states not listed here, such as 6, do nothing.
     */
    public final void showCoverStateAt(int newState, String message) {
        AppLog.logDebug("finalSetCoverState  newState:" + newState);
        switch (newState) {
            case 0:
                apPlaying = false;
                isPlaying = false;
                loadStartTime = System.currentTimeMillis();
                showView(coverImage);
                showView(coverAnimation);
                showView(coverText);
                hideView(coverSubText);
                setCoverAnimation("anim/animation_owl-loading.json");
                coverImage.setImageResource(2131689516);
                setCoverText(TextUtils.isEmpty(message) ? getStringById(2131886250) : message, 12);
                hideControls();
                break;
            // On the monitor tab with playbackState 0, the cover is not faded. restoreSelectedTab
            // runs instead, and at angle 0 selectTab then requests state 5, so the monitor cover
            // replaces the loading one. Every other case fades the cover views out.
            case 1:
                isPlaying = true;
                if (AppConfigHolder.getInstance().getDeviceSettings().playbackState == 0 && isMonitorTab) {
                    restoreSelectedTab();
                } else {
                    fadeOutView(coverImage);
                    fadeOutWithDuration(coverAnimation, 200);
                    fadeOutView(coverText);
                    fadeOutView(coverSubText);
                }
                if (playerPager.getCurrentItem() != 0) {
                    playerPager.post(this::resetTabSelection);
                }
                apPlaying = AppConfigHolder.getInstance().getDeviceSettings().apMode;
                // Page swiping is re-enabled when playback starts, except in cameraMode 1.
                EventBusHelper.post(new HomeFunctionEvent(AppConfigHolder.getInstance().getDeviceSettings().cameraMode != 1));
                AppLog.logWithTag("TestOrder", "loading diff time playing:" + (System.currentTimeMillis() - loadStartTime));
                break;
            case 2:
                showView(coverImage);
                hideView(coverAnimation);
                showView(coverText);
                showView(coverSubText);
                coverImage.setImageResource(2131689516);
                setErrorText(message);
                hideControls();
                break;
            case 3:
                showView(coverImage);
                showView(coverAnimation);
                showView(coverText);
                hideView(coverSubText);
                // Cleared because setCoverImage replaces the Lottie content, so the next animated
                // state must reload its asset.
                currentAnimation = "";
                setCoverImage(2131689731);
                coverImage.setImageResource(0);
                showCoverText(2131886279, 14);
                hideControls();
                break;
            case 4:
                showView(coverImage);
                showView(coverAnimation);
                showView(coverText);
                hideView(coverSubText);
                setCoverAnimation("anim/owl-sleep.json");
                coverImage.setImageResource(2131689516);
                showCoverText(2131886280, 12);
                hideControls();
                break;
            case 5:
                if (!isMonitorTab) {
                    return;
                }
                showView(coverImage);
                showView(coverAnimation);
                showView(coverText);
                hideView(coverSubText);

                if (getMonitorFragment() != null && getMonitorFragment().getDisplayController() != null) {
                    getMonitorFragment().getDisplayController().resetMode();
                }
                currentAnimation = "";
                setCoverImage(2131689728);
                coverImage.setImageResource(0);
                showCoverText(2131886270, 14);
                hideControls();
                break;
            // Used by setChangeNetCover, so the message shown is the network name passed in. Any
            // running monitor is stopped first.
            case 7:
                if (getMonitorFragment() != null && getMonitorFragment().getDisplayController() != null) {
                    getMonitorFragment().getDisplayController().stopMonitor();
                }

                showView(coverImage);
                showView(coverAnimation);
                showView(coverText);
                hideView(coverSubText);
                coverImage.setImageResource(2131689516);
                setCoverAnimation("anim/animation_owl-loading.json");
                setCoverText(message, 12);
                hideControls();
                break;
            default:
                break;
        }
    }

    /**
     * The size is in dp, so cover text scales with screen density like the rest of the layout.
     */
    public final void setCoverText(CharSequence text, int textSize) {
        coverText.setText(text);
        coverText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }

    public final String getStringById(@StringRes int resId) {
        return getResources().getString(resId);
    }

    public void updateVersionIcon() {
        if (versionIcon == null) {
            return;
        }
        versionIcon.setImageResource(isUpdateAvailable ? 2131689699 : 2131689697);
    }

    /**
     * Searches the given fragment's parent FragmentManager, meaning the host fragment and its
     * siblings rather than its own children. The class match is exact, so subclasses are not
     * found. Returns null when the fragment is not added or nothing matches.
     */
    public <T> T findChildFragment(Fragment fragment, Class<T> tag) {
        if (!fragment.isAdded()) {
            return null;
        }
        for (Fragment childFragment : fragment.getParentFragmentManager().getFragments()) {
            if (childFragment != null && childFragment.getClass() == tag) {
                return (T) childFragment;
            }
        }
        return null;
    }

    /**
     * The "**" key path matches every layer, so the whole animation is tinted with one color. A
     * progress of 1.0 shows the last frame until playGuideAnimation runs.
     */
    public void initGuideAnimation() {
        if (guideAnimation != null) {
            guideAnimation.setAnimation("anim/guide_ainmation.json");
            guideAnimation.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new LottieValueCallback<ColorFilter>() {
                @Override
                public ColorFilter getValue(LottieFrameInfo<ColorFilter> propertyValueCallback) {
                    return new PorterDuffColorFilter(getContext().getResources().getColor(2131099721), PorterDuff.Mode.SRC_ATOP);
                }
            });
            guideAnimation.setProgress(1.0f);
        }
    }

    public View getHidden() {
        return hiddenGroup;
    }

    public boolean getIsApPlaying() {
        return apPlaying;
    }

    /**
     * These three lookups all go through homeCallback.getHostFragment(), so they need the callback
     * to be set.
     */
    public MoCameraFuncFragment getMoPagerFragment() {
        return findChildFragment(homeCallback.getHostFragment(), MoCameraFuncFragment.class);
    }

    public MonitorFuncFragment getMonitorFragment() {
        return findChildFragment(homeCallback.getHostFragment(), MonitorFuncFragment.class);
    }

    public PlayerFragment getPlayerFragment() {
        return findChildFragment(homeCallback.getHostFragment(), PlayerFragment.class);
    }

    /**
     * Places toasts 80 dp above the toolbar icon's top edge. Without the icon, the location stays
     * 0 and the result is minus 80 dp in pixels.
     */
    @Override
    public int getToastY() {
        int[] location = new int[2];
        if (toolbarIcon != null) {
            toolbarIcon.getLocationOnScreen(location);
        }
        return location[1] - DensityUtil.dp2px(getContext(), 80.0F);
    }

    public int dpToPx(int dp) {
        return DensityUtil.dp2px(getContext(), dp);
    }

    /**
     * An empty URL decodes the default avatar directly. Otherwise Glide loads the URL and uses
     * that same drawable as placeholder and error image.
     */
    public void loadHeadIcon(ImageView iconView, String url) {
        LogUtil.verbose("HomePortViewHeadUrl:", url);
        if (TextUtils.isEmpty(url)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 2131689544);
            if (bitmap != null && !bitmap.isRecycled()) {
                iconView.setImageBitmap(bitmap);
            }
        } else {
            ((RequestBuilder) ((RequestBuilder) Glide.with(getContext()).load(url).placeholder(2131689544)).error(2131689544)).into(iconView);
        }
    }

    /**
     * The result is cast to whatever type the caller assigns, so a wrong id/type pairing fails
     * with a ClassCastException at the call site.
     */
    public <T extends View> T findInnerView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * The listener is unregistered before it is registered so it is never attached twice. Both
     * adapters read isShared on every call, so a shared device gets one page and owned devices get
     * two. Owned layout: monitor pager [camera functions, monitor], player pager [player, top
     * monitor]. The player pager does not accept swipes, and an offscreen limit of 2 keeps both
     * pages alive.
     */
    public final void setupFragmentAdapters() {
        monitorPager.unregisterOnPageChangeCallback(pageChangeListener);
        monitorPager.registerOnPageChangeCallback(pageChangeListener);
        FragmentStateAdapter monitorAdapter = new FragmentStateAdapter((FragmentActivity) getContext()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
                    // A shared device has only the monitor page, so creating it also forces the
                    // mode to monitor.
                    isMonitorTab = true;
                    return new MonitorFuncFragment();
                }
                if (position == 0) {
                    return new MoCameraFuncFragment();
                }
                return new MonitorFuncFragment();
            }

            @Override
            public int getItemCount() {
                return AppConfigHolder.getInstance().getDeviceSettings().isShared ? 1 : 2;
            }
        };
        monitorPager.setAdapter(monitorAdapter);

        FragmentStateAdapter playerAdapter = new FragmentStateAdapter((FragmentActivity) getContext()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
                    isMonitorTab = true;
                    return new PlayerFragment();
                }
                if (position == 0) {
                    return new PlayerFragment();
                }
                return new TopMonitorFuncFragment();
            }

            @Override
            public int getItemCount() {
                return AppConfigHolder.getInstance().getDeviceSettings().isShared ? 1 : 2;
            }
        };
        playerPager.setAdapter(playerAdapter);
        playerPager.setUserInputEnabled(false);
        playerPager.setOffscreenPageLimit(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initClipCtlIcon(ClipCtlEvent event) {
        getClipIcon();
        updateControlsVisibility();
    }

    public final void hideView(View view) {
        ViewUtils.hide(view);
    }

    public void resetCoverState() {
        setCoverState(0);
    }

    public final void fadeOutView(View view) {
        fadeOutWithDuration(view, 300);
    }

    /**
     * Unregistering from both pagers before registering on one keeps the listener on exactly one
     * pager. Angle 0 uses the monitor pager; any other angle uses the player pager.
     */
    public void updatePageCallbacks() {
        if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
            playerPager.unregisterOnPageChangeCallback(pageChangeListener);
            monitorPager.unregisterOnPageChangeCallback(pageChangeListener);
            monitorPager.registerOnPageChangeCallback(pageChangeListener);
        } else {
            monitorPager.unregisterOnPageChangeCallback(pageChangeListener);
            playerPager.unregisterOnPageChangeCallback(pageChangeListener);
            playerPager.registerOnPageChangeCallback(pageChangeListener);
        }
    }

    /**
     * Views that are not shown are left alone. Otherwise the view is hidden at once and an alpha
     * animation from 1 to 0 runs on it for the given number of milliseconds.
     */
    public final void fadeOutWithDuration(View view, int duration) {
        if (ViewUtils.isShown(view)) {
            ViewUtils.hide(view);
            Animation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(duration);
            view.startAnimation(alphaAnimation);
        }
    }

    public void bindResolutionView() {
        CameraBusManager.getInstance().bindResolutionIcon(resolutionView);
    }

    /**
     * State 1 is requested only when the connection check passes; the controls are refreshed
     * either way.
     */
    public void checkHideCover() {
        if (P2PStreamManager.getInstance().checkConnect2("hideCover")) {
            AppLog.logWithTag("TestOrder", "hideCover");
            setCoverState(1);
        }
        updateControlsVisibility();
    }

    /**
     * "landscape" targets the resolution button on the overlay, and any other value targets the
     * portrait one; a missing button skips the tip.
     */
    public void showResolutionTip(int ampValue, String position) {
        ImageView resolutionButton;
        if (TextUtils.equals(position, "landscape")) {
            resolutionButton = landscapeMonitor != null ? landscapeMonitor.getResolutionView() : null;
        } else {
            resolutionButton = resolutionView;
        }
        if (resolutionButton == null) {
            return;
        }
        CameraBusManager.getInstance().bindResolutionTip(resolutionButton, ampValue);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void myWheelTouchIntercept(WheelTouchEvent event) {
        if (event.isReleased()) {
            wheelTouchLocked = false;
        } else {
            wheelTouchLocked = true;
        }
        openHomePageFunction(new HomeFunctionEvent(event.isReleased()));
    }

    public void closeDeviceList() {
        toggleDeviceList(false);
    }

    public void restoreSelectedTab() {
        setSelectTab(isMonitorTab);
    }

    public void hideHintPanel() {
        hideView(hintPanel);
        hideView(hintPanelAlt);
        updateControlsVisibility();
    }

    /**
     * With noDelay false, the pager move is posted: page 0 for a shared device or the camera tab,
     * page 1 for monitor. For example, an owned device switching to monitor lands on page 1. On
     * monitor, playbackState 0 at angle 0 shows cover state 5, and a nonzero playbackState stops
     * the monitor. On the camera tab, the pending cover is replayed if nothing is playing,
     * otherwise the cover is hidden.
     */
    public void selectTab(final boolean monitor, boolean noDelay) {
        AppLog.log("setSelectTab:" + monitor);
        if (!noDelay) {
            monitorPager.post(() -> {
                int position = (AppConfigHolder.getInstance().getDeviceSettings().isShared || !monitor) ? 0 : 1;
                AppLog.log("setSelectTab:" + position);
                playerPager.setCurrentItem(0, false);
                monitorPager.setCurrentItem(position, true);
                refreshTabTextStyle();
            });
        }
        isMonitorTab = monitor;
        onStorageChanged();
        setShowGirdLine(AppConfigHolder.getInstance().getDeviceSettings().deviceSn);
        if (monitor) {
            if (AppConfigHolder.getInstance().getDeviceSettings().playbackState == 0) {
                if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                    showPlayingCover();
                }
            } else if (getMonitorFragment() != null && getMonitorFragment().getDisplayController() != null) {
                getMonitorFragment().getDisplayController().stopMonitor();
            }
            LogUtil.debug("enableAudio HomePortView setSelectTab");
            setIsEnableAudio(AppState.getInstance().audioEnabled);
        } else {
            if (!apPlaying && !isPlaying) {
                // A loading cover (state 0) is kept as is; any other state is replaced by the
                // pending one. For example, coverState 2 with pendingState 2 reapplies the saved
                // error message.
                setCoverStateWithMessage(coverState != 0 ? pendingState : coverState, pendingMessage);
            } else {
                setCoverState(1);
            }
            disableHomeControl();
        }
        PlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            fragment.applyModeViewsDelayed(monitor);
        }
        updateControlsVisibility();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusHelper.register(this);
    }

    @Override
    public void onClick(View view) {
        onViewClick(view.getId());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerChange(TimerEvent timerEvent) {
        AppLog.log("onTimerChange portview:" + timerEvent.getTag() + " time:" + timerEvent.getText());
        if (!TextUtils.isEmpty(timerEvent.getText())) {
            ViewUtils.show(timerText);
            timerText.setText(timerEvent.getText());
            if (AppState.getInstance().videoMode == 4) {
                if (TextUtils.equals(timerEvent.getText(), getStringById(2131886186))) {
                    showView(timerContainer);
                } else {
                    hideView(timerContainer);
                }
                int timerMode = AppState.getInstance().timerMode;
                if (timerMode == 0) {
                    timerModeText.setText(2131886111);
                } else if (timerMode == 1) {
                    timerModeText.setText(2131886112);
                } else {
                    timerModeText.setText(2131886110);
                }
            }
        } else {
            if (getMoPagerFragment() != null && getMoPagerFragment().getController() != null) {
                getMoPagerFragment().getController().cancelTimer();
            }
            ViewUtils.hide(timerText);
            hideView(timerContainer);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoClick(VideoClickEvent event) {
        if (isPaused) {
            if (landscapeMonitor != null && isMonitorTab) {
                landscapeMonitor.toggleControls();
            }
        } else if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
            if (ViewUtils.isShown(controlsPanel)) {
                hideControls();
            } else {
                updateControlsVisibility();
            }
        } else {
            PlayerFragment fragment = getPlayerFragment();
            if (fragment != null) {
                fragment.setControlsVisible(!fragment.isControlsShown());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openHomePageFunction(HomeFunctionEvent event) {
        if (!isTalkbackOn) {
            monitorPager.setUserInputEnabled(event.getFirst());
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                playerPager.setUserInputEnabled(false);
            } else {
                playerPager.setUserInputEnabled(event.getFirst());
            }
            isInputAllowed = AppConfigHolder.getInstance().getDeviceSettings().isShared || event.getFirst();
        }
        if (event.getSecond()) {
            return;
        }
        if (event.getFirst()) {
            if (!isTalkbackOn) {
                hideView(openFunctionView);
            }
        } else {
            showView(openFunctionView);
        }
    }

    public void hideHintPanelAlt() {
        hideView(hintPanelAlt);
    }

    public final void onStorageChanged() {
    }

    /**
     * Hides both the portrait controls panel and the player fragment's controls, unless the cover
     * is locked.
     */
    public final void hideControls() {
        if (isCoverLocked) {
            return;
        }
        controlsPanel.setVisibility(GONE);
        PlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            fragment.setControlsVisible(false);
        }
    }

    /**
     * The current tab is index 1 on monitor and 0 on camera, and XOR with 1 gives the other index
     * (1 becomes 0, 0 becomes 1). A shared device only has tab 0 to highlight.
     */
    public final void refreshTabTextStyle() {
        if (AppConfigHolder.getInstance().getDeviceSettings().isShared) {
            if (tabLayout != null && tabLayout.getTabAt(0) != null) {
                setTabTextStyle((TextView) tabLayout.getTabAt(0).getCustomView(), true);
            }
        } else {
            int currentTabPosition = isMonitorTab ? 1 : 0;
            if (tabLayout != null && tabLayout.getTabAt(currentTabPosition) != null) {
                TextView textView = (TextView) tabLayout.getTabAt(currentTabPosition).getCustomView();
                AppLog.logWithTag("SetTabSize", "onPageScrollStateChanged position:" + currentTabPosition);
                setTabTextStyle(textView, true);
            }
            int preTabPosition = currentTabPosition ^ 1;
            if (tabLayout != null && tabLayout.getTabAt(currentTabPosition) != null) {
                TextView textView = (TextView) tabLayout.getTabAt(preTabPosition).getCustomView();
                AppLog.logWithTag("SetTabSize", "onPageScrollStateChanged preTabPosition:" + preTabPosition);
                setTabTextStyle(textView, false);
            }
        }
    }

    /**
     * The layout is inflated with attachToRoot false and then added, after removing any existing
     * children, so this view holds exactly one root. tabLayout, openFunctionView and monitorPager
     * are found through this view rather than rootView. onPostInit is posted, so it runs after the
     * constructor returns, giving the owner time to call setHomeCallback first.
     */
    public final void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(2131558442, this, false);

        this.removeAllViews();
        addView(rootView);

        headIcon = findInnerView(2131361936);
        playerPager = findInnerView(2131363104);
        deviceNameText = findInnerView(2131362124);
        versionIcon = findInnerView(2131362934);
        guideAnimation = findInnerView(2131362320);
        deviceListLayout = findInnerView(2131362122);
        deviceListMask = findInnerView(2131362120);
        placeholderView = findInnerView(2131362299);
        timerText = findInnerView(2131362810);
        timerContainer = findInnerView(2131361897);
        timerModeText = findInnerView(2131361896);
        orientationContainer = findInnerView(2131361898);
        orientationIcon = findInnerView(2131361899);
        countDownText = findInnerView(2131362077);
        topPanel = findInnerView(2131363184);

        hintPanel = findInnerView(2131362331);
        hintPanelAlt = findInnerView(2131362333);
        coverImage = findInnerView(2131363206);
        coverAnimation = findInnerView(2131363207);
        coverText = findInnerView(2131363209);
        coverSubText = findInnerView(2131363208);
        settingContainer = findInnerView(2131362913);
        settingMask = findInnerView(2131362912);
        audioIcon = findInnerView(2131363210);
        toolbarIcon = findInnerView(2131363213);
        clipIcon = findInnerView(2131363211);
        resolutionView = findInnerView(2131363214);
        fullscreenIcon = findInnerView(2131363212);
        landscapeContainer = findInnerView(2131362398);
        moCameraHint = findInnerView(2131363103);
        snapshotPanel = findInnerView(2131362968);
        snapshotThumb = findInnerView(2131362967);
        snapshotHint = findInnerView(2131362966);
        snapshotLabel = findInnerView(2131362969);
        recordingPanel = findInnerView(2131362808);
        recordTimeText = findInnerView(2131362809);
        getClipIcon();
        controlsPanel = findInnerView(2131363230);
        hiddenGroup = findInnerView(2131362274);
        // Views with no case in onViewClick, such as coverImage, moCameraHint and the hint panels,
        // still get the listener, so taps on them are consumed without doing anything.
        int[] clickIds = {2131361936, 2131362934, 2131362146, 2131362320, 2131362126, 2131363210, 2131363213, 2131363211,
                2131363214, 2131363212, 2131362968, 2131363103, 2131363016, 2131362120, 2131362331, 2131362333,
                2131363208, 2131363209, 2131362912, 2131363206};
        for (int id : clickIds) {
            findInnerView(id).setOnClickListener(this);
        }

        //设置着色
        int[] imageIds = {2131363210, 2131363213, 2131363211, 2131363214, 2131363212, 2131362146, 2131362934};
        for (int id : imageIds) {
            ImageView img = findInnerView(id);
            DeviceBaseInfoUtils.setTint(img, getResources().getColor(2131100432), 0);
        }

        tabLayout = findViewById(2131363017);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtil.debug("onTabSelected");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        openFunctionView = findViewById(2131363016);
        monitorPager = findViewById(2131362275);
        monitorPager.setOffscreenPageLimit(2);

        CameraBusManager.getInstance().bindFullscreenIcon(fullscreenIcon);
        setupFragmentAdapters();
        initScreenScale();
        post(this::onPostInit);
    }

    /**
     * The selected tab gets one color at 20 dp, and the others get another color at 16 dp; a tab
     * without a custom view is skipped.
     */
    public final void setTabTextStyle(TextView textView, boolean isCurrent) {
        AppLog.logWithTag("SetTabSize", "setTabTextStyle isCurrent:" + isCurrent + " textView == null:" + (textView == null));
        if (textView == null) {
            return;
        }
        if (isCurrent) {
            textView.setTextColor(getResources().getColor(2131099721));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        } else {
            textView.setTextColor(getResources().getColor(2131100429));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recordSecondChange(RecordSecondEvent event) {
        if (event.getSeconds() < 0) {
            hideView(recordingPanel);
            openHomePageFunction(new HomeFunctionEvent(true));
            if (resolutionView != null) {
                resolutionView.setClickable(true);
                resolutionView.setColorFilter(0);
            }
        } else {
            if (resolutionView != null) {
                resolutionView.setClickable(false);
                resolutionView.setColorFilter(getContext().getResources().getColor(2131099813));
            }
            openHomePageFunction(new HomeFunctionEvent(false));
            showView(recordingPanel);
            if (recordTimeText != null) {
                recordTimeText.setText(DateUtils.formatDuration(event.getSeconds()));
            }
        }
    }

    /**
     * Only logs the screen width relative to 1080 pixels; nothing is stored.
     */
    public void initScreenScale() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppLog.log("initScreenScale:" + metrics.widthPixels / 1080.0F + " displayMetrics:" + metrics);
    }

    /**
     * Runs from updateControlsVisibility at angle 0. The monitor tab shows audio and resolution
     * and hides clip. On the camera tab, video modes 2 and 4 show a clickable clip icon unless
     * cameraMode is 1, modes 1 and 3 show it unclickable, and other modes leave it as is. The
     * default recording listener is reinstalled at the end.
     */
    public final void refreshCoverButtons() {
        if (AppConfigHolder.getInstance().getDeviceSettings().cameraMode == 1) {
            ViewUtils.makeVisible(toolbarIcon);
            setViewClickable(toolbarIcon, false);
        } else {
            showView(toolbarIcon);
            setViewClickable(toolbarIcon, true);
        }

        hideView(mainIcon);
        showView(fullscreenIcon);
        CameraBusManager.getInstance().bindFullscreenIcon(fullscreenIcon);

        if (isMonitorTab) {
            hideView(clipIcon);
            showView(audioIcon);
            showView(resolutionView);
        } else {
            hideView(audioIcon);
            hideView(resolutionView);
            switch (AppState.getInstance().videoMode) {
                case 2:
                case 4:
                    if (AppConfigHolder.getInstance().getDeviceSettings().cameraMode == 1) {
                        ViewUtils.makeVisible(clipIcon);
                        setViewClickable(clipIcon, false);
                    } else {
                        showView(clipIcon);
                        setViewClickable(clipIcon, true);
                    }
                    break;
                case 1:
                case 3:
                    ViewUtils.makeVisible(clipIcon);
                    setViewClickable(clipIcon, false);
                    break;
                default:
                    break;
            }
        }
        registerStateListener(null);
    }

    /**
     * Uses cover state 7, which shows the loading animation with the given network name as its
     * text.
     */
    public void setChangeNetCover(String ssid) {
        setCoverStateWithMessage(7, ssid);
    }

    public void setConnectState(boolean b) {
        this.connected.set(b);
    }

    /**
     * The list is held by reference, and the first device is marked selected, so the caller's
     * objects change. The shared flag also comes from that first device. An empty or null list
     * only replaces the reference.
     */
    public void setDeviceList(List<DeviceInfo> list) {
        deviceList = list;
        if (list != null && list.size() > 0) {
            DeviceInfo deviceInfo = list.get(0);
            AppConfigHolder.getInstance().getDeviceSettings().isShared = deviceInfo.getShareLevel() != 1;
            deviceInfo.setSelect(true);
            setDeviceName(deviceInfo.getDeviceName());
        }
    }

    public void setHeadIcon(String url) {
        loadHeadIcon(headIcon, url);
    }

    @Override
    public void setHomeCallback(HomeCallback callback) {
        homeCallback = callback;
    }

    public void setIsUpdateDevice(boolean b) {
        isUpdateAvailable = b;
        updateVersionIcon();
    }

    public void setReInitTab(boolean b) {
        needReinitTab = b;
    }

    public void setSelectTab(boolean monitor) {
        selectTab(monitor, false);
    }

    /**
     * Grid lines depend on both the current tab mode and the device serial; without the player
     * fragment, nothing happens.
     */
    public void setShowGirdLine(String deviceSn) {
        PlayerFragment fragment = getPlayerFragment();
        if (fragment != null) {
            fragment.applyGridLine(isMonitorTab, deviceSn);
        }
    }

    public void setStorageInfo(StorageInfo storageInfo) {
        this.storageInfo = storageInfo;
        onStorageChanged();
    }

    public void setStorageStatus(int errorCode) {
    }

    public void setUserName(String name) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRotateTips(RotateTipsEvent event) {
        FrameLayout topLayout = findInnerView(2131363258);
        topLayout.removeAllViews();
        topLayout.setBackgroundColor(getContext().getResources().getColor(2131100427));
        View tipView = inflater.inflate(2131558560, null);
        View leftView = tipView.findViewById(2131362857);
        View midView = tipView.findViewById(2131363095);
        View rightView = tipView.findViewById(2131362775);
        ImageView videoView = tipView.findViewById(2131362856);
        tipView.findViewById(2131362858);
        getPlayerFragment();
        tipView.findViewById(2131363096);
        tipView.findViewById(2131363097);
        TextView deviceNameView = tipView.findViewById(2131362024);
        View deviceIcon = tipView.findViewById(2131362776);
        ImageView deviceLogo = tipView.findViewById(2131362023);
        for (DeviceInfo deviceInfo : deviceList) {
            if (deviceInfo.isSelect()) {
                deviceNameView.setText(deviceInfo.getDeviceName());
                break;
            }
        }
        if (AppConfigHolder.getInstance().tutorialHidden) {
            hideView(deviceIcon);
        } else {
            showView(deviceIcon);
        }
        loadHeadIcon(deviceLogo, AvatarImageCache.getAvatarUri());
        leftView.setOnClickListener((v) -> {
            showOneHideOther(leftView, midView, v);
        });
        midView.setOnClickListener((v) -> {
            onTipsSettingClick(midView, rightView, v);
        });
        rightView.setOnClickListener((v) -> {
            onTipsDismiss(topLayout, v);
        });
        Glide.with(getContext()).asGif().load(2131689749).into(videoView);
        topLayout.addView(tipView);
        showView(topLayout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showVideoCutTips(VideoCutTipsEvent event) {
        if ((!AppConfigHolder.getInstance().isSupportedDevice() && !AppConfigHolder.getInstance().isCutSupported(getContext()))
                || AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
            return;
        }
        FrameLayout topLayout = findInnerView(2131363258);
        topLayout.removeAllViews();
        topLayout.setBackgroundColor(Color.TRANSPARENT);
        View tipView = inflater.inflate(2131558564, null);
        tipView.findViewById(2131363216);
        tipView.findViewById(2131363219);
        tipView.findViewById(2131362853).setOnClickListener((v) -> {
            hideLayoutContent(topLayout, v);
        });
        topLayout.addView(tipView);
        showView(topLayout);
        topLayout.postDelayed(() -> {
            clearLayout(topLayout);
        }, 4000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void snapshotRecordSuccess(SnapshotEvent event) {
        if (event == null) {
            return;
        }
        boolean isSuccess = event.isSuccess();
        showView(snapshotPanel);
        String path;
        if (isSuccess) {
            path = event.getSuccessPath();
            showView(snapshotHint);
            showView(snapshotLabel);
            int duration = event.getDuration();
            snapshotLabel.setText(DateUtils.formatDuration(duration));
        } else {
            path = event.getFailPath();
            hideView(snapshotHint);
            hideView(snapshotLabel);
        }
        snapshotPath = event.getPath();
        ((RequestBuilder) Glide.with(getContext()).load("file://" + path).transform(new RoundedCorners(DensityUtil.dp2px(getContext(), 6.0F))))
                .into(snapshotThumb);
        snapshotPanel.removeCallbacks(hideSnapshotTask);
        snapshotPanel.postDelayed(hideSnapshotTask, 3000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncHorPorIcon(HorPorIconEvent event) {
        CameraBusManager.getInstance().bindToolbarIcon(toolbarIcon);
        CameraBusManager.getInstance().bindResolutionIcon(resolutionView);
    }

    /**
     * Runs once, posted from initViews. It applies the tab, builds the device panel, plays the
     * guide animation and starts with the loading cover. It then registers a listener that
     * reapplies the orientation layout when it is notified with true and the device supports it.
     */
    public final void onPostInit() {
        setSelectTab(isMonitorTab);
        initDeviceListView();
        initGuideAnimation();
        playGuideAnimation();
        setCoverState(0);
        if (AppConfigHolder.getInstance().tutorialHidden) {
            hideView(guideAnimation);
        } else {
            showView(guideAnimation);
        }
        registerStateListener(new StateCallback<Boolean>() {
            @Override
            public void invoke(Boolean isAnimating) {
                if (isAnimating && ((AppConfigHolder.getInstance().isSupportedDevice() && AppConfigHolder.getInstance().getDeviceSettings().playbackState == 0) || AppConfigHolder.getInstance().isCutSupported(getContext()))) {
                    HomePortViewNew.this.toggleCameraOri(new CameraOriEvent(AppConfigHolder.getInstance().getDeviceSettings().angle));
                }
            }
        });
    }

    public void resetCover() {
        setCoverState(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toggleCameraOri(CameraOriEvent event) {
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) playerPager.getLayoutParams();
        ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) timerContainer.getLayoutParams();
        ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) orientationContainer.getLayoutParams();
        ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) orientationIcon.getLayoutParams();
        // Moving the page listener comes first, so the right pager already reports selections
        // while the layout changes.
        updatePageCallbacks();
        if (event.getOrientation() == 0) {
            if (!ViewUtils.isShown(topPanel) && !AppConfigHolder.getInstance().isFullscreen) {
                setTopPanelVisible(false);
                animateAspectRatio(false);
            }
            playerPager.setUserInputEnabled(false);
            params2.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            params2.bottomToTop = timerText.getId();
            orientationIcon.setImageResource(2131231377);
            params3.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            params3.bottomToTop = orientationIcon.getId();
            params4.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params4.topToTop = ConstraintLayout.LayoutParams.UNSET;
            params4.topMargin = DensityUtil.dp2px(getContext(), -2.0F);
            params2.topMargin = 0;
            MoCameraFuncFragment moFragment = getMoPagerFragment();
            if (moFragment != null && moFragment.getController() != null) {
                moFragment.getController().resetAnimations();
                moFragment.getController().refresh();
                moFragment.getController().updateRotateUI(P2PStreamManager.getInstance().isApConnectionFlag());
            }
            getClipIcon();
            updateMirrorIcon();
            getPlayerFragment().getController().forceStop();
        } else {
            if (ViewUtils.isShown(topPanel)) {
                setTopPanelVisible(true);
                animateAspectRatio(true);
            }
            // Clearing isFullscreen before requesting portrait keeps the flag in step with the
            // rotation that follows.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppConfigHolder.getInstance().isFullscreen = false;
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            params2.topToBottom = timerText.getId();
            params2.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            params2.topMargin = DensityUtil.dp2px(getContext(), 15.0F);
            params3.topToBottom = orientationIcon.getId();
            params3.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
            params4.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params4.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            orientationIcon.setImageResource(2131231378);
            params4.bottomMargin = DensityUtil.dp2px(getContext(), -2.0F);
            getPlayerFragment().getController().resetAnimations();
            getPlayerFragment().getController().refresh();
            getPlayerFragment().getController().updateRotateUI(true);
            getPlayerFragment().getController().setFullscreenMode(false);
            playerPager.setUserInputEnabled(true);
        }
        timerContainer.setLayoutParams(params2);
        orientationContainer.setLayoutParams(params3);
        orientationIcon.setLayoutParams(params4);
        updateControlsVisibility();
        // Only angle 90 counts as a portrait camera for the tab margin animation.
        animateTopMargin(event.getOrientation() == 90);
        PlayerFragment fragment = getPlayerFragment();
        if (fragment != null && fragment.getController() != null) {
            getPlayerFragment().enterFullscreenLayout();
        }
        rebindTabMediator();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toggleDialogClickBg(DialogClickBgEvent event) {
        currentDialogKey = event.getDialogKey();
        if (event.isVisible()) {
            showView(settingMask);
        } else {
            hideView(settingMask);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toggleTalkbackAudio(TalkbackEvent talkbackEvent) {
        if (talkbackEvent.isOn()) {
            audioIcon.setColorFilter(getContext().getResources().getColor(2131099813));
            audioIcon.setImageResource(2131689723);
            LogUtil.debug("enableAudio HomePortViewNew toggleTalkbackAudio open");
            P2PStreamManager.getInstance().enableAudio(true);
            isTalkbackOn = true;
        } else {
            isTalkbackOn = false;
            LogUtil.debug("enableAudio HomePortViewNew toggleTalkbackAudio close");
            setIsEnableAudio(AppState.getInstance().audioEnabled);
        }
        if (landscapeMonitor != null) {
            landscapeMonitor.setmIsTalkback(isTalkbackOn);
        }
    }

    public boolean isPageHidden() {
        return isPaused;
    }

    public void showPlayingCover() {
        setCoverState(5);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeviceInfo(DeviceInfoUpdateEvent event) {
        String name = event.getName();
        String sn = event.getTargetSn();
        UserInfo userInfo = UserInfoStore.getSortedUserInfo();
        List<DeviceInfo> deviceInfos = userInfo.device;
        int index = 0;
        for (int i = 0; i < deviceInfos.size(); i++) {
            DeviceInfo device = deviceInfos.get(i);
            if (device.getDeviceSn().equals(sn)) {
                device.setDeviceName(name);
                index = i;
            }
        }
        UserInfoStore.saveUserInfo(userInfo);
        setDeviceName(name);
        deviceList = deviceInfos;
        deviceInfos.get(index).setSelect(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDeviceInfoList(DeviceNameEvent event) {
        String deviceSn = event.getDeviceSn();
        UserInfo userInfo = UserInfoStore.getSortedUserInfo();
        List<DeviceInfo> deviceInfos = userInfo.device;
        int index = 0;
        DeviceInfo curDevice = null;
        for (int i = 0; i < deviceInfos.size(); i++) {
            curDevice = deviceInfos.get(i);
            if (curDevice.getDeviceSn().equals(deviceSn)) {
                index = i;
                break;
            }
        }
        if (curDevice != null) {
            setDeviceName(curDevice.getDeviceName());
            deviceList = deviceInfos;
            deviceInfos.get(index).setSelect(true);
            if (deviceListAdapter != null) {
                deviceListAdapter.notifyDataSetChanged();
            }
            AppConfigHolder.getInstance().getDeviceSettings().deviceIndex = index;
            AppConfigHolder.getInstance().getDeviceSettings().deviceSn = deviceSn;
            UserInfoStore.saveUserInfo(userInfo);
            LogUtil.info("checkDevice:绑定完成-BusEvent.UPDETA_BIND_LIST-" + deviceSn);
            homeCallback.selectDevice(deviceSn);
        }
    }

    public boolean getMonitorTab() {
        return isMonitorTab;
    }

    /**
     * The code is the text between the first "(" and the first ")" of the cover text. Codes 3, 17,
     * 30 and 31 each get one tailored item, and code 6 gets two numbered items; anything else, or
     * text without parentheses, shows a generic message. The dialog callbacks do nothing.
     */
    public void showErrorDialog() {
        MoDialogUtil dialogUtil = MoDialogUtil.create(getContext());
        String currentTitle = coverText.getText().toString();
        if (currentTitle.contains("(") && currentTitle.contains(")")) {
            String errorCode = currentTitle.substring(currentTitle.indexOf("(") + 1, currentTitle.indexOf(")"));
            List<MoDialogUtil.Item> itemList = new ArrayList<>();
            switch (errorCode) {
                case "3":
                    itemList.add(new MoDialogUtil.Item(getContext().getString(2131886305, ""), getStringById(2131886307)));
                    break;
                case "6":
                    itemList.add(new MoDialogUtil.Item(getContext().getString(2131886305, "1"), getStringById(2131886310)));
                    itemList.add(new MoDialogUtil.Item(getContext().getString(2131886305, "2"), getStringById(2131886311)));
                    break;
                case "17":
                    itemList.add(new MoDialogUtil.Item(getContext().getString(2131886305, ""), getStringById(2131886306)));
                    break;
                case "30":
                    itemList.add(new MoDialogUtil.Item(getContext().getString(2131886305, ""), getStringById(2131886308)));
                    break;
                case "31":
                    itemList.add(new MoDialogUtil.Item(getContext().getString(2131886305, ""), getStringById(2131886309)));
                    break;
                default:
                    break;
            }
            if (itemList.size() > 0) {
                dialogUtil.showOptions(itemList);
            } else {
                dialogUtil.showMessage(getContext().getString(2131886668), 3);
            }
        } else {
            dialogUtil.showMessage(getContext().getString(2131886668), 3);
        }
        dialogUtil.setButtonText(getContext().getString(2131886790)).show().setCallback(new MoDialogUtil.Listener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * True when the cover state is 1, the state in which showCoverStateAt fades the cover out.
     */
    public boolean isLoadingCover() {
        return coverState == 1;
    }

    /**
     * Shows the end cover (state 3) and resets the monitor's mode and any pending permission
     * request.
     */
    public void showEndCover() {
        setCoverState(3);
        MonitorFuncFragment monitorFragment = getMonitorFragment();
        if (monitorFragment != null && monitorFragment.getDisplayController() != null) {
            monitorFragment.getDisplayController().resetMode();
            monitorFragment.getDisplayController().disposePermissionRequest();
        }
    }

    /**
     * While paused, controls are hidden. While hintPanelAlt is shown, nothing changes. Otherwise
     * the controls are shown, and at angle 0 the portrait panel and its buttons too, with a fresh
     * 3-second hide timer.
     */
    public final void updateControlsVisibility() {
        if (isPaused) {
            hideControls();
        } else if (!ViewUtils.isShown(hintPanelAlt)) {
            PlayerFragment fragment = getPlayerFragment();
            if (fragment != null) {
                fragment.setControlsVisible(true);
            }
            if (AppConfigHolder.getInstance().getDeviceSettings().angle == 0) {
                controlsPanel.setVisibility(VISIBLE);
                refreshCoverButtons();
            } else {
                controlsPanel.setVisibility(GONE);
            }
            removeCallbacks(hideControlsTask);
            postDelayed(hideControlsTask, 3000L);
        }
    }

    /**
     * Restarts from frame 0; a repeat count of 5 plays the guide six times in all.
     */
    public void playGuideAnimation() {
        if (guideAnimation != null) {
            guideAnimation.setProgress(0f);
            guideAnimation.setRepeatCount(5);
            guideAnimation.playAnimation();
        }
    }

    /**
     * Flips the clip flag and returns the new state. For example, clipFlag 1 returns false and
     * stores 0.
     */
    public final boolean checkAndToggleClipIcon() {
        boolean result = AppState.getInstance().clipFlag != 1;
        updateVideoClipIcon(result);
        return result;
    }
}
