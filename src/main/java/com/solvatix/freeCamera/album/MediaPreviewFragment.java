/*
 * Shows one album or home-list video in a fragment and plays it along one of two paths chosen by
 * isReadyToPlay(). When it is true, a local player view plays the media directly; otherwise
 * PlaybackSession, P2PStreamManager and the inherited presenter drive a stream whose frames arrive
 * as EventBus events. initView reads the arguments written by newInstance or newHomeInstance,
 * builds the player, portrait and landscape layouts, applies the starting orientation and only
 * then registers for events. onResume and onPause start and stop playback, and isResumed makes the
 * event handlers ignore the stream while the page is not current. mediaEntity is set once in
 * initView, while media can change when another video is picked or a clip is deleted.
 */
package com.solvatix.freeCamera.album;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.layout.PreviewLandscapeLayout;
import com.solvatix.freeCamera.album.layout.PreviewLocalPlayerLayoutNew;
import com.solvatix.freeCamera.album.layout.PreviewPlayerControlLayout;
import com.solvatix.freeCamera.album.layout.PreviewPlayerLayout;
import com.solvatix.freeCamera.album.layout.PreviewPortraitLayoutNew;
import com.solvatix.freeCamera.album.usecase.AlbumVideoPlayManage;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListEntity;
import com.ms.spec.entity.VideoListResponse;
import com.jalvivia.sdk.frame.H264Frame;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppLog;
import unnamed.DensityUtil;
import unnamed.DeviceBaseInfoUtils;
import unnamed.EventBusHelper;
import unnamed.FileUtil;
import unnamed.HeaderToggleEvent;
import unnamed.AlbumRefreshEvent;
import unnamed.LogUtil;
import unnamed.MediaPreviewView;
import unnamed.CurrentAlbumEvent;
import unnamed.OnPreviewLayoutCallBack;
import unnamed.P2PStreamManager;
import unnamed.PausePreviewEvent;
import unnamed.PlayEvent;
import unnamed.PlaybackSession;
import unnamed.AlbumClickEvent;
import unnamed.PreviewAudioEvent;
import unnamed.ReadTimeoutEvent;
import unnamed.ScreenUtil;
import unnamed.SessionIdProvider;
import unnamed.TextureUpdateEvent;
import unnamed.ToastUtil;
import unnamed.VideoDeletedEvent;
import unnamed.VideoFrameEvent;
import unnamed.ViewUtils;

public class MediaPreviewFragment extends MoPreviewBaseFragment implements MediaPreviewView {
    /**
     * Becomes true only when showLandscapeLayout runs, 1000 ms after applyOrientation enters
     * landscape, and is cleared on the switch back to portrait. onToggleHeader changes the
     * landscape controls only while it is true.
     */
    public boolean landscapeShown = false;
    public View controlPanel;
    public FrameLayout playerContainer;
    public View footerView;
    public View previewContainer;
    public boolean isLandscape = false;
    public PreviewPortraitLayoutNew portraitLayout;
    public PreviewLandscapeLayout landscapeLayout;
    public PreviewPlayerControlLayout playerControlLayout;
    public PreviewLocalPlayerLayoutNew localPlayerLayout;
    public boolean isHomeSource = false;
    /**
     * While true, videoStream forces each non-zero progress to 0. It is cleared once a frame maps
     * to progress 0 or updateProgress returns 0.
     */
    public boolean needSeekToStart = false;
    /**
     * Set once in initView and never reassigned here. media may change later, and onDeleteResult
     * restores media from a copy of this entry.
     */
    public AlbumMediaEntity mediaEntity;
    /**
     * Last progress computed from an in-range frame. onP2PConnected seeks back to it after a
     * reconnect, and onPause and a new video selection reset it to 0.
     */
    public int currentProgress = 0;
    /**
     * Works with textureReady to decide when the loading view hides. The hide happens on whichever
     * comes second: the first in-range frame or the texture event.
     */
    public boolean isFrameShown = false;
    public boolean textureReady = false;
    /**
     * Page index read from the arguments. newHomeInstance stores none, so getInt yields 0 there.
     * PausePreviewEvent acts only when its position matches this value.
     */
    public int position = -1;
    public View headerView;
    /**
     * Set in onResume and cleared in onPause. The frame, texture, reconnect and read-timeout
     * handlers do nothing while it is false, so only the resumed page reacts to the stream
     * singletons.
     */
    public boolean isResumed = false;
    public List<VideoListEntity> videoList;
    public VideoListEntity selectedVideo;
    /**
     * Runs the delayed resume and reconnect seek on the main thread. Its pending tasks are cleared
     * in the stream branches of onResume and onPause and in onDestroyView, so a queued task does
     * not run after the page is left.
     */
    public final Handler mainHandler2 = new Handler(Looper.getMainLooper());


    /**
     * Shared by the portrait and landscape layouts, so a control action gets the same mute, seek,
     * share and orientation handling whichever layout is on screen.
     */
    public OnPreviewLayoutCallBack playerCallback = new OnPreviewLayoutCallBack() {
        @Override
        public void onLayoutVisibleChanged(boolean visible) {
        }


        @Override
        public void onMute(boolean mute) {
            // Mute toggle
            setMuted(mute);
        }

        @Override
        public void onSeek(long position) {
            // Scroll/seek callback
            if (isReadyToPlay()) {
                // Acts only on the local branch. Stream-side progress is handled in
                // onProgressChanged instead.
                seekTo((int) position);
            }
        }

        @Override
        public void onProgressChanged(int position) {
            // Progress update from SeekBar
            if (!isReadyToPlay()) {
                // Stream branch only. When the session needs restarting, playback is rebuilt first
                // and the seek to the chosen position is issued 1000 ms later rather than at once.
                // Otherwise the seek goes straight to seekTo.
                if (PlaybackSession.getInstance().needsRestart()) {
                    playVideo();
                    applyPlayState(true, true);
                    new Handler().postDelayed(() -> {
                        delayedSeek(position);
                    }, 1000);
                } else {
                    seekTo(position);
                }
            }
        }

        @Override
        public void onDragging(int position) {
            // SeekBar dragging
        }

        @Override
        public void onShare() {
            // Share button
            EventBusHelper.post(new AlbumClickEvent("share"));
        }

        @Override
        public void onPauseClick(int position) {
            // Pause callback
            if (!isReadyToPlay()) {
                // Only the stream branch applies the pause through applyPlayState; on the local
                // branch this callback does nothing.
                applyPlayState(false, true);
            }
        }

        @Override
        public void onDownload() {
            // Download button
            EventBusHelper.post(new AlbumClickEvent("download"));
        }

        @Override
        public void onDelete() {
            // Delete button
            EventBusHelper.post(new AlbumClickEvent("delete"));
        }

        @Override
        public void onPlay(int position) {
        }

        @Override
        public void onOrientationChange(int orientation) {
            // Orientation change
            if (orientation == 0) {
                isLandscape = true;
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                isLandscape = false;
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        private void delayedSeek(int position) {
            seekTo(position);
        }
    };

    /**
     * Builds an album page. The single entry goes under "data" together with its page index and
     * the full-screen flag, and initView reads them back when mIsHomeSource is absent.
     */
    public static MediaPreviewFragment newInstance(AlbumMediaEntity mediaEntity, int position, boolean isFullscreen) {
        MediaPreviewFragment fragment = new MediaPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", mediaEntity);
        args.putInt("position", position);
        args.putBoolean("isFullscreen", isFullscreen);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a home-list page. "data" holds the whole list, "DATA_VideoListEntity" holds the
     * current entry, and mIsHomeSource marks the branch. No position or isFullscreen is stored, so
     * initView reads 0 and false.
     */
    public static MediaPreviewFragment newHomeInstance(VideoListEntity currentEntity, ArrayList<VideoListEntity> videoList) {
        MediaPreviewFragment fragment = new MediaPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", videoList);
        args.putParcelable("DATA_VideoListEntity", currentEntity);
        args.putBoolean("mIsHomeSource", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_preview;
    }

    public boolean isFullscreen;
    public long lastFrameTime = 0;
    public boolean needsReplay = false;
    public boolean isCompleted = false;

    @Override
    public void initView() {
        super.initView();

        // The same "data" key holds a single entry or a list, so the branch flag has to be read
        // before it.
        isHomeSource = getArguments().getBoolean("mIsHomeSource", false);
        position = getArguments().getInt("position");
        isFullscreen = getArguments().getBoolean("isFullscreen", false);

        if (isHomeSource) {
            selectedVideo = getArguments().getParcelable("DATA_VideoListEntity");
            // mediaEntity comes from the passed current entry, while media comes from the list
            // entry marked viewSelect, so the two can differ.
            mediaEntity = new AlbumMediaEntity().copyVideoListEntity(selectedVideo);

            videoList = getArguments().getParcelableArrayList("data");
            // An empty list, or a list with no viewSelect entry, finishes the host activity and
            // returns before any view is bound or EventBus registration happens.
            if (videoList == null || videoList.size() == 0) {
                getActivity().finish();
                return;
            }
            // 找到viewSelect的点 VideoListEntity
            VideoListEntity viewSelectEntity = null;
            // A single-item list counts as selected even without the flag. Otherwise the first
            // entry with viewSelect set wins, and any later marked entries are ignored.
            if (videoList.size() == 1) {
                viewSelectEntity = videoList.get(0);
            } else {
                for (VideoListEntity entity : videoList) {
                    if (entity.viewSelect) {
                        viewSelectEntity = entity;
                        break;
                    }
                }
            }
            if (null == viewSelectEntity) {
                getActivity().finish();
                return;
            }

            // 将当前选中的视频转换为AlbumMediaEntity
            media = new AlbumMediaEntity().copyVideoListEntity(viewSelectEntity);
        } else {
            media = getArguments().getParcelable("data");
            // The copy is kept in mediaEntity so media can be replaced later and restored from it.
            mediaEntity = media.copy();
            LogUtil.info("showVideoListEntity:--" + mediaEntity.toString());
        }


        // 绑定视图
        playerContainer = (FrameLayout) findView(R.id.player_container);
        controlPanel = findView(R.id.control_panel);
        footerView = findView(R.id.footer_view);
        container = (FrameLayout) findView(R.id.container);
        previewContainer = findView(R.id.preview_container);
        headerView = findView(R.id.headerView);
        portraitLayout = (PreviewPortraitLayoutNew) findView(R.id.player_portrait);
        playerControlLayout = (PreviewPlayerControlLayout) findView(R.id.playerControlLayout);
        // playerControlLayout is bound before the layout setup because initPortraitLayout and
        // applyOrientation hand it to the portrait layout.
        playerControlLayout.setMode(0);
        // shouldAutoPlay is used as the mute flag throughout this class. It is true only outside
        // the local branch when the saved album audio state is off.
        shouldAutoPlay = !isReadyToPlay() && !AlbumVideoPlayManage.getAudioStreamStatus();
        // The order matters. The mute flag is computed first because every layout init reads it.
        // initLandscapeLayout runs before applyOrientation, which shows or hides that layout.
        // EventBus registration waits until all views exist, and setMuted then pushes the flag to
        // the player or presenter.
        initPlayer();
        initPortraitLayout();
        initLandscapeLayout();
        applyOrientation(isFullscreen);
        EventBusHelper.register(this);
        setMuted(shouldAutoPlay);
    }


    public void exitPreview() {
        // 在退出前停止所有播放和操作
        if (downloadLayout != null && downloadLayout.isDownloading()) {
            showConfirmDialog();
        } else {
            releaseResources();
        }
    }

    @Override
    public void releaseResources() {
        // The local branch stops the local player and pauses the presenter. The stream branch
        // defers to the base-class release.
        if (isReadyToPlay()) {
            if (localPlayerLayout != null) {
                localPlayerLayout.stopPlayback();
            }
            presenter.pause();
        } else {
            super.releaseResources();
        }
    }

    public final void initLandscapeLayout() {
        landscapeLayout = (PreviewLandscapeLayout) findView(R.id.player_landscape);
        landscapeLayout.setOnPreviewLayoutCallBack(playerCallback);
        landscapeLayout.setMedia(media);
        landscapeLayout.setIsMute(shouldAutoPlay);
    }

    /**
     * Creates exactly one player view and adds it to playerContainer. The local player is built
     * when isReadyToPlay() is true; otherwise the stream player is built, with its completion flag
     * routed to onMonitorComplete. Later code checks the same condition before touching either
     * view.
     */
    public final void initPlayer() {
        if (isReadyToPlay()) {
            localPlayerLayout = new PreviewLocalPlayerLayoutNew(getActivity());
            localPlayerLayout.setSelfPosition(position);
            playerContainer.addView(localPlayerLayout);
            localPlayerLayout.setSurfaceView(media);
            localPlayerLayout.setOnLocalPlayerClick(this::seekToProgress);

        } else {
            playerLayout = new PreviewPlayerLayout(getActivity());
            playerLayout.setPosition(position);
            playerLayout.setOnMonitorPlayerClick(this::onMonitorComplete);
            playerContainer.addView(playerLayout);
            playerLayout.setAlbumMediaEntity(media);

            portraitLayout.setOnPreviewLayoutCallBack(playerCallback);
        }
    }

    /**
     * Divides the reported position by 1000 and compares the result with localDuration. Past the
     * end, the local video seeks back to 0; otherwise the bars move. Example: 12500 gives 12,
     * which rewinds to 0 when localDuration is 10 and sets progress 12 when it is 20.
     */
    private void seekToProgress(long position) {

        int progress = (int) (position / 1000);
        LogUtil.info("setProgress:" + position + ":" + media.localDuration);
        if (progress > media.localDuration) {
            localPlayerLayout.setVideoSeek(0);
        } else {
            updateProgress(progress);
        }
    }

    /**
     * A true flag after onPlaybackCompleted has set needsReplay clears the flag and restarts
     * playback from progress 0. A true flag otherwise reports play state 1 for media.st, and a
     * false flag stops playback and reports 0.
     */
    private void onMonitorComplete(boolean misComplete) {
        if (misComplete) {
            LogUtil.info("misComplete:" + needsReplay);
            setPlaying(true);
            if (needsReplay) {
                needsReplay = false;
                playVideo();
                setPlaying(true);
                updateProgress(0);
            } else {
                presenter.updatePlayState(media.st, 1);
            }
        } else {
            setPlaying(false);
            presenter.updatePlayState(media.st, 0);
        }
    }

    public final void initPortraitLayout() {
        // The portrait layout is hidden on the local branch or when hac is 0 or less. Its height
        // is 44 dp only when ang is 90 and hac is above 0; otherwise it is 0.
        if (isReadyToPlay() || mediaEntity.hac <= 0) {
            ViewUtils.gone(portraitLayout);
        }
        updateVerticalBias();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) portraitLayout.getLayoutParams();
        if (media.ang == 90 && mediaEntity.hac > 0) {
            layoutParams.height = DensityUtil.dp2px(portraitLayout.getContext(), 44);
        } else {
            layoutParams.height = 0;
        }

        portraitLayout = (PreviewPortraitLayoutNew) findView(R.id.player_portrait);
        portraitLayout.setOnPreviewLayoutCallBack(playerCallback);
        portraitLayout.bindMedia(playerControlLayout, mediaEntity, isLandscape);
        portraitLayout.setMute(playerControlLayout, shouldAutoPlay);
        portraitLayout.setPreviewPlayerControlLayout(playerControlLayout);
        // Picking another video stops the session and stream first, replaces media with the picked
        // entry and restarts at progress 0. It then resets both bars to the new duration times
        // 1000 and posts CurrentAlbumEvent with the new media.
        portraitLayout.setOnVideoListCallBack(new PreviewPortraitLayoutNew.VideoListCallBack() {
            @Override
            public void onVideoSelected(VideoListEntity entity) {
                stopAllPlayback();
                media = media.copyVideoListEntity(entity);
                AppLog.log("onChangeVideo:" + media.toString());
                playVideo();
                updateProgress(0);
                currentProgress = 0;
                portraitLayout.setTotalDuration(playerControlLayout, media.getDuration() * 1000L);
                landscapeLayout.setTotalDuration(media.getDuration() * 1000L);
                EventBusHelper.post(new CurrentAlbumEvent(media, position));
            }

            @Override
            public void onAttached() {
                // Only home pages fill the video list and durations when the portrait layout
                // reports it is attached.
                if (isHomeSource) {
                    portraitLayout.setVideoList(videoList);
                    portraitLayout.setTotalDuration(playerControlLayout, media.getDuration() * 1000L);
                    landscapeLayout.setTotalDuration(media.getDuration() * 1000L);
                }
            }
        });
        // The presenter loads highlights only for non-home entries with hac above 0. Home pages
        // get their list through onAttached.
        if (mediaEntity.hac > 0 && !isHomeSource) {
            presenter.loadHighlights(mediaEntity, 0);
        }
    }

    public boolean isFullLayout() {
        // True when either the flag or the device reports landscape, so a device already turned
        // sideways counts even before isLandscape is set.
        return isLandscape || DeviceBaseInfoUtils.isLandscape(getActivity());

    }

    @Override
    public void prepareView() {
        // Relies on playerLayout, which only the stream branch creates.
        P2PStreamManager.getInstance().setTextureViewDefault(playerLayout.getSurfaceView());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 with RESULT_OK deletes the local file before calling onDeleteResult with
        // success.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                FileUtil.delete(media.localPath);
                onDeleteResult(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 2 adds window flag 1024 and then applies the landscape layout. Any other
        // value applies portrait and clears that flag afterwards.
        if (newConfig.orientation == 2) {
            getActivity().getWindow().addFlags(1024);
            applyOrientation(true);
        } else {
            applyOrientation(false);
            getActivity().getWindow().clearFlags(1024);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (localPlayerLayout != null) {
            localPlayerLayout.removeTimeline();
        }
        // Handler tasks are cleared and EventBus is unregistered before exitPreview, so no delayed
        // seek or stream event reaches views being torn down.
        mainHandler2.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
        exitPreview();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onP2PConnected(PlayEvent playEvent) {
        AppLog.log("Media onP2PConnected");
        // 只在 monitor 源且是当前显示页面时播放
        if (!isReadyToPlay() && isResumed) {
            playVideo();
            updateProgress(0);
            if (currentProgress != 0) {
                mainHandler2.postDelayed(() -> replayFromProgress(), 1000);
            }

        }
    }

    private void replayFromProgress() {
        seekTo(currentProgress);
    }

    @Override
    public void onDeleteResult(boolean ok) {
        // On a home source, the entry is removed from the clip list by media.st and a deletion
        // event is posted; with hac 0 the page closes at once. When media.isAicut is set, media is
        // restored from mediaEntity and replayed from 0 with highlights reloaded. Any other entry
        // closes the page, after an album refresh on the local branch.
        if (ok) {
            if (isHomeSource) {
                VideoAiClipDataManager.getInstance().delVideoListEntity(media.st);
                EventBusHelper.post(new VideoDeletedEvent());
                if (mediaEntity.hac == 0) {
                    exitPreview();
                    return;
                }
            }
            if (media.isAicut) {
                media = mediaEntity.copy();
                playVideo();
                setPlaying(true);
                updateProgress(0);
                portraitLayout.setTotalDuration(playerControlLayout, media.getDuration() * 1000L);
                landscapeLayout.setTotalDuration(media.getDuration() * 1000L);
                presenter.loadHighlights(mediaEntity, 0);
            } else {
                if (isReadyToPlay()) {
                    EventBusHelper.post(new AlbumRefreshEvent());
                }
                exitPreview();
            }
        } else {
            ToastUtil.show(getContext(), getString(R.string.failed_to_delete_the_highlight));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPause(PausePreviewEvent playerEvent) {
        // Only the page whose index matches stops playback and resets its bars.
        if (playerEvent.getPosition() == position) {
            setPlaying(false);
            updateProgress(0);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        AppLog.log("PreviewLoading onPause:" + position);
        // Cleared first so the event handlers stop reacting while playback is torn down.
        isResumed = false;
        if (presenter != null) {
            presenter.pause();
        }
        if (!isReadyToPlay()) {
            // Stream branch: pending delayed tasks are cancelled so a queued resume cannot restart
            // playback. The session and stream then stop, and progress, currentProgress and
            // isPlaying are reset, so a later resume starts from 0.
            if (null != playerLayout) playerLayout.showLoading();
            // 停止点播
            mainHandler2.removeCallbacksAndMessages(null);
            stopAllPlayback();
            updateProgress(0);
            currentProgress = 0;
            isPlaying = false;
        } else {
            // Local branch: the player is marked as not shown, paused, and given position -1.
            if (localPlayerLayout != null) {
                localPlayerLayout.setCurrentDisplay(false);
                localPlayerLayout.pausePlayback();
                localPlayerLayout.setCurrentPosition(-1);
            }
        }


    }

    public void stopAllPlayback() {
        // Stops the playback session and then clears the stream. Both are singletons reached
        // through getInstance.
        PlaybackSession.getInstance().stop();
        P2PStreamManager.getInstance().stopRecordAndClear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadTimeOut(ReadTimeoutEvent loadProgressEvent) {
        // Replays after a read timeout only for the resumed stream page, and only until
        // onStartAlbumMedia has reported success by setting isCompleted.
        if (!isCompleted && isResumed && !isReadyToPlay()) playVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.log("PreviewLoading onResume:" + position);
        isResumed = true;
        if (presenter != null) {
            presenter.resume();
        }
        if (media == null) {
            return;
        }
        EventBusHelper.post(new CurrentAlbumEvent(media, position));
        PlaybackSession.getInstance().setType(media.tp);
        // Stream branch: any pending task is dropped and the start is posted 500 ms later, so a
        // pause within that window cancels it. Local branch: the player is given this position,
        // marked as shown and re-initialised.
        if (!isReadyToPlay()) {
            mainHandler2.removeCallbacksAndMessages(null);
            mainHandler2.postDelayed(this::resumeAlbumPlayback, 500);
        } else {
            if (localPlayerLayout != null) {
                localPlayerLayout.setCurrentPosition(position);
                localPlayerLayout.setCurrentDisplay(true);
                localPlayerLayout.initPlayer();
            }
        }
        LogUtil.info("MediaPreview:" + position);
    }

    private void resumeAlbumPlayback() {
        // The session is started before the callback is bound and initPreview runs.
        PlaybackSession.getInstance().start();
        bindPlaybackCallback();
        initPreview();
    }


    @Override
    public void onStop() {
        super.onStop();
        AppLog.log("PreviewLoading onStop:" + position);
    }

    @Override
    public void onReadyShow(int option) {
        // Only option 0 starts playback; other values are ignored.
        if (option == 0) {
            onPreviewReady();
        }
    }

    @Override
    public void onPreviewReady() {
        P2PStreamManager.getInstance().playIfStopped();
        // Reset so the next in-range frame counts as the first one and can hide the loading view.
        isFrameShown = false;
        playVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextureUpdate(TextureUpdateEvent textureEvent) {
        if (!isResumed) return;
        // The loading view hides here only if a frame was already shown. Otherwise, once
        // textureReady is set, videoStream calls this method again on the first in-range frame.
        if (isFrameShown) {
            if (null != playerLayout) playerLayout.hideLoading();
        }
        textureReady = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleHeader(HeaderToggleEvent headerToggleEvent) {
        // With hac above 0, showing the header makes the portrait layout invisible (keeping its
        // space) for ang 0 in portrait, and gone otherwise. Hiding the header shows the layout
        // unless the full layout is active. With hac 0 or less the layout stays gone.
        if (mediaEntity.hac > 0) {
            if (headerToggleEvent.isShow()) {
                if (media.ang == 0 && !isLandscape) {
                    ViewUtils.invisible(portraitLayout);
                } else {
                    ViewUtils.gone(portraitLayout);
                }
            } else {
                if (isFullLayout()) {
                    ViewUtils.gone(portraitLayout);
                } else {
                    ViewUtils.visible(portraitLayout);
                }
            }
        } else {
            ViewUtils.gone(portraitLayout);
        }
        updateVerticalBias();
        // The landscape controls follow the header only after showLandscapeLayout has marked the
        // layout as shown.
        if (isLandscape && landscapeShown) {
            if (null != landscapeLayout) landscapeLayout.setControlsVisible(headerToggleEvent.isShow());
        }
        updateContentPadding(headerToggleEvent.isShow());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPreviewAudio(PreviewAudioEvent audioEvent) {
        setMuted(shouldAutoPlay);
    }

    public final void setMuted(boolean mute) {
        // The flag is stored first so layouts built later read the same state. The local branch
        // mutes the local player; the stream branch calls the presenter.
        shouldAutoPlay = mute;
        if (isReadyToPlay()) {
            if (localPlayerLayout != null) {
                localPlayerLayout.setVideoMute(mute);
            }
        } else {
            if (mute) {
                presenter.mute();
            } else {
                presenter.unmute();
            }
        }
    }


    public final void applyOrientation(boolean isLand) {
        // Landscape: only the landscape layout stays visible, and its controls appear 1000 ms
        // later through showLandscapeLayout. Its player pauses when ft or localType is 2 and
        // resumes otherwise.
        if (isLand) {
            ViewUtils.visible(landscapeLayout);
            ViewUtils.gone(playerControlLayout);
            ViewUtils.gone(portraitLayout);
            if (null != landscapeLayout)
                landscapeLayout.postDelayed(this::showLandscapeLayout, 1000);
            if (null != landscapeLayout) {
                if (media.ft == 2 || media.localType == 2) {
                    landscapeLayout.pausePlayer();
                } else {
                    landscapeLayout.resumePlayer();
                }
                landscapeLayout.hideControls();
                landscapeLayout.setIsMute(shouldAutoPlay);
            }
            isLandscape = true;
            // For hac above 0, the portrait layout gets 44 dp at ang 90; otherwise it gets a
            // 5-column grid and a height of 50 dp plus one item height.
            if (portraitLayout != null && mediaEntity.hac > 0) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) portraitLayout.getLayoutParams();
                if (media.ang == 90) {
                    layoutParams.height = DensityUtil.dp2px(portraitLayout.getContext(), 44);
                } else {
                    portraitLayout.setGridCount(5);
                    layoutParams.height = DensityUtil.dp2px(portraitLayout.getContext(), 50) + portraitLayout.getItemHeight();
                }
            }
        } else {
            int highlightCount = 0;
            if (mediaEntity != null) {
                highlightCount = mediaEntity.hac;
            }
            // Portrait: the landscape controls and layout are hidden and landscapeShown is
            // cleared. The control bar is hidden when ft or localType is 2 and shown otherwise.
            landscapeShown = false;
            if (null != landscapeLayout) {
                landscapeLayout.setControlsVisible(false);
            }
            ViewUtils.gone(landscapeLayout);
            if (media != null) {
                if (media.ft == 2 || media.localType == 2) {
                    ViewUtils.gone(playerControlLayout);

                } else {
                    ViewUtils.visible(playerControlLayout);
                }
            }
            if (portraitLayout != null) {
                portraitLayout.setMute(playerControlLayout, shouldAutoPlay);
            }
            isLandscape = false;

            // For hac above 0, the portrait layout is shown with 44 dp at ang 90; otherwise it
            // gets a 3-column grid and height 0.
            if (portraitLayout != null && mediaEntity.hac > 0) {
                ViewUtils.visible(portraitLayout);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) portraitLayout.getLayoutParams();
                if (media.ang == 90) {
                    layoutParams.height = DensityUtil.dp2px(portraitLayout.getContext(), 44);
                } else {
                    portraitLayout.setGridCount(3);
                    layoutParams.height = 0;
                }
            }
        }

        // These steps run after isLandscape is updated because each of them reads it. Padding is
        // applied as if the header were hidden.
        updateSurfaceSize();
        updateContentPadding(false);
        updateVerticalBias();
        // At ang 90 the portrait layout gets 20 dp side padding in landscape and none in portrait.
        if (media.ang == 90) {
            if (isLandscape) {
                portraitLayout.setPadding(ViewUtils.dp2px(20), 0, ViewUtils.dp2px(20), 0);
            } else {
                portraitLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    public final void updateSurfaceSize() {
        // Each branch hands the new orientation to its player view if that view exists. The stream
        // branch also adjusts the control panel height unless ang is 90.
        if (isReadyToPlay()) {
            if (media.height <= media.width) {
                if (media.ang == 90) {

                }
            }
            if (localPlayerLayout != null) {
                localPlayerLayout.setSurfaceViewWH(isLandscape);
            }
        } else {
            if (media.ang != 90) {
                updateControlHeight(30);
            }

            if (playerLayout != null) {
                playerLayout.setSurfaceViewWH(isLandscape);
            }
        }
    }

    public final void updateContentPadding(boolean isShow) {
        int paddingTop = 0, paddingBottom = 0;
        boolean shouldApplyDefaultPadding = true;

        // Only portrait computes padding. In landscape both paddings stay 0 and are set directly.
        if (!isLandscape) {
            Context context = previewContainer.getContext();

            // At ang 90 the header is hidden when the screen is taller than 16:9 or the header is
            // being hidden. The padding is animated only when the height left under a 16:9 box of
            // screen width is less than 140 dp. Example at density 3: 1080x2160 leaves
            // 2160-1920=240 px, under 420, so it animates; 1080x2340 leaves 420, so the padding is
            // set directly.
            if (media.ang == 90) {
                int[] screenSize = ScreenUtil.getScreenSize(context);
                int screenWidth = screenSize[0];
                int screenHeight = screenSize[1];

                float screenRatio = 1f * screenHeight / screenWidth;
                float targetRatio = 16f / 9f;

                if (screenRatio > targetRatio || !isShow) {
                    ViewUtils.gone(headerView);
                } else {
                    headerView.getLayoutParams().height = ScreenUtil.getStatusBarHeight(context);
                    ViewUtils.visible(headerView);
                }

                float targetHeight = screenWidth * targetRatio;
                paddingTop = DensityUtil.dp2px(context, 70);
                paddingBottom = DensityUtil.dp2px(context, 90);

                if (screenHeight - targetHeight < DensityUtil.dp2px(context, 140)) {
                    animateContentPadding(isShow, paddingTop, paddingBottom, "all");
                    shouldApplyDefaultPadding = false;
                }
            } else {
                // Default vertical portrait
                paddingTop = DensityUtil.dp2px(context, 70);
                paddingBottom = DensityUtil.dp2px(context, 90);

                // At other angles, with hac above 0 only the bottom padding animates. Without
                // highlights, 70 dp top and 90 dp bottom are set directly.
                if (mediaEntity.hac > 0) {
                    animateContentPadding(isShow, paddingTop, paddingBottom, "bottom");
                    shouldApplyDefaultPadding = false;
                }
            }
        }

        if (shouldApplyDefaultPadding && null != previewContainer) {
            previewContainer.setPadding(0, paddingTop, 0, paddingBottom);
        }
    }


    public final void updateControlHeight(int height) {
        // Acts only for hac above 0 at ang 0. Landscape collapses the control panel to height 0,
        // and portrait wraps its content.
        if (mediaEntity.hac > 0 && media.ang == 0) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) controlPanel.getLayoutParams();
            if (isLandscape) {
                layoutParams.height = 0;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            controlPanel.setLayoutParams(layoutParams);
        }
    }

    public final void updateVerticalBias() {
        float bias;
        // Landscape, or any ang other than 0, centres the player vertically and hides the footer.
        // Portrait at ang 0 pins the player to the top and shows the footer.
        if (isLandscape || media.ang != 0) {
            ViewUtils.gone(footerView);
            bias = 0.5f;
        } else {
            ViewUtils.visible(footerView);
            bias = 0.0f;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playerContainer.getLayoutParams();
        layoutParams.verticalBias = bias;
        playerContainer.setLayoutParams(layoutParams);
    }

    private void showLandscapeLayout() {
        landscapeShown = true;
        // The landscape controls start visible only if playback is running.
        if (null != landscapeLayout) landscapeLayout.setControlsVisible(isPlaying);
    }

    public void animateContentPadding(boolean controlFlag, final int paddingTop, final int paddingBottom, final String paddingSide) {
        if (previewContainer == null) {
            return;
        }
        // The target fraction is 0 when the header is shown and 1 when it is hidden, and the
        // animator runs from the other end to the target over 100 ms. Nothing starts if the bottom
        // padding already equals paddingBottom times the target, or while the container tag is
        // TRUE, which marks a running animation. Example: showing the header with 270 px bottom
        // padding in place animates from 1 to 0.
        int finalPaddingValue = controlFlag ? 0 : 1;
        if (paddingBottom * finalPaddingValue != previewContainer.getPaddingBottom()) {
            if (previewContainer.getTag() == null || !(Boolean) previewContainer.getTag()) {
                previewContainer.setTag(Boolean.TRUE);
                ValueAnimator animator = ValueAnimator.ofFloat(controlFlag ? 1 : 0, finalPaddingValue);
                animator.setDuration(100);
                animator.addUpdateListener(animation -> animatePadding(paddingTop, paddingBottom, paddingSide, animation));
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        if (previewContainer != null) {
                            // Clearing the tag lets the next request start a new animation.
                            previewContainer.setTag(Boolean.FALSE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                });
                animator.start();
            }
        }
    }

    // Animation callback
    private void animatePadding(final int paddingTop, final int paddingBottom, final String paddingSide, ValueAnimator animation) {
        // Each frame scales the full paddings by the animated value. The chosen side shrinks or
        // grows while the other stays at full size. Example: value 0.5, top 210 and bottom 270
        // with side "bottom" give top 210 and bottom 135; with "all" they give 105 and 135.
        float animatedFraction = (float) animation.getAnimatedValue();
        final int currentTopPadding = (int) (paddingTop * animatedFraction);
        final int currentBottomPadding = (int) (paddingBottom * animatedFraction);

        int topPadding = 0, bottomPadding = 0;

        switch (paddingSide) {
            case "bottom":
                // Only the bottom padding is animated
                topPadding = paddingTop;
                bottomPadding = currentBottomPadding;
                break;
            case "top":
                // Only the top padding is animated
                topPadding = currentTopPadding;
                bottomPadding = paddingBottom;
                break;
            default:
                // Both paddings are animated
                topPadding = currentTopPadding;
                bottomPadding = currentBottomPadding;
                break;
        }

        final int finalTopPadding = topPadding;
        final int finalBottomPadding = bottomPadding;

        // The padding is posted to the container's message queue rather than set inside the update
        // callback.
        if (null != previewContainer) previewContainer.post(() -> applyPadding(finalTopPadding, finalBottomPadding));
    }

    private void applyPadding(int topPadding, int bottomPadding) {
        previewContainer.setPadding(0, topPadding, 0, bottomPadding);
        previewContainer.requestLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void videoStream(VideoFrameEvent videoStreamEvent) {
        if (!isResumed) return;
        H264Frame h264Frame = videoStreamEvent.getFrame();
        // When ft is 2, a frame only hides the loading view and the bars do not move.
        if (media.ft == 2) {
            if (null != playerLayout) playerLayout.hideLoading();
        } else {
            LogUtil.debug("mAlbumMediaEntity.et * 1000:" + media.et * 1000L + " h264Frame.getTime:" + h264Frame.getFrameTimeStamp() + " diff:" + (media.et * 1000L - h264Frame.getFrameTimeStamp()));
            long timeInterval = System.currentTimeMillis() - lastFrameTime;
            int onProgress = 0;
            // Progress only advances when more than 10 ms have passed since the last accepted
            // frame, playback is on, and the source is not local. A paused or local source resets
            // the bar to 0, while frames within 10 ms of the last update are skipped.
            if (timeInterval > 10 && isPlaying && !isReadyToPlay()) {
                LogUtil.debug("mAlbumMediaEntity.et * 1000:" + media.et * 1000L + " h264Frame.getTime111:" + h264Frame.getFrameTimeStamp());
                // Only frames whose timestamp lies between st*1000 and et*1000 inclusive move the
                // bars. Other frames are dropped without touching lastFrameTime.
                if (media.st * 1000L <= h264Frame.getFrameTimeStamp() && h264Frame.getFrameTimeStamp() <= media.et * 1000L) {
                    // The first in-range frame after the texture is ready hides the loading view
                    // through onTextureUpdate.
                    if (textureReady && !isFrameShown) {
                        isFrameShown = true;
                        onTextureUpdate(new TextureUpdateEvent());
                    }
                    isFrameShown = true;
                    lastFrameTime = System.currentTimeMillis();
                    // Progress is derived from st, the duration and the frame timestamp, then kept
                    // in currentProgress for reconnects.
                    onProgress = (int) AlbumVideoPlayManage.getCurProgress(media.st, media.getDuration(), h264Frame.getFrameTimeStamp());
                    LogUtil.debug("mAlbumMediaEntity.et * 1000:" + media.et * 1000L + " h264Frame.getTime222:" + h264Frame.getFrameTimeStamp() + " onProgress:" + onProgress);
                    if (onProgress == 0) {
                        needSeekToStart = false;
                    }
                    if (onProgress != 0 && needSeekToStart) {
                        onProgress = 0;
                    }
                    int nStarLive = updateProgress(onProgress);
                    currentProgress = onProgress;
                    if (nStarLive == 0) {
                        needSeekToStart = false;
                    }
                }
            } else if (!isPlaying || isReadyToPlay()) {
                updateProgress(0);
            }
            LogUtil.info("paramArrayOfByte --->videoStream:" + h264Frame.getFrameTimeStamp() + "progress :" + onProgress);
        }
    }

    @Override
    public void onVideoList(VideoListResponse videoListEntityList) {
        portraitLayout.showVideoList(videoListEntityList);
    }

    @Override
    public void onStopAlbumMedia(int code) {
        LogUtil.info("onStopAlbumMedia:code=" + code + " mIsMute=" + shouldAutoPlay + " isPaly=" + isPlaying);
        // Code 0 resumes the stream only if it was playing, and unmutes unless the mute flag is
        // set. Other codes are ignored.
        if (code == 0) {
            if (isPlaying) {
                P2PStreamManager.getInstance().playIfStopped();
            }
            if (!shouldAutoPlay) presenter.unmute();
        }
    }

    /**
     * Pushes the progress to each layout that exists. The return value comes from the landscape
     * layout when present, from the portrait layout otherwise, and is -1 when neither exists.
     */
    public int updateProgress(int progress) {
        LogUtil.log("setSectionSeekBar", "mAlbumMediaEntity onProgress:" + progress);
        int nStarLive = -1;
        if (portraitLayout != null) {
            nStarLive = portraitLayout.seekPreview(playerControlLayout, progress);
        }
        if (landscapeLayout != null) {
            nStarLive = landscapeLayout.seekTo(progress);
        }
        return nStarLive;
    }

    @Override
    public void onStartAlbumMedia(int code) {
        // Success sets isCompleted, which stops read timeouts from restarting playback. It also
        // restores audio unless muted, resumes the stream and sets playing.
        if (code == 0) {
            isCompleted = true;
            if (!shouldAutoPlay) presenter.unmute();
            P2PStreamManager.getInstance().playIfStopped();
            setPlaying(true);
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // When the stream player's play button is hidden, the bars move to the progress for
        // et*1000 and playing stops. needsReplay is set in every case, so the next completion
        // report restarts playback from 0.
        if (null != playerLayout && !playerLayout.isPlayButtonVisible()) {
            //设置播放完成状态
            updateProgress((int) AlbumVideoPlayManage.getCurProgress(media.st, media.getDuration(), media.et * 1000L));
            setPlaying(false);
        }
        needsReplay = true;
    }

    @Override
    public void seekTo(int progress) {
        // The local branch seeks the local player directly. localPlayerLayout exists there because
        // initPlayer builds it under the same condition.
        if (isReadyToPlay()) {
            localPlayerLayout.setVideoSeek(progress);
        } else {
            super.seekTo(progress);
        }
    }


}
