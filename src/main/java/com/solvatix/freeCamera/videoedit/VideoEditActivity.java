/*
 * A single-clip video editor screen. startActivity checks the clip list and passes the first
 * clip's ratio and path in the intent. init builds the player view, takes the streaming context,
 * timeline and tracks from it, and wires the cut, filter, music and volume controls to seek, play
 * or hand edits to the presenter. The playback callbacks keep the time label, the cut-strip marker
 * and the play icon in step, and they set isPlaying. Starting an export sets isExport, which makes
 * onPause and onResume leave playback alone until onExportFinished clears it.
 */
package com.solvatix.freeCamera.videoedit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.videoedit.layout.VideoEditBottomLayout;
import com.solvatix.freeCamera.videoedit.layout.VideoEditCutLayout;
import com.solvatix.freeCamera.videoedit.layout.VideoEditFilterLayout;
import com.solvatix.freeCamera.videoedit.player.VideoPlayLayout;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.ixlelio.common.base.BaseMvpActivity;
import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.FileUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.ActionCallback;
import unnamed.CallbackRunner;
import unnamed.ClipInfo;
import unnamed.ClipUtils;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import unnamed.EditManager;
import unnamed.EventBusHelper;
import unnamed.ExportEvent;
import unnamed.FilterInfo;
import unnamed.LogUtil;
import unnamed.MusicBean;
import unnamed.MusicInfo;
import unnamed.PositionUtils;
import unnamed.VideoConfig;
import unnamed.VideoEditPresenter;
import unnamed.VideoEditView;
import unnamed.VideoUtils;

/**
 * 视频裁剪
 */
public class VideoEditActivity extends BaseMvpActivity<VideoEditView, VideoEditPresenter> implements VideoEditView {

    /**
     * Holds the VideoPlayLayout built in init; adjustLayout rewrites its constraints when ratio is
     * 1.
     */
    private FrameLayout playerContainer;
    private FrameLayout cutContainer;
    private FrameLayout filterContainer;

    private ImageView backImage;
    private TextView titleText;
    private TextView exportText;
    private TextView timeText;
    private VideoEditBottomLayout bottomLayout;
    private VideoEditCutLayout cutLayout;

    private VideoPlayLayout playLayout;
    private NvsStreamingContext streamingContext;
    private NvsTimeline timeline;
    private NvsLiveWindow liveWindow;
    private NvsVideoTrack videoTrack;
    private NvsAudioTrack audioTrack;
    private NvsRational proxyScale;
    /**
     * Only the engine state callback sets this; filter position changes seek only while it is
     * false.
     */
    private boolean isPlaying = false;
    private String filePath;
    /**
     * Starts empty and receives the output file path when an export begins; onExportFinished hands
     * it to refreshVideo.
     */
    private String repeatMode = "";

    /**
     * True from the start of an export until onExportFinished runs, whatever the result; while
     * true, onPause and onResume skip playback control.
     */
    private boolean isExport = false;
    /**
     * Read from the intent, defaulting to 0; only the value 1 changes the layout.
     */
    private int ratio = 0;

    /**
     * Does nothing unless the list is non-empty, its first clip has a path, and
     * ClipUtils.checkClips accepts the list for the ratio read from that first clip. Only that
     * first clip's ratio and path go into the intent.
     */
    public static void startActivity(Context context, ArrayList<ClipInfo> list) {
        if (list != null
                && list.size() > 0
                && !TextUtils.isEmpty(list.get(0).getFilePath())) {
            int ratio = VideoUtils.getVideoRatio(list.get(0).getFilePath());
            if (ClipUtils.checkClips(list, ratio)) {
                Intent intent = new Intent(context, VideoEditActivity.class);
                intent.putExtra("ratio", ratio);
                intent.putExtra("filePath", list.get(0).getFilePath());
                context.startActivity(intent);
            }
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.ms_activity_video_edit;
    }

    @Override
    public void init() {
        super.init();
        ratio = getIntent().getIntExtra("ratio", 0);
        filePath = getIntent().getStringExtra("filePath");
        hideBottomUIMenu(false);
        proxyScale = presenter.getProxyScale();
        // Resets the shared static position to 0 for this editing session.
        VideoConfig.position = 0;
        playerContainer = (FrameLayout) findViewById(R.id.fl_player_container);
        cutContainer = (FrameLayout) findViewById(R.id.fl_view_cut_container);
        filterContainer = (FrameLayout) findViewById(R.id.fl_view_filter_container);
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        exportText = (TextView) findViewById(R.id.tv_export);
        timeText = (TextView) findViewById(R.id.tv_time);
        bottomLayout = findViewById(R.id.view_video_edit_bottom);
        backImage.setOnClickListener(this::onBackClicked);
        exportText.setOnClickListener(this::onExportClicked);
        // The play layout supplies the streaming context, timeline and live window, so it must be
        // built before any track, cut or callback setup below.
        playLayout = new VideoPlayLayout(this);
        streamingContext = playLayout.getStreamingContext();
        timeline = playLayout.getTimeline();
        liveWindow = playLayout.getmLiveWindow();
        playerContainer.addView(playLayout);
        // Copies the timeline resolution into the VideoConfig statics; when it is null they keep
        // whatever values they held before.
        NvsVideoResolution nvsVideoResolution = timeline.getVideoRes();
        if (nvsVideoResolution != null) {
            VideoConfig.imageWidth = nvsVideoResolution.imageWidth;
            VideoConfig.imageHeight = nvsVideoResolution.imageHeight;
        }
        videoTrack = timeline.getVideoTrackByIndex(0);
        audioTrack = timeline.getAudioTrackByIndex(0);
        // With no video track, init stops here, so the cut layout, the bottom listeners, the
        // playback callbacks and adjustLayout are all left unset.
        if (videoTrack == null) {
            return;
        }
        cutLayout = new VideoEditCutLayout(this, cutContainer, streamingContext, timeline);
        cutLayout.setOnVideoEditCut(new VideoEditCutLayout.CutListener() {
            @Override
            public void onCutChanged(long startTime, long trimIn, boolean isStartChange, boolean isEndChange) {
                // The preview jumps to trimIn before the label is recomputed from the cloned clip
                // info.
                seekTimeline(trimIn);
                // 视频裁剪时同步更新播放时间
                ClipInfo clipInfo = cutLayout.getCloneClipInfo();
                if (isStartChange && clipInfo != null) {
                    // When the start handle moves, the shown length is the end (trimOut, or the
                    // full duration when trimOut is 0 or less) minus startTime. For example,
                    // trimOut 0, duration 10,000,000 µs and startTime 2,000,000 give 0 / 8,000,000
                    // µs.
                    long in = clipInfo.getTrimOut();
                    in = in > 0 ? in : clipInfo.getDuration();
                    long clipDuration = in - startTime;
                    timeText.setText(DateUtils.formatMicros(0) + "/" + DateUtils.formatMicros(clipDuration));
                } else if (isEndChange && clipInfo != null) {
                    // When the end handle moves, the length is startTime minus trimIn. For
                    // example, 7,000,000 − 1,000,000 gives 6,000,000 µs, shown on both sides of
                    // the slash.
                    long out = clipInfo.getTrimIn();
                    long clipDuration = startTime - out;
                    timeText.setText(DateUtils.formatMicros(clipDuration) + "/" + DateUtils.formatMicros(clipDuration));
                }
            }

            @Override
            public void onSeek(long time) {
                // Plays from the chosen time to the end of the timeline.
                playTimelineAt(time);
            }

            @Override
            public void onClipUpdated(long startTime, long trimIn, int trimType) {
                applyVideoCut(startTime, trimIn, trimType);
            }
        });
        bottomLayout.setOnVideoEditBottomLayout(new VideoEditBottomLayout.OnVideoEditBottomLayout() {
            @Override
            public void onMusicClick() {
                // Passes the first stored music entry, if there is one, as the current selection.
                // onActivityResult matches only resultCode 302 and does not check request code
                // 100010.
                MusicBean musicBean = null;
                if (EditManager.getInstance().getMusicInfoList() != null && EditManager.getInstance().getMusicInfoList().size() > 0) {
                    musicBean = MusicBean.musicInfoToMusicBean((MusicInfo) EditManager.getInstance().getMusicInfoList().get(0));
                }
                SelectMusicActivity.startForResult(VideoEditActivity.this, 100010, 0.0F, musicBean);
            }

            @Override
            public void onFilterClick() {
                // A new filter layout is built on each tap, and the container's click listener is
                // replaced to hide the newest one.
                VideoEditFilterLayout videoEditFilterLayout = new VideoEditFilterLayout(VideoEditActivity.this, filterContainer, true, streamingContext, timeline);
                videoEditFilterLayout.show(true);
                // 关闭VideoEditFilterLayout界面
                filterContainer.setOnClickListener(view -> videoEditFilterLayout.hide(true));
                videoEditFilterLayout.setOnDetailInfoClickListener(new VideoEditFilterLayout.FilterDetailListener() {
                    @Override
                    public void onFilterSelected(FilterInfo filterInfo) {
                        presenter.applyFilter(timeline, filterInfo);
                    }

                    @Override
                    public void onPositionChanged(long time) {
                        // Seeking only while stopped keeps filter scrubbing from breaking into
                        // running playback.
                        if (!isPlaying) {
                            seekTimeline(time);
                        }
                    }
                });
            }

            @Override
            public void onVolumeClick() {
                // Toggles the gain: the stored volume is cut to an int, 1 becomes 0, and any other
                // value becomes 1. For example, 0.5 truncates to 0 and so becomes 1. The result
                // goes to EditManager, the label and both channels of the video track.
                int musicVolume = (int) EditManager.getInstance().getVideoVolume();
                if (musicVolume == 1) {
                    musicVolume = 0;
                } else {
                    musicVolume = 1;
                }
                EditManager.getInstance().setVideoVolume(musicVolume);
                bottomLayout.setTextVideoVolume(musicVolume);
                videoTrack.setVolumeGain(musicVolume, musicVolume);
            }
        });
        // 这里回调SDK播放视频文件
        registerPlaybackCallbacks();
        adjustLayout();
    }

    private void onBackClicked(View view) {
        closeActivity();
    }

    private void onExportClicked(View view) {
        exportVideo();
    }

    /**
     * 关闭当前Activity
     */
    public void closeActivity() {
        finish();
    }


    /**
     * Registers the end-of-stream, position and engine-state callbacks, then links the timeline to
     * the live window. The callbacks use cutLayout, playLayout and videoTrack, so this must run
     * after init has set them.
     */
    public void registerPlaybackCallbacks() {
        streamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                // At the end of the stream, the progress resets to 0 and playback starts again
                // from the beginning, so the preview loops.
                long time = 0;
                updateProgress(time);
                playTimelineAt(time);
            }

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {

            }

            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

            }

        });
        streamingContext.setPlaybackCallback2(new NvsStreamingContext.PlaybackCallback2() {
            @Override
            public void onPlaybackTimelinePosition(NvsTimeline timeline, long timeStamp) {
                videoTrack.getClipByTimelinePosition(timeStamp);
                // Scales the timestamp by VideoConfig.timeUnit and by ten before
                // PositionUtils.toProgress maps it to the play layout's progress. The raw
                // timestamp is passed alongside it.
                playLayout.updatePlayProgress(PositionUtils.toProgress(timeStamp / (float) VideoConfig.timeUnit * 10), timeStamp);
                updateProgress(timeStamp);
            }
        });
        streamingContext.setStreamingEngineCallback(new NvsStreamingContext.StreamingEngineCallback() {
            @Override
            public void onStreamingEngineStateChanged(int state) {
                // Every state other than playback shows the play icon and clears isPlaying.
                if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    playLayout.getImagePlay().setVisibility(View.GONE);
                    isPlaying = true;
                } else {
                    playLayout.getImagePlay().setVisibility(View.VISIBLE);
                    isPlaying = false;
                }
            }

            @Override
            public void onFirstVideoFramePresented(NvsTimeline timeline) {

            }
        });

        // Without this link, neither seeks nor playback would render into the live window.
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
    }

    /**
     * Moves the cut-strip marker and sets the label to position / full timeline duration. Position
     * callbacks call this continuously.
     */
    public void updateProgress(long timeStamp) {
        cutLayout.setTimeSpanTranX(timeStamp);
        timeText.setText(DateUtils.formatMicros(timeStamp) + "/" + DateUtils.formatMicros(timeline.getDuration()));
    }

    @Override
    public VideoEditPresenter createPresenter() {
        return VideoEditPresenter.newInstance();
    }

    @Override
    public void onExportFinished(boolean isSuccess) {
        // Cleared on both outcomes; on failure the screen stays open and playback is not restarted
        // here.
        isExport = false;
        if (isSuccess) {
            // On success, the output file is registered as video/mp4 and an ExportEvent is posted.
            // The completion screen then opens with the returned uri and the timeline duration,
            // and this screen finishes.
            String uri = AppFileUtil.refreshVideo(App.instance, repeatMode, "video/mp4", false);
            EventBusHelper.post(new ExportEvent());
            VideoCompleteActivity.start(VideoEditActivity.this, uri, timeline.getDuration(), "edit");
            finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results that carry data and code 302.
        if (data != null && resultCode == 302) {
            boolean isCancel = data.getBooleanExtra("isCancelMusic", false);
            LogUtil.log("musicInfo：isCancel:" + isCancel);
            // A cancel removes all audio clips. The stored music list is cleared only when an
            // audio track exists. A returned selection is still applied afterwards.
            if (isCancel) {
                if (audioTrack != null) {
                    audioTrack.removeAllClips();
                    if (EditManager.getInstance().getMusicInfoList() != null) {
                        EditManager.getInstance().getMusicInfoList().clear();
                    }
                }
            }
            // When no bean comes back, nothing more is done beyond any cancel handling above.
            MusicBean musicBean = (MusicBean) data.getSerializableExtra("selectMusicResult");
            if (musicBean == null) {
                return;
            }
            LogUtil.log("musicInfo：" + musicBean.toString());
            if (presenter != null) {
                presenter.applyMusic(timeline, audioTrack, 1, musicBean);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipping the stop during an export lets the export keep running in the background.
        if (isExport) {
            return;
        }
        stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideBottomUIMenu(false);
        if (isExport) {
            return;
        }
        // Playback restarts from wherever the timeline currently stands, so returning to the
        // screen resumes rather than rewinds.
        playTimelineAt(streamingContext.getTimelineCurrentPosition(timeline));
    }

    /**
     * A 10-digit value is taken as seconds and multiplied by 1000. For example, 1,700,000,000
     * becomes 1,700,000,000,000 ms, while a 13-digit millisecond value passes through unchanged.
     * It is formatted as yyyyMMdd_HHmmss in the default time zone.
     */
    public String formatTimestamp(long timestamp) {
        DateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        if (String.valueOf(timestamp).length() == 10) {
            timestamp = timestamp * 1000;
        }
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    /**
     * Returns -1 with no context, which never matches the playback state.
     */
    private int getEngineState() {
        if (streamingContext == null) {
            return -1;
        }
        return streamingContext.getStreamingEngineState();
    }

    private void playTimelineAt(long timestamp) {
        // Plays from the timestamp to the timeline's end at the proxy scale, with the same flag
        // value 64 that seekTimeline uses.
        streamingContext.playbackTimeline(timeline, timestamp, timeline.getDuration(), proxyScale, true, 64);
    }

    private void seekTimeline(long timestamp) {
        // Updates only the label, not the cut-strip marker, before seeking.
        timeText.setText(DateUtils.formatMicros(timestamp) + "/" + DateUtils.formatMicros(timeline.getDuration()));
        streamingContext.seekTimeline(timeline, timestamp, proxyScale, 64);
    }

    private void stopPlayback() {
        if(streamingContext == null)
            return;
        // Stops only when the engine is actually playing; in other states it is left as is.
        if (getEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            streamingContext.stop();
        }
    }

    private void adjustLayout() {
        // For ratio 1, the player becomes 16:9 with a 15dp top margin and drops its bottom
        // constraint. The time text moves below the player, and the cut container gets a 180dp
        // bottom margin.
        if (ratio == 1) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) (playerContainer.getLayoutParams());
            lp.dimensionRatio = "16:9";
            lp.topMargin = DensityUtil.dp2px(this, 15);
            lp.bottomToTop = -1;
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) (timeText.getLayoutParams());
            params.bottomToTop = -1;
            params.topToBottom = playerContainer.getId();
            ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) (cutContainer.getLayoutParams());
            bottomParams.bottomMargin = DensityUtil.dp2px(this, 180);
        }
    }

    public void applyVideoCut(long startTime, long trimIn, int trimType) {
        // Forwards the trim to the presenter along with the trim type reported by the cut layout.
        presenter.trimVideo(timeline, startTime, trimIn, trimType);
    }

    /**
     * Builds the output path from the current local time, e.g. FileUtils.getRecordPath() +
     * "MF_20240101_093005.mp4". It is written to repeatMode after the isExport check, so a second
     * tap during an export keeps the path that onExportFinished later refreshes.
     */
    public void exportVideo() {
        CallbackRunner.execute(new ActionCallback() {
            @Override
            public void onAction() {
                if (isExport) {
                    return;
                }
                repeatMode = FileUtils.getRecordPath() + "MF_" + formatTimestamp(System.currentTimeMillis()) + ".mp4";
                // Playback is stopped before isExport is set, so stopPlayback still runs its
                // normal state check.
                stopPlayback();
                isExport = true;
                if (presenter != null) {
                    // Exports the whole timeline from 0 to its duration, sized from the video at
                    // filePath.
                    presenter.exportVideo(VideoEditActivity.this, streamingContext, timeline, VideoUtils.getVideoSize(filePath),
                            repeatMode, 0, timeline.getDuration());
                }
            }
        });
    }
}
