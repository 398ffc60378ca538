/*
 * Abstract preview screen that streams an album clip through the presenter, tracks whether it is
 * playing, and downloads the clip behind a progress overlay before saving, sharing or editing it
 * according to `action`. The download callback and the cancel path share the `cancelled` flag, and
 * `onAllDownloadsFinished` relies on the `downloadMedia` and `downloadSucceeded` values stored
 * earlier by `onMediaCompleted`. `init` must run before `startPlayback`, because it creates
 * `playHandler`. `downloadHandler` is created on first use in `showDownloadLayout` and
 * `shareHandler` when sharing; `exitPreview` cancels and drops both. Subclasses react through the
 * three abstract hooks for playback completed, playback stopped and download finished.
 */
package com.solvatix.freeCamera.album;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.solvatix.freeCamera.album.layout.PreviewPlayerLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDownloadLayout;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;
import com.solvatix.freeCamera.videoedit.VideoEditActivity;
import com.ixlelio.common.base.BaseMvpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ClipInfo;
import unnamed.DialogFactory;
import unnamed.DownloadManager;
import unnamed.LogUtil;
import unnamed.MediaProbe;
import unnamed.P2PStreamManager;
import unnamed.PlaybackListener;
import unnamed.PreviewPresenter;
import unnamed.PreviewView;
import unnamed.ShareUtils;
import unnamed.PlaybackController;
import unnamed.ToastUtil;
import unnamed.VideoStreamEvent;

/**
 * 预览页基类，包含预览中通用的状态提升与流程处理。
 */
public abstract class PreviewBaseActivity extends BaseMvpActivity<PreviewView, PreviewPresenter> {
    /**
     * Host view for the download overlay; showDownloadLayout removes all its children before
     * adding a new overlay.
     */
    public FrameLayout container;
    public Handler downloadHandler;
    public Handler playHandler;
    public Handler shareHandler;
    public MonitorEventDetailDownloadLayout downloadLayout;
    /**
     * Maps a clip's st value to its downloaded local path; it gets an entry only after a
     * successful save, share or edit download, and init creates it.
     */
    public Map<Long, String> downloadedPaths;
    public AlbumMediaEntity mediaEntity;
    public PreviewPlayerLayout playerLayout;
    public Dialog dialog;
    /**
     * Written by onMediaCompleted and read when all downloads finish; with several media only the
     * last reported one is kept.
     */
    public DownloadAlbumMedia downloadMedia;
    public boolean downloadSucceeded;
    public boolean playing = false;
    public boolean loading = false;
    /**
     * 取消下载标记
     */
    public boolean cancelled = false;
    /**
     * 下载完成后要执行的动作
     */
    public int action = 0;
    /**
     * `action` is compared against these three values, and its default of 0 equals saveAction; any
     * other value just hides the overlay when the download ends.
     */
    public final int saveAction = 0;
    public final int editAction = 1;
    public final int shareAction = 20;

    /**
     * 延迟关闭下载浮层。
     *
     * @param delayMs 延迟毫秒数
     */
    public void cancelDownloadAfter(long delayMs) {
        // Pending playback starts are dropped first. If no overlay has been shown since init,
        // downloadHandler is null and the method returns without setting `cancelled` or cancelling
        // the download.
        Handler handler = playHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (downloadHandler == null) {
            return;
        }
        // Setting the flag makes progress updates stop and makes onAllDownloadsFinished only hide
        // the overlay and reset the flag.
        cancelled = true;
        DownloadManager.getInstance().cancel();
        // The teardown runs after the delay, e.g. 3000 ms from the overlay button or 100 ms from
        // onStop. onPackageStopped clears downloadHandler, which removes this pending runnable so
        // the teardown does not run twice.
        downloadHandler.postDelayed(new Runnable() {
            public void run() {
                PlaybackController.getInstance().stopPlayback();
                P2PStreamManager.getInstance().setStreamModeValue(1);
                onDownloadFinished();
                hideDownloadLayout();
            }
        }, delayMs);
    }

    @Override
    public PreviewPresenter createPresenter() {
        return new PreviewPresenter();
    }

    /**
     * 是否存在可直接播放的本地文件。
     */
    public boolean hasLocalSource() {
        // Either an ft value of 2 or a non-empty local path counts as a local source; onResume
        // uses this to leave the stream mode unchanged.
        return mediaEntity.ft == 2 || !TextUtils.isEmpty(mediaEntity.localPath);
    }

    /**
     * 启动视频流播放并切换播放状态。
     */
    public void startPlayback() {
        LogUtil.log("playVideo");
        if (playerLayout != null) {
            playerLayout.showLoading();
        }
        // A new start lifts the block that a "101" stream event (the whole clip sent) set in onVideoStreamCallback.
        PlaybackController.getInstance().setStreamBlocked(false);
        // Removes any earlier pending start, so repeated calls within 200 ms produce a single
        // start.
        playHandler.removeCallbacksAndMessages(null);
        playHandler.postDelayed(new Runnable() {
            public void run() {
                updatePlayState(true);
                P2PStreamManager.getInstance().startStream();
                // Mode 1 starts playback for this clip; releasePlayer sends mode 0 for the same
                // st.
                presenter.startPlayback(mediaEntity.st, 1);
            }
        }, 200);
    }

    /**
     * 登记下载回调，下载完成后按动作继续后续流程。
     */
    public void registerDownloadCallback() {
        DownloadManager.getInstance().setCallback(new DownloadManager.DownloadCallback() {
            public void onProgress(int i, int i2, DownloadAlbumMedia downloadAlbumMedia) {
                // Negative progress values and updates that arrive after a cancel are ignored, so
                // the overlay text never moves backwards past zero or changes after the user
                // cancels.
                if (i2 < 0 || cancelled) {
                    return;
                }
                if (downloadLayout != null) {
                    downloadLayout.setTextDownLoading(i2);
                }
            }

            public void onPackageStopped() {
                // Drops any delayed cancel teardown before running the same teardown immediately.
                Handler handler = downloadHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                PlaybackController.getInstance().stopPlayback();
                P2PStreamManager.getInstance().setStreamModeValue(1);
                onDownloadFinished();
                hideDownloadLayout();
            }

            public void onAllDownloadsFinished() {
                // On a cancelled download the stop and onDownloadFinished steps are left to the
                // delayed runnable from cancelDownloadAfter; the flag is reset so the next
                // download reports progress again.
                if (cancelled) {
                    hideDownloadLayout();
                    cancelled = false;
                    return;
                }
                PlaybackController.getInstance().stopPlayback();
                P2PStreamManager.getInstance().setStreamModeValue(1);
                onDownloadFinished();
                // Save records the path only on success, but shows one of two strings either way,
                // chosen by downloadSucceeded.
                if (action == saveAction) {
                    hideDownloadLayout();
                    if (downloadMedia != null && downloadSucceeded) {
                        downloadedPaths.put(downloadMedia.st, downloadMedia.localPath);
                    }
                    ToastUtil.show(PreviewBaseActivity.this, downloadSucceeded ? getString(2131886846) : getString(2131886848));
                } else if (action == shareAction) {
                    if (downloadMedia == null || !downloadSucceeded) {
                        hideDownloadLayout();
                        return;
                    }
                    LogUtil.log("VideoDownload_Share:" + downloadMedia.localPath);
                    // Sharing waits 1000 ms before hiding the overlay and opening the share sheet;
                    // exitPreview cancels this pending task.
                    if (shareHandler == null) {
                        shareHandler = new Handler();
                    }
                    // The path is captured now, so the delayed share uses this download's path
                    // even if a later onMediaCompleted replaces downloadMedia.
                    final String path = downloadMedia.localPath;
                    downloadedPaths.put(downloadMedia.st, downloadMedia.localPath);
                    shareHandler.postDelayed(new Runnable() {
                        public void run() {
                            hideDownloadLayout();
                            ShareUtils.shareFile(PreviewBaseActivity.this, path);
                        }
                    }, 1000);
                } else if (action == editAction) {
                    // Edit hides the overlay before the success check, so a failed edit download
                    // just closes the overlay with no message.
                    hideDownloadLayout();
                    if (downloadMedia == null || !downloadSucceeded) {
                        return;
                    }
                    downloadedPaths.put(downloadMedia.st, downloadMedia.localPath);
                    openVideoEdit(downloadMedia.localPath);
                } else {
                    hideDownloadLayout();
                }
            }

            public void onMediaCompleted(int i, DownloadAlbumMedia downloadAlbumMedia, boolean z) {
                downloadSucceeded = z;
                downloadMedia = downloadAlbumMedia;
            }
        });
    }

    /**
     * 更新播放状态与播放按钮展示。
     */
    public void updatePlayState(boolean z) {
        // Without a player layout the method returns before `playing` or the controller are
        // updated.
        if (playerLayout == null) {
            return;
        }
        playing = z;
        PlaybackController.getInstance().setPlayingState(z);
        // Ready is set to true for both the playing and the stopped state.
        PlaybackController.getInstance().setReady(true);
        if (z) {
            playerLayout.setPlayButton(View.GONE);
        } else {
            playerLayout.setPlayButton(View.VISIBLE);
            PreviewPlayerLayout previewPlayerLayout = this.playerLayout;
            if (previewPlayerLayout != null) {
                previewPlayerLayout.showImageDef();
            }
        }
    }

    /**
     * 监听播放完成事件，交由子类处理。
     */
    public void registerPlaybackListener() {
        PlaybackController.getInstance().setStateListener(new PlaybackListener() {
            public void onStart() {
            }

            public void onCompleted() {
                onPlaybackCompleted();
            }
        });
    }

    /**
     * 跳转到指定进度并显示加载状态。
     *
     * @param msec 进度毫秒
     */
    public void seekToPosition(int msec) {
        seekToPositionWithControls(msec, true);
    }

    /**
     * 跳转到指定进度，并决定是显示加载状态还是默认画面。
     *
     * @param msec        进度毫秒
     * @param showLoading 是否显示加载状态
     */
    public void seekToPositionWithControls(int msec, boolean showLoading) {
        // Lifts a block left by a "101" stream event, so playback can continue after the seek.
        PlaybackController.getInstance().setStreamBlocked(false);
        // Milliseconds are turned into whole seconds by truncation, e.g. msec 12750 gives 12, so
        // with st 1000 the seek target is 1012.
        int progress = (int) (msec / 1000.0f);
        long progressTime = mediaEntity.st + progress;
        LogUtil.v("setVideoProgress", "setVideoProgress:" + progress + " st:" + mediaEntity.st + " seek:" + progressTime);
        // The presenter is sent mode 2 with the target first; the controller is then marked as
        // seeking and flushed before its own seek, so frames buffered from the old position are
        // dropped.
        presenter.seekTo(mediaEntity.st, 2, progressTime);
        PlaybackController.getInstance().setSeeking(true);
        PlaybackController.getInstance().flush();
        PlaybackController.getInstance().seekTo(progressTime);
        // Hides the play button as if playing; showLoading only picks between the loading view and
        // the default image.
        updatePlayState(true);
        if (showLoading) {
            PreviewPlayerLayout previewPlayerLayout = this.playerLayout;
            if (previewPlayerLayout != null) {
                previewPlayerLayout.showLoading();
            }
        } else {
            PreviewPlayerLayout previewPlayerLayout = this.playerLayout;
            if (previewPlayerLayout != null) {
                previewPlayerLayout.showImageDef();
            }
        }

    }

    /**
     * 展示退出确认弹窗。
     */
    public void showExitDialog() {
        // The first button cancels any download and leaves the preview; both buttons dismiss the
        // dialog and clear the field.
        dialog = DialogFactory.showConfirmDialog(this, getResources().getString(2131886864), getResources().getString(2131886863), getResources().getString(2131886187), new DialogFactory.DialogCallback() {
            public void first() {
                DownloadManager.getInstance().cancel();
                exitPreview();
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            public void onCancel() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * 展示下载浮层。
     */
    public void showDownloadLayout() {
        // The flag is reset so a previous cancel does not hide this download's progress.
        cancelled = false;
        container.removeAllViews();
        container.setBackgroundResource(2131100394);
        downloadLayout = new MonitorEventDetailDownloadLayout(this, container, true);
        downloadLayout.setTextDownLoading(0);
        downloadLayout.show(true);
        downloadLayout.setOnDownloadDialogCallBack(new MonitorEventDetailDownloadLayout.DownloadCallback() {
            public void onDownload() {
                // The overlay's button cancels the download and tears down after 3000 ms.
                cancelDownloadAfter(3000);
            }
        });
        // Reuses the existing handler but removes its stale tasks, such as a cancel teardown still
        // pending from an earlier download.
        if (downloadHandler == null) {
            downloadHandler = new Handler();
        } else {
            downloadHandler.removeCallbacksAndMessages(null);
        }
    }

    private void hideDownloadLayout() {
        MonitorEventDetailDownloadLayout downloadLayout2 = downloadLayout;
        if (downloadLayout2 != null) {
            downloadLayout2.hide(true);
        }
    }

    /**
     * 停止流播放并释放播放器资源。
     */
    public void finishPlayback() {
        // The subclass hook runs before the presenter is sent mode 0.
        onPlaybackStopped();
        releasePlayer();
    }

    public abstract void onPlaybackCompleted();

    public abstract void onPlaybackStopped();

    public abstract void onDownloadFinished();

    public final void releasePlayer() {
        presenter.startPlayback(mediaEntity.st, 0);
    }

    /**
     * 跳转到视频编辑页。
     */
    public void openVideoEdit(String str) {
        // Opens the editor with a single clip whose duration is read from the file at the given
        // path.
        ArrayList<ClipInfo> arrayList = new ArrayList<>();
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.setPath(str);
        clipInfo.setDuration(MediaProbe.getVideoDuration(str));
        arrayList.add(clipInfo);
        VideoEditActivity.startActivity(this, arrayList);
    }

    /**
     * 释放播放器缓存资源。
     */
    public void releasePlayerResources() {
        PlaybackController.getInstance().flush();
        PlaybackController.getInstance().release();
    }

    @Override
    public void init() {
        super.init();
        // cancelDownloadAfter and exitPreview check playHandler for null, but startPlayback does
        // not, so it must not be called before this runs.
        downloadedPaths = new HashMap();
        playHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The download manager is a singleton that holds this callback, so clearing it stops later
        // download events from reaching a destroyed activity.
        DownloadManager.getInstance().setCallback(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stream mode 1 is set on resume only when the clip is neither local nor still
        // downloading.
        if (hasLocalSource() || (downloadLayout != null && downloadLayout.isDownloading())) {
            return;
        }
        P2PStreamManager.getInstance().setStreamModeValue(1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any running download is cancelled with a 100 ms teardown when the screen stops; this
        // does nothing if the overlay was never shown.
        cancelDownloadAfter(100);
        LogUtil.log("preview_onstop");
    }

    /**
     * Delivered on the main thread. seekToPositionWithControls also clears the block set here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onVideoStreamCallback(VideoStreamEvent videoStreamEvent) {
        // Only event code "101" (the camera sent the whole clip) blocks the stream; every other code is ignored.
        if ("101".equals(videoStreamEvent.getCode())) {
            PlaybackController.getInstance().setStreamBlocked(true);
        }
    }

    /**
     * 统一退出预览并释放所有延迟任务与资源。
     */
    public void exitPreview() {
        // Exit sets stream mode 2, while the other paths set 1. Each handler is cleared, and the
        // share and download handlers are set to null so they are created again if needed. The
        // presenter and player are then released before the activity finishes.
        P2PStreamManager.getInstance().setStreamModeValue(2);
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        if (shareHandler != null) {
            shareHandler.removeCallbacksAndMessages(null);
            shareHandler = null;
        }
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler = null;
        }
        presenter.release();
        releasePlayerResources();
        finish();
    }
}
