/*
 * Drives the portrait camera screen. It binds views found under a root layout, turns wheel
 * selections into a numeric capture mode kept in the shared AppState, and sends start, stop,
 * rotate and status requests through SpecApi. It also swaps the Lottie shutter and ring animations
 * and the menu visibility to match the current state. A typical start runs from the shutter click
 * through loadingAnimStart, toggleRecord and a start request to onCameraStartResult, which calls
 * startCapture; a stop ends in showCountdownText, which restores the menu. State is shared with a
 * landscape counterpart through EventBus events tagged "portrait" or "landscape", and the static
 * AppState.pendingCode blocks overlapping requests. initCommonUI must run before any method that
 * touches views, and release unregisters from the bus.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.AlbumActivity;
import com.solvatix.freeCamera.album.MediaPreviewActivity;
import com.solvatix.freeCamera.album.adapter.AlbumListAiCutGroupAdapter;
import com.solvatix.freeCamera.album.sectionrec.SectionedSpanSizeLookup;
import com.solvatix.freeCamera.home.layout.LayoutHomeSettingPortView;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.solvatix.freeCamera.home.view.MyWheel;
import com.solvatix.freeCamera.utils.custom_glide.MXPngCallBach;
import com.solvatix.freeCamera.utils.custom_glide.VideoFrameUtils;
import com.ms.spec.entity.VideoListEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 竖屏相机控制：录像、拍照倒计时、延时摄影、AI 剪辑以及对应的 UI 状态同步。
 */
public class CameraManager implements View.OnClickListener {

    // ---------------- Lottie 动画 ----------------
    public final String videoClickAnim = "anim/animation_camera_video_click_inner.json";
    public final String photoClickAnim = "anim/animation_camera_photo_click_inner.json";
    public final String videoRingAnim = "anim/animation_camera_video_recording_outer_ring.json";
    public final String lspeRingAnim = "anim/animation_camera_lspeREC_recording_outer_ring.json";
    /**
     * Looped by loadingAnimStart on ringAnim while a start or stop request is in flight;
     * resetAnimations hides it again.
     */
    public final String loadingRingAnim = "anim/animation_camera_loading_ring.json";

    public LayoutHomeSettingPortView settingView;
    public LayoutHomeSettingPortView subSettingView;
    public TextView hintText;
    /**
     * Four labels in wheel order; wheel index i selects mode i + 1 through mapWheelIndexToMode,
     * and several methods compare the wheel against wheelLabels[0..3] to keep it in step with the
     * mode.
     */
    public String[] wheelLabels;
    /**
     * Non-null only between startTimer and cancelTimer; startTimer checks it so repeated calls
     * never schedule a second ticking task.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Feeds the inline clip list used when the configured angle is 0; clipAdapter feeds the
     * slide-in panel used for other angles and is created lazily in showAlbumPanel.
     */
    public AlbumListAiCutGroupAdapter albumAdapter;
    public AlbumListAiCutGroupAdapter clipAdapter;
    public View stateView;
    /**
     * Filled once from the shutter animation's drawable after the first full mode switch; while it
     * stays non-null, setCameraMode does not capture it again.
     */
    public Bitmap thumbBitmap;
    /**
     * Drives the photo countdown built in runCountdownStep; cancelling it runs the listener's
     * cancel path, which shows the shutter animation and posts a stop.
     */
    public ValueAnimator pictureAnimator;
    public View rootView;
    public HomeCallback modeListener;
    public LottieAnimationView shutterAnim;
    public FrameLayout albumContainer;
    public LottieAnimationView ringAnim;
    public FrameLayout albumBackground;
    public LottieAnimationView outerRingAnim;
    public View.OnLayoutChangeListener layoutChangeListener;
    public ImageView thumbnailView;
    public ImageView flipIcon;
    public ImageView clipIcon;
    public ImageView albumThumbnail;
    public ImageView clipPreview;
    public ImageView rotateButton;
    public View thumbTouchArea;
    public ImageView timeHintIcon;
    public TextView timeLabel;
    public View albumView;
    public TextView statusLabel;
    public CameraStateListener slideController;
    public MyWheel modeWheel;
    public TextView hintView;
    public RecyclerView albumList;
    /**
     * Keeps the hint in the rotated layout to one showing per recording; stopVideo and
     * showCountdownText reset it.
     */
    public boolean hintShown = false;
    /**
     * Starts at -1 so the first refreshSettingView can never match it and skip the rebuild.
     */
    public int lastMode = -1;
    // 延时摄影时长选项（分钟）
    public int[] durationMinutes = new int[]{0, 10, 30, 60};
    /**
     * Sent as the interval of a time-lapse start, indexed by selectedIntervalIndex, which the sub
     * setting panel's tab callback writes; the six entries line up with the six tabs given to
     * subSettingView.
     */
    public int[] intervalSeconds = new int[]{1, 3, 5, 30, 60, 300};
    public int selectedDurationIndex = 0;
    public int selectedIntervalIndex = 0;
    public boolean recording = false;
    /**
     * Last stamp loaded into the album thumbnail; loadAlbumThumbnail only reloads for a strictly
     * newer non-zero stamp.
     */
    public long lastAlbumStamp = -1L;
    /**
     * Guards sendFlowRequest against overlapping sends; cleared by the response, the error, or a
     * 3-second fallback.
     */
    public boolean requestPending = false;
    public Handler handler = null;
    /**
     * Becomes false on the first wheel selection, so only the later selections give haptic
     * feedback.
     */
    public boolean ready = true;
    /**
     * Counts retries of codes 6 and -1 in showCountdownText; showMenu and a completed reset set it
     * back to 0.
     */
    public int retryCount = 0;
    /**
     * Written by onLayoutChanged from the tips view's top edge; layoutTop holds the first non-zero
     * bottom edge of the setting panel.
     */
    public int aiTipValue = 0;
    public int layoutTop = 0;
    public int codeValue = 13;
    public boolean pendingFlag = false;
    public String cameraType = "";
    /**
     * True from a rotate click or a request until updateRotateTint runs; it blocks further rotate
     * clicks and stops onFrameWHChange from overriding the chosen angle.
     */
    public boolean rotateSending = false;
    /**
     * Set by onFrameWHChange and cleared by requestRotate; while set, a successful rotate response
     * does not post its own FrameWHEvent.
     */
    public boolean changedFromCallback = false;
    /**
     * Starts at -1 so the first setCameraMode always takes the full branch that reloads the
     * animations.
     */
    public int lastVideoMode = -1;
    /**
     * One shared instance so hideMenu can remove a pending hide before posting a new one 3 seconds
     * out.
     */
    public final Runnable hideHintTask = () -> ViewUtils.hide(hintView);
    public final Context context;

    public CameraManager(Context context, String type) {
        this.context = context;
        this.ready = true;
        this.cameraType = type;
        AppLog.info("MoCameraManager init:" + type);
        EventBusHelper.register(this);
    }

    public void setSlideController(CameraStateListener listener) {
        this.slideController = listener;
    }

    public void release() {
        // Only unregisters from EventBus; the timer and the animator and layout listeners are
        // cleared by cancelTimer and removeLayoutListener, which are separate calls.
        EventBusHelper.unregister(this);
    }

    // ---------------- 外部调用入口 ----------------

    /**
     * 初始化通用 UI 组件与事件绑定
     */
    public void initCommonUI(View root) {
        // Each lookup goes through findViewOr with the current field as the fallback, so calling
        // this again with a root that lacks some id keeps the earlier view instead of nulling it.
        // The order matters: wheelLabels must be filled before setupWheel, and the three Lottie
        // views must be bound before initMode, whose setCameraMode uses them.
        this.rootView = root;
        AppLog.info("MoCameraManager initCommonUI:" + cameraType);

        // 模式切换滚轮
        modeWheel = findViewOr(R.id.marry_left_camera_wheel, modeWheel);
        hintView = findViewOr(R.id.text_hint, hintView);

        // Label order fixes the wheel indices that mapWheelIndexToMode and mapModeToSetting
        // translate.
        wheelLabels = new String[]{
                getContext().getString(R.string.wheel_lspe),
                getContext().getString(R.string.wheel_delay),
                getContext().getString(R.string.wheel_timelapse),
                getContext().getString(R.string.wheel_ai)
        };

        settingView = findViewOr(R.id.layout_setting, settingView);
        subSettingView = findViewOr(R.id.layout_sub, subSettingView);
        rotateButton = findViewOr(R.id.btn_rotate, rotateButton);

        stateView = findViewOr(R.id.iv_state, stateView);
        // postWheelTouch inverts the scroller flag before posting, so touching the panel posts
        // WheelTouchEvent(false), the same value the wheel posts on touch-down.
        settingView.setTouchScrollerChangeListener(CameraManager::postWheelTouch);

        subSettingView.setTouchScrollerChangeListener(CameraManager::postSubWheelTouch);

        timeHintIcon = findViewOr(R.id.iv_status_camera, timeHintIcon);
        timeLabel = findViewOr(R.id.tv_time, timeLabel);
        statusLabel = findViewOr(R.id.tv_status, statusLabel);
        albumThumbnail = findViewOr(R.id.btn_album, albumThumbnail);
        clipPreview = findViewOr(R.id.iv_left_clip_img, clipPreview);
        albumContainer = findViewOr(R.id.views_container_album, albumContainer);
        albumBackground = findViewOr(R.id.view_album2, albumBackground);
        thumbTouchArea = findViewOr(R.id.view_btn_album, thumbTouchArea);
        // Shows thumbTouchArea while the album button is pressed and hides it on release.
        bindTouchArea(albumThumbnail, thumbTouchArea);

        albumList = findViewOr(R.id.list_left_album, albumList);

        setupWheel();

        shutterAnim = findViewOr(R.id.animation_dog_left, shutterAnim);
        // playRingAnims plays the inner click animation only when the tag is "reset" or empty, so
        // this empty tag lets the first recording play it.
        shutterAnim.setTag("");
        thumbnailView = findViewOr(R.id.iv_btn_album_left, thumbnailView);
        ringAnim = findViewOr(R.id.animation_recording_inner_circle, ringAnim);
        outerRingAnim = findViewOr(R.id.animation_recording_outer_ring, outerRingAnim);
        flipIcon = findViewOr(R.id.iv_phone_left_show, flipIcon);
        clipIcon = findViewOr(R.id.iv_phone_left_clip, clipIcon);

        refreshSettingView();
        enableFilter();
        hideFlipIcon();
        AppLog.info("MoCameraManager init:" + cameraType);
        // Any id missing under the root is skipped by the null check, so no listener is bound for
        // it.
        int[] clickIds = {R.id.animation_recording_inner_circle, R.id.animation_dog_left, R.id.btn_album, R.id.iv_status_camera, R.id.btn_rotate, R.id.iv_phone_left_show, R.id.iv_phone_left_clip};
        for (int id : clickIds) {
            View clickView = findViewOr(id, null);
            if (clickView != null) clickView.setOnClickListener(this);
        }
        initMode();

        // Created once so removeLayoutListener can remove the very same instance it added.
        if (layoutChangeListener == null) {
            layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }

        if (settingView != null) {
            settingView.addOnLayoutChangeListener(layoutChangeListener);
        }

        // Three-column grid whose span sizes come from SectionedSpanSizeLookup over the same
        // adapter, so the adapter must exist before the layout manager is configured.
        albumAdapter = new AlbumListAiCutGroupAdapter(getContext(), false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(albumAdapter, layoutManager));
        albumList.setLayoutManager(layoutManager);
        albumList.setAdapter(albumAdapter);
        albumAdapter.updateItems(true, VideoAiClipDataManager.getInstance().getClipList());

        // Tapping an inline clip opens the media preview for that entity.
        albumAdapter.setOnItemClickListener((pos, view, entity) -> onAlbumItemSelected(pos, view, entity));
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewOr(int id, T fallback) {
        // The cast is unchecked, so a view of another type fails with ClassCastException where the
        // result is assigned rather than here; rootView must already be set.
        View found = rootView.findViewById(id);
        return found != null ? (T) found : fallback;
    }

    private void onLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // For the setting panel only the first non-zero bottom edge is kept, because later layout
        // changes are ignored once layoutTop is set; for the tips view the latest top edge
        // overwrites aiTipValue every time.
        switch (v.getId()) {
            case R.id.layout_setting:
                if (layoutTop == 0) {
                    layoutTop = bottom;
                }
                break;
            case R.id.ai_shoot_tips:
                AppLog.info("ai_shoot_tips:" + top);
                aiTipValue = top;
                break;
        }
    }

    private void onAlbumItemSelected(int s, View view, VideoListEntity entity) {
        openMediaPreview(entity);
    }

    /**
     * 更新模式并通知监听者
     */
    public final void applyMode(int newMode) {
        // Writes the shared mode first, then notifies modeListener with the value read back from
        // AppState.
        AppState.get().videoMode = newMode;
        if (modeListener != null) {
            modeListener.onModeChanged(AppState.get().videoMode);
        }
    }

    public final void initMode() {
        // Always starts in mode 2; because lastVideoMode is still -1 on the first call,
        // setCameraMode takes the full branch and loads the video click and ring animations.
        applyMode(2);
        setCameraMode(AppState.get().videoMode);
    }

    /**
     * 旋转按钮状态恢复
     */
    private void resetCameraMode() {
        // Value 0 makes setRotateFilter schedule the tint restore, and the RotateStateEvent
        // carries this cameraType so another view mirrors the change while onRotateStateChange
        // here ignores it.
        int resetVal = 0;
        setRotateFilter(resetVal);
        AppLog.info("setCameraModeAction icon normal");
        EventBusHelper.post(new RotateStateEvent(resetVal, cameraType));
    }

    /**
     * 设置拍摄模式对应的快门与外圈动画
     */
    public void setCameraMode(int newMode) {
        // The light path runs only when the previous mode was set and neither the old nor the new
        // mode is 1 or 3. For example, 2 to 4 only rewinds the shutter and inner ring, because
        // both modes use the same click and outer ring compositions. Any switch to or from 1 or 3,
        // and the first call, reloads the compositions and rewinds the outer ring too.
        if (lastVideoMode != -1
                && lastVideoMode != 1
                && newMode != 1
                && lastVideoMode != 3
                && newMode != 3) {
            AppState.get().videoMode = newMode;
            lastVideoMode = newMode;
            shutterAnim.cancelAnimation();
            ringAnim.cancelAnimation();
            shutterAnim.setProgress(0);
            ringAnim.setProgress(0);
        } else {
            AppState.get().videoMode = newMode;
            lastVideoMode = newMode;
            shutterAnim.cancelAnimation();
            shutterAnim.setProgress(0);
            ringAnim.cancelAnimation();
            ringAnim.setProgress(0);
            outerRingAnim.cancelAnimation();
            outerRingAnim.setProgress(0);

            // Modes 0, 2 and 4 share the video animations, 3 uses its own outer ring, and 1 uses
            // the photo click; modes outside 0 to 4 keep whatever compositions were loaded before.
            switch (newMode) {
                case 0:
                case 2:
                case 4:
                    shutterAnim.setAnimation(videoClickAnim);
                    outerRingAnim.setAnimation(videoRingAnim);
                    ViewUtils.hide(ringAnim);
                    ViewUtils.show(outerRingAnim);
                    break;
                case 3:
                    shutterAnim.setAnimation(videoClickAnim);
                    outerRingAnim.setAnimation(lspeRingAnim);
                    ViewUtils.hide(ringAnim);
                    ViewUtils.show(outerRingAnim);
                    break;
                case 1://拍照
                    shutterAnim.setAnimation(photoClickAnim);
                    outerRingAnim.setAnimation(videoRingAnim);
                    ViewUtils.hide(ringAnim);
                    ViewUtils.show(outerRingAnim);
                    break;
            }

            // Waits 200 ms on the shutter view, then copies its current drawable into a bitmap for
            // thumbnailView; this repeats on later full switches until a bitmap is obtained.
            if (thumbBitmap == null) {
                shutterAnim.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        thumbBitmap = BitmapUtils.fromDrawable(shutterAnim.getDrawable());
                        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                            thumbnailView.setImageBitmap(thumbBitmap);
                        }
                    }
                }, 200);
            }
        }
    }

    private void showUpdateDialog(Boolean config) {
        // When the config callback reports false, asks StateListenerRegistry with the device
        // serial and the same fixed key that registerConfigCallback uses.
        if (!config) {
            String DEVICE_ID = AppConfigHolder.get().config().deviceSn;
            String CODE = "4.4.5-20230905";
            StateListenerRegistry.request(getContext(), DEVICE_ID, CODE);
        }
    }

    private void updateRotateButton(Boolean config) {
        // Java's && binds tighter than ||, so the button shows when the configuration is not
        // landscape-only and either multi mode has subMode 0, or the device is supported and no
        // capture is busy.
        if (config && !AppConfigHolder.get().config().landscapeOnly) {
            if (AppConfigHolder.get().isMultiMode() && AppConfigHolder.get().config().subMode == 0
                    || AppConfigHolder.get().isSupportedFor(getContext()) && !AppState.get().busy) {
                ViewUtils.show(rotateButton);
            } else {
                ViewUtils.hide(rotateButton);
            }
        } else {
            ViewUtils.hide(rotateButton);
        }
    }

    public void showAlbumPanel() {
        // 面板已显示时收起
        if (hideAlbumIfShown()) {
            return;
        }
        // With no clips nothing opens, and no view is inflated.
        if (VideoAiClipDataManager.getInstance().getClipList().size() == 0) {
            return;
        }
        if (albumView == null) {
            albumView = LayoutInflater.from(getContext()).inflate(R.layout.layout_album_recyclerview, null);
        }
        // The recycler is looked up from the cached albumView every time, but its adapter and
        // five-column layout manager are bound only once.
        RecyclerView recyc = (RecyclerView) albumView.findViewById(R.id.marry_recyc);
        View albumCloseBtn = albumView.findViewById(R.id.iv_close);

        if (clipAdapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
            clipAdapter = new AlbumListAiCutGroupAdapter(getContext(), false, "middle");
            layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(clipAdapter, layoutManager));
            recyc.setLayoutManager(layoutManager);
            recyc.setAdapter(clipAdapter);
        }

        ConstraintLayout.LayoutParams bottomRecycParams = (ConstraintLayout.LayoutParams) recyc.getLayoutParams();
        // Caps the list height at twice the section count in pixels; three sections give a cap of
        // 6.
        bottomRecycParams.matchConstraintMaxHeight = clipAdapter.getSectionCount() * 2;
        // Re-set on each opening, so it replaces the previous listener rather than adding another.
        clipAdapter.setOnItemClickListener((pos, view, entity) -> onAlbumItemClick(pos, view, entity));
        clipAdapter.updateItems(true, VideoAiClipDataManager.getInstance().getClipList());

        albumCloseBtn.setOnClickListener(v -> onAlbumOpenClick(v));
        albumBackground.setOnClickListener(v -> onAlbumBackgroundClick(v));

        // A View can have only one parent, so the reused albumView must be detached before it is
        // added again, or addView throws IllegalStateException.
        albumContainer.removeAllViews();
        albumContainer.addView(albumView);
        ViewUtils.show(albumContainer);
        ViewUtils.show(albumBackground);
        slideAlbum(true);
    }

    private void onAlbumItemClick(int s, View view, VideoListEntity entity) {
        openMediaPreview(entity);
    }

    private void onAlbumOpenClick(View view) {
        showAlbumPanel();
    }

    private void onAlbumBackgroundClick(View view) {
        showAlbumPanel();
    }

    private void openAlbum() {
        AlbumActivity.launch(getContext());
    }

    public final void openMediaPreview(VideoListEntity entity) {
        // Builds the list passed to the preview screen: the entity to show first, followed by its
        // AI cuts. A tapped AI source is shown selected together with all its cuts. A tapped cut
        // whose source is found and not recording opens the source unselected, with the tapped cut
        // passed along to the cut lookup. Otherwise the tapped entity is copied and shown selected
        // on its own.
        ArrayList<VideoListEntity> clipList = new ArrayList<>();
        VideoListEntity newEntity;
        if (entity.isAiEnv) {
            newEntity = entity.copy(entity);
            newEntity.viewSelect = true;
            newEntity.isGetAICut = false;
            clipList.addAll(VideoAiClipDataManager.getInstance().getCurAiEnvAllCut(entity, null));
        } else {//查找是哪个原素材
            VideoListEntity sourceEntity = VideoAiClipDataManager.getInstance().getCurAiEnv(entity);
            if (sourceEntity != null && !sourceEntity.isRecording()) {
                newEntity = sourceEntity.copy(sourceEntity);
                newEntity.viewSelect = false;
                clipList.addAll(VideoAiClipDataManager.getInstance().getCurAiEnvAllCut(sourceEntity, entity));
            } else {
                newEntity = entity.copy(entity);
                newEntity.viewSelect = true;
            }
            // isGetAICut ends up true only when the entity shown is not itself an AI source.
            if (newEntity.isAiEnv) {
                newEntity.isGetAICut = false;
            } else {
                newEntity.isGetAICut = true;
            }

        }
        LogUtil.d("newEntity:Aienv_et_" + newEntity.toString());
        LogUtil.d("newEntity:select_et" + entity.toString());
        // Stores the cut count before the entity is prepended; for example, 4 cuts give hac 4 and
        // a list of 5.
        newEntity.hac = clipList.size();
        clipList.add(0, newEntity);
        // The preview event is posted before the screen is launched.
        EventBusHelper.post(new PreviewEvent(false, true));
        MediaPreviewActivity.launchWithVideoList(getContext(), newEntity, clipList);

    }

    private void onStopResult(List<SpecResponse> objs) {
        // Both outcomes cancel the pending 3-second fallback and free the guard, so the next click
        // can send again.
        handler.removeCallbacksAndMessages(null);
        requestPending = false;
    }

    private void onStopError(Throwable e) {
        handler.removeCallbacksAndMessages(null);
        requestPending = false;
    }

    public void sendFlowRequest() {
        // A second click while a request is pending is dropped.
        if (requestPending) return;
        requestPending = true;
        VideoStatusEntity data = new VideoStatusEntity();
        data.mode = 1;
        SpecApi.sendRequest("8.1", data).onSuccess(m -> onStopResult(m)).onError(e -> onStopError(e));
        // The handler is created lazily on first use; clearing its queue before posting drops any
        // earlier fallback, so only one 3-second timeout is ever pending.
        if (handler == null) handler = new Handler();
        handler.removeCallbacksAndMessages(null);
        // 3 秒内未收到结果时允许再次请求
        handler.postDelayed(() -> requestPending = false, 3000);
    }

    public void updateCountdownUI(boolean pendingCode, boolean config) {
        // With config true the state view is updated immediately; otherwise the whole decision
        // waits for the registered config callback.
        if (config) {
            if (pendingCode) {
                ViewUtils.show(stateView);
                registerConfigCallback(cfg -> showUpdateDialog(cfg));
            } else {
                ViewUtils.hide(stateView);
            }

        } else {

            registerConfigCallback(cfg -> {
                if (cfg) {
                    if (stateView != null) {
                        if (pendingCode) {
                            ViewUtils.show(stateView);
                        } else {
                            // A visible state view is hidden; any other state becomes INVISIBLE,
                            // which refreshWheelSelection later turns into GONE.
                            if (ViewUtils.hasVisibility(stateView, View.VISIBLE)) {
                                ViewUtils.hide(stateView);
                            } else {
                                ViewUtils.setInvisible(stateView);
                            }

                        }
                    }

                } else {
                    ViewUtils.hide(stateView);
                }
            });
        }
    }

    /**
     * 旋转按钮可见性
     */
    public void updateRotateUI(boolean pendingCode) {
        registerConfigCallback(config -> {
            if (config) {
                AppLog.debug("toggleRotateCameraBtn");
                // Both alternatives require no busy capture and no pending countdown; the first
                // also needs multi mode with pendingCode true, and the second a supported device.
                if ((AppConfigHolder.get().isMultiMode() && pendingCode && !AppState.get().busy && !AppState.get().pendingCountdown) || (AppConfigHolder.get().isSupportedFor(getContext()) && !AppState.get().busy && !AppState.get().pendingCountdown)) {
                    ViewUtils.show(rotateButton);
                } else {
                    ViewUtils.hide(rotateButton);
                }

            } else {

                ViewUtils.hide(rotateButton);
            }
        });
    }

    /**
     * 注册配置结果回调
     */
    public final void registerConfigCallback(StateCallback<Boolean> callback) {
        // Each call builds a fresh one-entry map under the fixed key and hands it to registerAll.
        Map<String, StateCallback<Boolean>> map = new HashMap<>();
        map.put("4.4.5-20230905", callback);
        StateListenerRegistry.registerAll(map);
    }

    /**
     * 开始时发送开始请求，否则发送停止请求
     */
    public void startCountdownOrRecord(boolean recording, VideoStatusEntity status) {
        // Either path ends by clearing AppState.pendingCode in its result and error handlers,
        // which reopens toggleRecord.
        if (recording) {
            startCountdownSync(status);
        } else {
            requestStatus();
        }
    }

    /**
     * 根据当前模式开始或停止拍摄
     */
    public void toggleRecord(boolean arg) {
        // A non-zero code means an earlier start or stop has not answered yet; the toast depends
        // on whether this call is a start or a stop.
        if (AppState.pendingCode != 0) {
            String message = arg ? getStringRes(R.string.tips_please_wait) : getStringRes(R.string.stop_fail);
            ToastUtil.show(getContext(), message);
            return;
        }

        // 标记正在进行的开始/停止请求
        AppState.pendingCode = arg ? 101 : 102;
        VideoStatusEntity status = new VideoStatusEntity();
        // Each mode adds its own fields before sending; for example, time-lapse with duration
        // index 1 and interval index 2 starts with duration 600 and interval 5.
        status.mode = AppState.get().videoMode;

        switch (AppState.get().videoMode) {
            case 2:
                status.slice = AppState.get().slice;
                startCountdownOrRecord(arg, status);
                return;
            case 4:
                status.slice = AppState.get().slice;
                // getAiType turns AI tab 0, 1 and 2 into types 1, 3 and 4.
                status.aiType = getAiType();
                startCountdownOrRecord(arg, status);
                break;
            case 3:
                // Duration and interval are sent only on start; a time-lapse stop carries just the
                // mode.
                if (arg) {
                    status.duration = getDurationSeconds();
                    status.interval = intervalSeconds[selectedIntervalIndex];
                }
                startCountdownOrRecord(arg, status);
                return;

            // Mode 0 never sends a request, so pendingCode is cleared after the toast.
            case 0:
                AppState.pendingCode = 0;
                ToastUtil.show(getContext(), getStringRes(R.string.tips_wait_sp));
                return;
            case 1:
                LogUtil.d("siid:VIDEO_PHOTO_1:" + AppState.get().busy + "_" + arg + " DeviceStatus.instance().photoCountDown:" + AppState.get().photoCountDown);
                if (arg) {
                    // Primes the countdown from the chosen delay so startCapture can decide
                    // between running the countdown and shooting at once.
                    AppState.get().countDownLeft = AppState.get().photoCountDown;
                }
                status.duration = AppState.get().photoCountDown;
                startCountdownOrRecord(arg, status);
                return;
        }
    }

    /**
     * 发送开始请求
     */
    public final void startCountdownSync(VideoStatusEntity status) {
        // AI mode shows its upload label in the timer slot before the start request goes out.
        if (AppState.get().videoMode == 4) {
            EventBusHelper.post(new TimerEvent(getStringRes(R.string.upload_photo_time), getPortraitTag()));
        }
        // Start command with a 5000 argument; success and failure both reach onCameraStartResult
        // or onCameraStartError.
        SpecApi.sendRequest("8.8", status, 5000)
                .onSuccess(m -> onCameraStartResult(m))
                .onError(e -> onCameraStartError(e));
    }

    /**
     * ========================= 开始录制 =========================
     */
    public void startCapture() {
        // In photo mode a remaining countdown runs the per-second animator; with no countdown the
        // shutter animation plays and a stop is posted after one second. AI mode shows its label
        // instead of starting the timer, and every other mode starts the timer.
        if (AppState.get().videoMode == 1) {
            if (AppState.get().countDownLeft > 0) {
                runCountdownStep(2, 0, null, false);
                showWheelPanel();
            } else {
                startVideoAnimation();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postStop();
                    }
                }, 1000);
            }
        } else if (AppState.get().videoMode == 4) {
            startVideoAnimation();
            EventBusHelper.post(new TimerEvent(getStringRes(R.string.upload_photo_time), getPortraitTag()));
        } else {
            startTimer();
            startVideoAnimation();
        }
    }

    public void startVideoAnimation() {
        // Photo mode clears busy again, so only the other modes stay busy while capturing.
        recording = true;
        AppLog.info("videoStartAnimation");
        AppState.get().busy = true;
        if (AppState.get().videoMode == 1) {
            AppState.get().busy = false;
        }
        //打开计时
        if (AppState.get().videoMode == 2 || AppState.get().videoMode == 3) {
            // Modes 2 and 3 reset the timer display to zeros.
            EventBusHelper.post(new TimerEvent("00:00:00", getPortraitTag()));
        }
        // The menu stays visible only for an instant photo, that is mode 1 with a zero countdown.
        if (AppState.get().videoMode != 1 || AppState.get().photoCountDown > 0) {
            hideMenu();
        }
        ViewUtils.hide(timeHintIcon);
        ViewUtils.hide(timeLabel);
        switch (AppState.get().videoMode) {

            case 1:
                showWheelPanel();
                break;
            case 4:
                // Keeps the wheel on the AI label; slideController must have been set through
                // setSlideController before an AI capture starts.
                if (!modeWheel.isSelectedLabel(wheelLabels[3])) {
                    modeWheel.setSelectedLabel(wheelLabels[3]);
                }
                slideController.onStateChanged();
                // The inline clip list belongs only to the angle-0 layout; other angles hide it.
                if (AppConfigHolder.get().config().angle == 0) {
                    ViewUtils.show(albumList);
                } else {
                    ViewUtils.hide(albumList);
                }

                break;
            case 3:
                if (!modeWheel.isSelectedLabel(wheelLabels[2])) {
                    modeWheel.setSelectedLabel(wheelLabels[2]);
                }
                break;
            case 2:
                if (!modeWheel.isSelectedLabel(wheelLabels[1])) {
                    modeWheel.setSelectedLabel(wheelLabels[1]);
                }
                if (albumAdapter != null) albumAdapter.notifyDataSetChanged();
                if (clipAdapter != null) clipAdapter.notifyDataSetChanged();
                ViewUtils.show(timeHintIcon);
                ViewUtils.show(timeLabel);
                if (AppConfigHolder.get().config().angle == 0) {
                    // In video mode the inline list is visible only when slice is 0.
                    ViewUtils.setVisible(albumList, AppState.get().slice == 0);
                } else {
                    ViewUtils.hide(albumList);
                }

                break;
        }
        onModeChanged(AppState.get().videoMode);
    }

    public void onModeChanged(int mode) {
        switch (mode) {
            // In photo mode the inner ring plays once when there is no countdown and its end posts
            // finishAnimation; with a countdown it loops until it is cancelled. Listeners are
            // cleared first so repeated calls do not stack end callbacks.
            case 1:
                shutterAnim.setAnimation(photoClickAnim);
                shutterAnim.playAnimation();
                ViewUtils.show(ringAnim);
                ViewUtils.hide(outerRingAnim);
                ringAnim.removeAllAnimatorListeners();
                ringAnim.setAnimation(videoRingAnim);
                ringAnim.playAnimation();
                ringAnim.loop(AppState.get().photoCountDown == 0 ? false : true);
                ringAnim.addAnimatorListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        AppLog.info("vActionCircle onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AppLog.info("vActionCircle onAnimationEnd");
                        // finishAnimation is posted rather than called, so it runs after the
                        // animator callback has returned.
                        new Handler().post(() -> finish());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    private void finish() {
                        finishAnimation();
                    }
                });
                break;
            case 3:
                ViewUtils.hide(ringAnim);
                ViewUtils.show(outerRingAnim);
                // playRingAnims replays the click only when the shutter tag allows it, and it
                // leaves a running outer ring alone.
                playRingAnims(videoClickAnim, lspeRingAnim);
                break;
            case 0:
            case 2:
            case 4:
                ViewUtils.hide(ringAnim);
                ViewUtils.show(outerRingAnim);
                playRingAnims(videoClickAnim, videoRingAnim);
                break;
            default:
                break;
        }
    }

    /**
     * 完成录制/拍照后收尾，恢复 UI
     */
    public void finishAnimation() {
        // With portrait enabled, only photo mode finishes here; other modes keep the recording UI
        // until a stop path restores it.
        if (AppConfigHolder.get().config().portraitEnabled == 1 && AppState.get().videoMode != 1) {
            return;
        }
        // Rewinds the shutter onto the photo click composition at frame 0 before the menu returns.
        shutterAnim.cancelAnimation();
        shutterAnim.setAnimation(photoClickAnim);
        shutterAnim.setProgress(0);
        ViewUtils.hide(ringAnim);
        ViewUtils.show(outerRingAnim);

        showMenu();
        recording = false;
    }

    public void disableFilter() {
        // Runs CameraBusManager.enableClip on the clip icon; it is the click action of that icon.
        CameraBusManager.get().enableClip(clipIcon);
    }

    public void enableFilter() {
        // Runs CameraBusManager.disableClip on the clip icon; initCommonUI and
        // updatePortraitModeIcon call it.
        CameraBusManager.get().disableClip(clipIcon);
    }

    public void requestDurationStop() {
        // Stops through the status request without touching pendingCode; the timer's time-lapse
        // check calls it from the IO executor.
        VideoStatusEntity status = new VideoStatusEntity();
        status.mode = AppState.get().videoMode;
        startCountdownOrRecord(false, status);
    }

    public final void scheduleModeReset() {
        // Delays the rotate reset by 200 ms; setRotateFilter(0) then waits its own configured
        // delay before restoring the tint.
        new Handler().postDelayed(() -> resetCameraMode(), 200);
    }

    public void cancelPictureAnimator() {
        // Safe to call before any countdown has run, because the animator is null until then.
        ValueAnimator animator = pictureAnimator;
        if (animator != null) {
            animator.cancel();
        }
    }

    public void stopVideo() {
        // The timer and time text are reset before the UI, and the hint flag last, so the next
        // recording shows its hint again.
        AppLog.debug("videoStop");
        resetTimeText();
        resetStopUi();
        hintShown = false;
    }

    public void resetStopUi() {
        recording = false;

        int mode = AppState.get().videoMode;
        // Video and AI modes hide the inline clip list when recording stops.
        if (mode == 2 || mode == 4) {
            ViewUtils.hide(albumList);
        }
        stopUI();
        // An empty tag lets playRingAnims replay the click animation on the next recording.
        shutterAnim.setTag("");

        ViewUtils.hide(timeHintIcon);
        ViewUtils.hide(timeLabel);
    }

    public void resetTimeText() {
        // AI mode keeps its upload label in the timer slot; other modes clear it. cancelTimer also
        // zeroes the elapsed seconds.
        if (AppState.get().videoMode == 4) {
            EventBusHelper.post(new TimerEvent(getStringRes(R.string.upload_photo_time), getPortraitTag()));
        } else {
            EventBusHelper.post(new TimerEvent("", getPortraitTag()));
        }
        cancelTimer();
    }

    public void resetAnimations() {
        shutterAnim.cancelAnimation();
        shutterAnim.setProgress(0f);
        // Restores forward speed, undoing the reverse speed set by loadingAnimStart.
        shutterAnim.setSpeed(1f);
        ringAnim.cancelAnimation();
        outerRingAnim.cancelAnimation();
        ringAnim.setProgress(0f);
        outerRingAnim.setProgress(0f);
        // Clears the flag that updateRotateUI checks, so the rotate button can appear again.
        AppState.get().pendingCountdown = false;
        ViewUtils.hide(ringAnim);
        ViewUtils.show(outerRingAnim);
    }

    public void loadingAnimStart() {
        LogUtil.d("siid:VIDEO_PHOTO_3:" + AppState.get().countDownLeft + " videoMode:" + AppState.get().videoMode);
        // Photos with a countdown of 0 or 1 skip the spinner; with the 3-second setting it is
        // shown.
        if (AppState.get().photoCountDown <= 1 && AppState.get().videoMode == 1) {
            return;
        }

        // Stopping a busy non-photo capture plays the shutter backwards and tags it "reset", so
        // the next playRingAnims plays the click forward again.
        if (AppState.get().busy && AppState.get().videoMode != 1) {
            shutterAnim.setSpeed(-1f);
            shutterAnim.playAnimation();
            shutterAnim.setTag("reset");
        }
        if (!AppState.get().busy) {

            shutterAnim.setSpeed(1f);
        }
        AppState.get().pendingCountdown = true;
        ViewUtils.show(ringAnim);
        ViewUtils.hide(outerRingAnim);
        // Removes the photo ring's end listener first; otherwise the loading ring's end could fire
        // finishAnimation.
        ringAnim.removeAllAnimatorListeners();
        ringAnim.setAnimation(loadingRingAnim);
        ringAnim.loop(true);
        ringAnim.playAnimation();
        hideMenu();

    }

    public void hideTimeView() {
        AppLog.info("MoManager hideTimeView:" + cameraType);
        // Clears the timer text and stops the timer; cancelTimer also zeroes elapsedSeconds.
        EventBusHelper.post(new TimerEvent("", getPortraitTag()));
        cancelTimer();
    }

    /**
     * 刷新主设置面板，根据模式控制显隐与内容
     */
    public void refreshSettingView() {

        LayoutHomeSettingPortView settings = settingView;
        LayoutHomeSettingPortView subSettings = subSettingView;
        // && binds tighter than ||, so a busy capture always skips, and an unchanged mode skips
        // only while one of the panels is shown.
        if (lastMode == AppState.get().videoMode && (ViewUtils.isShown(settings) || ViewUtils.isShown(subSettings)) || AppState.get().busy) {
            return;
        }
        lastMode = AppState.get().videoMode;

        // The main panel is made visible first, and each mode then hides or fills what it needs.
        settings.setVisibility(View.VISIBLE);
        ViewUtils.hide(hintText);
        switch (AppState.get().videoMode) {
            case 0:
            case 2:
                settings.setVisibility(View.GONE);
                subSettings.setVisibility(View.GONE);
                break;
            case 1:
                subSettings.setVisibility(View.GONE);
                // Three tabs; selecting one maps tab 0, 1 and 2 to a photo countdown of 0, 3 or 10
                // seconds.
                settings.setData(2131689541, 2131886434, 2131886434, new int[]{2131886437, 2131886436, 2131886435}, AppState.get().photoIndex);
                settings.setCallback(new LayoutHomeSettingPortView.Callback2() {
                    @Override
                    public void onTabSelected(int index) {
                        AppState.get().photoIndex = index;
                        switch (index) {
                            case 0:
                                AppState.get().photoCountDown = 0;
                                break;
                            case 1:
                                AppState.get().photoCountDown = 3;
                                break;
                            case 2:
                                AppState.get().photoCountDown = 10;
                                break;
                        }
                    }

                    @Override
                    public void onExpandChanged(boolean expanded) {
                    }
                });
                break;
            case 3:
                subSettings.setVisibility(View.VISIBLE);
                // Four duration tabs, matching the four entries of durationMinutes that
                // selectedDurationIndex indexes.
                settings.setData(2131689542, 2131886450, 2131886450, new int[]{2131886437, 2131886454, 2131886455, 2131886453}, AppState.get().subIndexA);
                settings.setCallback(new LayoutHomeSettingPortView.Callback2() {
                    @Override
                    public void onTabSelected(int index) {
                        selectedDurationIndex = index;
                        AppState.get().subIndexA = index;
                    }

                    @Override
                    public void onExpandChanged(boolean expanded) {
                        // The two panels hide each other while one is expanded; on collapse the
                        // mode is checked again so the partner stays hidden if the mode changed in
                        // the meantime.
                        if (expanded) {
                            subSettings.setVisibility(View.GONE);
                        } else {
                            if (AppState.get().videoMode == 3) {
                                subSettings.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                // Six interval tabs, matching the six entries of intervalSeconds.
                subSettings.setData(2131689539, 2131886448, 2131886451, new int[]{
                        2131886442, 2131886443, 2131886445, 2131886444, 2131886447, 2131886446
                }, AppState.get().subIndexB);

                subSettings.setCallback(new LayoutHomeSettingPortView.Callback2() {
                    @Override
                    public void onTabSelected(int index) {
                        selectedIntervalIndex = index;
                        AppState.get().subIndexB = index;
                    }

                    @Override
                    public void onExpandChanged(boolean expanded) {
                        if (expanded) {
                            settings.setVisibility(View.GONE);
                            // An expanded interval panel takes the full width with margin 0; on
                            // collapse the 25 dp start margin comes back, converted to pixels.
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) subSettings.getLayoutParams();
                            params.setMarginStart(0);
                            subSettings.setLayoutParams(params);

                        } else {
                            if (AppState.get().videoMode == 3) {
                                settings.setVisibility(View.VISIBLE);
                            }
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) subSettings.getLayoutParams();
                            params.setMarginStart(DensityUtil.dpToPx(getContext(), 25.0F));
                            subSettings.setLayoutParams(params);
                        }
                    }
                });
                break;
            case 4:
                ViewUtils.show(hintText);
                subSettings.setVisibility(View.GONE);
                // Three AI tabs; the index stored here is later turned into an AI type by
                // getAiType.
                settings.setData(2131689528, 2131886428, 2131886428, new int[]{2131886427, 2131886426, 2131886425}, AppState.get().aiIndex);
                settings.setCallback(new LayoutHomeSettingPortView.Callback2() {
                    @Override
                    public void onTabSelected(int index) {

                        switch (index) {
                            case 0:
                                AppState.get().aiIndex = 0;
                                break;
                            case 1:
                                AppState.get().aiIndex = 1;
                                break;
                            case 2:
                                AppState.get().aiIndex = 2;
                                break;
                        }
                    }

                    @Override
                    public void onExpandChanged(boolean expanded) {
                    }
                });
                break;
        }
    }

    public void hideView(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);

    }

    public final void slideAlbum(boolean show) {
        // Showing slides the container up from one full own height below; hiding runs the reverse,
        // both over 150 ms.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, show ? 1.f : 0.f, Animation.RELATIVE_TO_SELF, show ? 0.f : 1.f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the hide slide detaches the panel content, which is why showAlbumPanel adds
                // albumView again each time.
                if (!show) {
                    ViewUtils.hide(albumContainer);
                    ViewUtils.hide(albumBackground);
                    if (albumContainer != null) {
                        albumContainer.removeAllViews();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(150);
        // Keeps the final transform after the animation ends, so a hidden panel does not jump back
        // before it is made GONE.
        animation.setFillAfter(true);
        if (albumContainer != null) albumContainer.startAnimation(animation);
    }

    public boolean hideAlbumIfShown() {
        // The boolean return lets showAlbumPanel know whether to stop after closing.
        if (ViewUtils.isShown(albumContainer)) {
            slideAlbum(false);
            return true;
        }
        return false;
    }

    public final void refreshAngleSetting() {
        // Restores the angle saved by onFrameWHChange after a failed rotation; an empty value
        // means 0, and an unparsable one leaves the angle the click had already flipped.
        String extra = NativeValueStore.get(getContext(), "angleValue");
        if (TextUtils.isEmpty(extra)) {
            AppConfigHolder.get().config().angle = 0;
        } else {
            try {
                int angle = Integer.parseInt(extra);
                AppConfigHolder.get().config().angle = angle;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ToastUtil.show(getContext(), getStringRes(R.string.tips_try_again));
    }

    public final Context getContext() {
        return context;
    }

    public final String getPortraitTag() {
        return "portrait";
    }

    public final String getStringRes(int resId) {
        return getContext().getResources().getString(resId);
    }

    public int getDurationSeconds() {
        // Minutes times 60; index 3 gives 3600 seconds, and index 0 gives 0, which means no limit.
        return durationMinutes[selectedDurationIndex] * 60;
    }

    public int getDurationIndex() {
        // Inverse of the photo tab mapping: a countdown of 3 gives tab 1, 10 gives tab 2, and any
        // other value gives tab 0.
        if (AppState.get().photoCountDown == 3) {
            return 1;
        }
        if (AppState.get().photoCountDown == 10) {
            return 2;
        }
        return 0;
    }

    public void refreshClipList() {
        // Refreshes the inline list for angle 0; other angles refresh the panel and also update
        // the clip preview and album stamp.
        if (AppConfigHolder.get().config().angle == 0) {
            if (albumAdapter != null) {
                albumAdapter.updateItems(true, VideoAiClipDataManager.getInstance().getClipList());
            }
        } else {
            if (clipAdapter != null) {
                clipAdapter.updateItems(true, VideoAiClipDataManager.getInstance().getClipList());
            }
            updateClipImage();
        }
    }


    public void showFlipIcon() {
        CameraBusManager.get().setFlipIconVisible(flipIcon, true);
    }

    public void hideFlipIcon() {
        CameraBusManager.get().clearFlipIcon(flipIcon);
    }

    public void hideMenu() {
        AppLog.info("hideCameraMenuUI type:" + cameraType);
        // The counterpart of showMenu's MoCameraStateEvent(false), telling subscribers that the
        // capture UI is taking over.
        EventBusHelper.post(new MoCameraStateEvent(true));
        // In the angle-0 layout the album and clip thumbnails are hidden, and the hint shows
        // except in photo mode.
        if (AppConfigHolder.get().config().angle == 0) {
            ViewUtils.hide(albumThumbnail);
            ViewUtils.hide(clipPreview);
            if (AppState.get().videoMode != 1) {
                ViewUtils.show(hintView);
            }
        } else {
            // In rotated layouts the album thumbnail stays visible except during time-lapse.
            if (AppState.get().videoMode != 3) {
                ViewUtils.show(albumThumbnail);
            } else {
                ViewUtils.hide(albumThumbnail);
                ViewUtils.hide(clipPreview);
            }
            // 提示 3 秒后自动隐藏
            if (hintView != null) {
                // Any pending hide is removed before a new one is scheduled, so repeated calls
                // keep a single 3-second timeout.
                hintView.removeCallbacks(hideHintTask);
                hintView.postDelayed(hideHintTask, 3000);

            }
            // The hint shows once per recording in rotated layouts; stopVideo resets hintShown.
            if (!hintShown && AppState.get().videoMode != 1) {
                ViewUtils.show(hintView);
            }
            hintShown = true;
        }
        if (AppConfigHolder.get().config().portraitEnabled == 1) {
            ViewUtils.hide(rotateButton);

            // With portrait enabled, video mode also starts the timer here; startTimer's null
            // check keeps this from creating a second timer.
            if (AppState.get().videoMode == 2) {
                AppLog.info("hideCameraMenuUI type:" + cameraType + " startTime");
                startTimer();
            } else if (AppState.get().videoMode == 4) {
                AppLog.info("hideCameraMenuUI ai type:" + cameraType);
            }
        }
        ViewUtils.hide(settingView);
        ViewUtils.hide(hintText);
        ViewUtils.hide(subSettingView);
        ViewUtils.hide(modeWheel);
        ViewUtils.hide(thumbnailView);
        ViewUtils.hide(flipIcon);
        ViewUtils.hide(clipIcon);
    }

    public void updatePortraitModeIcon(boolean pendingCode) {
        AppLog.debug("updatePortraitModeIcon:" + cameraType + " " + AppConfigHolder.get().config().portraitEnabled);
        // The flip icon is hidden only when portrait is enabled and pendingCode is false; showMenu
        // passes true, so there it is always shown.
        if (AppConfigHolder.get().config().portraitEnabled == 1 && !pendingCode) {
            ViewUtils.hide(flipIcon);
        } else {
            ViewUtils.show(flipIcon);
        }

        switch (AppState.get().videoMode) {
            case 1:
                ViewUtils.hide(clipIcon);
                break;
            case 3:
                ViewUtils.hide(clipIcon);
                break;
            // Video and AI modes show the clip icon under the same condition, then reset it
            // through CameraBusManager and clear the flip icon.
            case 2:
            case 4:
                if (AppConfigHolder.get().config().portraitEnabled == 1 && !pendingCode) {
                    ViewUtils.hide(clipIcon);
                } else {
                    ViewUtils.show(clipIcon);
                }
                enableFilter();
                hideFlipIcon();
                break;
        }


    }

    public final void updateClipImage() {
        // The preview image is shown only outside time-lapse and photo modes, and only for an
        // entity with a non-zero icon; the album stamp is updated in every case with an entity.
        VideoListEntity entity = VideoAiClipDataManager.getInstance().getCurVideoListEntity();
        AppLog.info("setPortraitClipImg curVideoListEntity:" + entity);
        if (entity != null) {
            if (clipPreview != null) {
                AppLog.info("setPortraitClipImg videoMode:" + AppState.get().videoMode);
                if (AppState.get().videoMode != 3 && AppState.get().videoMode != 1) {
                    AppLog.info("setPortraitClipImg visibility:");
                    if (entity.icon != 0) {
                        // Posted onto clipPreview's message queue, so the layout params change
                        // happens outside the current call.
                        clipPreview.post(() -> showClipPreview(entity));
                    }
                }
            }


            setAlbumSt(entity.st, 0);
        }
    }

    private void showClipPreview(VideoListEntity entity) {
        ViewUtils.show(clipPreview);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) clipPreview.getLayoutParams();
        // Three icon resources get a square ratio; every other icon uses "33:18".
        switch (entity.icon) {
            case 2131689616:
            case 2131689644:
            case 2131689649:
                params.dimensionRatio = "1:1";
                break;
            default:
                params.dimensionRatio = "33:18";
                break;
        }


        clipPreview.setLayoutParams(params);
        clipPreview.setImageResource(entity.icon);
    }

    public void loadAlbumThumbnail(ImageView view, long st, long delay) {
        AppLog.info("setImageAlbum loadVideoThumbnailRoundedCorners setImageAlbum stl：" + st);
        // For the album thumbnail a non-zero stamp must be strictly newer: with lastAlbumStamp
        // 500, a stamp of 500 returns early. A newer stamp is broadcast with the portrait tag, so
        // only the landscape side's handler acts on it.
        if (view == albumThumbnail && st != 0) {
            if (lastAlbumStamp >= st) {
                AppLog.info("setImageAlbum loadVideoThumbnailRoundedCorners return");
                return;
            }

            EventBusHelper.post(new AlbumStEvent(st, getPortraitTag()));
            lastAlbumStamp = st;
        }
        AppLog.info("setImageAlbum loadVideoThumbnailRoundedCorners imageView==null：" + (view == null));
        if (view == null) return;
        AppLog.info("setImageAlbum loadVideoThumbnailRoundedCorners st：" + st);
        // Stamp 0 means there is no media, and a placeholder is chosen by cameraType or the
        // useLocalImage flag.
        if (st == 0) {
            if ("playerFunc".equals(cameraType) || AppConfigHolder.get().useLocalImage) {
                view.setImageResource(2131689742);
            } else {
                view.setImageResource(2131689512);
            }
            return;
        }

        view.setTag(Boolean.TRUE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.info("setImageAlbum loadVideoThumbnailRoundedCorners");
                // The load runs after the given delay; its callback posts VideoCutTipsEvent when
                // exactly two clips exist, the second has aiEnv_st above 0, and portrait is
                // enabled.
                VideoFrameUtils.loadVideoThumbnailRoundedCorners(getContext(), st, 3, view, 4, 2131689512, false, false, new MXPngCallBach() {
                    @Override
                    public void chatPngReady() {
                        List<VideoListEntity> list = VideoAiClipDataManager.getInstance().getClipList();
                        if (list.size() == 2 && list.get(1).aiEnv_st > 0 && AppConfigHolder.get().config().portraitEnabled == 1) {
                            EventBusHelper.post(new VideoCutTipsEvent());
                        }
                    }
                });
            }
        }, delay);
    }

    public final void setRotateFilter(int refreshMode) {
        if (rotateButton == null) {
            return;
        }
        // 0 restores the tint after a delay read from "rotateDelay" in seconds, 0.5 by default, so
        // "1.5" waits 1500 ms. 2 marks a rotation as sending and shows the translucent tint. Other
        // values do nothing.
        switch (refreshMode) {
            case 0:
                String rotateDelay = NativeValueStore.get(getContext(), "rotateDelay");
                float delay = 0.5f;
                if (!TextUtils.isEmpty(rotateDelay)) {
                    delay = Float.parseFloat(rotateDelay);
                }
                new Handler().postDelayed(() -> {
                    updateRotateTint();
                }, (long) (delay * 1000));
                break;
            case 2:
                rotateSending = true;
                rotateButton.setColorFilter(getContext().getResources().getColor(R.color.icon_trans));
                break;
        }
    }

    private void updateRotateTint() {
        // The flag is cleared before the null checks, so rotation clicks unblock even when the
        // button is gone.
        rotateSending = false;
        if (rotateButton == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        if ("normalFunc".equals(cameraType)) {
            rotateButton.setColorFilter(getContext().getResources().getColor(R.color.colorPrimary));
        } else {
            rotateButton.setColorFilter(Color.TRANSPARENT);
        }
    }

    public void requestRotate(boolean updateState) {
        // Sends the angle the click has already written; clearing changedFromCallback lets a
        // frame-size callback that arrives before the response be detected.
        int value = AppConfigHolder.get().config().angle;
        Map<String, Object> params = new HashMap<>();
        params.put("angle", value);
        changedFromCallback = false;
        AppLog.info("isChangeFromCallback:false");
        rotateSending = true;
        SpecApi.sendRequest("2.4", params, 5000)
                .onSuccess(m -> onSetCameraModeSuccess(updateState, m))
                .onError(e -> onSetCameraModeError(updateState, e));
    }

    private void onSetCameraModeSuccess(boolean refreshMode, List<SpecResponse> message) {
        // On code 0, if no frame callback arrived since the request, the current stream size is
        // posted as FrameWHEvent. EventBus's default posting mode runs onFrameWHChange at once
        // while rotateSending is still true, so the requested angle is kept.
        if (message.size() > 0 && message.get(0) != null && message.get(0).code == 0) {
            try {
                int[] ints = P2PStreamManager.getInstance().getVideoSize();
                if (!changedFromCallback) {//判断是否通过旋转回调设置的
                    AppLog.info("setCameraModeAction change from spec");
                    EventBusHelper.post(new FrameWHEvent(ints[0], ints[1]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On failure, a user-started rotation restores the stored angle.
            if (refreshMode) {
                refreshAngleSetting();
            }
        }
        AppLog.info("setCameraModeAction success type:" + cameraType);
        scheduleModeReset();
    }

    private void onSetCameraModeError(boolean refreshMode, Throwable e) {
        AppLog.info("setCameraModeAction onError type:" + cameraType);
        if (refreshMode) {
            refreshAngleSetting();
        }
        scheduleModeReset();
    }

    @Subscribe
    public void onFrameWHChange(FrameWHEvent message) {
        AppLog.info("onFrameWHChange:" + cameraType);
        // Marks that the size came from a callback; views of type "normalFunc" stop here.
        changedFromCallback = true;
        if (TextUtils.equals(cameraType, "normalFunc")) {
            return;
        }
        int value = AppConfigHolder.get().config().angle;
        AppLog.info("isChangeFromCallback:true");

        int width = message.getWidth();
        int height = message.getHeight();
        AppLog.info("onFrameWHChange:" + width + "_" + height + " angle:" + value + " isSendingRotate:" + rotateSending + " type:" + cameraType);
        // With no rotation pending, the angle follows the frame: 1920x1080 gives 0, and 1080x1920
        // gives 90 unless landscapeOnly forces 0. While a rotation is sending, the chosen angle is
        // kept.
        if (!rotateSending) {
            if (width > height || AppConfigHolder.get().config().landscapeOnly) {
                AppConfigHolder.get().config().angle = 0;
                value = 0;
            } else {
                AppConfigHolder.get().config().angle = 90;
                value = 90;
            }
        }

        // Broadcasts the angle and stores it as a string for refreshAngleSetting.
        EventBusHelper.post(new FrameOrientationEvent(value));
        NativeValueStore.put(getContext(), "angleValue", value + "");
    }

    /**
     * 其他界面切换旋转状态时同步旋转按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRotateStateChange(RotateStateEvent fq) {

        // Mirrors only events from another cameraType, so the sender's own post to itself is
        // ignored.
        if (!TextUtils.equals(cameraType, fq.getType())) {
            setRotateFilter(fq.getValue());
        }
    }

    @Subscribe
    public void onStopPortraitTimer(StopPortraitTimerEvent xq) {
        cancelTimer();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindTouchArea(View button, View support) {
        if (button == null) {
            return;
        }
        // Returns false so the button's click listener still receives the gesture.
        button.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ViewUtils.show(support);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    ViewUtils.hide(support);
                    break;
            }
            return false;
        });
    }

    public void showWheelPanel() {
        // Selects the photo label and syncs the tab with the current countdown through
        // getDurationIndex.
        if (!modeWheel.isSelectedLabel(wheelLabels[0])) {
            modeWheel.setSelectedLabel(wheelLabels[0]);
        }
        settingView.setSelectIndex(getDurationIndex());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.animation_dog_left:
            case R.id.animation_recording_inner_circle://shutter按钮
                // The stream connection is checked before anything else.
                if (!P2PStreamManager.getInstance().checkConnect2("ClickAction")) {
                    ToastUtil.show(getContext(), getContext().getString(R.string.tips_check_wifi));
                    return;
                }
                if (!AppState.get().busy) {
                    applyRecordState(true, false);
                }

                // The order matters: loadingAnimStart reads busy before toggleRecord, and a
                // not-busy click starts while a busy one stops.
                CallbackRunner.run(new ActionCallback() {
                    @Override
                    public void onAction() {
                        ViewEffects.hapticFeedback(getContext());
                        loadingAnimStart();
                        ViewUtils.hide(rotateButton);
                        EventBusHelper.post(new Origin(getPortraitTag()));
                        toggleRecord(!AppState.get().busy);
                    }
                });
                break;
            case R.id.iv_status_camera:
                CallbackRunner.run(this::sendFlowRequest);
                break;
            case R.id.iv_phone_left_clip:
                disableFilter();
                break;
            case R.id.iv_phone_left_show:
                showFlipIcon();
                break;
            case R.id.btn_album:
                // The angle-0 layout, or portrait disabled, opens the album screen; otherwise the
                // slide-in panel toggles.
                if (AppConfigHolder.get().config().angle == 0 || AppConfigHolder.get().config().portraitEnabled != 1) {
                    CallbackRunner.run(() -> {

                        openAlbum();
                    });

                } else {
                    showAlbumPanel();
                }

                break;
            case R.id.btn_rotate:

                // Clicks during a pending rotation are dropped until updateRotateTint clears the
                // flag.
                if (rotateSending) {
                    AppLog.info("setCameraModeAction isSendingRotate:" + cameraType);
                    return;
                }
                setRotateFilter(2);
                EventBusHelper.post(new RotateStateEvent(2, cameraType));
                // Toggles the angle between 0 and 90, and any other value resets it to 0;
                // requestRotate(true) lets a failure restore the stored angle.
                switch (AppConfigHolder.get().config().angle) {
                    case 0:
                        AppConfigHolder.get().config().angle = 90;
                        break;
                    case 90:
                        AppConfigHolder.get().config().angle = 0;
                        break;
                    default:
                        AppConfigHolder.get().config().angle = 0;
                        break;
                }

                requestRotate(true);
                break;
            default:
                break;
        }
    }

    public void refreshRecordState() {
        applyRecordState(AppState.get().busy, false);
    }

    public final void applyRecordState(boolean show, boolean changeMode) {
    }

    @Subscribe
    public void timeCountValue(TimeCountEvent mg) {
        // Elapsed seconds reported by another source overwrite the local count that the timer
        // increments.
        AppState.get().elapsedSeconds = mg.getSeconds();
    }

    private void onCountdownResult(List<SpecResponse> objs) {
        // Code 0 goes through showCountdownText without a toast and restores the idle UI.
        showCountdownText(0);
        // As for a start (and the landscape view's stop), the next start or stop is accepted again.
        AppState.pendingCode = 0;
    }

    private void onCountdownError(Throwable e) {
        AppState.pendingCode = 0;
        // -1 enters the retry path of showCountdownText.
        showCountdownText(-1);
    }

    private void onCameraStartError(Throwable e) {
        AppState.pendingCode = 0;
        showCountdownText(-1);
    }

    private void onCameraStartResult(List<SpecResponse> objs) {
        // Only the first response is read. Code 0 clears the clips, zeroes the elapsed time, tells
        // the landscape side to start, and begins the capture. Any other code becomes abs(code) -
        // 1000, so -1006 gives 6, which is retried, and -1003 gives 3, which shows an error toast.
        SpecResponse result = objs.get(0);
        int code = result.code;
        if (code == 0) {
            VideoAiClipDataManager.getInstance().clear();
            refreshClipList();
            AppState.get().elapsedSeconds = 0;
            EventBusHelper.post(new Label(getPortraitTag()));
            startCapture();

        } else {
            showCountdownText(Math.abs(code) - 1000);
        }
        // Cleared after either branch, so the next start or stop is accepted.
        AppState.pendingCode = 0;
    }

    /**
     * 收到 AI 剪辑视频通知时刷新素材列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoAiCut(VideoAiCutEvent er) {


        // The same list refresh as refreshClipList, without updating the clip preview.
        if (AppConfigHolder.get().config().angle == 0) {
            if (albumAdapter != null) {
                albumAdapter.updateItems(true, VideoAiClipDataManager.getInstance().getClipList());
            }
        } else {
            if (clipAdapter != null) {
                clipAdapter.updateItems(true, VideoAiClipDataManager.getInstance().getClipList());
            }
        }
    }

    public void setClipEntity(VideoListEntity curVideoListEntity) {
        // Passes a one-entity list with false as the first argument, unlike the true used by the
        // full-list refreshes.
        List<VideoListEntity> list = new ArrayList<>();
        list.add(curVideoListEntity);
        if (AppConfigHolder.get().config().angle == 0) {
            if (albumAdapter != null) {
                albumAdapter.updateItems(false, list);
            }
        } else {
            AppLog.info("setPortraitClipImg  setClipDataEntity clipListDialogAdapter == null:" + (clipAdapter == null));
            if (clipAdapter != null) {
                clipAdapter.updateItems(false, list);
            }
            updateClipImage();
        }
    }

    public int getAiType() {
        // AI tab 0 gives type 1, tab 1 gives type 3, and any other tab gives type 4.
        if (AppState.get().aiIndex == 0) {
            return 1;
        }
        if (AppState.get().aiIndex == 1) {
            return 3;
        }
        return 4;
    }

    public void setAlbumSt(long st, long delay) {
        loadAlbumThumbnail(albumThumbnail, st, delay);
    }

    public void forceStop() {
        // Cancelling the animator first runs its cancel path before stopVideo resets the timer and
        // UI.
        cancelPictureAnimator();
        if (shutterAnim != null) shutterAnim.cancelAnimation();
        stopVideo();
    }

    public final void showCountdownText(int retCode) {
        // Codes 6 and -1 are retried at most three times: with retryCount 0, 1 or 2 it increments,
        // posts RetryCmdEvent and returns without touching the UI. The fourth time, and any other
        // non-zero code at once, shows the error toast and falls through to the full reset.
        AppLog.info("cameraCmdStop retCode:" + retCode);
        if (retCode != 0) {
            if (retCode == 6 || retCode == -1) {
                if (retryCount <= 2) {
                    retryCount++;
                    EventBusHelper.post(new RetryCmdEvent());
                    return;
                }
            }
            ToastUtil.show(getContext(), CameraBusManager.get().getErrorMessage(retCode));
        }
        retryCount = 0;
        AppState.get().busy = false;
        AppState.get().pendingCountdown = false;
        // Photo mode cancels the countdown animator, whose cancel path posts the stop; other modes
        // run stopVideo.
        if (AppState.get().videoMode == 1) {
            if (pictureAnimator != null) {
                pictureAnimator.cancel();
            }
        } else {
            stopVideo();
        }
        resetAnimations();
        hintShown = false;
        // Tells the landscape side to stop; stopMoCameraSync there ignores "portrait", so it does
        // not run here.
        EventBusHelper.post(new Label2(getPortraitTag()));
        showMenu();
        hideTimeView();
        EventBusHelper.post(new TimerEvent("", getPortraitTag()));
    }

    public final void stopUI() {
        AppLog.info("stopUI");
        // Clears busy before showMenu, so refreshSettingView inside it is not skipped.
        AppState.get().busy = false;
        if (AppState.get().videoMode != 1) {
            int currentMode = AppState.get().videoMode;
        }
        AppLog.info("stopUI");
        showMenu();
        resetAnimations();
    }

    public boolean isLottieRunning() {
        if (ringAnim != null) {
            return ringAnim.isAnimating();
        }
        return false;
    }

    /**
     * 拍照倒计时：step 为 1 时开始或停止拍摄，step 为 2 时启动每秒一次的倒计时动画
     */
    public void runCountdownStep(int step, int action, Object extra, boolean flag) {
        // Step 1 starts the capture when action is 1 and stops it for any other action.
        if (step == 1) {
            if (action == 1) {
                AppState.get().elapsedSeconds = 0;
                startCapture();
            } else {
                stopVideo();
            }
        } else if (step == 2 && AppState.get().countDownLeft > 0) {
            // A one-second fall from 1 to 0 is repeated countDownLeft - 1 extra times, so 3 gives
            // three runs over 3 seconds, each value posted as a CountDownEvent.
            pictureAnimator = ValueAnimator.ofFloat(1f, 0f);
            pictureAnimator.setDuration(1000);
            pictureAnimator.addUpdateListener(animation -> {
                float cVal = (Float) animation.getAnimatedValue();
                EventBusHelper.post(new CountDownEvent(cVal));
            });
            // Busy stays true for the whole countdown and is cleared when it finishes or is
            // cancelled.
            AppState.get().busy = true;
            pictureAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    AppLog.info("mPictureAnimator onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    AppLog.info("mPictureAnimator onAnimationEnd");
                    // cancel() calls onAnimationCancel and then onAnimationEnd, so this flag keeps
                    // the stop from being posted twice.
                    if (cancelled) {
                        return;
                    }
                    new Handler().post(() -> finish());
                }

                private boolean cancelled;

                private void finish() {
                    EventBusHelper.post(new CountDownEvent(-1f));
                    startVideoAnimation();
                    AppState.get().busy = false;
                    postStop();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    EventBusHelper.post(new CountDownEvent(-1f));
                    startVideoAnimation();
                    AppState.get().busy = false;
                    // A cancelled countdown also zeroes the remaining seconds.
                    AppState.get().countDownLeft = 0;
                    postStop();
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // 每重复一次剩余秒数减一
                    AppState.get().countDownLeft--;
                }
            });
            // countDownLeft 1 gives no repeats and a single second; each repeat then lowers it, 3
            // to 2 to 1.
            pictureAnimator.setRepeatCount(AppState.get().countDownLeft - 1);
            pictureAnimator.setRepeatMode(ValueAnimator.RESTART);
            pictureAnimator.start();
            LogUtil.d("siid:VIDEO_PHOTO_2:" + AppState.get().busy);
        }
    }

    public void postStop() {
        // Broadcasts the stop; this class does not subscribe to PostStopEvent.
        EventBusHelper.post(new PostStopEvent());
    }

    /**
     * 横屏同步开始录制
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startMoCameraSync(Label nq) {
        // Mirrors a start made in landscape but calls startVideoAnimation, not startCapture, so
        // the timer starts only through hideMenu's portrait branch.
        if (TextUtils.equals(nq.getText(), "landscape")) {
            VideoAiClipDataManager.getInstance().clear();
            refreshClipList();
            AppState.get().elapsedSeconds = 0;
            startVideoAnimation();
        }
    }

    /**
     * 同步停止
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopMoCameraSync(Label2 rq) {
        // Ignores stops this view posted itself; otherwise it stops like showCountdownText,
        // without the retry and toast handling.
        if (!TextUtils.equals(rq.getValue(), "portrait")) {
            if (AppState.get().videoMode == 1) {
                if (pictureAnimator != null) {
                    pictureAnimator.cancel();
                }
            } else {
                stopVideo();
            }
            AppLog.info("stopMoCameraSync");
            showMenu();
        }
    }

    public void showClipButton() {
        ViewUtils.show(clipIcon);
    }

    public void hideClipButton() {
        ViewUtils.hide(clipIcon);
    }

    /** True while the clip album panel is slid in. */
    public boolean isExpanded() {
        return ViewUtils.isShown(albumContainer);
    }

    public void hideCountDown(TextView countdownText) {
        ViewUtils.hide(countdownText);
    }

    public void setFullscreenMode(boolean fullscreen) {
        AppConfigHolder.get().isFullscreen = fullscreen;
    }

    public void showCountdownText(TextView countdownText, float f) {
        // The digit never drops below 1. The fraction f runs from 1 to 0 over each second, so f
        // 0.4 gives alpha 0.4 and scale 0.9.
        if (countdownText == null) return;
        int photoCount = AppState.get().countDownLeft;
        if (photoCount < 1) {
            photoCount = 1;
        }
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText(String.valueOf(photoCount));
        countdownText.setAlpha(f);
        countdownText.setScaleX(f + 0.5f);
        countdownText.setScaleY(f + 0.5f);
    }

    public void playRingAnims(String innerAnim, String outerAnim) {
        // ""+null is the text "null", so a null tag does not count as empty. The tag becomes
        // "play" so the click is not replayed until a reset.
        if ("reset".equals(shutterAnim.getTag()) || TextUtils.isEmpty("" + shutterAnim.getTag())) {
            shutterAnim.setAnimation(innerAnim);
            shutterAnim.playAnimation();
            shutterAnim.setTag("play");
        }

        // A running outer ring is left alone so its loop is not restarted.
        if (outerRingAnim.isAnimating()) {
            return;
        }
        outerRingAnim.setAnimation(outerAnim);
        outerRingAnim.loop(true);
        outerRingAnim.playAnimation();
    }

    @Subscribe
    public void setAlbumStValue(AlbumStEvent po) {

        // Only stamps from the landscape side are applied, after a 500 ms delay.
        if ("landscape".equals(po.getOrientation())) {
            setAlbumSt(po.getSt(), 500);
        }

    }

    @Subscribe
    public void loadAnimation(Origin ro) {
        // Starts the loading spinner here when the landscape side was the one clicked.
        if (TextUtils.equals("landscape", ro.getValue())) {
            loadingAnimStart();
        }
    }

    /**
     * Inverts the flag, so touching true posts WheelTouchEvent(false), matching the wheel's own
     * touch-down event.
     */
    public static void postWheelTouch(boolean b) {
        EventBusHelper.post(new WheelTouchEvent(!b));
    }

    public static void postSubWheelTouch(boolean b) {
        EventBusHelper.post(new WheelTouchEvent(!b));
    }

    public void startTimer() {
        AppLog.debug("startTime");
        // The zero display and TimeStartEvent are posted on every call, but a timer is only
        // created when none exists.
        EventBusHelper.post(new TimerEvent("00:00:00", getPortraitTag()));

        if (timer == null) {
            timer = new Timer();
            try {
                AppLog.info("TimerTest portrait start timer " + cameraType);
                timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        // Ticks come from the Timer thread and are handed to the IO executor, so
                        // tick never runs on the main thread.
                        ExecutorHolder.get().io().execute(() -> tick());
                    }

                    private void tick() {
                        AppLog.info("TimerTest timer " + cameraType);

                        StringBuilder time = new StringBuilder();
                        // Pre-increments the shared count; 3725 seconds formats as "01:02:05", and
                        // only hours below 10 get a leading zero.
                        int elapsedSeconds = ++AppState.get().elapsedSeconds;
                        time.append(AppState.get().elapsedSeconds / 3600 < 10 ? "0" + AppState.get().elapsedSeconds / 3600 : AppState.get().elapsedSeconds / 3600);
                        time.append(":").append(String.format("%02d", elapsedSeconds % 3600 / 60));
                        time.append(":").append(String.format("%02d", elapsedSeconds % 60));

                        EventBusHelper.post(new TimerEvent(time.toString(), getPortraitTag()));
                        // 延时摄影超过设定时长后自动停止
                        if (AppState.get().videoMode == 3
                                && getDurationSeconds() != 0 && AppState.get().elapsedSeconds > getDurationSeconds()) {
                            requestDurationStop();
                        }
                    }
                };
                AppLog.info("TimerText portrait schedule type:" + cameraType);
                // First tick after 1 second, then every second. With a 600-second time-lapse the
                // stop is requested on the tick that reaches 601.
                timer.schedule(timerTask, 1000, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.info("TimerTest portrait start timer" + cameraType + " exception: " + e);
            }
        }
        EventBusHelper.post(new TimeStartEvent());
    }

    public void cancelTimer() {
        AppLog.info("cancelTimerTask port type:" + cameraType);
        // Elapsed seconds are zeroed only when a timer existed.
        if (timer != null) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
            AppState.get().elapsedSeconds = 0;
            AppLog.info("TimerTest cancelTimer " + cameraType);
        }

    }

    public final int mapWheelIndexToMode(int wheelIndex) {
        // Wheel index 0 to 3 maps to mode 1 to 4; anything else falls back to mode 2.
        switch (wheelIndex) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 4;
            default: return 2;
        }
    }

    /**
     * The inverse of mapWheelIndexToMode; mode 0 or any unknown mode selects wheel index 1.
     */
    public final int mapModeToSetting(int mode) {
        switch (mode) {
            case 1: return 0;
            case 2: return 1;
            case 3: return 2;
            case 4: return 3;
            default: return 1;
        }
    }

    public void syncWheel() {
        int index = mapModeToSetting(AppState.get().videoMode);
        if (modeWheel != null) modeWheel.setSelectedIndex(index);
    }

    public void syncSettingSelection() {
        // Restores the tab selections saved in AppState for the current mode; modes 0 and 2 have
        // no setting panel.
        switch (AppState.get().videoMode) {
            case 1:
                if (settingView != null)
                    settingView.setSelectIndex(AppState.get().photoIndex);
                break;
            case 4:
                if (settingView != null)
                    settingView.setSelectIndex(AppState.get().aiIndex);
                break;
            case 3:
                if (settingView != null)
                    settingView.setSelectIndex(AppState.get().subIndexA);
                if (subSettingView != null)
                    subSettingView.setSelectIndex(AppState.get().subIndexB);

                break;
        }
    }

    public void refresh() {

        // The panels are rebuilt for the mode before their selections and the wheel are synced.
        refreshSettingView();
        syncSettingSelection();
        syncWheel();
    }

    public void removeLayoutListener() {
        Animator animator = pictureAnimator;
        if (animator != null) {
            // Iterates over a copy, because removeListener changes the list being walked.
            for (Animator.AnimatorListener listener : new ArrayList<>(animator.getListeners())) {
                pictureAnimator.removeListener(listener);
            }
            pictureAnimator.removeAllUpdateListeners();
        }
        if (settingView != null) {
            settingView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        if (hintText != null) {
            hintText.removeOnLayoutChangeListener(layoutChangeListener);
        }
        if (ringAnim != null) {
            ringAnim.removeAllAnimatorListeners();
        }
    }

    public void showMenu() {
        AppLog.debug("showCameraMenuUI");
        // The counterpart of hideMenu: it clears retries, stops an inner ring along with its
        // listeners, and empties both clip lists and the current entity.
        retryCount = 0;
        if (ringAnim != null && ringAnim.isAnimating()) {
            ringAnim.removeAllAnimatorListeners();
            ringAnim.cancelAnimation();
            ViewUtils.hide(ringAnim);
        }
        if (albumAdapter != null) {
            albumAdapter.clearData();
        }
        if (clipAdapter != null) {
            clipAdapter.clearData();
        }
        VideoAiClipDataManager.getInstance().
                setCurVideoListEntity(null);
        EventBusHelper.post(new MoCameraStateEvent(false));
        ViewUtils.show(outerRingAnim);
        ViewUtils.show(albumThumbnail);
        EventBusHelper.post(new CountDownEvent(-1f));
        ViewUtils.hide(clipPreview);
        // Rotate button visibility is decided later, by the config callback.
        registerConfigCallback(config -> updateRotateButton(config));
        updatePortraitModeIcon(true);
        ViewUtils.show(modeWheel);
        ViewUtils.show(thumbnailView);
        ViewUtils.hide(hintView);
        // Runs after busy is cleared by its callers, so the panel rebuild is not skipped.
        refreshSettingView();

        hideAlbumIfShown();
        AppLog.info("showCameraMenuUI");
        if (ViewUtils.isShown(statusLabel)) applyRecordState(true, true);
        // The time reset is posted, so it runs after the current call chain has finished.
        new Handler().post(() -> hideTimeView());
    }

    public final void requestStatus() {
        // Status command with a 5000 argument; the stop path uses it, and its handlers clear
        // pendingCode.
        SpecApi.sendRequest("8.9", 5000)
                .onSuccess(m -> onCountdownResult(m))
                .onError(e -> onCountdownError(e));
    }

    /**
     * 模式轮选回调
     */
    public final void setupWheel() {
        // wheelLabels must already be filled, because the wheel reads them here.
        List<String> labels = Arrays.asList(wheelLabels);
        modeWheel.setLabels(labels);
        modeWheel.setOnTouchInterceptListener(new MyWheel.OnTouchInterceptListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Posts false while the wheel is pressed or dragged and true on release or cancel.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        EventBusHelper.post(new WheelTouchEvent(false));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        EventBusHelper.post(new WheelTouchEvent(true));
                        break;
                }
            }
        });
        modeWheel.setOnItemSelectedListener(new MyWheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View item, String label, int index) {
                // The first selection after setup gives no haptic feedback; every later one does.
                if (!ready) {
                    ViewEffects.hapticFeedback(getContext());
                }
                ready = false;
                LogUtil.d("onItemSelected_______" + index);
                int mode = mapWheelIndexToMode(index);
                // Writes the mode directly rather than through applyMode, so modeListener is not
                // notified of wheel changes.
                AppState.get().videoMode = mode;// 更新模式
                updatePortraitModeIcon(false);
                setCameraMode(AppState.get().videoMode);
                refreshSettingView();// 刷新配置
            }
        });

        clearRequestPendingState();
    }

    public void clearRequestPendingState() {
        // 根据当前模式更新 Wheel 选中状态
        if (modeWheel == null) return;
        // Posted onto the wheel's queue, so the selection is applied after the current setup pass.
        modeWheel.post(() -> {
            refreshWheelSelection();
        });
    }

    private void refreshWheelSelection() {
        // Picks the label for the current mode; mode 2 selects wheelLabels[1].
        String label = wheelLabels[mapModeToSetting(AppState.get().videoMode)];
        modeWheel.setSelectedLabel(label);

        // A state view left INVISIBLE by updateCountdownUI is collapsed to GONE.
        if (stateView != null && stateView.getVisibility() == View.INVISIBLE) {
            stateView.setVisibility(View.GONE);
        }
    }
}
