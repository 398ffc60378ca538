/*
 * Builds the camera home screen's control layer on top of HomeLayout. initView inflates the
 * layout, binds the widgets (including several fields inherited from HomeLayout) and routes most
 * button taps to onClick. A wheel of four tabs, rotated upright, maps each position to
 * AppState.videoMode 1 to 4 and shows the buttons that mode uses; getModePosition maps the stored
 * mode back so the first layout pass can preselect it. The count-down, filter, ratio and expand
 * buttons swap the button panel for settingView, whose callback writes the chosen value into
 * AppState and closes the panel again. The AppState singleton is the state shared by all of these
 * paths.
 */
package com.solvatix.freeCamera.home.layout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.AlbumActivity;
import com.solvatix.freeCamera.home.view.MyWheel;

import java.util.Arrays;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.AppConfigHolder;
import unnamed.AppState;
import unnamed.CallbackRunner;
import unnamed.LogUtil;
import unnamed.ToastUtil;
import unnamed.ViewUtils;

public class HomeLandView extends HomeLayout implements View.OnClickListener {
    public long imageAlbumId;
    public long videoAlbumId;
    public FrameLayout frameLayout;
    public final int animDuration = 300;
    public TextView titleText;
    public View bottomBarView;
    public ImageView backButton;
    public ImageView modeIcon;
    public ImageView expandButton;

    public LayoutInflater inflater;
    public View rootView;
    public ImageView videoClipButton;
    public ImageView albumButton;
    public MyWheel wheel;
    public ImageView countDownButton;
    public ImageView ratioButton;
    public View topView;
    public View bottomView;
    public LinearLayout panelLayout;
    public ImageView filterButton;
    public LayoutHomeSettingLandView settingView;
    public String[] tabTitles;
    public ImageView captureButton;
    public ImageView screenButton;
    public ImageView screenButtonLand;
    public View hintView;
    public boolean isPortrait = true;
    public boolean isFirstShow = true;

    /**
     * Wheel position 0 to 3, indexing tabTitles. initView overwrites the starting value with
     * getModePosition, so the wheel opens on the stored mode.
     */
    public int currentTab = 1;
    /**
     * Which list settingView is showing: 0 count-down, 1 filter, 2 ratio, 3 expand. The
     * settingView callback switches on it to decide where the picked value is stored.
     */
    public int currentSetting = 0;
    public View[] rotationViews;
    /**
     * initView registers this view as the click listener on each of these ids. Field initializers
     * run before the constructor body, so the array is filled by the time initView uses it.
     */
    public final int[] buttonIds = {R.id.back_button, R.id.loading, R.id.start_recording, R.id.video_clip_button, R.id.album_button, R.id.count_down_button, R.id.filter_button, R.id.ratio_button};

    public HomeLandView(Context context) {
        super(context);
        // The four tab labels, indexed by wheel position. They are assigned before initView
        // because initWheel and layoutChangeListener read this array.
        tabTitles = new String[]{getContext().getString(2131886422), getContext().getString(2131886424), getContext().getString(2131886421), getContext().getString(2131886420)};
        initView(context);
    }

    public HomeLandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tabTitles = new String[]{getContext().getString(2131886422), getContext().getString(2131886424), getContext().getString(2131886421), getContext().getString(2131886420)};
        initView(context);
    }

    public HomeLandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tabTitles = new String[]{getContext().getString(2131886422), getContext().getString(2131886424), getContext().getString(2131886421), getContext().getString(2131886420)};
        initView(context);
    }

    /**
     * The context is cast to Activity, so this view must be created with an Activity context or
     * the cast throws. The method resets the screen toggle, requests portrait orientation and
     * closes any open settings list.
     */
    public void exitLandscape() {
        resetScreenStatus();
        // 强制切换竖屏状态
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewUtils.hide(settingView);
        ViewUtils.show(panelLayout);
    }

    /**
     * Applies the same rotation to every view that settingView reports.
     */
    private void setSecondaryViewRotation(float rotation) {
        // 设置二级页面旋转状态
        for (View t : settingView.getRotationView()) {
            t.setRotation(rotation);
        }
    }

    /**
     * A flag of 1 picks one icon; any other value, including 0, picks the other.
     */
    public final void setVideoClipIcon(int flag, ImageView view) {
        // 设置剪辑图标状态
        if (flag == 1) {
            view.setImageResource(2131689635);
        } else {
            view.setImageResource(2131689634);
        }
    }

    public final void updateVideoClipIcon() {
        // 更新剪辑按钮图标
        int flag = AppState.getInstance().videoClipFlag;
        LogUtil.log("TopBtnColor:videoMode=" + AppState.getInstance().videoMode + " videoClipFlag=" + AppState.getInstance().videoClipFlag);
        setVideoClipIcon(flag, videoClipButton);
    }

    /**
     * The cast requires LinearLayout params, or it throws ClassCastException. The margin is given
     * in dp and converted to pixels, and the change is picked up on the next layout pass.
     */
    public final void setBottomMargin(View v, int margin) {
        // 设置bottom margin，根据参数动态变化
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) v.getLayoutParams();
        param.bottomMargin = ViewUtils.dpToPx(margin);
    }

    /**
     * Handles both RelativeLayout and LinearLayout params; views with any other params type are
     * left unchanged.
     */
    public final void setVerticalMargins(View v, int margin) {
        // 设置上下margin，根据参数动态变化
        ViewGroup.LayoutParams vl = v.getLayoutParams();
        if (vl instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vl;
            params.topMargin = ViewUtils.dpToPx(margin);
            params.bottomMargin = ViewUtils.dpToPx(margin);
        } else if (vl instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vl;
            params.topMargin = ViewUtils.dpToPx(margin);
            params.bottomMargin = ViewUtils.dpToPx(margin);
        }
    }

    /**
     * Only the first rotation view is checked, and it stands for all of them, so the array must
     * not be empty. The target rotation is 0 in portrait and -90 otherwise.
     */
    public final void updateSecondaryRotation() {
        // 更新二级页面选项的旋转状态
        // 以第一个元素的旋转值判断当前的旋转状态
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
     * The listener is added before the wheel is laid out, so the one-shot layoutChangeListener can
     * select the starting tab once the wheel has its size.
     */
    public final void initWheel() {
        // 底部滚动框初始化
        List<String> data = Arrays.asList(tabTitles);
        wheel.setLabels(data);
        wheel.addOnLayoutChangeListener(layoutChangeListener);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wheel.getLayoutParams();
        int[] screenSizes = ViewUtils.getScreenSize();
        // 保证宽度是最小的屏幕宽度，旋转后，可以保证wheel全部覆盖屏幕
        lp.width = Math.min(screenSizes[0], screenSizes[1]);
        wheel.setRotation(-90);
        // Rotation turns the view about its centre, so the unrotated box is pushed past its end
        // edge. For example, width 1080 and height 100 give marginEnd -440 px, which moves the box
        // 440 px beyond the edge so that the upright strip lands near that edge.
        lp.setMarginEnd(-(lp.width / 2 - lp.height));
        // Positions 0, 1, 2 and 3 set videoMode to 1, 2, 3 and 4 respectively; getModePosition is
        // the inverse of this mapping. Each case also closes settingView and shows only the
        // buttons that mode uses.
        wheel.setOnItemSelectedListener(new MyWheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View v, String item, int position) {
                LogUtil.log("onItemSelected:" + position + " currentTabPosition:" + currentTab);
                currentTab = position;
                switch (position) {
                    case 0 -> {
                        // 隐藏设置，显示其他按钮
                        ViewUtils.show(panelLayout);
                        ViewUtils.hide(settingView);
                        ViewUtils.hide(videoClipButton);
                        ViewUtils.show(countDownButton);
                        ViewUtils.hide(filterButton);
                        ViewUtils.hide(ratioButton);
                        ViewUtils.hide(expandButton);
                        setBottomMargin(countDownButton, 65);
                        AppState.getInstance().videoMode = 1;
                        setMode(AppState.getInstance().videoMode);
                    }
                    case 1 -> {
                        // 隐藏设置，显示其他按钮
                        ViewUtils.show(panelLayout);
                        ViewUtils.hide(settingView);
                        ViewUtils.show(videoClipButton);
                        ViewUtils.hide(countDownButton);
                        ViewUtils.hide(ratioButton);
                        ViewUtils.hide(filterButton);
                        ViewUtils.hide(expandButton);
                        AppState.getInstance().videoMode = 2;
                        // Tabs 1 and 3 show the clip button, so its icon is refreshed from the
                        // shared videoClipFlag.
                        updateVideoClipIcon();
                        setMode(AppState.getInstance().videoMode);
                    }
                    case 2 -> {
                        // 隐藏设置，显示其他按钮
                        ViewUtils.show(panelLayout);
                        ViewUtils.hide(videoClipButton);
                        ViewUtils.hide(settingView);
                        ViewUtils.hide(countDownButton);
                        ViewUtils.hide(expandButton);
                        ViewUtils.show(ratioButton);
                        ViewUtils.show(filterButton);
                        setBottomMargin(ratioButton, 50);
                        AppState.getInstance().videoMode = 3;
                        setMode(AppState.getInstance().videoMode);
                    }
                    case 3 -> {
                        // 隐藏设置，显示其他按钮
                        ViewUtils.show(panelLayout);
                        ViewUtils.hide(settingView);
                        ViewUtils.show(expandButton);
                        ViewUtils.show(videoClipButton);
                        ViewUtils.hide(countDownButton);
                        ViewUtils.hide(filterButton);
                        ViewUtils.hide(ratioButton);
                        setBottomMargin(expandButton, 70);
                        AppState.getInstance().videoMode = 4;
                        setMode(AppState.getInstance().videoMode);
                        updateVideoClipIcon();
                    }
                    default -> {
                    }
                }
            }
        });
    }

    /**
     * Hides the title, wheel and top and bottom bars while loading and shows the landscape screen
     * button. The capture button is shown only in video mode 2.
     */
    @Override
    public void onLoadingShown() {
        ViewUtils.hide(titleText);
        if (AppState.getInstance().videoMode == 2) {
            ViewUtils.show(captureButton);
        }
        ViewUtils.invisible(mirrorIcon);
        ViewUtils.hide(secondaryIcon);
        ViewUtils.hide(wheel);
        ViewUtils.hide(bottomBarView);
        ViewUtils.show(screenButtonLand);
        ViewUtils.hide(bottomView);
        ViewUtils.hide(topView);
    }

    /**
     * Inverse of the wheel mapping: mode 1 goes to position 0, 3 to 2 and 4 to 3. Mode 2 and any
     * unknown mode fall to position 1.
     */
    public int getModePosition() {
        int pos;
        switch (AppState.getInstance().videoMode) {
            case 4 -> pos = 3;
            case 1 -> pos = 0;
            case 3 -> pos = 2;
            default -> pos = 1;
        }
        return pos;
    }

    @Override
    public int getPhotoCountDownIndex() {
        LogUtil.log("photoCountDown:" + AppState.getInstance().photoCountDown);
        if (AppState.getInstance().photoCountDown == 3) {
            return 0;
        } else if (AppState.getInstance().photoCountDown == 10) {
            return 1;
        }
        // 默认选中第三项不延时
        return 2;
    }

    /**
     * The toggle state lives in screenButton's tag as a Boolean. A missing button or tag reads as
     * false. The images of both screen buttons follow this one tag.
     */
    public boolean getScreenStatus() {
        if (!(screenButton == null || screenButton.getTag() == null)) {
            return (boolean) screenButton.getTag();
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the count-down list. The list's highlighted row comes from the current
        // photoCountDown, through getPhotoCountDownIndex.
        if (id == R.id.count_down_button) {
            currentSetting = 0;
            ViewUtils.show(settingView);
            ViewUtils.hide(panelLayout);
            int[] items = {2131886436, 2131886435, 2131886437};
            settingView.setImgBtn(2131689541);
            settingView.setItems(items, getPhotoCountDownIndex());
            setVerticalMargins(settingView, 62);
            updateSecondaryRotation();

        } else if (id == R.id.album_button) {
            AlbumActivity.launch(getContext());
        } else if (id == R.id.loading || id == R.id.start_recording) {
            CallbackRunner.run(new ActionCallback() {
                @Override
                public void onAction() {
                    // When the config is not ready and recording is not active, the user gets a
                    // toast and the callback runs, so a stop press never counts as not-ready.
                    if (!AppConfigHolder.getInstance().isReady() && !AppState.getInstance().recording) {
                        ToastUtil.show(getContext().getString(2131886698), getContext());
                        if ((homeCallback != null) && (!AppState.getInstance().recording)) {
                            homeCallback.onDeviceUnavailable();
                        }
                        return;
                    }
                    // Starts the loading animation, then asks for the opposite of the current
                    // recording state.
                    startLoadingAnimation();
                    toggleRecording(!AppState.getInstance().recording);

                }
            });

        } else if (id == R.id.video_clip_button) {
            int mode = AppState.getInstance().videoMode;
            // The clip flag toggles only in modes 2 and 4, which are the tabs where the clip
            // button is shown. A flag of 1 becomes 0, and any other value becomes 1.
            if (mode == 2 || mode == 4) {
                // 切换值
                int flag = AppState.getInstance().videoClipFlag;
                if (flag == 1) {
                    flag = 0;
                } else {
                    flag = 1;
                }
                AppState.getInstance().videoClipFlag = flag;
                updateVideoClipIcon();
            }

        } else if (id == R.id.expand_button) {
            currentSetting = 3;
            ViewUtils.show(settingView);
            ViewUtils.hide(panelLayout);
            int[] items = {2131886425, 2131886426, 2131886427};
            settingView.setImgBtn(2131689528);
            // The highlighted row is counted from the end of the list. For example, expandIndex 0
            // highlights the third of three items.
            settingView.setItems(items, 2 - AppState.getInstance().expandIndex);
            setVerticalMargins(settingView, 40);
            updateSecondaryRotation();

        } else if (id == R.id.screen_button || id == R.id.land_screen_button) {
            // Flips screenButton's tag and sets both screen buttons to the matching image, so the
            // portrait and landscape buttons always agree.
            if (getScreenStatus()) {
                screenButton.setTag(false);
                screenButton.setImageResource(2131689694);
                screenButtonLand.setImageResource(2131689694);
            } else {
                screenButton.setTag(true);
                screenButton.setImageResource(2131689693);
                screenButtonLand.setImageResource(2131689693);
            }
        } else if (id == R.id.back_button) {
            exitLandscape();

        } else if (id == R.id.ratio_button) {
            currentSetting = 2;
            ViewUtils.show(settingView);
            ViewUtils.hide(panelLayout);
            settingView.setImgBtn(2131689532);
            // Four items are shown, with the highlighted row at 3 - ratioIndex. In portrait, the
            // two middle entries are replaced by other strings.
            int[] items = {2131886453, 2131886455, 2131886454, 2131886437};
            // 判断横竖屏
            if (isPortrait) {
                items[1] = 2131886396;
                items[2] = 2131886395;
            }
            settingView.setItems(items, 3 - AppState.getInstance().ratioIndex);
            setVerticalMargins(settingView, 40);
            updateSecondaryRotation();

        } else if (id == R.id.filter_button) {
            currentSetting = 1;
            ViewUtils.show(settingView);
            ViewUtils.hide(panelLayout);
            int[] items;
            items = new int[]{2131886446, 2131886447, 2131886444, 2131886445, 2131886443, 2131886442};
            settingView.setImgBtn(2131689539);
            // Six items are shown, counted from the end. For example, filterIndex 5 highlights the
            // first item.
            settingView.setItems(items, 5 - AppState.getInstance().filterIndex);
            setVerticalMargins(settingView, 40);
            updateSecondaryRotation();
        } else if (id == R.id.screenshot_button) {

            // The button is disabled and shows another icon for 1000 ms, so taps during that time
            // are ignored. Then the picture is taken.
            CallbackRunner.run(new ActionCallback() {
                @Override
                public void onAction() {
                    // Looks up the same view that captureButton holds, by its id.
                    ImageView screenshotButton = (ImageView) findViewById(R.id.screenshot_button);

                    screenshotButton.setEnabled(false);
                    screenshotButton.setImageResource(2131689531);
                    screenshotButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            screenshotButton.setEnabled(true);
                            screenshotButton.setImageResource(2131689530);
                        }
                    }, 1000);

                    takePicture();
                }
            });

        }
    }

    public void setImageAlbum(long imageAlbum) {
        imageAlbumId = imageAlbum;

    }

    /**
     * The layout is inflated with attachToRoot false and then added explicitly. currentTab is
     * computed before initWheel so that the first layout pass selects the stored mode.
     */
    public final void initView(Context context) {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(2131558438, this, false);
        addView(rootView);

        currentTab = getModePosition();

        backButton = rootView.findViewById(R.id.back_button);
        frameLayout = rootView.findViewById(R.id.layout_info);
        bottomBarView = rootView.findViewById(R.id.bottom_bar);
        topView = rootView.findViewById(R.id.layout_top);
        bottomView = rootView.findViewById(R.id.layout_bottom);
        modeIcon = rootView.findViewById(R.id.mode_icon);

        videoClipButton = rootView.findViewById(R.id.video_clip_button);
        albumButton = rootView.findViewById(R.id.album_button);
        wheel = rootView.findViewById(R.id.wheel);

        countDownButton = rootView.findViewById(R.id.count_down_button);
        ratioButton = rootView.findViewById(R.id.ratio_button);
        captureButton = rootView.findViewById(R.id.screenshot_button);
        captureButton.setOnClickListener(this);
        expandButton = rootView.findViewById(R.id.expand_button);
        expandButton.setOnClickListener(this);
        panelLayout = rootView.findViewById(R.id.layout_cancel);
        filterButton = rootView.findViewById(R.id.filter_button);
        titleText = rootView.findViewById(butterknife.R.id.title);
        durationText = rootView.findViewById(R.id.subtitle);

        innerAnim = rootView.findViewById(R.id.start_recording);

        innerAnim.setAnimation("anim/animation_camera_video_click_inner.json");

        loadingAnim = rootView.findViewById(R.id.loading);
        outerRingAnim = rootView.findViewById(R.id.outer_ring);
        durationText = rootView.findViewById(R.id.subtitle);
        hintView = rootView.findViewById(R.id.iv_recording);
        mirrorIcon = rootView.findViewById(R.id.menu_button);
        secondaryIcon = rootView.findViewById(R.id.secondary_button);
        screenButton = rootView.findViewById(R.id.screen_button);
        screenButtonLand = rootView.findViewById(R.id.land_screen_button);
        screenButton.setOnClickListener(this);
        screenButtonLand.setOnClickListener(this);

        // Both tags start as false, so getScreenStatus reads off until the first toggle.
        screenButtonLand.setTag(false);
        screenButton.setTag(false);

        mirrorIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMirror();
            }
        });
        settingView = rootView.findViewById(R.id.settings);
        // Placeholder list; each settings button replaces it before showing settingView.
        settingView.setItems(new int[]{2131886437, 2131886454, 2131886455, 2131886453}, 0);

        // A tap on left_layout closes the list at once. Any other tap highlights row i, stores the
        // value for currentSetting and closes the list. Count-down uses the row position (0 gives
        // 3, 1 gives 10, anything else gives 0). The other cases store the reported index, and
        // ratio and filter also copy it into the inherited durationIndex and intervalIndex.
        settingView.setOnEventCallback(new LayoutHomeSettingLandView.OnItemEventListener() {
            @Override
            public void onItemSelected(int layoutId, int i, int index) {
                if (layoutId == R.id.left_layout) {
                    ViewUtils.hide(settingView);
                    ViewUtils.show(panelLayout);
                    return;
                }
                settingView.setSelectedIndex(i);
                switch (currentSetting) {
                    case 3 -> AppState.getInstance().expandIndex = index;
                    case 2 -> {
                        durationIndex = index;
                        AppState.getInstance().ratioIndex = index;
                    }
                    case 1 -> {
                        intervalIndex = index;
                        AppState.getInstance().filterIndex = index;
                    }
                    case 0 -> {
                        if (i == 1) {
                            AppState.getInstance().photoCountDown = 10;
                        } else if (i == 0) {
                            AppState.getInstance().photoCountDown = 3;
                        } else {
                            AppState.getInstance().photoCountDown = 0;
                        }
                    }
                }
                // The 500 ms delay keeps the new highlight visible before the panel returns.
                settingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.hide(settingView);
                        ViewUtils.show(panelLayout);
                    }
                }, 500);
            }
        });

        updateVideoClipIcon();
        updateMirrorIcon();
        container = rootView.findViewById(R.id.camera_container);
        // Runs after the buttons and settingView are bound, because both wheel listeners show and
        // hide them.
        initWheel();

        rotationViews = new View[]{backButton, mirrorIcon, secondaryIcon, videoClipButton, albumButton, filterButton, countDownButton, ratioButton};

        // Registers clicks for the eight ids in buttonIds. The expand, screenshot and screen
        // buttons were registered individually above.
        for (int combinationMakeImageViewId : buttonIds) {
            rootView.findViewById(combinationMakeImageViewId).setOnClickListener(this);
        }
    }

    /**
     * Returns early if initView has not bound screenButton. Otherwise it sets the toggle back to
     * off, updating both the tag and both images.
     */
    public void resetScreenStatus() {
        if (screenButton == null) return;
        screenButton.setTag(false);
        screenButton.setImageResource(2131689694);

        screenButtonLand.setImageResource(2131689694);
    }

    /**
     * Fires on the wheel's first layout and removes itself first, so it runs only once. It selects
     * the label for currentTab. For tab 0 it also applies the count-down button layout and mode 1,
     * as the wheel listener's case 0 does; other tabs only get the label.
     */
    public final OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            LogUtil.log("onItemSelected：onLayoutChange：" + currentTab);
            wheel.removeOnLayoutChangeListener(layoutChangeListener);
            wheel.setSelectedLabel(tabTitles[currentTab]);
            if (currentTab == 0) {
                ViewUtils.show(panelLayout);
                ViewUtils.hide(settingView);
                ViewUtils.hide(videoClipButton);
                ViewUtils.show(countDownButton);
                ViewUtils.hide(filterButton);
                ViewUtils.hide(ratioButton);
                // 设置margin
                setBottomMargin(countDownButton, 65);
                AppState.getInstance().videoMode = 1;
                setMode(AppState.getInstance().videoMode);

            }
        }
    };
}
