/*
 * Shows one album video for playback, either from a local file through a local player layout or
 * streamed from a device through the stream manager and P2P calls. init reads the arguments, which
 * hold either one AlbumMediaEntity or a VideoListEntity list from which one entry is picked. It
 * builds the matching player, then initPortrait and initLandscape wire both control layouts to the
 * shared mOnPreviewLayoutCallBack. Progress comes from frame timestamps in videoStream or from the
 * local player callback, and onProgress pushes it to both seek bars. Presenter results return
 * through the PreviewView methods, while mIsLandscape, mIsMute, misComplete and mIsVideoStream
 * carry state between these callbacks.
 */
package com.solvatix.freeCamera.album;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.layout.OnPreviewLayoutCallBack;
import com.solvatix.freeCamera.album.layout.PreviewLandscapeLayout;
import com.solvatix.freeCamera.album.layout.PreviewLocalPlayerLayout;
import com.solvatix.freeCamera.album.layout.PreviewPlayerControlLayout;
import com.solvatix.freeCamera.album.layout.PreviewPlayerLayout;
import com.solvatix.freeCamera.album.layout.PreviewPortraitLayout;
import com.solvatix.freeCamera.album.presenter.PreviewPresenter;
import com.solvatix.freeCamera.album.usecase.AlbumTimeFormat;
import com.solvatix.freeCamera.album.usecase.AlbumVideoPlayManage;
import com.solvatix.freeCamera.album.usecase.ConnectDeviceManager;
import com.solvatix.freeCamera.album.view.PreviewView;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDelLayout;
import com.solvatix.freeCamera.utils.ShareVideo;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.FileUtils;
import com.ixlelio.common.utils.ToastUtil;
import com.ixlelio.common.utils.ViewUitls;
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

public class MoPreviewFragment extends MoPreviewBaseFragment implements PreviewView {
    /**
     * Argument key for the chosen VideoListEntity; only the list-based factory writes it.
     */
    public static final String DATA_VideoListEntity = "DATA_VideoListEntity";
    /**
     * Key used by both factories: it holds a single AlbumMediaEntity or a VideoListEntity list,
     * and init decides which to read from the "mIsHomeSource" flag.
     */
    public static final String DATA = "data";

    private FrameLayout mPlayerFrameLayout;
    private TextView downloadBtnCancelTV;
    private View mPortraitTitle;
    private View placeholder;
    private TextView mTextPreviewDate;
    private TextView mTextPreviewTime;
    private VideoListEntity mVideoListEntity;
    /**
     * Full list passed by the list factory; onPrepare shows it in the portrait layout.
     */
    private List<VideoListEntity> mVideoListEntityList;

    private PreviewLocalPlayerLayout mPreviewLocalPlayerLayout;
    private PreviewPlayerControlLayout mPreviewPlayerControlLayout;

    private PreviewLandscapeLayout mPreviewLandscapeLayout;//全屏
    private PreviewPortraitLayout mPreviewPortraitLayout;//竖屏
    /**
     * Kept apart from mAlbumMediaEntity, which is whatever is playing now and may be a child clip;
     * deleting a child resets playback to a copy of this parent.
     */
    private AlbumMediaEntity mAlbumMediaEntityParent;

    private boolean mIsLandscape = false;//用于标识当前屏幕状态
    /**
     * True only when the list factory built the fragment; it decides argument parsing, whether
     * onPrepare fills the list, and what happens after a delete.
     */
    private boolean mIsHomeSource = false;

    /**
     * Sets no "mIsHomeSource" flag, so init reads it as false and takes the single-entity path.
     */
    public static MoPreviewFragment newInstanceFragment(AlbumMediaEntity albumMediaEntity) {
        MoPreviewFragment youTubePreviewFragment = new MoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA, albumMediaEntity);
        youTubePreviewFragment.setArguments(bundle);
        return youTubePreviewFragment;
    }

    /**
     * When the list has more than one entry, init plays the one whose viewSelect is true.
     */
    public static MoPreviewFragment newInstanceFragment(VideoListEntity videoListEntity, ArrayList<VideoListEntity> videoListEntities) {
        MoPreviewFragment youTubePreviewFragment = new MoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(DATA, videoListEntities);
        bundle.putParcelable(DATA_VideoListEntity, videoListEntity);
        bundle.putBoolean("mIsHomeSource", true);
        youTubePreviewFragment.setArguments(bundle);
        return youTubePreviewFragment;
    }

    @Override
    public int layout() {
        return R.layout.mo_fragment_preview;
    }

    //初始化竖屏
    private void initPortrait() {
        // Needs mPreviewPlayerControlLayout already found and initialised by init, because it is
        // passed to the portrait layout below.
        mPortraitTitle = findViewById(R.id.mPortraitTitle);
        placeholder = findViewById(R.id.placeholder);

        mVideoEdit = findViewById(R.id.mVideoEdit);
        downloadBtnCancelTV = findViewById(R.id.download_btn_cancel);

        mPreviewPortraitLayout = findViewById(R.id.mPreviewPortraitLayout);
        mPreviewPortraitLayout.setOnPreviewLayoutCallBack(mOnPreviewLayoutCallBack);
        // The portrait layout gets the parent entity, while initLandscape passes the current one.
        mPreviewPortraitLayout.initData(mPreviewPlayerControlLayout, mAlbumMediaEntityParent);
        mPreviewPortraitLayout.setIsMute(mPreviewPlayerControlLayout, mIsMute);
        mPreviewPortraitLayout.setPreviewPlayerControlLayout(mPreviewPlayerControlLayout);

        mPreviewPortraitLayout.setOnVideoListCallBack(new PreviewPortraitLayout.OnVideoListCallBack() {
            @Override
            public void onPrepare() {
                // Only the home source fills the list from its own data; both durations are
                // multiplied by the long 1000L before they are passed.
                if (mIsHomeSource) {
                    mPreviewPortraitLayout.showVideoListEntity(mVideoListEntityList);
                    mPreviewPortraitLayout.setTotalDuration(mPreviewPlayerControlLayout, mAlbumMediaEntity.getDuration() * 1000L);
                    mPreviewLandscapeLayout.setTotalDuration(mAlbumMediaEntity.getDuration() * 1000L);
                }
            }

            @Override
            public void onChangeVideo(VideoListEntity videoListEntity) {
                //切换时需要重置
                stopVideo();
                // stopVideo ran first so that it stops the old entity's st. The current entity is
                // then rebuilt from the picked entry, playback restarts and the bar returns to 0.
                mAlbumMediaEntity = mAlbumMediaEntity.copyVideoListEntity(videoListEntity);

                Logcat.i("onChangeVideo:" + mAlbumMediaEntity.toString());

                playVideo();
                onProgress(0);
                mPreviewPortraitLayout.setTotalDuration(mPreviewPlayerControlLayout, mAlbumMediaEntity.getDuration() * 1000L);
                mPreviewLandscapeLayout.setTotalDuration(mAlbumMediaEntity.getDuration() * 1000L);
            }

            @Override
            public void onVideoLoadMore(int page, boolean isRefresh) {
                // The page number is forwarded with the parent entity, so paging always lists the
                // parent's clips.
                presenter.getAlbumEventList(mAlbumMediaEntityParent, page);
            }
        });

        //有子Aicut
        if (mAlbumMediaEntityParent.hac > 0 && !mIsHomeSource) {
            // Only an album entry with children fetches page 0 here (for example hac = 3 and not
            // home source); the home source already supplied its list.
            presenter.getAlbumEventList(mAlbumMediaEntityParent, 0);
        }

        // mIsLandscape is still false here, so the player is sized for portrait.
        setPreviewPlayerLayoutWh();
    }

    //初始化全屏
    private void initLandscape() {
        mPreviewLandscapeLayout = findViewById(R.id.mPreviewLandscapeLayout);
        mPreviewLandscapeLayout.setOnPreviewLayoutCallBack(mOnPreviewLayoutCallBack);
        mPreviewLandscapeLayout.initData(mAlbumMediaEntity);
        mPreviewLandscapeLayout.setIsMute(mIsMute);
    }

    //调整播放器宽高比例
    private void setPreviewPlayerLayoutWh() {
        // init creates only one of the two players, chosen by the same isLocalFile test, so this
        // branch always reaches the one that exists.
        if (isLocalFile()) {
            mPreviewLocalPlayerLayout.setSurfaceViewWH(mIsLandscape);
        } else {
            mPreviewPlayerLayout.setSurfaceViewWH(mIsLandscape);
        }
    }

    //切换全屏竖屏回调
    public OnPreviewLayoutCallBack mOnPreviewLayoutCallBack = new OnPreviewLayoutCallBack() {
        // Dragging seeks live only for local files; streamed video seeks once on release.
        @Override
        public void onProgressChanged(long progress) {
            if (isLocalFile()) {
                setVideoProgress((int) progress);
            }
        }

        @Override
        public void onStartTrackingTouch(int progress) {
            //如果是在线播放
            if (!isLocalFile()) {
                // A drag on a streamed video pauses it the same way the pause button does: playing
                // set false, then controlPreviewMedia with 0.
                setIsPlay(false);
                presenter.controlPreviewMedia(mAlbumMediaEntity.st, 0);
            }

        }

        @Override
        public void onStopTrackingTouch(int progress) {
            // Streamed video seeks only on release, through the base implementation.
            if (!isLocalFile()) {
                setVideoProgress(progress);
            }
        }

        @Override
        public void onIsShowVideoEdit(int visibility) {
            mVideoEdit.setVisibility(visibility);
        }

        @Override
        public void onIsShowPlaceholder(int visibility) {
            placeholder.setVisibility(visibility);
        }

        @Override
        public void onIsShowDownloadBtnCancelTV(int visibility) {
            downloadBtnCancelTV.setVisibility(visibility);
        }

        @Override
        public void onVideoDelete() {
            // Forces portrait before the delete panel opens, so the !mIsLandscape passed below is
            // always true.
            if (mIsLandscape) {
                //竖屏
                mIsLandscape = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            String string = getString(R.string.monitor_event_tip_del_subtitle);

            // A clip with hac > 0 gets the alternative delete subtitle.
            if (mAlbumMediaEntity.hac > 0) {
                string = getString(R.string.monitor_event_tip_del_subtitle_aienv);
            }

            // The bottom frame's contents are replaced by the delete confirmation panel.
            mFrameLayoutBottom.removeAllViews();
            mFrameLayoutBottom.setBackgroundResource(R.color.splash);
            MonitorEventDetailDelLayout monitorEventDetailDelLayout = new MonitorEventDetailDelLayout(getActivity(), mFrameLayoutBottom, !mIsLandscape, string);
            monitorEventDetailDelLayout.showBottomSelectView(true);
            monitorEventDetailDelLayout.setOnDetailInfoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isLocalFile();

                    //删除并发送事件
                    presenter.delAlbumMediaEntity(getActivity(), mAlbumMediaEntity);
                }
            });
        }

        @Override
        public void onVideoShare() {
            if (mIsLandscape) {
                //竖屏
                mIsLandscape = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // An existing local file is shared at once; otherwise the video is downloaded first
            // with mCallBackType 20, which differs from plain download (0) and edit (1).
            if (!TextUtils.isEmpty(mAlbumMediaEntity.localPath)) {
                ShareVideo.shareFileApp(getActivity(), mAlbumMediaEntity.localPath);
            } else {
                mCallBackType = 20;
                startDownLoad();
            }
        }

        @Override
        public void onVideoVolume(boolean isMute) {
            // Stored so that onPlayAlbumMedia, onStopAlbumMedia and orientation changes apply the
            // same mute state later.
            mIsMute = isMute;
            if (isLocalFile()) {
                mPreviewLocalPlayerLayout.setVideoMute(mIsMute);
            } else {
                if (mIsMute) {
                    presenter.stopAudioStream();
                } else {
                    presenter.startAudioStream();
                }
            }
        }

        @Override
        public void onVideoPlay(boolean isPlay) {

        }

        @Override
        public void onVideoDownload() {
            // mCallBackType 0 marks a plain download.
            mCallBackType = 0;
            startDownLoad();
        }

        @Override
        public void onVideoDownload(List<AlbumMediaEntity> albumMediaEntities) {
            if (mIsLandscape) {
                //竖屏
                mIsLandscape = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Batch downloads go to the presenter cast to PreviewPresenter, after switching back
            // to portrait.
            showDialog();
            mCallBackType = 0;
            ((PreviewPresenter) presenter).startDownloadMediaEntity(albumMediaEntities);
        }

        @Override
        public void onFullPreview(int screenOrientation) {
            // 0 requests landscape and any other value portrait; the layouts switch in
            // onConfigurationChanged when the orientation actually changes.
            if (screenOrientation == 0) {
                //横屏
                mIsLandscape = true;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                //竖屏
                mIsLandscape = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    /**
     * Assigned in initPortrait and shown or hidden through onIsShowVideoEdit.
     */
    private ImageView mVideoEdit;

    @Override
    public void init() {
        super.init();

        // Read first, because it decides how the rest of the arguments are read.
        mIsHomeSource = getArguments().getBoolean("mIsHomeSource", false);

        if (mIsHomeSource) {
            mVideoListEntity = getArguments().getParcelable(DATA_VideoListEntity);
            // The parent is built from the entry passed by home, not from the list.
            mAlbumMediaEntityParent = new AlbumMediaEntity().copyVideoListEntity(mVideoListEntity);
            mVideoListEntityList = getArguments().getParcelableArrayList(DATA);

            // A missing or empty list finishes the activity and returns before any view is set up.
            if (mVideoListEntityList == null || mVideoListEntityList.size() == 0) {
                getActivity().finish();
                return;
            }

            VideoListEntity mVideoListEntity_ = null;

            // A single item plays whatever its viewSelect; otherwise the first item with
            // viewSelect true wins, so with three items and only the second selected, the second
            // plays. If none is selected the activity finishes.
            if (mVideoListEntityList.size() == 1) {
                mVideoListEntity_ = mVideoListEntityList.get(0);
            } else {
                for (VideoListEntity vl : mVideoListEntityList) {
                    if (vl.viewSelect) {
                        mVideoListEntity_ = vl;
                        break;
                    }
                }
            }

            if (mVideoListEntity_ == null) {
                getActivity().finish();
                return;
            }

            mAlbumMediaEntity = new AlbumMediaEntity().copyVideoListEntity(mVideoListEntity_);
        } else {
            mAlbumMediaEntity = getArguments().getParcelable(DATA);
            // The parent keeps its own instance from copy(), apart from the object that later
            // reassignments of mAlbumMediaEntity replace.
            mAlbumMediaEntityParent = mAlbumMediaEntity.copy();
            Logcat.i("showVideoListEntity:--" + mAlbumMediaEntityParent.toString());
        }

        // The video type is set on the stream manager before either player path starts.
        MFVideoStreamManager.getInstance().setVideoType(mAlbumMediaEntity.tp);

        mPlayerFrameLayout = findViewById(R.id.mPlayerFrameLayout);
        mFrameLayoutBottom = findViewById(R.id.mFrameLayoutBottom);
        mTextPreviewDate = findViewById(R.id.mTextPreviewDate);
        mTextPreviewTime = findViewById(R.id.mTextPreviewTime);
        mPreviewPortraitLayout = findViewById(R.id.mPreviewPortraitLayout);
        mPreviewPlayerControlLayout = findViewById(R.id.mPreviewPlayerControlLayoutActivity);
        // Must come before initPortrait, which hands this control layout to the portrait layout.
        mPreviewPlayerControlLayout.init(0);
        // Index 0 fills the date text and index 1 the time text, both derived from st.
        String[] albumTimeFormat = AlbumTimeFormat.getInstance().getAlbumTimeFormat(mAlbumMediaEntity.st);
        mTextPreviewDate.setText(albumTimeFormat[0]);
        mTextPreviewTime.setText(albumTimeFormat[1]);

        // Mute is the inverse of the stored audio stream status.
        mIsMute = !AlbumVideoPlayManage.getAudioStreamStatus();

        //本地或者云端播放地址
        if (isLocalFile()) {
            mPreviewLocalPlayerLayout = new PreviewLocalPlayerLayout(getActivity());
            mPlayerFrameLayout.addView(mPreviewLocalPlayerLayout);
            mPreviewLocalPlayerLayout.setSurfaceView(mAlbumMediaEntity);

            mPreviewLocalPlayerLayout.setOnLocalPlayerClick(new PreviewLocalPlayerLayout.OnLocalPlayerClick() {
                @Override
                public void setProgress(long sec) {
                    // The reported value is divided by 1,000,000, so 5,000,000 gives 5; a result
                    // above localDuration seeks back to 0 instead of updating progress.
                    int second = (int) (sec / 1000000);
                    if (second > mAlbumMediaEntity.localDuration) {
                        mPreviewLocalPlayerLayout.setVideoSeek(0);
                    } else {
                        onProgress(second);
                    }
                }
            });

        } else {
            // Streaming path: init the stream manager, attach callbacks, create the player view,
            // then connect.
            MFVideoStreamManager.getInstance().init();
            setStreamManagerCallBack();
            mPreviewPlayerLayout = new PreviewPlayerLayout(getActivity());
            mPreviewPlayerLayout.setOnMonitorPlayerClick(new PreviewPlayerLayout.OnMonitorPlayerClick() {
                @Override
                public void onClickClose(boolean isPlay) {
                    // After playback completed, play restarts from the beginning and clears
                    // misComplete; otherwise it resumes with controlPreviewMedia 1. Pause sends 0.
                    if (isPlay) {
                        Logcat.i("misComplete:" + misComplete);
                        setIsPlay(true);
                        if (misComplete) {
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
            mPlayerFrameLayout.addView(mPreviewPlayerLayout);
            mPreviewPlayerLayout.setAlbumMediaEntity(mAlbumMediaEntity);
            mPreviewPortraitLayout.setOnPreviewLayoutCallBack(mOnPreviewLayoutCallBack);
            // Starts the device connection; stopVideoStreamSpecCmd with result 0 then leads to
            // onConnectDeviceSuccessCallBack, which starts playback.
            startConnectDevice();
        }

        // The download callback is only needed when no local copy exists.
        if (TextUtils.isEmpty(mAlbumMediaEntity.localPath)) {
            setDownloadVideoCallBack();
        }

        // Portrait is initialised before landscape, so mPreviewLandscapeLayout is still null while
        // initPortrait runs.
        initPortrait();
        initLandscape();

        // Paired with the unregister in onDestroy.
        ReactEventBus.register(this);
    }

    public void finishActivity() {
        // While the dialog is showing, the user is asked through showBackDialog instead of leaving
        // directly.
        if (mDialogUtils != null && mDialogUtils.isShow()) {
            showBackDialog();
        } else {
            backActivity();
        }
    }

    @Override
    public void backActivity() {
        // Local: finish, then release the local player and presenter. Streaming: send stop (0) for
        // the current st, then defer to the base back handling.
        if (isLocalFile()) {
            getActivity().finish();
            mPreviewLocalPlayerLayout.onDestroy();
            presenter.onDestroy();
        } else {
            presenter.startAndStopPreviewMedia(mAlbumMediaEntity.st, 0);
            super.backActivity();
        }
    }


    @Override
    public void showVideoListEntity(VideoListResponse videoListResponse) {
        // Pages fetched by getAlbumEventList go to the portrait list.
        mPreviewPortraitLayout.showVideoListEntity(videoListResponse);
    }

    @Override
    public void showDelAlbumMediaEntity(boolean isSuccess) {
        if (isSuccess) {
            //如果属于from 首页Aicut 可能不存在
            if (mIsHomeSource) {
                // For the home source, the clip is removed from the shared manager by st and a
                // refresh is posted; if the parent has no children (hac == 0), nothing is left to
                // show, so the fragment leaves.
                VideoAiClipDataManager.getInstance().delVideoListEntity(mAlbumMediaEntity.st);
                ReactEventBus.post("video_ai_cut_refresh");

                if (mAlbumMediaEntityParent.hac == 0) {
                    finishActivity();
                    return;
                }
            }

            //子的删了父的不删
            if (mAlbumMediaEntity.isAicut) {
                // Deleting a child clip (isAicut) keeps the parent: playback resets to a parent
                // copy from 0, the durations update, and page 0 is fetched again.
                mAlbumMediaEntity = mAlbumMediaEntityParent.copy();
                //重置
                playVideo();
                setIsPlay(true);
                onProgress(0);
                mPreviewPortraitLayout.setTotalDuration(mPreviewPlayerControlLayout, mAlbumMediaEntity.getDuration() * 1000L);
                mPreviewLandscapeLayout.setTotalDuration(mAlbumMediaEntity.getDuration() * 1000L);

                //重新获取过初始的数据
                presenter.getAlbumEventList(mAlbumMediaEntityParent, 0);
            } else {
                //如果是本地视频，通知相册列表刷新
                if (isLocalFile()) {
                    // A local, non-child video posts an album refresh event before leaving.
                    ReactEventBus.post("VIDEO_Down_ALBUM_REFRESH");
                }

                finishActivity();
            }
        } else {
            ToastUtil.showToast(getContext(), getString(R.string.album_tab_video_delete_error));
        }
    }

    @Override
    public void stopVideoStreamSpecCmd(int result) {
        // Only result 0 continues; any other result is ignored.
        if (result == 0) {
            onConnectDeviceSuccessCallBack();
        }
    }

    @Override
    public void onPlayAlbumMedia(int result) {
        if (result == 0) {
            // mIsVideoStream records that streaming started, and onReadTimeOut retries only while
            // it is false.
            mIsVideoStream = true;
            //恢复取流
            if (!mIsMute) {
                presenter.startAudioStream();
            }

            P2PStreamCall.getInstance().playVideo();
            setIsPlay(true);
        }
    }

    @Override
    public void onStopAlbumMedia(int result) {
        Logcat.i("onStopAlbumMedia:code=" + result + " mIsMute=" + mIsMute + " isPaly=" + mIsPlay);

        if (result == 0) {
            // Video resumes only if the fragment is still in the playing state, and audio only if
            // not muted.
            if (mIsPlay) {
                P2PStreamCall.getInstance().playVideo();
            }

            if (!mIsMute) {
                //恢复音频播放
                presenter.startAudioStream();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 with RESULT_OK deletes the local file, then runs the same success path as a
        // presenter delete.
        if (requestCode == 1001 && Activity.RESULT_OK == resultCode) {
            FileUtils.deleteFile(mAlbumMediaEntity.localPath);
            showDelAlbumMediaEntity(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape: fullscreen flag on, landscape controls shown, portrait controls and title
        // hidden, seek bar and mute synced, player resized. Portrait reverses this and clears the
        // flag last.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            /* Full-screen（横屏）要做的事 */
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mPreviewLandscapeLayout.setVisibility(View.VISIBLE);
            mPreviewPlayerControlLayout.setVisibility(View.GONE);
            mPortraitTitle.setVisibility(View.GONE);
            mPreviewLandscapeLayout.reSectionSeekBar();
            mPreviewLandscapeLayout.setIsMute(mIsMute);
            mIsLandscape = true;
            setPreviewPlayerLayoutWh();
        } else {
            mPreviewLandscapeLayout.setVisibility(View.GONE);
            mPreviewPlayerControlLayout.setVisibility(View.VISIBLE);
            mPreviewPortraitLayout.setIsMute(mPreviewPlayerControlLayout, mIsMute);
            mPortraitTitle.setVisibility(View.VISIBLE);
            mIsLandscape = false;
            setPreviewPlayerLayoutWh();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            /* 竖屏要做的事 */
        }
    }

    @Override
    public void onInitTextureView() {
        // mPreviewPlayerLayout exists only on the streaming path, where its surface is handed to
        // ConnectDeviceManager.
        ConnectDeviceManager.getInstance().setP2PSurfaceView(mPreviewPlayerLayout.getSurfaceView());
    }

    public void onReadTimeOut() {
        // Playback is retried only while no stream start has been confirmed.
        boolean isVideoStream = mIsVideoStream;
        if (!isVideoStream) {
            playVideo();
        }
    }

    public void onFragmentBackPressed() {
        finishActivity();
    }

    @Override
    public void onCompleted() {
        //播放完成自动停止播放
        onProgress(100);
        setIsPlay(false);
        misComplete = true;
        MFVideoStreamManager.getInstance().releaseBuffer();
    }

    /**
     * Time of the last progress update; videoStream updates at most once per 10 ms or more.
     */
    private long mCurrentTimeMillis = 0;
    //检查视频的长度，然后调整播放进度条
    public void videoStream(H264Frame h264Frame) {
            // For ft == 2 a frame only hides the loading view and reports no progress.
            if (mAlbumMediaEntity.ft==2 ){
                mPreviewPlayerLayout.hideLoading();
            } else {
                int progress = 0;

                // Progress updates only when more than 10 ms have passed, the video is playing,
                // and it is streamed.
                if (System.currentTimeMillis() - mCurrentTimeMillis > 10 && mIsPlay && !isLocalFile()) {
                    // Loading hides only for frames strictly inside the clip; with st = 100 and et
                    // = 160, a timestamp must lie between 100000 and 160000.
                    if (mAlbumMediaEntity.st * 1000L < h264Frame.getFrameTimeStamp() && h264Frame.getFrameTimeStamp() < mAlbumMediaEntity.et * 1000L) {
                        mPreviewPlayerLayout.hideLoading();
                    }

                    mCurrentTimeMillis = System.currentTimeMillis();
                    // Progress is computed from the clip start, its duration and the frame
                    // timestamp.
                    progress = (int) AlbumVideoPlayManage.getCurProgress(
                            mAlbumMediaEntity.st
                            , mAlbumMediaEntity.getDuration()
                            , h264Frame.getFrameTimeStamp()
                    );

                    onProgress(progress);
                }

                // Logs every frame, even when progress stays 0 because the throttle skipped the
                // update.
                AppLog.log("paramArrayOfByte --->videoStream:" + h264Frame.getFrameTimeStamp() + "progress :" + progress);
            }
    }

    /**
     * Set on completion and cleared when play restarts from the beginning.
     */
    public boolean misComplete = false;
    public boolean mIsVideoStream = false;

    public void onProgress(int progress) {
        Logcat.i("setSectionSeekBar", "onProgress:" + progress);
        // Either layout may still be unset; mPreviewLandscapeLayout is assigned only in
        // initLandscape.
        if (mPreviewPortraitLayout != null) {
            mPreviewPortraitLayout.setSectionSeekBar(mPreviewPlayerControlLayout, progress);
        }
        if (mPreviewLandscapeLayout != null) {
            mPreviewLandscapeLayout.setSectionSeekBar(progress);
        }
    }

    public void startDownLoad() {
        // Resets progress and play state and stops decoding, then clears pending handler work so
        // that only one delayed download start runs, 1000 ms later.
        showDialog();
        setVideoProgress(0);
        onProgress(0);
        setIsPlay(false);
        //停止视频取流
        P2PStreamCall.getInstance().stopCodec();
        mPreviewHandler.removeCallbacksAndMessages(null);
        mPreviewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.startDownloadMediaEntity(mAlbumMediaEntity);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call at the end of init.
        ReactEventBus.unregister(this);
    }

    @Override
    public void setDownloadCompleted() {
        // Only the streaming path creates mPreviewPlayerLayout, so a local download changes no
        // state here.
        if (mPreviewPlayerLayout != null) {
            setIsPlay(false);
            misComplete = true;
            MFVideoStreamManager.getInstance().releaseBuffer();
        }
    }

    @Override
    public void setVideoProgress(int progress) {
        // Local files seek in the local player directly; streaming uses the base implementation.
        if (isLocalFile()) {
            mPreviewLocalPlayerLayout.setVideoSeek(progress);
        } else {
            super.setVideoProgress(progress);
        }
    }

    @Override
    public void onConnectDeviceSuccessCallBack() {
        // Starts P2P video and the fragment's own playVideo, then marks the state as playing.
        P2PStreamCall.getInstance().playVideo();
        playVideo();
        setIsPlay(true);
    }

    public void stopVideo() {
        //停止缓存流以及解码
        MFVideoStreamManager.getInstance().releaseBuffer();
        P2PStreamCall.getInstance().stopCodec();
        presenter.startAndStopPreviewMedia(mAlbumMediaEntity.st, 0);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finishActivity();
                break;
            case R.id.mVideoEdit:
                //callback剪裁
                if (mAlbumMediaEntity != null && !TextUtils.isEmpty(mAlbumMediaEntity.localPath)) {
                    startVideoEdit(mAlbumMediaEntity.localPath);
                } else {
                    mCallBackType = 1;
                    startDownLoad();
                }
                break;

            case R.id.download_btn_cancel:
                //下载中取消
                ViewUitls.viewGone(downloadBtnCancelTV);
                if (mPreviewPortraitLayout != null) {
                    mPreviewPortraitLayout.onClick(view);
                }
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the local player pauses here; a stream is left running.
        if (isLocalFile()) {
            mPreviewLocalPlayerLayout.onPause();
        }
    }
}
