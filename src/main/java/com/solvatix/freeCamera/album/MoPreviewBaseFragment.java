/*
 * Fragment counterpart of the media preview screen: it starts streamed playback of one album item,
 * seeks within it and keeps a playing flag in sync with the player layout, the global config and
 * the playback controller. Play-state changes are broadcast on the EventBus. Subclasses supply
 * prepareView, onPreviewReady and onPlaybackCompleted; initPreview calls the first two in that
 * order. init() must run before playVideo, which needs mainHandler. The confirm dialog cancels any
 * download and releases handlers, the presenter and the player.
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
import com.ixlelio.common.base.BaseMvpFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigHolder;
import unnamed.AppLog;
import unnamed.DialogFactory;
import unnamed.DownloadManager;
import unnamed.EventBusHelper;
import unnamed.LogUtil;
import unnamed.P2PStreamManager;
import unnamed.PlaybackController;
import unnamed.PlaybackListener;
import unnamed.PlayStateEvent;
import unnamed.PreviewPresenter;
import unnamed.PreviewView;
import unnamed.VideoStreamEvent;

public abstract class MoPreviewBaseFragment extends BaseMvpFragment<PreviewView, PreviewPresenter> {
    public Handler mainHandler;
    public Handler delayHandler;
    public Handler hideHandler;
    /**
     * Keyed by a media item's st value, holding its local path.
     */
    public Map<Long, String> localPaths;
    public int state = 0;
    public final int actionSave = 0, actionPlay = 1, actionShare = 20;
    public AlbumMediaEntity media;
    public PreviewPlayerLayout playerLayout;
    public Dialog dialog;
    public MonitorEventDetailDownloadLayout downloadLayout;
    public FrameLayout container;
    /**
     * Mirrors the last value applied through applyPlayState.
     */
    public boolean isPlaying = false;
    public boolean shouldAutoPlay = true;
    public boolean paused = false;

    @Override
    public void init() {
        super.init();
        localPaths = new HashMap<>();
        mainHandler = new Handler();
    }

    /**
     * Clears pending tasks on all three handlers. delayHandler and hideHandler are then nulled, so
     * any later use has to recreate them. mainHandler is kept for reuse.
     */
    public void releaseResources() {
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (null != delayHandler) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
        if (null != hideHandler) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
        presenter.release();
        stopPlayer();
    }

    @Override
    public PreviewPresenter createPresenter() {
        return new PreviewPresenter();
    }

    public boolean isReadyToPlay() {
        // Returns false while media is null, so onResume can call it before an item is set.
        return media != null
                && (media.ft == 2 || !TextUtils.isEmpty(media.localPath));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the stream mode to 1 unless the item is already playable or a download is in
        // progress.
        if (!isReadyToPlay() && !(downloadLayout != null && downloadLayout.isDownloading())) {
            P2PStreamManager.getInstance().setStreamModeValue(1);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info("preview_onstop");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onVideoStreamCallback(VideoStreamEvent event) {
        if ("101".equals(event.getCode())) {
            PlaybackController.getInstance().setStreamBlocked(true);
        }
    }

    public abstract void onPlaybackCompleted();

    /**
     * After a 200 ms debounce it marks the state as playing, starts and un-busies the stream, and
     * sets the controller start time before play and the presenter request.
     */
    public void playVideo() {
        AppLog.info("playVideo");
        if (playerLayout != null) {
            playerLayout.showLoading();
        }
        PlaybackController.getInstance().setStreamBlocked(false);
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPlaying(true);
                P2PStreamManager.getInstance().startStream();
                P2PStreamManager.getInstance().clearHandlerBusy();
                // st is multiplied by 1000 as a long, so st = 5 gives a start time of 5000.
                PlaybackController.getInstance().setStartTime(media.st * 1000L);
                PlaybackController.getInstance().play();
                presenter.startPlayback(media.st, 1);
            }
        }, 200);
    }

    public void setPlaying(boolean playing) {
        // needCallBack is false, so an actual change is broadcast as a PlayStateEvent.
        applyPlayState(playing, false);
    }

    /**
     * @param playing      是否播放
     * @param needCallBack 状态是否需要设置回去
     */
    public void applyPlayState(boolean playing, boolean needCallBack) {
        // Without a player layout, nothing changes, including the flag, config and controller.
        if (playerLayout == null) return;
        AppLog.debug("setIsPlay");
        // Posts only on a real change: with isPlaying already true, setPlaying(true) posts
        // nothing.
        if (isPlaying != playing && !needCallBack) {
            EventBusHelper.post(new PlayStateEvent(playing));
        }
        isPlaying = playing;
        AppConfigHolder.getInstance().getConfig().playing = isPlaying;
        PlaybackController.getInstance().setPlayingState(isPlaying);
        // The controller is marked ready every time state is applied, whether playing or paused.
        PlaybackController.getInstance().setReady(true);
        if (isPlaying) {
            playerLayout.setPlayButton(View.GONE);
        } else {
            playerLayout.setPlayButton(View.VISIBLE);
            if (playerLayout != null) {
                playerLayout.showPause();
            }
        }
    }

    /**
     * Installs a listener on the shared controller, replacing any previous one; only completion is
     * forwarded to the subclass.
     */
    public void bindPlaybackCallback() {
        PlaybackController.getInstance().setStateListener(new PlaybackListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted() {
                onPlaybackCompleted();
            }
        });
    }

    public void seekTo(int progress) {
        seekToProgress(progress, true);
    }

    /**
     * Same arithmetic as the activity: progress 12500 ms with st = 1000 seeks to 1012. It also
     * marks the state as playing.
     */
    public void seekToProgress(int progress, boolean loading) {
        PlaybackController.getInstance().setStreamBlocked(false);
        int curProgress = (int) (progress / 1000f);
        long seekPosition = media.st + curProgress;
        LogUtil.debug("setVideoProgress", "setVideoProgress:" + curProgress + " st:" + media.st + " seek:" + seekPosition);
        presenter.seekTo(media.st, 2, seekPosition);
        PlaybackController.getInstance().setSeeking(true);
        PlaybackController.getInstance().flush();
        PlaybackController.getInstance().seekTo(seekPosition);
        setPlaying(true);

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
     * Does nothing while the fragment is detached. Both buttons dismiss the dialog and clear the
     * field; "first" also cancels the download and releases resources.
     */
    public void showConfirmDialog() {
        if (getActivity() == null) return;
        dialog = DialogFactory.showConfirm(getActivity(), getResources().getString(2131886864),
                getResources().getString(2131886863)
                , getResources().getString(2131886187),
                new DialogFactory.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }

                    @Override
                    public void first() {
                        DownloadManager.getInstance().cancel();
                        releaseResources();
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }
        );
    }

    public abstract void onPreviewReady();

    /**
     * prepareView runs immediately. onPreviewReady is posted to the current thread's queue, and
     * only when the connection check returns true.
     */
    public void initPreview() {
        prepareView();
        if (P2PStreamManager.getInstance().checkConnect2("MoPreview")) {
            new Handler().post(this::onPreviewReady);
        }
    }

    /**
     * Stopping here only flushes the controller; it does not change the playing flag.
     */
    public void stopPlayer() {
        PlaybackController.getInstance().flush();
    }

    public abstract void prepareView();
}
