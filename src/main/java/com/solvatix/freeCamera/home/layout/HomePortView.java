/*
 * Builds and drives the portrait home screen of the camera app. It inflates one layout, routes its
 * buttons to onClick, and keeps the mode wheel, the per-mode setting rows, the recording controls,
 * the connection/loading overlay, the device picker popup and the clip list in step with the
 * shared DeviceStatus and GlobalData singletons. Wheel positions 0 to 3 map through checkControl
 * to videoMode 1 to 4, and getModelIndex maps a mode back to a wheel position, so the two must
 * change together. The host pushes state in through public setters such as videoStart, videoStop,
 * cameraErrView, setDeviceList and setOnBase, while user actions go out through the homeCallback
 * inherited from HomeLayout.
 */
package com.solvatix.freeCamera.home.layout;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.bridge.ReadableMap;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.AlbumActivity;
import com.solvatix.freeCamera.album.PreviewActivity;
import com.solvatix.freeCamera.album.adapter.AlbumListAiCutGroupAdapter;
import com.solvatix.freeCamera.album.adapter.VideoListAiCutAdapter;
import com.solvatix.freeCamera.album.sectionrec.SectionedSpanSizeLookup;
import com.solvatix.freeCamera.bind.WifiConnActivity;
import com.solvatix.freeCamera.bind.usecase.MoAPConnDeviceManage;
import com.solvatix.freeCamera.home.DeviceStatus;
import com.solvatix.freeCamera.home.adapter.DeviceListAdapter;
import com.solvatix.freeCamera.home.entity.BusMsg;
import com.solvatix.freeCamera.home.usecase.CameraPropertiesSetting;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.solvatix.freeCamera.home.view.MyWheel;
import com.solvatix.freeCamera.utils.DensityUtils;
import com.solvatix.freeCamera.utils.GlobalData;
import com.solvatix.freeCamera.utils.ScreenUtils;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoSP;
import com.solvatix.freeCamera.utils.custom_glide.MXPngCallBach;
import com.solvatix.freeCamera.utils.custom_glide.VideoFrameUtils;
import com.solvatix.freeCamera.view.dialog.MoDialogUtil;
import com.ixlelio.common.logging.Logcat;
import unnamed.NativeValueStore;
import com.ixlelio.common.utils.ToastUtil;
import com.ixlelio.common.utils.ViewUitls;
import com.ixlelio.common.utils.proxy.Perform;
import com.ixlelio.common.utils.proxy.click.NonDuplicateFactory;
import com.ms.spec.entity.VideoListEntity;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.P2PStreamCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.ImageLoader;
import unnamed.ReactEventBus;

/**
 * Implements View.OnClickListener itself, so every id in clickIds and the few views wired one by
 * one in init share a single dispatcher, onClick.
 */
public class HomePortView extends HomeLayout implements View.OnClickListener {

    private BatteryView batteryView;
    private TextView batteryTxtView;
    private TextView deviceName, nameTv, deviceNamePop, helloTv, tipsTV;
    private ImageView headIV, batteryStateView, mImageAlbum, mImageVolume, wifiIconView;
    private View videoWrapView, timerWrap, userInfoView, videoGalleryView, videoToolsWrapView, clipWrapView, monitorWrapView, deviceWrapView, homeAlbumEditWrap;
    private View viewPopup;
    private View bottomView, fasterSaveView, settingVideoView, settingVideoViewAi, settingWrap;
    private View cameraErrBackView;
    private View sharedDeviceLayout;
    private View rightInfoLayout;
    private PopupWindow popupWindow;
    private LottieAnimationView mP2pAnimationLoading;
    private TextView mP2pAnimationLoadingText;
    private TextView cameraErrBackTV;
    private TextView camera_err_retry;
    private TextView videoClipOpenView, videoClipOpenViewAi;
    private ImageView cameraErrBackIV;
    private ImageView video_clip_image;
    private LayoutHomeSettingPortView settingFasterView;
    private LayoutHomeSettingPortView settingFasterViewCreate;
    private LayoutHomeSettingPortView settingPhotoView;
    private LayoutHomeSettingPortView mAiLayoutHomeSettingView;
    private TextView camera_err_reason;

    private LayoutInflater inflater;
    private DeviceListAdapter deviceListAdapter;
    private RecyclerView recyclerClipVideo;
    private AlbumListAiCutGroupAdapter clipAdapter;
    private ProgressBar onBaseLoading;
    private ImageView mImageSPSetting;
    private TextView mRecordPrepareTip,mRecordingTip;

    private View rootView;

    /**
     * When true, the next setOnBase call clears it and calls enterMonitor once; resetValue clears
     * it without entering.
     */
    public boolean clickMonitor;
    /**
     * Mirrors DeviceStatus.isOnBase: it is copied from there at the end of init and written back
     * together with it in setOnBase, where onBase 1 means true and any other value false.
     */
    private boolean isOnBase;

    /**
     * List shown by the device popup, set by setDeviceList, updateDeviceInfo and
     * updateDeviceInfoList; popup row clicks index it directly, so it must be set before a row can
     * be tapped.
     */
    private List<DeviceInfo> deviceInfoList;
    /**
     * Holds the last value passed to setConnectState.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);
    private View mGridLinView;
    private View bottomMonitorFrame;

    private MyWheel mTabWheel;
    private RelativeLayout mVideoPreview;
    /**
     * Wheel labels in the order photo, video, delay, ai; the array position is the wheel index
     * used by the selection handler and getModelIndex, e.g. mCameraTypeTitles[2] is the tab for
     * videoMode 3.
     */
    private String[] mCameraTypeTitles;

    private View mLoadLLVideoMenuTop;
    private View mLLVideoFilter;
    private View mLoadRLCenterView;
    private View mLoadLLVideoMenu;
    private View mBottomFrameLoading;
    private View mPortTopLinear;
    private View mPortBottomLinear;

    /**
     * startTime of the thumbnail last requested by setImageAlbum; a repeat call with the same
     * value returns early, and 0 means the default album icon.
     */
    public long mAlbumSt = 0;
    /**
     * Chooses the settings icon in setDefImageSPSetting: the update variant when true, the plain
     * one otherwise.
     */
    public boolean mIsUpdateDevice = false;
    /**
     * Ids that all route to onClick; init looks each one up in rootView and sets the listener, so
     * every id listed must exist in activity_home_port, or findViewById returns null and
     * setOnClickListener throws.
     */
    private final int[] clickIds = {R.id.full, R.id.device_name, R.id.device_name_wrap, R.id.animationCircle, R.id.animation, R.id.monitoring, R.id.video_clip_open, R.id.video_clip_open_ai, R.id.home_album_edit, R.id.user_info, R.id.album, R.id.faster_save, R.id.video_clip_image, R.id.mirror, R.id.video_gallery};


    /**
     * All three constructors chain to the matching super constructor and then run init, so the
     * layout is inflated whether the view is built from code or from XML.
     */
    public HomePortView(Context context) {
        super(context);
        init(context);
    }

    public HomePortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePortView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the screen, caches its views, configures the four setting rows, the clip grid, the
     * mode wheel and the device popup, and ends in the loading state with the video tab selected.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the inflated root gets layout params generated from this view,
        // and addView on the next line attaches it exactly once.
        rootView = inflater.inflate(R.layout.activity_home_port, this, false);
        this.addView(rootView);

        mPortTopLinear = rootView.findViewById(R.id.mPortTopLinear);
        mPortBottomLinear = rootView.findViewById(R.id.tmp_bottom);
        mVideoPreview = rootView.findViewById(R.id.video_show_view);
        mGridLinView = rootView.findViewById(R.id.mGridLinView);
        // surfaceView, countDown, anim, animCircle, animCircleBG, timerTV, mirrorView and
        // surfaceWrap are not declared in this class; they are fields inherited from HomeLayout
        // and are filled in from this layout.
        surfaceView = rootView.findViewById(R.id.surfaceView);
        batteryView = rootView.findViewById(R.id.battery_per);
        batteryStateView = rootView.findViewById(R.id.battery_charging);
        batteryTxtView = rootView.findViewById(R.id.battery_per_text);
        wifiIconView = rootView.findViewById(R.id.wifi_icon);

        mImageSPSetting = rootView.findViewById(R.id.mImageSPSetting);
        mImageSPSetting.setOnClickListener(this);

        deviceName = rootView.findViewById(R.id.device_name);
        helloTv = rootView.findViewById(R.id.welcome_text);

        nameTv = rootView.findViewById(R.id.nick_name);

        countDown = rootView.findViewById(R.id.count_down);
        videoWrapView = rootView.findViewById(R.id.video_wrap);
        anim = rootView.findViewById(R.id.animation);
        animCircle = rootView.findViewById(R.id.animationCircle);
        animCircleBG = rootView.findViewById(R.id.animationCircleBG);
        timerTV = rootView.findViewById(R.id.timer);
        timerWrap = rootView.findViewById(R.id.timer_wrap);
        userInfoView = rootView.findViewById(R.id.user_info);
        onBaseLoading = rootView.findViewById(R.id.on_base_loading);
        videoGalleryView = rootView.findViewById(R.id.video_gallery);
        videoToolsWrapView = rootView.findViewById(R.id.video_tools_wrap);
        mImageAlbum = rootView.findViewById(R.id.album);
        clipWrapView = rootView.findViewById(R.id.clip_wrap);
        clipWrapView.setOnClickListener(this);

        mLLVideoFilter = rootView.findViewById(R.id.mLLVideoFilter);
        mLLVideoFilter.setOnClickListener(this);

        monitorWrapView = rootView.findViewById(R.id.monitor_wrap);
        deviceWrapView = rootView.findViewById(R.id.device_name_wrap);

        mImageVolume = rootView.findViewById(R.id.mImageHomeVolume);
        bottomMonitorFrame = rootView.findViewById(R.id.bottom_monitor_frame);
        mImageVolume.setOnClickListener(this);

        mirrorView = rootView.findViewById(R.id.mirror);
        video_clip_image = rootView.findViewById(R.id.video_clip_image);
        tipsTV  = rootView.findViewById(R.id.tips);
        mRecordPrepareTip = rootView.findViewById(R.id.mRecordPrepareTip);
        mRecordingTip = rootView.findViewById(R.id.mRecordingTip);
        homeAlbumEditWrap = rootView.findViewById(R.id.home_album_edit_wrap);

        settingFasterView = rootView.findViewById(R.id.setting_faster);
        sharedDeviceLayout = rootView.findViewById(R.id.shared_device_layout);
        rightInfoLayout = rootView.findViewById(R.id.right_info_layout);

        // Labels for the duration row. The callback uses param as an index into this array, so
        // index 0 is the off entry and selections must stay in 0..3.
        int[] value = {R.string.home_port_video_counter_off, R.string.home_port_video_param_minute_10,
                R.string.home_port_video_param_minute_30,
                R.string.home_port_video_param_hour_1};
        // The initial selection comes from DeviceStatus.fasterValueIndex, so the row shows the
        // stored choice.
        settingFasterView.setData(R.mipmap.ic_home_video_time_faster, R.string.home_port_video_param_title,
                R.string.home_port_video_faster_duration_tip, value, DeviceStatus.instance().fasterValueIndex);
        settingFasterView.setCallback(new LayoutHomeSettingView.Callback() {
            @Override
            public void callback(int param) {
                // The choice is kept both in the inherited mFasterValueIndex and in DeviceStatus;
                // setSurfacePort later copies the DeviceStatus value back into the field.
                mFasterValueIndex = param;
                DeviceStatus.instance().fasterValueIndex = param;

                // No toast for index 0, the off entry. For example, param 2 toasts the tip text, a
                // colon and the 30 minute label.
                if (param != 0)
                    ToastUtil.showYellowYX(getContext(), getResources().getString(R.string.home_port_video_faster_duration_tip) + ":" + getResources().getString(value[param]), getToastY());
            }

            @Override
            public void onOpenViewStatus(boolean isOpenView) {
                // The two faster rows share space. Opening this one hides the interval row, and
                // closing it restores that row only while videoMode is 3, the delay tab, so
                // closing in any other mode leaves it hidden.
                if (isOpenView) {
                    settingFasterViewCreate.setVisibility(View.GONE);
                } else {
                    if (DeviceStatus.instance().videoMode == 3) {
                        settingFasterViewCreate.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Six interval labels indexed by the interval row's callback param, 0..5.
        int[] value2 = {R.string.home_port_video_faster_create_1, R.string.home_port_video_faster_create_3, R.string.home_port_video_faster_create_5,
                R.string.home_port_video_faster_create_30, R.string.home_port_video_faster_create_60, R.string.home_port_video_faster_create_5min};
        settingFasterViewCreate = rootView.findViewById(R.id.setting_faster_create);
        settingFasterViewCreate.setData(R.mipmap.ic_home_video_space, R.string.home_port_video_faster_create_jiange, R.string.home_port_video_faster_jg_tip, value2, DeviceStatus.instance().fasterIntervalIndex);
        settingFasterViewCreate.setCallback(new LayoutHomeSettingView.Callback() {
            @Override
            public void callback(int param) {
                mFasterIntervalIndex = param;
                DeviceStatus.instance().fasterIntervalIndex = param;

                // Unlike the duration row, every choice toasts here, index 0 included, and the tip
                // is joined to the label with no separator.
                ToastUtil.showYellowYX(getContext(),getResources().getString(R.string.home_port_video_faster_jg_tip) + getResources().getString(value2[param]), getToastY());
            }

            @Override
            public void onOpenViewStatus(boolean isOpenView) {
                // Mirrors the duration row's handler: opening hides the duration row, and closing
                // shows it again only in videoMode 3.
                if (isOpenView) {
                    settingFasterView.setVisibility(View.GONE);
                } else {
                    if (DeviceStatus.instance().videoMode == 3) {
                        settingFasterView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        settingPhotoView = rootView.findViewById(R.id.setting_photo);
        // The countdown row always starts at index 0 here; setSurfacePort and setVideoStartPhone
        // later select getPhotoCountDownIndex.
        settingPhotoView.setData(R.mipmap.ic_home_video_time, R.string.home_port_video_counter, R.string.home_port_video_counter,
                new int[]{R.string.home_port_video_counter_off, R.string.home_port_video_counter_3s, R.string.home_port_video_counter_10s}, 0);
        settingPhotoView.setCallback(new LayoutHomeSettingView.Callback() {
            @Override
            public void callback(int param) {
                // Maps the row index to seconds in DeviceStatus.photoCountDown: 0 to 0, 1 to 3, 2
                // to 10. Any other index leaves the stored value unchanged.
                switch (param) {
                    case 1:
                        DeviceStatus.instance().photoCountDown = 3;
                        break;
                    case 2:
                        DeviceStatus.instance().photoCountDown = 10;
                        break;
                    case 0:
                        DeviceStatus.instance().photoCountDown = 0;
                        break;
                }
            }

            @Override
            public void onOpenViewStatus(boolean isOpenView) {

            }
        });
        mAiLayoutHomeSettingView = rootView.findViewById(R.id.mAiLayoutHomeSettingView);
        // Three AI labels; the callback toasts value3[param], so param must be 0..2.
        int[] value3 = {R.string.home_port_video_ai_rx, R.string.home_port_video_ai_cw, R.string.home_port_video_ai_all};
        mAiLayoutHomeSettingView.setData(R.mipmap.ic_home_video_ai_set, R.string.home_port_video_ai_title,
                R.string.home_port_video_ai_title, value3, DeviceStatus.instance().videoAiFlagIndex);
        mAiLayoutHomeSettingView.setCallback(new LayoutHomeSettingView.Callback() {
            @Override
            public void callback(int param) {
                ToastUtil.showYellowYX(getContext(),getContext().getString(R.string.home_port_video_ai_title)+" "+getContext().getString(value3[param]),getToastY());
                // Only indices 0, 1 and 2 are written to videoAiFlagIndex. The toast above runs
                // first, so an out-of-range param would already have thrown there.
                switch (param) {
                    case 1:
                        DeviceStatus.instance().videoAiFlagIndex = 1;
                        break;
                    case 2:
                        DeviceStatus.instance().videoAiFlagIndex = 2;
                        break;
                    case 0:
                        DeviceStatus.instance().videoAiFlagIndex = 0;
                        break;
                }
            }
            @Override
            public void onOpenViewStatus(boolean isOpenView) {
            }
        });

        fasterSaveView = rootView.findViewById(R.id.faster_save);
        bottomView = rootView.findViewById(R.id.bottom_video);
        settingVideoView = rootView.findViewById(R.id.setting_video);
        // Both video setting rows start hidden.
        settingVideoView.setVisibility(GONE);
        
        settingVideoViewAi = rootView.findViewById(R.id.setting_video_ai);
        settingVideoViewAi.setVisibility(GONE);

        settingWrap = rootView.findViewById(R.id.setting_wrap);
        videoClipOpenView = rootView.findViewById(R.id.video_clip_open);
        videoClipOpenViewAi = rootView.findViewById(R.id.video_clip_open_ai);
        headIV = rootView.findViewById(R.id.head_icon);
        surfaceWrap = rootView.findViewById(R.id.surface_wrap);

        cameraErrBackView = rootView.findViewById(R.id.camera_err_back);
        cameraErrBackView.setOnClickListener(this);
        cameraErrBackIV = rootView.findViewById(R.id.camera_err_back_img);
        mP2pAnimationLoading = rootView.findViewById(R.id.mP2pAnimationLoading);
        mP2pAnimationLoadingText = rootView.findViewById(R.id.mP2pAnimationLoadingText);
        cameraErrBackTV = rootView.findViewById(R.id.camera_err_back_txt);
        camera_err_retry = rootView.findViewById(R.id.camera_err_retry);
        cameraErrBackTV.setOnClickListener(this);
        camera_err_reason = rootView.findViewById(R.id.camera_err_reason);
        camera_err_reason.setOnClickListener(this);
        recyclerClipVideo = rootView.findViewById(R.id.recycler_clip_video);

        mLoadLLVideoMenuTop = rootView.findViewById(R.id.mLLVideoMenuTop);
        mLoadLLVideoMenu = rootView.findViewById(R.id.mLLVideoMenu);
        mLoadRLCenterView = rootView.findViewById(R.id.mRLCenterView);
        mBottomFrameLoading = rootView.findViewById(R.id.mBottomFrameLoading);
        // An empty listener makes the loading frame clickable, so it consumes taps instead of
        // letting them reach the controls laid out beneath it.
        mBottomFrameLoading.setOnClickListener(v -> {});

        // Runs after all the lookups above. The ids in clickIds get the same listener as
        // clip_wrap, mLLVideoFilter, mImageSPSetting and the error views, which are registered one
        // by one.
        for (int id : clickIds) rootView.findViewById(id).setOnClickListener(this);

        // Greeting by local hour: 7 to 11 gives hello1 and 12 to 18 gives hello2. Every other
        // hour, including 6 and 0 to 5, gives hello3, because the first test needs an hour above
        // 6.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour > 6 && hour < 12) {
            helloTv.setText(getResources().getText(R.string.home_port_hello1));
        } else if (hour >= 12 && hour < 19) {
            helloTv.setText(getResources().getText(R.string.home_port_hello2));
        } else {
            helloTv.setText(getResources().getText(R.string.home_port_hello3));
        }

        // Three-column grid whose span sizes come from a SectionedSpanSizeLookup built over the
        // same adapter and manager; the list is seeded from VideoAiClipDataManager's current clip
        // list.
        clipAdapter = new AlbumListAiCutGroupAdapter(getContext(), false);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setSpanSizeLookup(new SectionedSpanSizeLookup(clipAdapter, manager));
        recyclerClipVideo.setLayoutManager(manager);
        recyclerClipVideo.setAdapter(clipAdapter);
        clipAdapter.updateData(true, VideoAiClipDataManager.getInstance().getClipList());

        // Builds the list that PreviewActivity opens. The chosen entity goes first, followed by
        // the related cuts, and hac on that entity is set to the number of entries after it.
        clipAdapter.setOnVideoListItem(new VideoListAiCutAdapter.OnVideoListItem() {
            @Override
            public void onVideoItem(int position, View view, VideoListEntity data) {
                ArrayList<VideoListEntity> newDataList = new ArrayList<>();
                VideoListEntity entity = null;
                // An AI entry opens a selected copy of itself with isGetAICut false, followed by
                // every cut the manager returns for it.
                if (data.isAiEnv) { // 点击是ai视频
                    entity = data.copy(data);
                    entity.viewSelect = true;
                    entity.isGetAICut = false;

                    List<VideoListEntity> aiEnvAllCut = VideoAiClipDataManager.getInstance().getCurAiEnvAllCut(data, null); //获取当前选中的AI数据的AI切割集合
                    newDataList.addAll(aiEnvAllCut);

                } else { //点击的非ai可能是环视 也可能是环视的切割视频
                    // For other entries the AI parent is looked up first. With no parent, or a
                    // parent that is still recording, the tapped entry is opened alone as a
                    // selected copy.
                    VideoListEntity curAiEnv = VideoAiClipDataManager.getInstance().getCurAiEnv(data);
                    if (curAiEnv == null || curAiEnv.isRecording()) {
                        entity = data.copy(data);
                        entity.viewSelect = true;
                    } else {  //当前界面有选中的切割前的视频

                        // Otherwise the parent is opened unselected, and the list holds the cuts
                        // returned by getCurAiEnvAllCut, with the tapped entry passed as its
                        // second argument.
                        entity = curAiEnv.copy(curAiEnv);
                        entity.viewSelect = false;

                        List<VideoListEntity> aiEnvAllCut = VideoAiClipDataManager.getInstance().getCurAiEnvAllCut(curAiEnv, data);//获取环视集合 和选中的切割视频对应的AI父视频
                        newDataList.addAll(aiEnvAllCut);
                    }

                    // isGetAICut ends false when the opened entity is an AI parent and true when
                    // the tapped non-AI entry is opened itself.
                    if (entity.isAiEnv) { //选中环视视频的AI父视频
                        entity.isGetAICut = false;

                    } else {
                        entity.isGetAICut = true; //选中环视的切割视频
                    }
                }
                Logcat.i("newEntity:Aienv_et_" + entity.toString());
                Logcat.i("newEntity:select_et" + data.toString());
                // Example: an AI clip whose lookup returns three cuts gives a newDataList of those
                // three and hac 3; the entity is then inserted at index 0, for four entries in
                // all.
                entity.hac = newDataList.size();
                newDataList.add(0, entity);
                PreviewActivity.startPreviewActivity(getContext(), entity, newDataList);
            }
        });

        // Looked up on this view rather than rootView; this still works because rootView was
        // already added as a child.
        mTabWheel = findViewById(R.id.mTabWheel);
        mCameraTypeTitles = new String[]{
                getContext().getString(R.string.home_port_tab_photo),
                getContext().getString(R.string.home_port_tab_video),
                getContext().getString(R.string.home_port_tab_delay),
                getContext().getString(R.string.home_port_tab_ai)
        };
        List<String> listIndicator = Arrays.asList(mCameraTypeTitles);
        mTabWheel.addIndicator(listIndicator);
        // Each tab first resets videoMode through checkControl (videoVideoInit does this for the
        // video tab) and then shows its own setting rows, because checkControl hides all of them.
        mTabWheel.setOnItemSelectedListener(new MyWheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, String str, int position) {
                Logcat.i("onItemSelected_______" + position);

                switch (position) {
                    case 0:
                        // Photo tab: mode 1 plus the countdown row.
                        checkControl(1);

                        ViewUitls.visibility(settingWrap);
                        ViewUitls.visibility(settingPhotoView);
                        animInit(DeviceStatus.instance().videoMode);
                        break;
                    case 1:
                        videoVideoInit();
                        // Video tab restores the clip icon from videoClipFlag. checkControl has
                        // already set mode 2, so videoClip writes back to that same flag.
                        videoClip(DeviceStatus.instance().videoClipFlag == 1);
                        break;
                    case 2:
                        // Delay tab: mode 3 with both faster rows, reselected from the indices in
                        // DeviceStatus.
                        checkControl(3);
                        animInit(DeviceStatus.instance().videoMode);

                        ViewUitls.visibility(settingFasterView);
                        ViewUitls.visibility(settingFasterViewCreate);
                        settingFasterView.setSelectIndex(DeviceStatus.instance().fasterValueIndex);
                        settingFasterViewCreate.setSelectIndex(DeviceStatus.instance().fasterIntervalIndex);
                        break;
                    case 3:
                        // AI tab: mode 4, the clip icon from aiVideoClipFlag, and the AI row.
                        checkControl(4);
                        videoClip(DeviceStatus.instance().aiVideoClipFlag == 1);

                        ViewUitls.visibility(settingWrap);
                        ViewUitls.visibility(video_clip_image);
                        ViewUitls.visibility(mAiLayoutHomeSettingView);
                        animInit(DeviceStatus.instance().videoMode);
                        break;
                }

                // When the scroll was started by videoStart, mIsStartVideo is true and the
                // controls just shown are hidden again. The flag is cleared after every selection,
                // so only the first selection after videoStart is affected.
                if (mIsStartVideo) {
                    ViewUitls.viewInvis(video_clip_image);
                    ViewUitls.viewGone(settingWrap);
                }
                mIsStartVideo = false;
            }
        });
        popupDeviceListInit();

        videoVideoInit();

        // The scroll to the video tab is posted so it runs after the current pass of the main
        // thread; smoothScrollTo takes the label text, not an index.
        mTabWheel.post(new Runnable() {
            @Override
            public void run() {
                mTabWheel.smoothScrollTo(mCameraTypeTitles[1]);
            }
        });

        // Starts in the loading state with the menus hidden; cameraErrView with a positive code,
        // or hideCover, shows them again.
        loadHideMenu();
        setSurfaceNormal(false);
        isOnBase = DeviceStatus.instance().isOnBase;
    }

    /**
     * Inflates the device list layout once, with a null parent, and wires the add-device row and
     * the item clicks; the PopupWindow itself is created on first use in onClick.
     */
    private void popupDeviceListInit() {
        viewPopup = inflater.inflate(R.layout.layout_home_device_list, null);
        deviceNamePop = viewPopup.findViewById(R.id.device_name);

        RecyclerView deviceList = viewPopup.findViewById(R.id.device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceListAdapter = new DeviceListAdapter();
        deviceList.setAdapter(deviceListAdapter);
        View deviceAddWrap = viewPopup.findViewById(R.id.device_add_wrap);
        // Dismisses the popup before calling jumpPreBindActivity, and skips the jump when
        // homeCallback is null.
        deviceAddWrap.setOnClickListener(view -> {
            popupWindow.dismiss();
            if (homeCallback != null)
                homeCallback.jumpPreBindActivity();
        });
        // Selecting a row reports its serial to homeCallback, marks only that row selected,
        // refreshes the list, and shows the name both in the header and in the popup title.
        // homeCallback must already be set when a row is tapped.
        deviceListAdapter.setOnItemClickListener((adapter, view, position) -> {
            DeviceInfo deviceInfo = deviceInfoList.get(position);
            homeCallback.selectVideoIndex(deviceInfo.getDeviceSn());

            for (int i = 0; i < deviceInfoList.size(); i++) {
                deviceInfoList.get(i).setSelect(position == i ? true : false);
            }
            deviceListAdapter.notifyDataSetChanged();

            setDeviceName(deviceInfoList.get(position).getDeviceName());
            deviceNamePop.setText(deviceInfoList.get(position).getDeviceName());
            popupWindow.dismiss();
        });
    }

    /**
     * Updates the header text and reports the name to homeCallback.paramCB with 3 and -1 as the
     * first two arguments; homeCallback must be non-null.
     */
    private void setDeviceName(String deviceName) {
        this.deviceName.setText(deviceName);
        homeCallback.paramCB(3, -1, deviceName, true);
    }

    /**
     * Moves v horizontally from start to end: over 200 ms with a ValueAnimator when needAni is
     * true, otherwise in one step to end.
     */
    private void setViewTranslationX(int start, int end, View v, boolean needAni) {
        if (needAni) {
            ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    String s = "onAnimationUpdate: " + currentValue;
                    v.setTranslationX(currentValue);
                }
            });
            animator.start();
        } else {
            v.setTranslationX(end);
        }
    }

    /**
     * Clears the recording flag, resets the timer tag to 0 and the settings icon, then restores
     * the idle controls. In photo mode (videoMode 1) the controls are left alone, because
     * videoStart never hid them there, and delay mode keeps the clip icon hidden.
     */
    private void stopUI() {
        DeviceStatus.instance().videoStarting = false;
        timerTV.setTag(0);
        setDefImageSPSetting();
        ViewUitls.viewGone(mRecordingTip);

        if(DeviceStatus.instance().videoMode != 1){
            ViewUitls.visibility(userInfoView);
            ViewUitls.viewInvis(videoGalleryView);
            ViewUitls.visibility(deviceWrapView);
            ViewUitls.visibility(mirrorView);
            if(DeviceStatus.instance().videoMode != 3){
                ViewUitls.visibility(video_clip_image);
            }
            ViewUitls.visibility(mImageVolume);
            ViewUitls.viewGone(mRecordPrepareTip);
            ViewUitls.viewGone(animCircle);
            ViewUitls.visibility(settingWrap);
            ViewUitls.visibility(monitorWrapView);
            ViewUitls.visibility(mTabWheel);
            ViewUitls.viewGone(timerWrap);
            ViewUitls.viewGone(tipsTV);
            ViewUitls.viewGone(clipWrapView);

            ViewUitls.visibility(videoToolsWrapView);
        }

        // animClear runs in every mode, photo included.
        animClear();
    }

    /**
     * Selects video mode 2 and shows the setting wrap and the clip icon; it is used both at init
     * and when the video tab is picked.
     */
    private void videoVideoInit() {
        checkControl(2);
        ViewUitls.visibility(settingWrap);
        ViewUitls.visibility(video_clip_image);
        animInit(DeviceStatus.instance().videoMode);
    }

    /**
     * Each ViewUitls call takes isCreating, or its negation, as its condition. The bottom bar,
     * header items and gallery therefore flip one way while the interval row and save button flip
     * the other, and only the false case also restores the mirror, clip and volume icons. The
     * faster_save click calls this with false.
     */
    private void fasterCreate(boolean isCreating) {
        ViewUitls.viewGone(bottomView, isCreating);
        ViewUitls.viewInvis(deviceWrapView, isCreating);
        ViewUitls.viewInvis(userInfoView, isCreating);
        ViewUitls.viewInvis(videoGalleryView, isCreating);
        ViewUitls.viewGone(settingFasterViewCreate, !isCreating);
        ViewUitls.viewGone(fasterSaveView, !isCreating);
        if (!isCreating) {
            ViewUitls.visibility(mirrorView);
            ViewUitls.visibility(video_clip_image);
            ViewUitls.visibility(mImageVolume);
        }
    }

    /**
     * Asks the user to switch to a network connection. Confirming clears
     * MoAPConnDeviceManage.mIsAP before opening WifiConnActivity; cancelling does nothing.
     */
    private void wifiToMonitorAlert() {
        MoDialogUtil.getInstance(getContext()).setMessageText(getContext().getString(R.string.wifi_to_monitor_tips))
                .setConfirmText(getContext().getString(R.string.connect_to_net))
                .setCancelText(getContext().getString(R.string.cancel)).showDialog()
                .setOnCallback(new MoDialogUtil.OnCallback() {
                    @Override
                    public void onConfirm() {
                        MoAPConnDeviceManage.mIsAP = false;
                        getContext().startActivity(new Intent(getContext(), WifiConnActivity.class));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Inverse of the wheel handler: videoMode 4, 3 and 2 give wheel index 3, 2 and 1, and every
     * other mode, 1 and 0 included, gives 0, the photo tab.
     */
    private int getModelIndex() {
        int target = 0;
        switch (DeviceStatus.instance().videoMode) {
            case 4:
                target = 3;
                break;
            case 3:
                target = 2;
                break;
            case 2:
                target = 1;
                break;
        }

        return target;
    }

    /**
     * Sets the host window's alpha and adds FLAG_DIM_BEHIND. The context must be an Activity or
     * the cast throws, and a null Float would fail when unboxed into lp.alpha. It is called with
     * 0.4 when the popup opens and 1 when it closes.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
        lp.alpha = bgcolor;
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) getContext()).getWindow().setAttributes(lp);
    }

    /**
     * Pairs with the unregistration in onDetachedFromWindow; registering twice with EventBus
     * without detaching in between throws.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        ReactEventBus.register(this);
    }

    @Override
    public void onClick(View view) {
        // Ids handled in the outer switch work without a connection. Everything else goes to
        // default, which requires GlobalData to report a connection.
        switch (view.getId()) {
            case R.id.home_album_edit:
            case R.id.album:
                //相册
                AlbumActivity.startAlbumActivity(getContext());
                break;

            // After showing the error dialog this case falls through into camera_err_back, whose
            // only statement is break.
            case R.id.camera_err_back_txt:
                showP2pConnErrorDialog();
            case R.id.camera_err_back:
                break;

            case R.id.camera_err_reason:
                // isP2pLoading returns true when the error text is missing or the loading text is
                // not visible; in that state a tap reselects the current device from
                // GlobalData.stateEntity.
                if (isP2pLoading()) { //打开点击 进入预览
                    homeCallback.selectVideoIndex(GlobalData.instance().stateEntity.deviceSn);
                }
                break;

            // The picture button is disabled and shows its selected icon and dimmed text for 1000
            // ms, then the posted runnable restores both. startPictureCmd is sent right away, not
            // after the delay.
            case R.id.clip_wrap:
                NonDuplicateFactory.proxy(new Perform() {
                    @Override
                    public void perform() {
                        clipWrapView.setEnabled(false);
                        ImageView image = findViewById(R.id.photo_clip_image);
                        TextView photo_clip_text = findViewById(R.id.photo_clip_text);
                        image.setImageResource(R.mipmap.ic_home_video_clip_select);
                        photo_clip_text.setTextColor(getResources().getColor(R.color.text_color_4dFFFFFF));
                        clipWrapView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clipWrapView.setEnabled(true);
                                image.setImageResource(R.mipmap.ic_home_video_clip);
                                photo_clip_text.setTextColor(getResources().getColor(R.color.text_color_CCFFFFFF));
                            }
                        }, 1000);

                        startPictureCmd();
                    }
                });
                break;
            case R.id.device_name:
            case R.id.device_name_wrap:
                // The popup list is refreshed from deviceInfoList on every open. The PopupWindow
                // is built only on the first open, using the width videoWrapView has at that
                // moment, so later size changes are not applied.
                deviceListAdapter.setNewInstance(deviceInfoList);

                if (popupWindow == null) {
                    int width = videoWrapView.getWidth();
                    popupWindow = new PopupWindow(viewPopup, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setFocusable(true);
                }

                darkenBackground(0.4F);
                popupWindow.showAsDropDown(videoWrapView);
                // The dismiss listener restores the window alpha to 1, undoing the 0.4 dim set
                // just before showing.
                popupWindow.setOnDismissListener(() -> {
                    darkenBackground(1f);
                });
                break;
            case R.id.mImageSPSetting:
                // Ignored while a recording is starting or running. When connected, the loading
                // overlay is shown before jumpDeviceSetting is called.
                if(DeviceStatus.instance().videoStarting){
                    break;
                }
                if (GlobalData.instance().isConnected()) {
                    showLoadingCameraErrView();
                }
                if (homeCallback != null) {
                    homeCallback.jumpDeviceSetting();
                }
                break;
            case R.id.mLLVideoFilter:
                ViewUitls.viewGone(settingWrap);
                // Hides the setting rows and toasts the P2P connection mode from P2PStreamCall, or
                // -1 when no P2P info is available.
                int mode = P2PStreamCall.getInstance().getP2PInfo()!=null? P2PStreamCall.getInstance().getP2PInfo().getMode() : -1;
                ToastUtil.showToast(getContext(),"P2P连接Mode："+mode);
                break;
            case R.id.user_info:
                // Same pattern as the settings button: overlay only when connected, then jumpUser.
                if (GlobalData.instance().isConnected()) {
                    showLoadingCameraErrView();
                }
                if (homeCallback != null) {
                    homeCallback.jumpUser();
                }
                break;
            case R.id.monitoring:
                enterMonitor();
                break;

            case R.id.video_gallery:
                // Unlike the settings and user cases, the loading overlay is shown here without
                // checking the connection.
                showLoadingCameraErrView();
                if (homeCallback != null) {
                    homeCallback.jumpVideoGallery();
                }
                break;

            default:
                // Without a connection a toast asks to connect, and if no recording is flagged as
                // started, homeCallback.videoStopRecord runs; none of the inner actions happen.
                if (!GlobalData.instance().isConnected()) {
                    ToastUtil.show("请连接设备", getContext());
                    if (homeCallback != null && !DeviceStatus.instance().videoStarting) {
                        homeCallback.videoStopRecord();
                    }
                    break;
                }
                switch (view.getId()) {
                    case R.id.full:
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case R.id.mirror:
                        sendMirror();
                        break;
                    case R.id.resolution:
                        sendResolution();
                        break;

                    case R.id.animation:
                    case R.id.animationCircle:
                        // Starts recording when videoStarting is false and stops it when true.
                        // loadingAnim runs first either way, inside NonDuplicateFactory.proxy like
                        // the picture button.
                        NonDuplicateFactory.proxy(new Perform() {
                            @Override
                            public void perform() {
                                loadingAnim();
                                videoHandle(!DeviceStatus.instance().videoStarting);
                            }
                        });
                        break;
                    case R.id.faster_save: {
                        // Leaves the delay-create state.
                        fasterCreate(false);
                    }
                    break;

                    case R.id.video_clip_image:
                        // true when clipping ends up switched off (also when the mode has no clip switch)
                        boolean isChange = true;

                        // Example: in mode 2 with videoClipFlag 1, isChange is true,
                        // videoClip(false) stores 0 and the off toast shows; with flag 0,
                        // videoClip(true) stores 1 and the open toast shows. In modes other than 2
                        // and 4 nothing is stored and the off toast shows.
                        if (DeviceStatus.instance().videoMode == 2) {
                            isChange = DeviceStatus.instance().videoClipFlag == 1;
                            videoClip(!isChange);
                        } else if (DeviceStatus.instance().videoMode == 4) {
                            isChange = DeviceStatus.instance().aiVideoClipFlag == 1;
                            videoClip(!isChange);
                        }

                        if (!isChange) {
                            ToastUtil.showYellowYX(getContext(), getResources().getString(R.string.video_clip_open), getToastY());
                        } else {
                            ToastUtil.showYX(getContext(), getResources().getString(R.string.video_clip_off), getToastY());
                        }
                        break;
                }
                break;
        }

    }

    /**
     * Asks homeCallback to open the monitor with a null argument. It is also reached from
     * setOnBase when clickMonitor is pending.
     */
    private void enterMonitor() {
        if (homeCallback != null) {
            homeCallback.jumpMonitor(null);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Must stay paired with the registrations in onAttachedToWindow for both buses.
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        ReactEventBus.unregister(this);
    }

    @Subscribe
    public void onEvent(BusMsg msg) {
        int type = msg.type;
    }

    /**
     * Cancels a pending monitor request, so the next setOnBase does not open it.
     */
    public void resetValue() {
        clickMonitor = false;
    }

    public void setRssi(int rssi) {
        // The icon choice for the signal level is delegated to CameraPropertiesSetting.
        CameraPropertiesSetting.getInstance().setRssi(wifiIconView, rssi);

    }

    public void setBattery(Integer battery) {
        CameraPropertiesSetting.getInstance().setBattery(getContext(), batteryView, batteryTxtView, battery);
    }

    /**
     * A null state leaves the charging icon as it is but is still passed on to setChargingState; 0
     * hides the icon and any other value shows it.
     */
    public void setBatteryState(Integer state) {
        if (state != null) {
            if (state == 0) {
                batteryStateView.setVisibility(GONE);
            } else {
                batteryStateView.setVisibility(VISIBLE);
            }
        }
        CameraPropertiesSetting.getInstance().setChargingState(getContext(), batteryView, state);
    }

    /**
     * Returns true when cameraErrBackTV is null, its text is null, or mP2pAnimationLoadingText is
     * not visible; false only when an error text exists while the loading text is showing.
     */
    private boolean isP2pLoading() {
        if (cameraErrBackTV == null
                || cameraErrBackTV.getText() == null
                || mP2pAnimationLoadingText.getVisibility() != VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * Updates the clip icon and stores the choice as 1 or 0 in the flag of the current mode:
     * videoClipFlag in mode 2, aiVideoClipFlag in mode 4. In other modes only the icon changes.
     */
    public void videoClip(boolean isClip) {
        Logcat.i("videoClip:" + isClip + "ClipFlag:" + DeviceStatus.instance().videoClipFlag + "videoMode:" + DeviceStatus.instance().videoMode);

        if (isClip) {
            video_clip_image.setImageResource(R.mipmap.icon_home_video_clip_open);
        } else {
            video_clip_image.setImageResource(R.mipmap.icon_home_video_clip_close);
        }

        if (DeviceStatus.instance().videoMode == 2) {
            DeviceStatus.instance().videoClipFlag = isClip ? 1 : 0;
        } else if (DeviceStatus.instance().videoMode == 4) {
            DeviceStatus.instance().aiVideoClipFlag = isClip ? 1 : 0;
        }
    }
    /**
     * Delegates to videoClip unchanged, so the flag written depends on the current videoMode.
     */
    public void videoClipAi(boolean isClip){
        videoClip(isClip);
    }

    /**
     * Sets mIsStartVideo so the next wheel selection hides its controls. It marks videoStarting,
     * except in photo mode where the flag is cleared at once, shows the timer in modes 2 and 3,
     * and hides the menus through hideCameraMenuUI in every non-photo mode. The switch then
     * scrolls the wheel to the mode's tab only when it is not already there.
     */
    public void videoStart() {
        mIsStartVideo = true;

        DeviceStatus.instance().videoStarting = true;

        if (DeviceStatus.instance().videoMode == 1) {
            DeviceStatus.instance().videoStarting = false;
        }

        if (DeviceStatus.instance().videoMode == 2 || DeviceStatus.instance().videoMode == 3) {
            ViewUitls.visibility(timerWrap);
        }

        if (DeviceStatus.instance().videoMode != 1) {
            ViewUitls.viewGone(clipWrapView);

            hideCameraMenuUI();

        } else {
            ViewUitls.viewGone(mRecordingTip);
        }

        switch (DeviceStatus.instance().videoMode) {
            // AI mode refreshes and shows the clip list.
            case 4:
                if (!mTabWheel.isCurrentItem(mCameraTypeTitles[3])) {
                    mTabWheel.smoothScrollTo(mCameraTypeTitles[3]);
                }

                clipAdapter.notifyDataSetChanged();
                ViewUitls.visibility(recyclerClipVideo);

                break;
            case 2:
                if (!mTabWheel.isCurrentItem(mCameraTypeTitles[1])) {
                    mTabWheel.smoothScrollTo(mCameraTypeTitles[1]);
                }
                clipAdapter.notifyDataSetChanged();
                ViewUitls.visibility(clipWrapView);

                // The list view is passed videoClipFlag == 0 as its condition, so it stays hidden
                // in video mode while clipping is off.
                ViewUitls.viewGone(recyclerClipVideo, DeviceStatus.instance().videoClipFlag == 0); //开启切割首次显示切割列表
                animStart(DeviceStatus.instance().videoMode);
                break;
            case 3:
                if (!mTabWheel.isCurrentItem(mCameraTypeTitles[2])) {
                    mTabWheel.smoothScrollTo(mCameraTypeTitles[2]);
                }
                break;
            case 1:
                setVideoStartPhone();
                break;

            // Mode 0 shows the slow tip text; no wheel tab selects mode 0 through checkControl.
            case 0:
                ViewUitls.visibility(tipsTV);
                tipsTV.setText(getResources().getText(R.string.home_port_slow_tip));
                break;
        }

        animStart(DeviceStatus.instance().videoMode);

    }


    /**
     * Clears mIsStartVideo and the adapter's wrapper data, then restores the idle UI through
     * stopUI. AI and video modes also hide the clip list, AI mode shows the clip icon, and delay
     * mode hides it. Modes outside 0..4 get no UI reset.
     */
    public void videoStop() {
        mIsStartVideo = false;

        if (clipAdapter != null) {
            clipAdapter.getMomediaWrraper().clear();
        }
        switch (DeviceStatus.instance().videoMode) {
            case 4:
                stopUI();
                ViewUitls.viewGone(recyclerClipVideo);
                ViewUitls.visibility(video_clip_image);
                break;
            case 3:
                stopUI();
                ViewUitls.viewGone(video_clip_image);
                break;
            case 2:
                stopUI();
                ViewUitls.viewGone(recyclerClipVideo);
                break;
            case 0:
            case 1:
                stopUI();
                break;
        }
    }

    /**
     * The only place the wheel writes videoMode. It stores the mode, hides every mode-specific
     * setting row and the clip icon, and reports the mode through homeCallback.videoTypeCB.
     * Callers show their own rows afterwards; reversing that order would leave them hidden.
     */
    private void checkControl(int mode) {
        DeviceStatus.instance().videoMode = mode;

        ViewUitls.viewGone(settingPhotoView);
        ViewUitls.viewGone(mAiLayoutHomeSettingView);
        ViewUitls.viewInvis(video_clip_image);
        ViewUitls.viewGone(settingFasterView);
        ViewUitls.viewGone(settingFasterViewCreate);

        if (homeCallback != null) {
            homeCallback.videoTypeCB(DeviceStatus.instance().videoMode);
        }
    }

    public TextureView getSurfaceView() {
        return surfaceView;
    }



    /**
     * Sizes the preview container to 16:9 and returns early until init has found both views. In
     * portrait the width is the screen width minus 20dp: 1080 px with 20dp as 60 px gives 1020
     * wide, and 573.75 cast to 573 high. In full mode the height is the screen height and the
     * width follows, so 1080 high gives 1920 wide.
     */
    public void setSurfaceNormal(boolean isFull) {
        if (surfaceView == null || mVideoPreview == null) {
            return;
        }
        int width = 0;
        int height = 0;
        LinearLayout.LayoutParams layoutParams = null;
        if (!isFull) {
            width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 20f);
            height = (int) (width * 9 / 16f);

            layoutParams = new LinearLayout.LayoutParams(width, height);
        } else {
            height = ScreenUtils.getScreenHeight(getContext());
            width = (int) (height * 16 / 9f);

            layoutParams = new LinearLayout.LayoutParams(width, height);

        }
        mVideoPreview.setLayoutParams(layoutParams);
    }

    /**
     * Re-applies stored state: the clip icon for modes 2 and 4, the faster rows hidden in photo
     * mode, both faster indices copied into the inherited fields and rows, and the countdown and
     * AI rows reselected. It then registers a one-shot layout listener that moves the wheel.
     */
    public void setSurfacePort() {
        if (DeviceStatus.instance().videoMode == 2) {
            videoClip((DeviceStatus.instance().videoClipFlag == 1));
        } else if (DeviceStatus.instance().videoMode == 4) {
            videoClip((DeviceStatus.instance().aiVideoClipFlag == 1));
        }

        Logcat.i("setSurfacePort:videoMode=" + DeviceStatus.instance().videoMode);
        if (DeviceStatus.instance().videoMode == 1) {
            ViewUitls.viewGone(settingFasterView);
            ViewUitls.viewGone(settingFasterViewCreate);
        }
        mFasterValueIndex = DeviceStatus.instance().fasterValueIndex;
        mFasterIntervalIndex = DeviceStatus.instance().fasterIntervalIndex;
        settingFasterView.setSelectIndex(DeviceStatus.instance().fasterValueIndex);
        settingFasterViewCreate.setSelectIndex(DeviceStatus.instance().fasterIntervalIndex);

        settingPhotoView.setSelectIndex(getPhotoCountDownIndex());
        mAiLayoutHomeSettingView.setSelectIndex(DeviceStatus.instance().videoAiFlagIndex);

        mTabWheel.addOnLayoutChangeListener(listener);
    }

    /**
     * Fires on the wheel's next layout and posts the work so it runs after that layout. The posted
     * runnable removes the listener, so there is only one scroll per setSurfacePort call, then
     * scrolls to the tab for videoMode via getModelIndex.
     */
    private final View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
            mTabWheel.post(new Runnable() {
                @Override
                public void run() {
                    mTabWheel.removeOnLayoutChangeListener(listener);
                    mTabWheel.smoothScrollTo(mCameraTypeTitles[getModelIndex()]);
                }
            });
        }
    };

    /**
     * Always stops the loading animation and first hides the menus. A positive code hides the
     * error overlay and shows the menus again; zero or a negative code keeps the overlay up with
     * the failure text.
     */
    public void cameraErrView(int code, String connStr) {
        hideP2pAnimationLoading();
        ViewUitls.viewGone(cameraErrBackIV);
        ViewUitls.visibility(cameraErrBackTV);
        ViewUitls.visibility(camera_err_reason);
        ViewUitls.viewGone(camera_err_retry);

        loadHideMenu();
        cameraErrBackView.setAlpha(1f);

        if (code > 0) {
            ViewUitls.viewGone(cameraErrBackView);
            loadShowMenu();

        } else { //失败显示错误码
            ViewUitls.visibility(cameraErrBackView);

            cameraErrBackIV.setImageResource(R.mipmap.ic_home_conn_fail);

            // connStr is shown as its absolute value, so "-12" becomes "12"; anything that does
            // not parse as an int, null included, leaves the fallback "6".
            String c = "6";
            try {
                c = Math.abs(Integer.parseInt(connStr)) + "";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The message is the formatted failure string, built from the error description and c,
            // followed by the reason string.
            String cfs = getResources().getString(R.string.home_port_conn_fail,
                    CameraPropertiesSetting.getInstance().getDeviceConnErrorMassage(connStr),c);
            String cf = cfs + getResources().getString(R.string.home_port_conn_fail_reason);
            SpannableString spannableString = new SpannableString(cf);
            // The last five characters are colored; for a 40-character text the span covers 35 to
            // 40. The text must be at least five characters long, or start is negative.
            int start = spannableString.length() - 5;
            int end = spannableString.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#906CFF")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cameraErrBackTV.setText(spannableString);
        }
    }

    @Override
    public void updateMirrorUI() {
    }

    public void setUserName(String nickName) {
        nameTv.setText(nickName);
    }

    /**
     * An empty or null URL shows the default head directly; otherwise ImageLoader loads it with
     * the same default as placeholder and error image.
     */
    public void setHeadIcon(String headIcon) {
        if (TextUtils.isEmpty(headIcon)) {
            headIV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_login_default_head));
        } else {
            ImageLoader.with(this).load(headIcon).placeholder(R.mipmap.ic_login_default_head).error(R.mipmap.ic_login_default_head).into(headIV);
        }
    }

    /**
     * Stores the list, marks the first entry selected and shows its name. The list must be
     * non-empty, since get(0) throws otherwise, and the selection flags of other entries are left
     * as they are.
     */
    public void setDeviceList(List<DeviceInfo> list) {
        deviceInfoList = list;

        DeviceInfo deviceInfo = list.get(0);
        deviceInfo.setSelect(true);
        setDeviceName(deviceInfo.getDeviceName());
        deviceNamePop.setText(deviceInfo.getDeviceName());
    }

    @Override
    public void hideCameraMenuUI() {
        ViewUitls.visibility(mRecordingTip);
        ViewUitls.viewGone(mTabWheel);
        ViewUitls.viewInvis(userInfoView);
        ViewUitls.viewInvis(videoGalleryView);
        ViewUitls.viewInvis(monitorWrapView);
        ViewUitls.viewGone(deviceWrapView);
        ViewUitls.viewGone(settingWrap);
        ViewUitls.viewGone(videoToolsWrapView);
        ViewUitls.viewInvis(mirrorView);
        ViewUitls.viewInvis(video_clip_image);
        ViewUitls.viewInvis(mImageVolume);

        mImageSPSetting.setImageResource(R.mipmap.icon_sp_setting_en);
    }

    @Override
    public void showCameraMenuUI() {
        ViewUitls.viewGone(mRecordingTip);
        ViewUitls.visibility(userInfoView);
        ViewUitls.viewInvis(videoGalleryView);
        ViewUitls.visibility(deviceWrapView);
        ViewUitls.viewGone(mRecordPrepareTip);
        ViewUitls.visibility(mirrorView);
        ViewUitls.visibility(mImageVolume);
        ViewUitls.visibility(videoToolsWrapView);
        ViewUitls.visibility(settingWrap);
        ViewUitls.visibility(monitorWrapView);
        ViewUitls.visibility(mTabWheel);

        setDefImageSPSetting();
    }

    /**
     * The connection check happens at call time, not when the 300 ms delayed runnable runs, so a
     * disconnect during the delay still shows the menus and hides the overlay.
     */
    public void hideCover() {
        if (GlobalData.instance().stateEntity != null && GlobalData.instance().isConnected()) {
            postDelayed(() -> {
                loadShowMenu();
                ViewUitls.viewGone(cameraErrBackView);
            }, 300);
        }
    }

    /**
     * Loading state: the click-absorbing bottom frame is visible and the three menus are gone;
     * loadShowMenu sets exactly the opposite.
     */
    public void loadHideMenu() {
        mBottomFrameLoading.setVisibility(VISIBLE);
        mLoadLLVideoMenuTop.setVisibility(GONE);
        mLoadRLCenterView.setVisibility(GONE);
        mLoadLLVideoMenu.setVisibility(GONE);
    }

    public void loadShowMenu() {
        mBottomFrameLoading.setVisibility(GONE);
        mLoadLLVideoMenuTop.setVisibility(VISIBLE);
        mLoadRLCenterView.setVisibility(VISIBLE);
        mLoadLLVideoMenu.setVisibility(VISIBLE);
    }

    /**
     * A call with the startTime already in mAlbumSt returns at once. mAlbumSt is updated before
     * the null check, so a call made while mImageAlbum is null still counts. A startTime of 0
     * restores the album icon; any other value tags the view true and, after delayMillis, loads
     * the thumbnail for that time with the album icon as fallback.
     */
    public void setImageAlbum(long startTime, long delayMillis) {
        Logcat.i("setImageAlbum:" + startTime);
        if (mAlbumSt == startTime) return;
        mAlbumSt = startTime;

        if (mImageAlbum == null) return;

        if (startTime == 0) {
            mImageAlbum.setImageResource(R.mipmap.ic_home_album);
        } else {
            mImageAlbum.setTag(true);
            mImageAlbum.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoFrameUtils.loadVideoThumbnailRoundedCorners(getContext(), startTime, 3, mImageAlbum, 4, R.mipmap.ic_home_album, false, false, new MXPngCallBach() {
                        @Override
                        public void chatPngReady() {

                        }
                    });
                }
            }, delayMillis);
        }
    }

    /**
     * isMute true selects ic_preview_audio_landspace and false selects
     * ic_preview_audio_land_close.
     */
    public void setImageVolume(boolean isMute) {
        if(mImageVolume == null)return;
        if(isMute){
            mImageVolume.setImageResource(R.mipmap.ic_preview_audio_landspace);
        }else{
            mImageVolume.setImageResource(R.mipmap.ic_preview_audio_land_close);
        }
    }

    /**
     * Shows the text on the loading label and hides the error text; each view is null-checked.
     */
    public void setLoadingText(String loadingText) {
        if (mP2pAnimationLoadingText != null) {
            mP2pAnimationLoadingText.setVisibility(VISIBLE);
            mP2pAnimationLoadingText.setText(loadingText);
        }
        if (cameraErrBackTV != null) {
            cameraErrBackTV.setVisibility(GONE);
        }
    }

    /**
     * Shows the Lottie view and its label and sets its animation from the bundled JSON asset path.
     */
    public void showP2pAnimationLoading() {
        mP2pAnimationLoading.setVisibility(VISIBLE);
        mP2pAnimationLoadingText.setVisibility(VISIBLE);
        mP2pAnimationLoading.setAnimation("anim/animation_owl-loading.json");
        mP2pAnimationLoading.p(true);
        mP2pAnimationLoading.r();
    }

    /**
     * Hides the Lottie view and its label.
     */
    public void hideP2pAnimationLoading() {
        mP2pAnimationLoading.setVisibility(GONE);
        mP2pAnimationLoadingText.setVisibility(GONE);
        mP2pAnimationLoading.g();
    }
    //显示相机连接失败详细信息
    public void showP2pConnErrorDialog() {
        // One-button dialog with the P2P error tip; 3 is passed through to setMessageText, and
        // both callbacks do nothing.
        MoDialogUtil.getInstance(getContext()).setMessageText(getContext().getString(R.string.p2p_conn_error_tip),3)
                .setConfirmText(getContext().getString(R.string.sure)).showDialog()
                .setOnCallback(new MoDialogUtil.OnCallback() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
    /**
     * Puts the overlay into its loading form and returns if any of the three error views is
     * missing. It hides the menus, the error image, the reason and the retry view, swaps the
     * shared-device panel for the right info panel, sets the loading image and starts the
     * animation. cameraErrBackTV is shown here but ends gone, because setLoadingText hides it.
     */
    public void showLoadingCameraErrView() {
        if (cameraErrBackIV == null || cameraErrBackTV == null || cameraErrBackView == null) {
            return;
        }

        cameraErrBackView.setAlpha(1f);

        loadHideMenu();
        ViewUitls.viewGone(cameraErrBackIV);
        ViewUitls.viewGone(cameraErrBackTV);

        ViewUitls.visibility(cameraErrBackTV);
        ViewUitls.visibility(cameraErrBackView);

        ViewUitls.viewGone(camera_err_reason);
        ViewUitls.viewGone(camera_err_retry);

        ViewUitls.viewGone(sharedDeviceLayout);
        ViewUitls.visibility(rightInfoLayout);

        cameraErrBackIV.setImageResource(R.mipmap.ic_home_conn_loading);

        String loadingText = getResources().getString(R.string.home_port_conn_loading);
        setLoadingText(loadingText);
        showP2pAnimationLoading();
    }

    /**
     * In AI mode the timer and the prepare tip take turns: showTimeView hides the tip and
     * hideTimeView shows it. Other modes only toggle the timer.
     */
    public void showTimeView() {

        ViewUitls.visibility(timerWrap);
        if (DeviceStatus.instance().videoMode == 4) {
            ViewUitls.viewGone(mRecordPrepareTip);
        }

    }

    public void hideTimeView() {
        ViewUitls.viewGone(timerWrap);
        if (DeviceStatus.instance().videoMode == 4) {
            ViewUitls.visibility(mRecordPrepareTip);
        }
    }

    /**
     * Stores the flag and refreshes the settings icon right away.
     */
    public void setIsUpdateDevice(boolean isUpdate) {
        mIsUpdateDevice = isUpdate;
        setDefImageSPSetting();
    }

    public void setDefImageSPSetting() {
        if (mImageSPSetting == null) {
            return;
        }
        if (mIsUpdateDevice) {
            mImageSPSetting.setImageResource(R.mipmap.icon_sp_setting_update);
        } else {
            mImageSPSetting.setImageResource(R.mipmap.icon_sp_setting);
        }

    }

    /**
     * Exposes the layout's tmp_bottom view.
     */
    public View getPortBottomLinear() {
        return mPortBottomLinear;
    }

    public View getPortTopLinear() {
        return mPortTopLinear;
    }

    /**
     * The spinner is hidden through post, so it runs on the view's UI thread. onBase 1 means on
     * base and anything else does not; the value goes to both isOnBase and DeviceStatus before a
     * pending clickMonitor opens the monitor once.
     */
    public void setOnBase(int onBase) {
        if (onBaseLoading != null) {
            onBaseLoading.post(new Runnable() {
                @Override
                public void run() {
                    ViewUitls.viewGone(onBaseLoading);
                }
            });
        }
        isOnBase = onBase == 1;
        DeviceStatus.instance().isOnBase = isOnBase;

        if (clickMonitor) {
            clickMonitor = false;
            enterMonitor();
        }
    }

    public void hideTipsTV() {
        // Hides tipsTV only when it is currently visible.
        if (tipsTV != null && tipsTV.getVisibility() == VISIBLE) {
            ViewUitls.viewGone(tipsTV);
        }
    }

    /**
     * Replaces the clip list with VideoAiClipDataManager's full list, passing true;
     * setClipDataEntity passes false with a one-item list.
     */
    public void setClipDataList() {
        List<VideoListEntity> clipList = VideoAiClipDataManager.getInstance().getClipList();
        clipAdapter.updateData(true, clipList);
    }
    public void setClipDataEntity(VideoListEntity videoListEntity) {
        List<VideoListEntity> clipList = new ArrayList<>();
        clipList.add(videoListEntity);
        clipAdapter.updateData(false, clipList);
    }

    /**
     * Reads the per-device key grid_line_ plus the serial, with the string false as default. Only
     * the exact string true shows the grid, and the stored value is cast to String.
     */
    public void setShowGirdLine(String deviceSn) {
        String value = (String) NativeValueStore.get(getContext(), "grid_line_" + deviceSn, "false");
        if (value.equals("true")) {
            mGridLinView.setVisibility(VISIBLE);
        } else {
            mGridLinView.setVisibility(GONE);
        }
    }

    /**
     * The shared-device panel replaces both the error overlay and the right info panel;
     * showLoadingCameraErrView reverses the panel swap.
     */
    public void showSharedDeviceStateView() {
        ViewUitls.visibility(sharedDeviceLayout);
        ViewUitls.viewGone(cameraErrBackView);
        ViewUitls.viewGone(rightInfoLayout);
    }

    public void setConnectState(boolean connected) {
        connecting.set(connected);
    }

    /**
     * Scrolls to the photo tab only when it is not current, reselects the countdown row and sets
     * the enabled settings icon.
     */
    public void setVideoStartPhone() { //切到拍照模式
        if (!mTabWheel.isCurrentItem(mCameraTypeTitles[0])) {
            mTabWheel.smoothScrollTo(mCameraTypeTitles[0]);
        }
        settingPhotoView.setSelectIndex(getPhotoCountDownIndex());
        mImageSPSetting.setImageResource(R.mipmap.icon_sp_setting_en);
    }

    /**
     * Renames the device whose serial matches sn in the stored user info and saves it back. It
     * then shows the new name and makes the stored list current with the matched entry selected;
     * when several entries match, the last one is selected. The map must hold the keys name and
     * sn.
     */
    public void updateDeviceInfo(ReadableMap readableMap) {
        String deviceName = readableMap.getString("name");
        String deviceSn = readableMap.getString("sn");

        UserInfo userInfo = UserInfoSP.getUserInfoSort();
        List<DeviceInfo> deviceInfoList = userInfo.device;
        int updateIndex = 0;
        for (int i = 0; i < deviceInfoList.size(); i++) {
            DeviceInfo deviceInfo = deviceInfoList.get(i);
            if (deviceInfo.getDeviceSn().equals(deviceSn)) {
                deviceInfo.setDeviceName(deviceName);
                updateIndex = i;
            }
        }

        UserInfoSP.storeUserInfo(userInfo);

        setDeviceName(deviceName);
        deviceNamePop.setText(deviceName);
        this.deviceInfoList = deviceInfoList;
        deviceInfoList.get(updateIndex).setSelect(true);
    }

    /**
     * Looks up sn in the stored user info and stops at the first match. It shows that device's
     * name, selects it, refreshes the popup list, records the index and serial in
     * GlobalData.stateEntity, and reports the serial to homeCallback. An empty device list leaves
     * deviceInfo null, and nothing changes.
     */
    public void updateDeviceInfoList(String deviceSn) {

        UserInfo userInfo = UserInfoSP.getUserInfoSort();
        List<DeviceInfo> deviceInfoList = userInfo.device;
        int updateIndex = 0;
        DeviceInfo deviceInfo = null;
        for (int i = 0; i < deviceInfoList.size(); i++) {
            deviceInfo = deviceInfoList.get(i);
            if (deviceInfo.getDeviceSn().equals(deviceSn)) {
                updateIndex = i;
                break;
            }
        }
        if (deviceInfo != null) {
            setDeviceName(deviceInfo.getDeviceName());
            deviceNamePop.setText(deviceInfo.getDeviceName());
            this.deviceInfoList = deviceInfoList;
            deviceInfoList.get(updateIndex).setSelect(true);
            if (deviceListAdapter != null)
                deviceListAdapter.notifyDataSetChanged();
            GlobalData.instance().stateEntity.deviceIndex = updateIndex;
            GlobalData.instance().stateEntity.deviceSn = deviceSn;
            homeCallback.selectVideoIndex(deviceSn);
        }
    }

    /**
     * Same refresh as setClipDataList.
     */
    public void updateVideoAiCut() {
        List<VideoListEntity> clipList = VideoAiClipDataManager.getInstance().getClipList();
        clipAdapter.updateData(true, clipList);
    }

}
