/*
 * Plays one camera clip streamed over P2P and lists related clips in a three-column sectioned
 * grid. init wires the views and adapter, fills mAlbumMediaEntity from VideoAiClipDataManager,
 * builds the player layouts, registers on ReactEventBus and starts the device connection. Tapping
 * a clip goes through startPlayVideo, which asks the presenter to start preview by the entry's st.
 * Presenter callbacks then start video and audio, and videoStream drives the progress bar. The
 * fields mAlbumMediaEntity, mIsPlay, mIsMute, misComplete and mPreviewHandler are shared by all
 * these paths; pending handler tasks are cleared before each new play or download.
 */
package com.solvatix.freeCamera.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.PreviewBaseActivity;
import com.solvatix.freeCamera.album.adapter.AlbumListAiCutGroupAdapter;
import com.solvatix.freeCamera.album.adapter.VideoListAiCutAdapter;
import com.solvatix.freeCamera.album.layout.PreviewPlayerControlLayout;
import com.solvatix.freeCamera.album.layout.PreviewPlayerLayout;
import com.solvatix.freeCamera.album.presenter.PreviewPresenter;
import com.solvatix.freeCamera.album.sectionrec.SectionedSpanSizeLookup;
import com.solvatix.freeCamera.album.usecase.AlbumVideoPlayManage;
import com.solvatix.freeCamera.album.usecase.ConnectDeviceManager;
import com.solvatix.freeCamera.album.view.PreviewView;
import com.solvatix.freeCamera.home.layout.BatteryView;
import com.solvatix.freeCamera.home.usecase.CameraPropertiesSetting;
import com.solvatix.freeCamera.home.usecase.UpdateVideoListEntity;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.solvatix.freeCamera.videoedit.VideoEditActivity;
import com.solvatix.freeCamera.videoedit.utils.VideoEditManger;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.ToastUtil;
import com.ms.spec.SpecResModel;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListEntity;
import com.ms.spec.entity.VideoListResponse;
import com.ms.jalvivia_sdk.AppLog;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.ms.jalvivia_sdk.mf_stream.MFVideoStreamManager;
import com.jalvivia.sdk.frame.H264Frame;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReactEventBus;
import unnamed.ClipInfo;

public class VideoPreviewActivity extends PreviewBaseActivity implements PreviewView {

    private List<VideoListEntity> videoList = new ArrayList<>();
    private RecyclerView vlRV;
    private AlbumListAiCutGroupAdapter vlAdapter;
    private LottieAnimationView mAnimationRecording;
    private View timerWrap;

    private boolean mIsLoading = false, mIsRefresh = false;
    /**
     * Adapter position of the clip being shown: first set from the data manager's current index,
     * then from taps.
     */
    private int mSelectIndex = 0;
    private LinearLayout bottomMenu;
    private View mFrameRoot;
    private ImageView downIV, share_btn;
    private TextView titleTV;
    private FrameLayout mPlayerFrameLayout;
    private PreviewPlayerControlLayout mPreviewPlayerControlLayout;
    private Dialog backDlg;
    private BatteryView batteryView;
    private TextView batteryTxtView;
    private View mPortraitTitle;
    private ImageView wifiIconView;


    @Override
    public int layout() {
        return R.layout.acitivty_video_preview;
    }

    @Override
    public void init() {
        super.init();
        // The stream manager is set up before any view code so the stream callbacks registered at
        // the end of init have a ready manager.
        MFVideoStreamManager.getInstance().init();
        MFVideoStreamManager.getInstance().setVideoType(0);

        mFrameRoot = findViewById(R.id.mFrameRoot);
        vlAdapter = new AlbumListAiCutGroupAdapter(this, true);
        vlRV = (RecyclerView) findViewById(R.id.video_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // Per-position span sizes come from SectionedSpanSizeLookup, built on this adapter and
        // this manager, rather than a fixed span of 1.
        gridLayoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(vlAdapter, gridLayoutManager));
        vlRV.setLayoutManager(gridLayoutManager);
        vlRV.setAdapter(vlAdapter);
        // Must run before setPreviewPlayerControlLayout, which reads the duration of the
        // mAlbumMediaEntity assigned here.
        setVlAdapter();

        mAnimationRecording = (LottieAnimationView) findViewById(R.id.mAnimationRecording);
        // setAnimation with a String loads the Lottie file from the app's assets by that path.
        mAnimationRecording.setAnimation("anim/animation_camera_ai_hunting_dot.json");
        mAnimationRecording.p(true);
        mAnimationRecording.r();

        timerWrap = findViewById(R.id.timer_wrap);

        mFrameLayoutBottom = (FrameLayout) findViewById(R.id.mFrameLayoutBottom);

        bottomMenu = (LinearLayout) findViewById(R.id.bottomMenu);
        downIV = (ImageView) findViewById(R.id.download_btn);
        titleTV = (TextView) findViewById(R.id.title);
        share_btn = (ImageView) findViewById(R.id.share_btn);
        batteryView = (BatteryView) findViewById(R.id.battery_per);
        mPortraitTitle = findViewById(R.id.mPortraitTitle);
        mPlayerFrameLayout = (FrameLayout) findViewById(R.id.mPlayerFrameLayout);
        mPreviewPlayerControlLayout = (PreviewPlayerControlLayout) findViewById(R.id.mPreviewPlayerControlLayout);
        batteryTxtView = (TextView) findViewById(R.id.battery_per_text);
        wifiIconView = (ImageView) findViewById(R.id.wifi_icon);
        // On tap: show loading, stop the decoder, reset progress to 0, record and highlight the
        // position, then queue playback of that entry.
        vlAdapter.setOnVideoListItem(new VideoListAiCutAdapter.OnVideoListItem() {
            @Override
            public void onVideoItem(int pos, View tag, VideoListEntity videoItem) {
                mPreviewPlayerLayout.showLoading();
                P2PStreamCall.getInstance().stopCodec();
                onProgress(0);
                mSelectIndex = pos;
                // The entry is taken from the adapter's wrapper by position, so it matches what
                // the grid shows.
                VideoListEntity ve = vlAdapter.getMomediaWrraper().get(pos);
                vlAdapter.updateDataSelectStatus(pos);
                startPlayVideo(ve);
            }
        });


        // The player view is created in code and added to its frame; false gives the portrait
        // sizing also used by the portrait branch of onConfigurationChanged.
        mPreviewPlayerLayout = new PreviewPlayerLayout(this);
        mPlayerFrameLayout.addView(mPreviewPlayerLayout);
        mPreviewPlayerLayout.setSurfaceViewWH(false);


        // Mode 1 is the portrait control layout; onConfigurationChanged switches between 2 for
        // landscape and 1 for portrait.
        mPreviewPlayerControlLayout.init(1);
        setPreviewPlayerControlLayout();
        setDownloadVideoCallBack();
        // Registration is paired with unregister in onDestroy.
        ReactEventBus.register(this);
        // Once connected, onConnectDeviceSuccessCallBack starts the preview of mAlbumMediaEntity.
        startConnectDevice();

        setStreamManagerCallBack();
    }

    private void startPlayVideo(VideoListEntity ve) {
        // Clearing every pending task first means rapid taps only play the last chosen clip after
        // the 200 ms delay.
        mPreviewHandler.removeCallbacksAndMessages(null);
        mPreviewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // copyVideoListEntity returns a new entity that replaces the field, so
                // mAlbumMediaEntity must already be non-null, which setVlAdapter ensures.
                mAlbumMediaEntity = mAlbumMediaEntity.copyVideoListEntity(ve);
                setIsPlay(true);
                // Durations are in seconds and the control layout takes milliseconds: 12 becomes
                // 12000.
                mPreviewPlayerControlLayout.setTotalDuration(mAlbumMediaEntity.getDuration() * 1000L);
                presenter.startAndStopPreviewMedia(mAlbumMediaEntity.st, 1);
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReactEventBus.unregister(this);
    }

    /**
     * Marks the end of the stream: the bar goes to 100, and misComplete makes the next play tap
     * restart from 0 instead of resuming.
     */
    @Override
    public void onCompleted() {
        onProgress(100);
        setIsPlay(false);
        misComplete = true;
        MFVideoStreamManager.getInstance().releaseBuffer();
    }

    private boolean misComplete = false;

    @Override
    public void backActivity() {
        // Before the base teardown, the preview of the current st is stopped with mode 0.
        mAnimationRecording.g();
        presenter.startAndStopPreviewMedia(mAlbumMediaEntity.st, 0);
        super.backActivity();
    }

    /**
     * While the dialog helper is showing, back opens the back dialog instead of leaving.
     */
    public void finishActivity() {
        if (mDialogUtils != null && mDialogUtils.isShow()) {
            showBackDialog();
        } else {
            backActivity();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes fullscreen with control mode 2 and hides the title and bottom menu;
        // portrait reverses each of these. After each init call the saved mute state is pushed
        // again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mFrameRoot.setBackgroundResource(R.mipmap.mf_suipai_bg);
            mPreviewPlayerControlLayout.init(2);
            mPreviewPlayerControlLayout.reSectionSeekBar();
            mPreviewPlayerControlLayout.setIsMute(mIsMute);
            mPortraitTitle.setVisibility(View.GONE);
            mPreviewPlayerLayout.setSurfaceViewWH(true);
            bottomMenu.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mFrameRoot.setBackgroundResource(R.mipmap.mf_suipai_bg);
            mPreviewPlayerControlLayout.init(1);
            mPreviewPlayerControlLayout.setIsMute(mIsMute);
            mPortraitTitle.setVisibility(View.VISIBLE);
            mPreviewPlayerLayout.setSurfaceViewWH(false);
            bottomMenu.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Guarded so calls made before the control layout is found do nothing.
     */
    public void onProgress(int progress) {
        if (mPreviewPlayerControlLayout != null) {
            mPreviewPlayerControlLayout.setSectionSeekBar(progress);
        }
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                backDlg();
                break;
            // Opens the home screen, then leaves through finishActivity, so an open dialog turns
            // this into the back dialog.
            case R.id.download:
                startActivity(new Intent(this, HomeActivity.class));
                finishActivity();
                break;
            // mCallBackType is set before each download so the result can be handled differently:
            // 0 for download, 20 for share, 1 for edit.
            case R.id.bottom_download_wrap:
                mCallBackType = 0;
                startDownLoad();
                break;
            case R.id.bottom_share_wrap:
                mCallBackType = 20;
                startDownLoad();
                break;
            // Same pause steps as startDownLoad, but the download starts at once, without the 1 s
            // delay or the progress reset.
            case R.id.edit_btn:
                showDialog();
                mCallBackType = 1;
                setIsPlay(false);
                presenter.controlPreviewMedia(mAlbumMediaEntity.st, 0);
                P2PStreamCall.getInstance().stopCodec();
                mPreviewHandler.removeCallbacksAndMessages(null);
                presenter.startDownloadMediaEntity(mAlbumMediaEntity);
                break;
            case R.id.bottom_delete_wrap:
                ToastUtil.showToast(this, "待开发");
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onInitTextureView() {
        // Hands the player's surface to ConnectDeviceManager so decoded P2P frames render into it.
        ConnectDeviceManager.getInstance().setP2PSurfaceView(mPreviewPlayerLayout.getSurfaceView());
    }


    @Override
    public void setDownloadCompleted() {
        setIsPlay(false);
        misComplete = true;
        MFVideoStreamManager.getInstance().releaseBuffer();
    }

    /**
     * Pauses playback and the device preview, stops the decoder, drops pending tasks, then starts
     * the download after 1000 ms.
     */
    public void startDownLoad() {
        showDialog();
        setVideoProgress(0);
        onProgress(0);
        setIsPlay(false);
        presenter.controlPreviewMedia(mAlbumMediaEntity.st, 0);
        P2PStreamCall.getInstance().stopCodec();
        mPreviewHandler.removeCallbacksAndMessages(null);
        mPreviewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.startDownloadMediaEntity(mAlbumMediaEntity);
            }
        }, 1000);
    }

    public void setPreviewPlayerControlLayout() {
        mPreviewPlayerControlLayout.setTotalDuration(mAlbumMediaEntity.getDuration() * 1000L);
        mPreviewPlayerLayout.setOnMonitorPlayerClick(new PreviewPlayerLayout.OnMonitorPlayerClick() {
            @Override
            public void onClickClose(boolean isPlay) {
                // Play after a finished clip restarts it from 0 with a loading state; play
                // otherwise resumes with control mode 1; pause sends control mode 0.
                if (isPlay) {
                    setIsPlay(true);
                    if (misComplete) {
                        mPreviewPlayerLayout.showLoading();
                        //表示已经读完
                        misComplete = false;
                        playVideo();
                        setIsPlay(true);
                        onProgress(0);
                    } else {
                        presenter.controlPreviewMedia(mAlbumMediaEntity.st, 1);
                    }
                } else {
                    setIsPlay(false);
                    presenter.controlPreviewMedia(mAlbumMediaEntity.st, 0);
                }
            }
        });
        mPreviewPlayerControlLayout.setOnPreviewPlayerControl(new PreviewPlayerControlLayout.OnPreviewPlayerControl() {
            @Override
            public void onProgressChanged(long progress) {
            }

            // Dragging pauses both the local flag and the device stream; on release the chosen
            // position is applied by setVideoProgress.
            @Override
            public void onStartTrackingTouch(long progress) {
                setIsPlay(false);
                presenter.controlPreviewMedia(mAlbumMediaEntity.st, 0);
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                setVideoProgress(progress);
            }

            // Type 1 requests landscape and any other value portrait; the resulting layout change
            // is handled in onConfigurationChanged.
            @Override
            public void onVideoFull(int type) {
                if (type == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public void onVideoVolume(boolean isMute) {
                mIsMute = isMute;
                if (isMute) {
                    presenter.stopAudioStream();
                } else {
                    presenter.startAudioStream();
                }
            }

            @Override
            public void onVideoPlay(boolean isPlay) {

            }
        });
    }

    /**
     * Clears viewSelect on every clip, marks the one at the manager's current index, copies it
     * into mAlbumMediaEntity and loads the full list. An index outside the list, or an empty list,
     * makes List.get throw.
     */
    public void setVlAdapter() {
        mAlbumMediaEntity = new AlbumMediaEntity();
        mSelectIndex = VideoAiClipDataManager.getInstance().getCurIndex();
        for (VideoListEntity entity : VideoAiClipDataManager.getInstance().getClipList()) {
            entity.viewSelect = false;
        }
        VideoListEntity ve = VideoAiClipDataManager.getInstance().getClipList().get(mSelectIndex);
        ve.viewSelect = true;
        mAlbumMediaEntity = mAlbumMediaEntity.copyVideoListEntity(ve);
        vlAdapter.updateData(true, VideoAiClipDataManager.getInstance().getClipList());
    }

    @Override
    public void showVideoListEntity(VideoListResponse response) {
        // A response without a media list still triggers a redraw but adds nothing.
        mIsLoading = false;
        if (response.getMls() != null) {
            vlAdapter.updateData(false, response.getMls());
        }
        vlAdapter.notifyDataSetChanged();
    }

    public void p2pResult(SpecResModel<?> res) {
        // Timed-out replies are dropped before res.data is read.
        if (res.timeout) {
            return;
        }
        switch (res.cmd) {
            case get_battery:
                Integer resValue = (Integer) res.data;
                CameraPropertiesSetting.getInstance().setBattery(this, batteryView, batteryTxtView, resValue);
                break;
            case rssi:
                Integer rssi = (Integer) res.data;
                // A missing RSSI value is passed on as -200 instead of null.
                CameraPropertiesSetting.getInstance().setRssi(wifiIconView, rssi == null ? -200 : rssi);
                break;
            case video_event:
                VideoListEntity entity = (VideoListEntity) res.data;
                if (entity != null) {
                    //刷新主页列表数据
                    UpdateVideoListEntity.getInstance().updateVideoListEntity(entity, DeviceStatus.instance().videoMode);
                    //更新预览页面
                    setClipDataEntity(entity);
                }
                break;
            case ai_scope_event:
                entity = (VideoListEntity) res.data;
                // The event entity is copied before isAiEnv is set, so the object carried by res
                // is not changed.
                VideoListEntity copyEntity = entity == null ? null : entity.copy(entity);
                if (copyEntity != null) {
                    copyEntity.isAiEnv = true;
                    //刷新主页列表数据
                    UpdateVideoListEntity.getInstance().updateVideoListEntity(copyEntity, DeviceStatus.instance().videoMode);
                    //更新预览页面
                    setClipDataEntity(copyEntity);
                }
                break;
        }
    }

    /**
     * Sends a one-element list with false, the same flag as showVideoListEntity, whereas
     * setVlAdapter passes true for the first load.
     */
    public void setClipDataEntity(VideoListEntity entity) {
        List<VideoListEntity> list = new ArrayList<>();
        list.add(entity);
        vlAdapter.updateData(false, list);
    }

    private void backDlg() {
        finishActivity();
    }

    @Override
    public void onPlayAlbumMedia(int result) {
        // Result 0 is treated as success: audio starts only when not muted, then video plays and
        // the flag is set.
        if (result == 0) {
            if (!mIsMute) {
                presenter.startAudioStream();
            }
            P2PStreamCall.getInstance().playVideo();
            setIsPlay(true);
        }
    }

    @Override
    public void stopVideoStreamSpecCmd(int result) {
        // On result 0 the preview is started again through the connect-success path.
        if (result == 0) {
            onConnectDeviceSuccessCallBack();
        }
    }

    @Override
    public void onStopAlbumMedia(int result) {
        Logcat.i("onStopAlbumMedia:code=" + result + " mIsMute=" + mIsMute + " isPaly=" + mIsPlay);
        if (result == 0) {
            // Video resumes only if the screen still counts as playing; audio follows the mute
            // flag.
            if (mIsPlay) {
                P2PStreamCall.getInstance().playVideo();
            }
            if (!mIsMute) {
                presenter.startAudioStream();
            }
        }
    }

    @Override
    public void onConnectDeviceSuccessCallBack() {
        // Starts preview of the current st with mode 1, then tells ConnectDeviceManager to play
        // over P2P.
        presenter.startAndStopPreviewMedia(mAlbumMediaEntity.st, 1);
        ConnectDeviceManager.getInstance().setP2PPlay();
    }

    /**
     * Time of the last progress update; starting at 0 lets the first frame always update.
     */
    private long mCurrentTimeMillis = 0;

    public void videoStream(H264Frame h264Frame) {
        AppLog.log("paramArrayOfByte --->videoStream");
        // Updates only while playing and more than 10 ms after the last update: frames 4 ms apart
        // starting at t=0 update at 0 and 12, skipping 4 and 8.
        if (System.currentTimeMillis() - mCurrentTimeMillis > 10 && mIsPlay) {
            mPreviewPlayerLayout.hideLoading();
            mCurrentTimeMillis = System.currentTimeMillis();
            // Progress comes from the clip's st, its duration and the frame timestamp.
            int progress = (int) AlbumVideoPlayManage.getCurProgress(mAlbumMediaEntity.st,
                    mAlbumMediaEntity.getDuration(), h264Frame.getFrameTimeStamp());
            onProgress(progress);
            AppLog.log("paramArrayOfByte --->videoStream:" + h264Frame.getFrameTimeStamp() + "progress :" + progress);
        }
    }

    @Override
    public void showDelAlbumMediaEntity(boolean result) {
        if (result) {
            // The presenter removes the entry from the adapter's list and returns the index to
            // play next, or -1 when none is left.
            int delIndex = ((PreviewPresenter) presenter).delVideoListEntity(vlAdapter.getMomediaWrraper().getListUIitemBeans(), mAlbumMediaEntity.st, DeviceStatus.instance().videoMode);
            vlAdapter.notifyDataSetChanged();
            // Notifies other listeners on the event bus that the list changed.
            ReactEventBus.post("video_ai_cut_refresh");
            // With nothing left the screen closes; otherwise the entry at the returned index is
            // queued for playback.
            if (delIndex == -1) {
                finishActivity();
            } else {
                VideoListEntity ve = vlAdapter.getMomediaWrraper().get(delIndex);
                startPlayVideo(ve);
            }
            ToastUtil.showToast(this, "刪除成功");
        } else {
            ToastUtil.showToast(this, getString(R.string.album_tab_video_delete_error));
        }
    }

    @Override
    public void startVideoEdit(String videoPath) {
        // Hands the editor a single clip whose duration is read from the file at videoPath.
        ArrayList<ClipInfo> mediaItems = new ArrayList<>();
        ClipInfo mediaItem = new ClipInfo();
        mediaItem.setPath(videoPath);
        mediaItem.setDuration(VideoEditManger.getVideoDuration(videoPath));
        mediaItems.add(mediaItem);
        VideoEditActivity.startActivity(this, mediaItems);
    }

}
