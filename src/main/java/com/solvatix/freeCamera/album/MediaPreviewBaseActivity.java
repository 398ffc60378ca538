/*
 * Base screen for previewing one album media item: it streams and plays the item, seeks within it,
 * and downloads it through the shared DownloadManager. After a download it saves the path, shares
 * the file or opens the video editor, chosen by the action field. The download callback and
 * stopPlaybackDelayed coordinate through the fields cancelled, downloadFinished and downloadMedia.
 * init() must run before playVideo, which needs mainHandler, and before a download ends, when
 * localPaths is written. initDownloadLayout must run before stopPlaybackDelayed can do anything,
 * because that method needs delayHandler. Subclasses supply resetPlayback, which every stop path
 * calls.
 */
package com.solvatix.freeCamera.album;

import android.os.Handler;
import android.text.TextUtils;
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
import unnamed.DownloadManager;
import unnamed.LogUtil;
import unnamed.MediaProbe;
import unnamed.P2PStreamManager;
import unnamed.PlaybackController;
import unnamed.PreviewPresenter;
import unnamed.PreviewView;
import unnamed.ShareUtils;
import unnamed.ToastUtil;
import unnamed.VideoStreamEvent;

public abstract class MediaPreviewBaseActivity extends BaseMvpActivity<PreviewView, PreviewPresenter> {
    public Handler mainHandler;
    public Handler delayHandler;
    /**
     * Maps a downloaded item's st value to its local file path; written after a successful save,
     * share or play download.
     */
    public Map<Long, String> localPaths;
    public Handler shareHandler;
    public boolean loading = false;
    /**
     * Picks the branch taken in onAllDownloadsFinished, matched against actionSave, actionPlay and
     * actionShare; the default 0 equals actionSave.
     */
    public int action = 0;
    public final int actionSave = 0, actionPlay = 1, actionShare = 20;
    /**
     * Result of the most recently completed download item, set in onMediaCompleted and read when
     * all downloads finish.
     */
    public boolean downloadFinished = false;
    public AlbumMediaEntity media;
    public PreviewPlayerLayout playerLayout;
    public boolean stopped = false;
    public MonitorEventDetailDownloadLayout downloadLayout;
    public FrameLayout container;
    public DownloadAlbumMedia downloadMedia;
    /**
     * Set by stopPlaybackDelayed so later progress is ignored and the finish callback only hides
     * the layout; cleared by initDownloadLayout and by that cancelled finish.
     */
    public boolean cancelled = false;

    @Override
    public PreviewPresenter createPresenter() {
        return new PreviewPresenter();
    }

    public boolean hasLocalFile() {
        return !TextUtils.isEmpty(media.localPath);
    }

    public boolean isReadyToPlay() {
        // Playable when ft equals 2 or a local path is already known.
        return media.ft == 2 || !TextUtils.isEmpty(media.localPath);
    }

    /**
     * Removing pending mainHandler tasks first means rapid repeated calls start the stream only
     * once, 200 ms after the last call; it also clears any block set by a "101" stream event.
     */
    public void playVideo() {
        LogUtil.info("playVideo");
        if (playerLayout != null) {
            playerLayout.showLoading();
        }
        PlaybackController.getInstance().setStreamBlocked(false);
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                P2PStreamManager.getInstance().startStream();
                presenter.startPlayback(media.st, 1);
            }
        }, 200);
    }

    /**
     * Only registers a callback on the DownloadManager singleton, replacing any earlier one;
     * onDestroy unregisters it.
     */
    public void startDownload() {
        DownloadManager.getInstance().setCallback(new DownloadManager.DownloadCallback() {

            @Override
            public void onPackageStopped() {
                if (delayHandler != null) {
                    delayHandler.removeCallbacksAndMessages(null);
                }
                PlaybackController.getInstance().stopPlayback();
                P2PStreamManager.getInstance().setStreamModeValue(1);
                resetPlayback();
                hideLayoutOf(MediaPreviewBaseActivity.this);
            }

            @Override
            public void onProgress(int index, int progress, DownloadAlbumMedia media) {
                // Negative progress values and updates that arrive after a cancel leave the shown
                // percentage unchanged.
                boolean needUpdate = progress >= 0 && !cancelled;
                if (needUpdate && downloadLayout != null) {
                    downloadLayout.setTextDownLoading(progress);
                }
            }

            @Override
            public void onAllDownloadsFinished() {
                // On a cancelled batch, stopPlaybackDelayed already handles stopping and
                // resetting, so this branch only hides the layout and clears the flag for the next
                // batch.
                if (cancelled) {
                    hideLayoutOf(MediaPreviewBaseActivity.this);
                    cancelled = false;
                    return;
                }
                PlaybackController.getInstance().stopPlayback();
                P2PStreamManager.getInstance().setStreamModeValue(1);
                resetPlayback();

                if (action == actionSave) {
                    hideLayoutOf(MediaPreviewBaseActivity.this);
                    // The path is stored only when the last completed item succeeded; the toast
                    // picks one of two strings from that same flag.
                    if (downloadMedia != null && isDownloadFinished(MediaPreviewBaseActivity.this)) {
                        localPaths.put(downloadMedia.st, downloadMedia.localPath);
                    }
                    ToastUtil.show(MediaPreviewBaseActivity.this, getString(isDownloadFinished(MediaPreviewBaseActivity.this) ? 2131886846 : 2131886848));
                } else if (action == actionShare) {
                    if (downloadMedia == null || !isDownloadFinished(MediaPreviewBaseActivity.this)) {
                        hideLayoutOf(MediaPreviewBaseActivity.this);
                        return;
                    }
                    final String path = downloadMedia.localPath;
                    LogUtil.info("VideoDownload_Share:" + path);
                    // Created lazily; the 1000 ms delay runs on it before the layout is hidden and
                    // the share sheet opens.
                    if (shareHandler == null) {
                        shareHandler = new Handler();
                    }
                    localPaths.put(downloadMedia.st, downloadMedia.localPath);
                    shareHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLayoutOf(MediaPreviewBaseActivity.this);
                            ShareUtils.shareFile(MediaPreviewBaseActivity.this, path);
                        }
                    }, 1000);
                } else if (action == actionPlay) {
                    hideLayoutOf(MediaPreviewBaseActivity.this);
                    // The layout is hidden before this check, so a failed download just closes the
                    // progress view without opening the editor.
                    if (downloadMedia == null || !isDownloadFinished(MediaPreviewBaseActivity.this)) return;
                    localPaths.put(downloadMedia.st, downloadMedia.localPath);
                    openVideoEditor(downloadMedia.localPath);
                } else {
                    hideLayoutOf(MediaPreviewBaseActivity.this);
                }
            }

            @Override
            public void onMediaCompleted(int index, DownloadAlbumMedia media, boolean downloadSuccess) {
                // Each completed item overwrites both fields, so onAllDownloadsFinished sees only
                // the last item's outcome.
                setDownloadFinished(MediaPreviewBaseActivity.this, downloadSuccess);
                downloadMedia = media;
            }
        });
    }

    public abstract void resetPlayback();

    /**
     * progress is in milliseconds and is truncated to whole units: 12500 becomes 12, so with st =
     * 1000 the seek target is 1012. loading chooses between the loading indicator and the default
     * image.
     */
    public void setVideoProgress(int progress, boolean loading) {
        PlaybackController.getInstance().setStreamBlocked(false);
        int curProgress = (int) (progress / 1000f);
        long seekPosition = media.st + curProgress;
        LogUtil.debug("setVideoProgress", "setVideoProgress:" + curProgress + " st:" + media.st + " seek:" + seekPosition);
        presenter.seekTo(media.st, 2, seekPosition);
        // The controller is marked as seeking and flushed before seekTo receives the new position.
        PlaybackController.getInstance().setSeeking(true);
        PlaybackController.getInstance().flush();
        PlaybackController.getInstance().seekTo(seekPosition);
        if (loading) {
            if (playerLayout != null) {
                playerLayout.showLoading();
            }
        } else {
            if (playerLayout != null) {
                playerLayout.showImageDef();
            }
        }
    }

    /**
     * Replaces whatever the container showed with a new download view at 0%. It also ensures
     * delayHandler exists, with no stale tasks, for stopPlaybackDelayed.
     */
    public void initDownloadLayout() {
        cancelled = false;
        container.removeAllViews();
        container.setBackgroundResource(2131100394);
        downloadLayout = new MonitorEventDetailDownloadLayout(this, container, true);
        downloadLayout.setTextDownLoading(0);
        downloadLayout.show(true);
        downloadLayout.setOnDownloadDialogCallBack(new MonitorEventDetailDownloadLayout.DownloadCallback() {
            @Override
            public void onDownload() {
                // The download view's callback performs a full stop 3 seconds later, including
                // stopping the controller and resetting the stream mode.
                stopPlaybackDelayed(3000, false);
            }
        });
        if (delayHandler == null) {
            delayHandler = new Handler();
        } else {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static accessors let the anonymous download callback read and write the activity's flag.
     */
    public static void setDownloadFinished(MediaPreviewBaseActivity activity, boolean downloadFinished) {
        activity.downloadFinished = downloadFinished;
    }

    public static boolean isDownloadFinished(MediaPreviewBaseActivity activity) {
        return activity.downloadFinished;
    }

    public final void hideDownloadLayout() {
        if (downloadLayout != null) {
            downloadLayout.hide(true);
        }
    }

    public static void hideLayoutOf(MediaPreviewBaseActivity activity) {
        activity.hideDownloadLayout();
    }

    /**
     * Builds a one-clip list with the path and its probed duration, then hands it to the editor
     * screen.
     */
    public void openVideoEditor(String mediaUrl) {
        ArrayList<ClipInfo> list = new ArrayList<>();
        ClipInfo clip = new ClipInfo();
        clip.setPath(mediaUrl);
        clip.setDuration(MediaProbe.getVideoDuration(mediaUrl));
        list.add(clip);
        VideoEditActivity.startActivity(this, list);
    }

    @Override
    public void init() {
        super.init();
        localPaths = new HashMap<>();
        mainHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the singleton would keep calling into this destroyed activity.
        DownloadManager.getInstance().setCallback(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // notReplay is true here, so after 100 ms only resetPlayback and the hide run; the
        // controller and stream mode are left as they are.
        stopPlaybackDelayed(100, true);
        LogUtil.info("preview_onstop");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onVideoStreamCallback(VideoStreamEvent event) {
        // Only event code "101" blocks the stream; playVideo and setVideoProgress unblock it.
        if ("101".equals(event.getCode())) {
            PlaybackController.getInstance().setStreamBlocked(true);
        }
    }

    /**
     * Drops any pending play start. If initDownloadLayout never ran, delayHandler is null and it
     * returns without cancelling the download. Otherwise it marks the batch cancelled, cancels the
     * download, and after delayed ms resets and hides, also stopping the controller when notReplay
     * is false.
     */
    public void stopPlaybackDelayed(long delayed, final boolean notReplay) {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (delayHandler == null) {
            return;
        }
        cancelled = true;
        DownloadManager.getInstance().cancel();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!notReplay) {
                    PlaybackController.getInstance().stopPlayback();
                    P2PStreamManager.getInstance().setStreamModeValue(1);
                }
                resetPlayback();
                hideLayoutOf(MediaPreviewBaseActivity.this);
            }
        }, delayed);
    }
}
