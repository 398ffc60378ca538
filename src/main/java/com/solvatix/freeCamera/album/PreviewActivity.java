/*
 * Plays one clip, either from a local file through a local player layout or as a remote stream
 * through the shared PlaybackSession and P2PStreamManager singletons, and keeps the portrait and
 * landscape control layouts in step. init resolves the clip from the intent, builds the player
 * view and registers previewCallback with both layouts, so taps, seeks, mute and orientation
 * requests come back here. Remote progress comes from EventBus frame events in videoStream, which
 * map each frame timestamp onto the section seek bar. Download, share and edit first record an
 * action code and then pass through requestPermissionsAndPlay, which runs handleMediaAction once
 * PermissionChecker's permissions are granted.
 */
package com.solvatix.freeCamera.album;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.layout.PreviewLandscapeLayout;
import com.solvatix.freeCamera.album.layout.PreviewLocalPlayerLayout;
import com.solvatix.freeCamera.album.layout.PreviewPlayerControlLayout;
import com.solvatix.freeCamera.album.layout.PreviewPlayerLayout;
import com.solvatix.freeCamera.album.layout.PreviewPortraitLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDelLayout;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListEntity;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.jalvivia.sdk.frame.H264Frame;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumMediaCallback;
import unnamed.ToastUtil;
import unnamed.VideoDeletedEvent;
import unnamed.FileUtil;
import unnamed.OnOffParams;
import unnamed.AlbumRefreshEvent;
import unnamed.PermissionChecker;
import unnamed.LogUtil;
import unnamed.SpecApi;
import unnamed.TimeFormatter;
import unnamed.OnPreviewLayoutCallBack;
import unnamed.TextureUpdateEvent;
import unnamed.VideoFrameEvent;
import com.solvatix.freeCamera.album.usecase.AlbumVideoPlayManage;
import unnamed.SessionIdProvider;
import unnamed.PlayEvent;
import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import unnamed.StateCallback;
import unnamed.ViewUtils;
import unnamed.PlaybackSession;
import com.ms.spec.entity.VideoListResponse;
import unnamed.ShareUtils;
import unnamed.P2PStreamManager;
import unnamed.EventBusHelper;
import unnamed.LoadingDialog;
import unnamed.ReadTimeoutEvent;

/**
 * 预览视频
 */
public class PreviewActivity extends PreviewBaseActivity implements AlbumMediaCallback {

    /**
     * Filled in init with the two strings TimeFormatter returns for mediaEntity.st.
     */
    public TextView nameTextView;
    public TextView timeTextView;

    /**
     * Chooses the surface size in updateSurfaceSize; share and delete force it back to portrait
     * before they continue.
     */
    public boolean isLandscape = false;
    /**
     * Read from the "mIsHomeSource" extra; when true the clip is picked from a VideoListEntity
     * list, and a successful result also removes it from VideoAiClipDataManager.
     */
    public boolean isHomeSource = false;
    /**
     * Set when another clip is picked from the list; while it is set, videoStream shows progress 0
     * until a frame maps to 0 or the layouts report 0.
     */
    public boolean isSeekPending = false;
	/**
	 * Set by the first in-range frame in videoStream and cleared by restartPlayback;
	 * onTextureUpdate hides the loading view only once this is set.
	 */
	public boolean isFrameRendered = false;
	/**
	 * Set by every TextureUpdateEvent; videoStream checks it to replay onTextureUpdate when the
	 * first in-range frame arrives after the texture.
	 */
	public boolean isTextureUpdated = false;

    /**
     * Created lazily when a delete is confirmed and dismissed in onPlayResult on both success and
     * failure.
     */
    public LoadingDialog loadingDialog;
    /**
     * Holds the RxPermissions request, disposed in onDestroy if it is still active.
     */
    public Disposable subscription;
    public PreviewLandscapeLayout landscapeLayout;
    public PreviewPortraitLayout portraitLayout;
    public PreviewPlayerControlLayout playerControlLayout;
    public PreviewLocalPlayerLayout localPlayerLayout;

    public View portraitControlsView;
    public View bottomPanelView;
    public View bottomPanelExtraView;
    public TextView closeButton;
    public TextView downloadButton;

    /**
     * The clip as it was opened; onPlayResult restores mediaEntity from it after an isAicut clip,
     * and highlights are loaded from it.
     */
    public AlbumMediaEntity originalEntity;
    public FrameLayout playerContainer;
    /**
     * Taken from the "data" extra in home mode; init plays the entry whose viewSelect is set.
     */
    public List<VideoListEntity> videoList;
    public VideoListEntity selectedVideoEntity;

    @Override
    public void onPlaybackCompleted() {
        AlbumMediaEntity albumMediaEntity = this.mediaEntity;
        updateSectionProgress((int) AlbumVideoPlayManage.getCurProgress(albumMediaEntity.st, albumMediaEntity.getDuration(), this.mediaEntity.et * 1000L));
        updatePlayState(false);
        this.restartPending = true;
        PlaybackSession.getInstance().stop();
    }

    @Override
    public void onPlaybackStopped() {
        SessionIdProvider.getInstance().pause();
    }

    @Override
    public void onDownloadFinished() {
        if (this.playerLayout != null) {
            updatePlayState(false);
            this.restartPending = true;
            PlaybackSession.getInstance().stop();
        }
    }

    @Override
    public void seekToPosition(int seekPosition) {
        if (hasLocalSource()) {
            this.localPlayerLayout.setVideoSeek(seekPosition);
        } else {
            super.seekToPosition(seekPosition);
        }
    }

	/**
	 * Set once onPlayFinished reports status 0; after that, read timeouts no longer restart
	 * playback.
	 */
	public boolean isPlayFinished = false;

	public OnPreviewLayoutCallBack previewCallback = new OnPreviewLayoutCallBack() {
        @Override
        public void onLayoutVisibleChanged(boolean visible) {
        }

        @Override
        public void onMute(boolean muted) {
            loading = muted;
            if (hasLocalSource()) {
                localPlayerLayout.setVideoMute(muted);
            } else if (muted) {
                presenter.mute();
            } else {
                presenter.unmute();
            }
        }

        @Override
        public void onSeek(long progress) {
            if (hasLocalSource()) {
                seekToPosition((int) progress);
            }
        }

        @Override
        public void onProgressChanged(int position) {
            if (!hasLocalSource()) {
                // When the session has to be restarted, the seek is deferred by 1000 ms so it runs
                // after startPlayback rather than at the same moment; otherwise it seeks at once.
                if (PlaybackSession.getInstance().needsRestart()) {
                    startPlayback();
                    updatePlayState(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            seekToPosition(position);
                        }
                    }, 1000L);
                } else {
                    seekToPosition(position);
                }
            }
        }

        @Override
        public void onDragging(int visibility) {
            // The bottom panel follows the drag only when ang is 0, the same case in which
            // initPortraitLayout shows it.
            if (mediaEntity.ang == 0) {
                bottomPanelView.setVisibility(visibility);
            }
        }

        @Override
        public void onShare() {
            if (isLandscape) {
                isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // A local file is shared directly; otherwise action 20 makes handleMediaAction share
            // the downloaded path once permissions are granted.
            if (!TextUtils.isEmpty(mediaEntity.localPath)) {
                ShareUtils.shareFile(PreviewActivity.this, mediaEntity.localPath);
            } else {
                action = 20;
                requestPermissionsAndPlay();
            }
        }

        @Override
        public void onPauseClick(int pausePosition) {
            // The local player pauses itself, so only the remote path needs the state change.
            if (!hasLocalSource()) {
                updatePlayState(false);
            }
        }

        @Override
        public void onDownload() {
            // Action 0 makes handleMediaAction show a toast if the clip is already downloaded, or
            // start the download otherwise.
            action = 0;
            requestPermissionsAndPlay();
        }

        @Override
        public void onDelete() {
            if (isLandscape) {
                isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            final String infoText = getString(2131886574);
            // When hac is above 0 the confirmation uses the second string instead of infoText.
            final String actualText = mediaEntity.hac > 0 ? getString(2131886575) : infoText;
            // The confirmation layout replaces whatever the container holds; its confirm click
            // shows the loading dialog and asks the presenter to delete, and the outcome reaches
            // onPlayResult.
            container.removeAllViews();
            container.setBackgroundResource(2131100394);
            MonitorEventDetailDelLayout delLayout = new MonitorEventDetailDelLayout(
                    PreviewActivity.this,
                    container,
                    !isLandscape,
                    actualText);
            delLayout.show(true);
            delLayout.setOnDetailInfoClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasLocalSource();
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog();
                    }
                    loadingDialog.show(PreviewActivity.this, getString(2131886122));
                    presenter.deleteMedia(PreviewActivity.this, mediaEntity);
                }
            });
        }

        @Override
        public void onPlay(int visibility) {
            // The download button takes the same visibility the layout reports for play.
            downloadButton.setVisibility(visibility);
        }

        @Override
        public void onOrientationChange(int orientation) {
            // Only 0 requests landscape; any other value requests portrait, and
            // onConfigurationChanged then swaps the layouts.
            if (orientation == 0) {
                isLandscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    /**
     * Wall-clock millis of the last progress update in videoStream, used to throttle updates to
     * one per 10 ms.
     */
    public long lastFrameTime = 0L;

	/**
	 * Set on completion, download end and onStop; the remote play tap in init then restarts from 0
	 * instead of resuming, and clears it.
	 */
	public boolean restartPending = false;

    @Override
    public void onAlbumStopped(int code) {
        // On code 0 the stream resumes if it was playing, and sound is restored unless the user
        // muted it.
        LogUtil.info("onStopAlbumMedia:code=" + code
                + " mIsMute=" + loading
                + " isPaly=" + playing);
        if (code == 0) {
            if (playing) {
                P2PStreamManager.getInstance().playIfStopped();
            }
            if (!loading) {
                presenter.unmute();
            }
        }
    }

    @Override
    public void onEventReceived(VideoListResponse networkStatus) {
        portraitLayout.showVideoList(networkStatus);
    }

    @Override
    public void onPlayResult(boolean success) {
        if (success) {
            if (isHomeSource) {
                VideoAiClipDataManager.getInstance().delVideoListEntity(mediaEntity.st);
                EventBusHelper.post(new VideoDeletedEvent());
                if (originalEntity.hac == 0) {
                    releasePlayerResources();
                    playHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            presenter.release();
                            finish();
                        }
                    }, 3000L);
                    return;
                }
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // For an isAicut clip, the original is restored and restarted from 0, with both
            // duration bars reset to getDuration() * 1000 and highlights reloaded; any other clip
            // exits, with local files first posting AlbumRefreshEvent.
            if (mediaEntity.isAicut) {
                mediaEntity = originalEntity.copy();
                startPlayback();
                updatePlayState(true);
                updateSectionProgress(0);
                portraitLayout.setControlTotalDuration(playerControlLayout, mediaEntity.getDuration() * 1000L);
                landscapeLayout.setTotalDuration(mediaEntity.getDuration() * 1000L);
                presenter.loadHighlights(originalEntity, 0);
            } else {
                if (hasLocalSource()) {
                    EventBusHelper.post(new AlbumRefreshEvent());
                }
                handleExit();
            }
        } else {
            // On failure the dialog is dismissed and a toast is shown; the screen stays open.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(this, getString(2131886121));
        }
    }

    @Override
    public void onAlbumStatus(int recordState) {
        if (recordState == 0) {
            restartPlayback();
        }
    }

    @Override
    public void onPlayFinished(int status) {
        // Status 0 marks playback as finished, restores sound unless muted, resumes the stream and
        // shows the playing state.
        if (status == 0) {
        	isPlayFinished = true;
            if (!loading) {
                presenter.unmute();
            }
            P2PStreamManager.getInstance().playIfStopped();
            updatePlayState(true);
        }
    }

    @Override
    public void init() {
        super.init();
        isHomeSource = getIntent().getBooleanExtra("mIsHomeSource", false);
        if (isHomeSource) {
            selectedVideoEntity = getIntent().getParcelableExtra("DATA_VideoListEntity");
            originalEntity = new AlbumMediaEntity().copyVideoListEntity(selectedVideoEntity);
            videoList = getIntent().getParcelableArrayListExtra("data");
            if (videoList == null || videoList.size() == 0) {
                finish();
                return;
            }
            VideoListEntity targetVideo = null;
            // With one entry it is played whether or not viewSelect is set; with, say, three
            // entries the first one whose viewSelect is true is played, and if none is set the
            // screen closes.
            if (videoList.size() == 1) {
                targetVideo = videoList.get(0);
            } else {
                for (VideoListEntity video : videoList) {
                    if (video.viewSelect) {
                        targetVideo = video;
                        break;
                    }
                }
            }
            if (targetVideo != null) {
                mediaEntity = new AlbumMediaEntity().copyVideoListEntity(targetVideo);
            } else {
                finish();
                return;
            }
        } else {
            // Outside home mode the clip is parcelled directly under "data", and originalEntity
            // comes from its copy().
            mediaEntity = getIntent().getParcelableExtra("data");
            originalEntity = mediaEntity.copy();
            LogUtil.info("showVideoListEntity:--" + originalEntity.toString());
        }


        // The session type is set from tp before either player is built.
        PlaybackSession.getInstance().setType(mediaEntity.tp);
        playerContainer = findViewById(R.id.playerRoot);
        container = findViewById(R.id.container);
        nameTextView = findViewById(R.id.nameTv);
        timeTextView = findViewById(R.id.timeTv);
        portraitLayout = findViewById(R.id.portraitLayout);
        playerControlLayout = findViewById(R.id.playControlLayout);
        playerControlLayout.setMode(0);

        // Index 0 of the formatted result goes to the name view and index 1 to the time view.
        String[] dateInfo = TimeFormatter.getInstance().formatDateTime(mediaEntity.st);
        nameTextView.setText(dateInfo[0]);
        timeTextView.setText(dateInfo[1]);
		// Playback starts muted; initPortraitLayout and initLandscapeLayout read this flag when
		// they set up their mute controls.
		loading = true;

        if (hasLocalSource()) {
            localPlayerLayout = new PreviewLocalPlayerLayout(this);
            playerContainer.addView(localPlayerLayout);
            localPlayerLayout.setSurfaceView(mediaEntity);
			localPlayerLayout.setOnLocalPlayerClick(new PreviewLocalPlayerLayout.PlaybackPositionListener() {
                @Override
                public void onPlaybackPosition(long position) {
                    // The position arrives in ms and is compared in whole seconds: with
                    // localDuration 10, a position of 10999 gives 10 and moves the bar, while
                    // 11000 gives 11 and seeks back to 0.
                    int seconds = (int) (position / 1000L);
					LogUtil.info("setProgress:" + position + ":" + mediaEntity.localDuration);
                    if (seconds > mediaEntity.localDuration) {
                        localPlayerLayout.setVideoSeek(0);
                    } else {
                        updateSectionProgress(seconds);
                    }
                }
            });
        } else {
            // The remote branch starts the session and its listener before the player layout
            // exists.
            PlaybackSession.getInstance().start();
            registerPlaybackListener();
            playerLayout = new PreviewPlayerLayout(this);
			playerLayout.setOnMonitorPlayerClick(new PreviewPlayerLayout.MonitorPlayerClickListener() {
                @Override
                public void onPlayerClick(boolean visible) {
                    // A visible tap means play: after a completion or stop it restarts from 0,
                    // otherwise it tells the presenter to resume with state 1; hiding pauses with
                    // state 0.
                    if (visible) {
                        LogUtil.info("misComplete:" + restartPending);
						updatePlayState(true);
                        if (restartPending) {
                            restartPending = false;
                            startPlayback();
                            updatePlayState(true);
                            updateSectionProgress(0);
                        } else {
                            presenter.updatePlayState(mediaEntity.st, 1);
                        }
                    } else {
						updatePlayState(false);
                        presenter.updatePlayState(mediaEntity.st, 0);
                    }
                }
            });
            playerContainer.addView(playerLayout);
            playerLayout.setAlbumMediaEntity(mediaEntity);
            portraitLayout.setOnPreviewLayoutCallBack(previewCallback);
			finishPlayback();
        }
        // Download callbacks are only needed when the clip has no local file.
        if (TextUtils.isEmpty(mediaEntity.localPath)) {
            registerDownloadCallback();
        }
        initPortraitLayout();
        initLandscapeLayout();
        // EventBus is registered last, so frame and texture events only arrive once both layouts
        // are set up; onDestroy unregisters it.
        EventBusHelper.register(this);
    }

    /**
     * Uses the action code set by the caller: 0 shows a toast, 20 shares and 1 opens the editor,
     * but only when downloadedPaths already has a path for mediaEntity.st. Without one it returns
     * silently unless a session is connected, then shows the download layout, resets the bar and
     * pauses.
     */
    public final void handleMediaAction() {
        String downloadPath = downloadedPaths.get(mediaEntity.st);
        if (!TextUtils.isEmpty(downloadPath)) {
            if (action == 0) {
                ToastUtil.show(this, getString(2131886846));
            } else if (action == 20) {
                ShareUtils.shareFile(this, downloadPath);
            } else if (action == 1) {
                openVideoEdit(downloadPath);
            }
            return;
        }
        if (!SessionIdProvider.getInstance().isConnected()) {
            return;
        }
        showDownloadLayout();
        updateSectionProgress(0);
        updatePlayState(false);
        if (hasLocalSource()) {
            stopPlaybackSession();
        } else {
            // The remote stream is first rewound to 0 and sent request "8.14" with setOnOff(0L);
            // both its success and its error continue to stopPlaybackSession, so the download
            // starts whatever the reply.
            super.seekToPositionWithControls(0, false);
            OnOffParams recordData = OnOffParams.getInstance();
            recordData.setOnOff(0L);
			SpecApi.request("8.14", recordData)
                    .onSuccess(this::onRequestSuccess)
                    .onError(this::onRequestError);
        }
    }



    /**
     * While a download is running the user is asked through a dialog before leaving; otherwise the
     * preview exits at once.
     */
    public void handleExit() {
        if (downloadLayout != null && downloadLayout.isDownloading()) {
            showExitDialog();
        } else {
            exitPreview();
        }
    }

    /**
     * Must run after mediaEntity and the mute flag are set in init, because it passes both to the
     * landscape layout.
     */
    public final void initLandscapeLayout() {
        landscapeLayout = findViewById(R.id.landLayout);
        landscapeLayout.setOnPreviewLayoutCallBack(previewCallback);
        landscapeLayout.setMedia(mediaEntity);
        landscapeLayout.setIsMute(loading);
    }

    /**
     * Binds the portrait layout to originalEntity rather than to mediaEntity, and chooses the
     * bottom panels by ang and the list size.
     */
    public final void initPortraitLayout() {
        portraitControlsView = findViewById(R.id.portraitPanel);
        bottomPanelView = findViewById(R.id.bottomPanel);
        bottomPanelExtraView = findViewById(R.id.bottomPanelExtra);
        downloadButton = findViewById(R.id.downloadBtn);
        closeButton = findViewById(R.id.closeBtn);
        portraitLayout = findViewById(R.id.portraitLayout);
        portraitLayout.setOnPreviewLayoutCallBack(previewCallback);
        portraitLayout.bindMedia(playerControlLayout, originalEntity);
        portraitLayout.setMute(playerControlLayout, loading);
        portraitLayout.setPreviewPlayerControlLayout(playerControlLayout);
        portraitLayout.setOnVideoListCallBack(new PreviewPortraitLayout.VideoListCallback() {
            @Override
            public void onVideoSelected(VideoListEntity videoListEntity) {
                // resetPlayer runs while mediaEntity still refers to the previous clip; the new
                // entity is then copied in, played from 0 and given its duration in ms on both
                // layouts.
                isSeekPending = true;
                resetPlayer();
                mediaEntity = mediaEntity.copyVideoListEntity(videoListEntity);
                LogUtil.info("onChangeVideo:" + mediaEntity.toString());
                startPlayback();
                updateSectionProgress(0);
                portraitLayout.setControlTotalDuration(playerControlLayout, mediaEntity.getDuration() * 1000L);
                landscapeLayout.setTotalDuration(mediaEntity.getDuration() * 1000L);
            }

            @Override
            public void onAttached() {
                // Only home mode has a list to show, so the list and durations are pushed once the
                // portrait layout is attached.
                if (isHomeSource) {
                    portraitLayout.updateVideoList(videoList);
                    portraitLayout.setControlTotalDuration(playerControlLayout, mediaEntity.getDuration() * 1000L);
                    landscapeLayout.setTotalDuration(mediaEntity.getDuration() * 1000L);
                }
            }
        });
        // Outside home mode, highlights are loaded when hac is above 0; in home mode onPlayResult
        // loads them after an isAicut clip.
        if (originalEntity.hac > 0 && !isHomeSource) {
            presenter.loadHighlights(originalEntity, 0);
        }

        updateSurfaceSize();

        // When ang is not 0 both panels are hidden; when it is 0 in home mode with two or more
        // clips, only the extra panel shows; otherwise both show.
        if (mediaEntity.ang == 0) {
            if (isHomeSource) {
                if (videoList != null && videoList.size() >= 2) {
                    ViewUtils.gone(bottomPanelView);
                    ViewUtils.visible(bottomPanelExtraView);
                    return;
                }
            }
            ViewUtils.visible(bottomPanelView);
            ViewUtils.visible(bottomPanelExtraView);
        } else {
            ViewUtils.gone(bottomPanelView);
            ViewUtils.gone(bottomPanelExtraView);
        }
    }

    /**
     * Returns the landscape layout's result whenever that layout exists, the portrait result when
     * only portrait exists, and -1 when neither does; videoStream treats 0 as a seek that has
     * landed.
     */
    public int updateSectionProgress(int progress) {
        LogUtil.verbose("setSectionSeekBar", "mAlbumMediaEntity onProgress:" + progress);
        int result = -1;
        if (portraitLayout != null) {
            result = portraitLayout.seekTo(playerControlLayout, progress);
        }
        if (landscapeLayout != null) {
            result = landscapeLayout.seekTo(progress);
        }
        return result;
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.downloadBtn:
                // A clip with a local file opens the editor directly; otherwise action 1 downloads
                // it first through the permission path.
                if (mediaEntity != null && !TextUtils.isEmpty(mediaEntity.localPath)) {
                    openVideoEdit(mediaEntity.localPath);
                } else {
                    action = 1;
                    requestPermissionsAndPlay();
                }
                break;
            case R.id.backBtn:
                handleExit();
                break;
            case R.id.closeBtn:
                // The close button hides itself before the portrait layout handles the same click.
                ViewUtils.gone(closeButton);
                if (portraitLayout != null) {
                    portraitLayout.onClick(view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape goes full screen and shows the landscape layout with its controls hidden;
        // portrait reverses this and clears the flag after resizing. Both reapply the mute flag
        // and resize the surface.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            landscapeLayout.setVisibility(View.VISIBLE);
            playerControlLayout.setVisibility(View.GONE);
            portraitControlsView.setVisibility(View.GONE);
            landscapeLayout.hideControls();
            landscapeLayout.setIsMute(loading);
            isLandscape = true;
            updateSurfaceSize();
        } else {
            landscapeLayout.setVisibility(View.GONE);
            playerControlLayout.setVisibility(View.VISIBLE);
            portraitLayout.setMute(playerControlLayout, loading);
            portraitControlsView.setVisibility(View.VISIBLE);
            isLandscape = false;
            updateSurfaceSize();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending permission request is disposed and the shared session stopped before
        // unregistering from EventBus.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        PlaybackSession.getInstance().stop();
        EventBusHelper.unregister(this);
    }

	/**
	 * Stops recording and drops every pending message on playHandler, including a delayed finish
	 * or seek, before the presenter downloads mediaEntity.
	 */
	public final void stopPlaybackSession() {
        P2PStreamManager.getInstance().stopRecordAndClear();
        playHandler.removeCallbacksAndMessages(null);
        presenter.downloadMedia(mediaEntity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The local player's play button click is reused to halt it while the activity is paused.
        if (hasLocalSource()) {
            localPlayerLayout.onPlayButtonClick();
        }
    }

    @Override
    public void onResume() {
        // Every resume restarts playback; this pairs with onStop, which stops the session and sets
        // restartPending.
        super.onResume();
        P2PStreamManager.getInstance().noopSetter(false);
        restartPlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaves the bar at 0 and paused, so the player shows a clean state when the activity
        // comes back.
        updateSectionProgress(0);
        updatePlayState(false);
        restartPending = true;
        PlaybackSession.getInstance().stop();
    }

	/**
	 * Either outcome of request "8.14" leads to the download.
	 */
	private void onRequestSuccess(List data) {
        stopPlaybackSession();
    }

    private void onRequestError(Throwable e) {
        stopPlaybackSession();
    }

    @Override
    public int getLayoutId() {
        return 2131558459;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            FileUtil.delete(mediaEntity.localPath);
            onPlayResult(true);
        }
    }

    public final void updateSurfaceSize() {
        // Passes isLandscape to whichever player the source uses; only one of the two layouts is
        // created in init.
        if (hasLocalSource()) {
            localPlayerLayout.setSurfaceViewWH(isLandscape);
        } else {
            playerLayout.setSurfaceViewWH(isLandscape);
        }
    }

	@Override
    public void onBackPressed() {
        // Back goes through the same check as the back button, so a running download is not left
        // silently.
        handleExit();
    }

    /**
     * Callers set action before calling. A grant runs handleMediaAction; a denial, an error or a
     * null permission list shows the denied tip, and every result clears the just-connected flag.
     */
    public void requestPermissionsAndPlay() {
        if (PermissionChecker.hasPermissions(this)) {
            handleMediaAction();
        } else {
            final PreviewActivity activity = this;
            PermissionChecker.request(this, new StateCallback<String[]>() {
				private void onPermissionResult(FragmentActivity fragmentActivity, Boolean granted) {
                    P2PStreamManager.getInstance().setJustConnectedFlag(false);
                    if (granted) {
                        handleMediaAction();
                    } else {
                        ToastUtil.showPermissionTip(PermissionChecker.getDeniedTip(fragmentActivity), fragmentActivity);
                    }
                }

				public static void onPermissionError(FragmentActivity fragmentActivity, Throwable th2) {
                    ToastUtil.showPermissionTip(PermissionChecker.getDeniedTip(fragmentActivity), fragmentActivity);
                }

                @Override
                public void invoke(String[] permissionList) {
                    if (permissionList != null) {
                        subscription = new RxPermissions((FragmentActivity) activity).request(permissionList).subscribe(granted -> onPermissionResult((FragmentActivity) activity, granted),
							error -> onPermissionError((FragmentActivity) activity, error));
                    } else {
                        ToastUtil.showPermissionTip(PermissionChecker.getDeniedTip((FragmentActivity) activity), (FragmentActivity) activity);
                    }
                }
            });
        }
    }

    public void resetPlayer() {
        // Stops the shared session and asks the presenter to play mediaEntity.st from position 0.
        PlaybackSession.getInstance().stop();
        presenter.startPlayback(mediaEntity.st, 0);
    }

    public void restartPlayback() {
        // Clearing isFrameRendered keeps the loading view up until a new frame in range arrives
        // after the texture.
        P2PStreamManager.getInstance().playIfStopped();
        this.isFrameRendered = false;
        startPlayback();
        updatePlayState(true);
    }

	/**
	 * 监听播放连接成功事件，并开始播放
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onP2PConnected(PlayEvent event) {
        startPlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadTimeOut(ReadTimeoutEvent event) {
        // Read timeouts restart playback only until onPlayFinished has reported status 0.
        if (!isPlayFinished) {
            startPlayback();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextureUpdate(TextureUpdateEvent event) {
		if (this.isFrameRendered && this.playerLayout != null) {
            this.playerLayout.hideLoading();
        }
		this.isTextureUpdated = true;
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void videoStream(VideoFrameEvent event) {
		H264Frame h264Frame = event.getFrame();
		// When ft is 2 the frame only hides the loading view and does not touch progress.
		if (mediaEntity.ft == 2) {
			if (this.playerLayout != null) {
				this.playerLayout.hideLoading();
			}
			return;
		}
		LogUtil.debug("mAlbumMediaEntity.et * 1000:" + (mediaEntity.et * 1000L) + " h264Frame.getTime:" + h264Frame.getFrameTimeStamp() + " diff:" + ((mediaEntity.et * 1000L) - h264Frame.getFrameTimeStamp()));
		int loggedProgress = 0;
		// Progress is updated at most about once every 10 ms, only while playing and only for the
		// remote stream. A paused stream or a local file resets the bar to 0, while frames that
		// arrive within 10 ms of the last update are skipped.
		if (System.currentTimeMillis() - this.lastFrameTime > 10L && this.playing && !hasLocalSource()) {
			// Frames passing the throttle are checked against st * 1000 and et * 1000 before they
			// move the bar.
			LogUtil.debug("mAlbumMediaEntity.et * 1000:" + (mediaEntity.et * 1000L) + " h264Frame.getTime111:" + h264Frame.getFrameTimeStamp());
			// only frames inside the clip's time range move the progress
			if (mediaEntity.st * 1000L <= h264Frame.getFrameTimeStamp() && h264Frame.getFrameTimeStamp() <= mediaEntity.et * 1000L) {
				// The first in-range frame after a texture update replays onTextureUpdate, which
				// now hides the loading view.
				if (this.isTextureUpdated && !this.isFrameRendered) {
					this.isFrameRendered = true;
					onTextureUpdate(new TextureUpdateEvent());
				}
				this.isFrameRendered = true;
				this.lastFrameTime = System.currentTimeMillis();
				int progress = (int) AlbumVideoPlayManage.getCurProgress(mediaEntity.st, mediaEntity.getDuration(), h264Frame.getFrameTimeStamp());
				LogUtil.debug("mAlbumMediaEntity.et * 1000:" + (mediaEntity.et * 1000L) + " h264Frame.getTime222:" + h264Frame.getFrameTimeStamp() + " onProgress:" + progress);
				// A progress of 0 ends a pending seek; while a seek is pending, any other value is
				// shown as 0, and the pending state also ends once the layouts report 0.
				if (progress == 0) {
					this.isSeekPending = false;
				} else if (this.isSeekPending) {
					progress = 0;
				}
				loggedProgress = progress;
				if (updateSectionProgress(progress) == 0) {
					this.isSeekPending = false;
				}
			}
		} else if (!this.playing || hasLocalSource()) {
			updateSectionProgress(0);
		}
		LogUtil.info("paramArrayOfByte --->videoStream:" + h264Frame.getFrameTimeStamp() + "progress :" + loggedProgress);
	}

	@Override
	public void exitPreview() {
		// A local file finishes the activity, then resets its player and releases the presenter; a
		// remote stream asks the presenter to play st from 0 before the base class exits.
		if (hasLocalSource()) {
			finish();
			localPlayerLayout.onPlaybackReset();
			presenter.release();
		} else {
			presenter.startPlayback(mediaEntity.st, 0);
			super.exitPreview();
		}
	}
}
