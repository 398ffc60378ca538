/*
 * Builds the trim panel for the clip at selectPosition in EditManager's clip list: eight
 * thumbnails under a TimeSpan with start and end handles and a floating time label. TimeSpan
 * callbacks resize the handles, move the label and forward times to the CutListener. Each time a
 * drag stops, cloneClip is refreshed from the clip; when a handle is released, the clip's trim
 * points are reset from cloneClip and the listener is told to update and seek to 0. Only the
 * four-argument constructor runs initViews, after container and timeline are set.
 */
package com.solvatix.freeCamera.videoedit.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ms.jalvivia_sdk.R;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import unnamed.ClipInfo;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import unnamed.EditManager;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.MediaProbe;
import unnamed.ScreenUtil;
import unnamed.ThumbnailLoader;

public class VideoEditCutLayout extends LinearLayout {
    public TimeSpan timeSpan;
    public LinearLayout thumbnailContainer;
    public FrameLayout container;
    public Activity activity;
    public View  endHandle, startHandle;
    public TextView timeLabel;
    /**
     * Index into EditManager's clip list of the clip being trimmed; nothing here changes it from
     * 0.
     */
    public int selectPosition = 0;
    /**
     * Snapshot of the clip taken whenever a drag stops; while null, handle releases skip the
     * trim-point reset.
     */
    public ClipInfo cloneClip;
    public CutListener cutListener;
    public NvsTimeline timeline;
    public NvsStreamingContext streamingContext;

    public VideoEditCutLayout(Context context,FrameLayout container, NvsStreamingContext streamingContext, NvsTimeline timeline) {
        this(context, (AttributeSet)null);
        this.activity = (Activity)context;
        this.container = container;
        this.timeline = timeline;
        this.streamingContext = streamingContext;
        // Runs after the fields are set, since initViews needs container and buildThumbnails reads
        // timeline.
        this.initViews(context);
    }

    public VideoEditCutLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void initViews(Context context) {
        if (this.container != null) {
            // With this as the root, View.inflate attaches the views to this view and returns it,
            // so rootView is this layout and that is what goes into container.
            View rootView = View.inflate(context, R.layout.view_edit_select_time, this);
            this.timeSpan = (TimeSpan)rootView.findViewById(R.id.time_span);
            this.thumbnailContainer = (LinearLayout)rootView.findViewById(R.id.thumbnail_container);
            this.startHandle = rootView.findViewById(R.id.tv_media_start);
            this.endHandle = rootView.findViewById(R.id.tv_media_end);
            this.timeLabel = (TextView)rootView.findViewById(R.id.tv_times);
            this.buildThumbnails();
            ViewGroup parent = this.container;
            if (parent != null) {
                parent.addView(rootView);
            }
        }
    }

    public ClipInfo getCloneClipInfo() {
        return this.cloneClip;
    }

    public int getSelectPosition() {
        return this.selectPosition;
    }

    /**
     * Centers the label on x by shifting it left by half its width; before layout its width is 0,
     * so its left edge sits at x.
     */
    public void updateTimeLabel(int label, long time) {
        this.timeLabel.setText(DateUtils.formatMicros(time));
        this.timeLabel.setTranslationX((float)(label - this.timeLabel.getWidth() / 2));
        if (this.timeLabel.getVisibility() != View.VISIBLE) {
            this.timeLabel.setVisibility(View.VISIBLE);
        }

    }

    public void buildThumbnails() {
        ClipInfo clipInfo = (ClipInfo) EditManager.getInstance().getClipList().get(this.selectPosition);
        int thumbnailCount = 8;
        // Float division then truncation; a duration of 10,000,000 gives an interval of 1,250,000,
        // and remainders from uneven durations are dropped.
        long intervalMs = (long)((float)clipInfo.getDuration() / (float)thumbnailCount);
        // Strip width is the screen width less 60dp; on a 1080 px screen at density 3 that is 1080
        // − 180 = 900, so each of the eight slots is 112 px wide after truncation.
        int totalWidth = ScreenUtil.getScreenWidth(this.getContext()) - DensityUtil.dp2px(this.getContext(), 60.0F);

        for(int i = 0; (float)i < (float)thumbnailCount; ++i) {
            LogUtil.log("setTimeSpanValue i:" + i + " duration:" + clipInfo.getDuration() + " duration/8:" + clipInfo.getDuration() / 8L);
            ImageView thumbnail = new ImageView(this.getContext());
            int index = (int)((float)totalWidth / (float)thumbnailCount);
            LayoutParams param = new LayoutParams(index, DensityUtil.dp2px(this.getContext(), 58.0F));
            thumbnail.setLayoutParams(param);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Videos get a frame per slot, anything else is loaded as a still image
            if (MediaProbe.getVideoDuration(clipInfo.getFilePath()) > 0L) {
                // Slot i shows the frame at i intervals, so the first is at 0 and the last at
                // seven eighths of the duration.
                long timeMs = (long)i * intervalMs;
                LogUtil.log("setTimeSpanValue loadVideoThumbnail: unitTime:" + intervalMs + " i * unitTime：" + timeMs);
                ThumbnailLoader.getInstance().load(this.getContext(), clipInfo.getFilePath(), thumbnail, timeMs);
            } else {
                LogUtil.log("setTimeSpanValue GlideLoader:" + clipInfo.getFilePath());
                ImageLoader.load(this.getContext(), clipInfo.getFilePath(), thumbnail);
            }

            this.thumbnailContainer.addView(thumbnail);
        }

        this.timeSpan.setHasSelected(true);
        // The range is the whole timeline's duration, while the thumbnails are spaced by the
        // clip's duration.
        this.timeSpan.setDuration(this.timeline.getDuration());
        this.timeSpan.setOnTrimInChangeListener(new TimeSpan.OnTrimInChangeListener() {
            @Override
            public void onTrimChange(long timestamp, int xPos, int width, boolean isEnd) {
                ViewGroup.LayoutParams param = startHandle.getLayoutParams();
                param.width = width;
                startHandle.setLayoutParams(param);
                // The trim-in time is passed as both the out and in arguments, flagged as an
                // in-point change.
                if (cutListener != null) {
                    cutListener.onCutChanged(timestamp, timestamp, true, false);
                }
                LogUtil.v("TrimIn", "TrimChange timeStamp:" + timestamp + " isDragEnd:" + isEnd);
                updateTimeLabel(xPos, timestamp);
                // On release the label hides, the clip's trim points are set back to cloneClip's,
                // and the listener gets the new in point with -1 for the out point, then a seek to
                // 0.
                if (isEnd) {
                    timeLabel.setVisibility(View.INVISIBLE);
                    ClipInfo clipInfo = (ClipInfo) EditManager.getInstance().getClipList().get(selectPosition);
                    // Reset the clip's trim points to the saved copy
                    if (cloneClip != null) {
                        clipInfo.setTrimIn(cloneClip.getTrimIn());
                        clipInfo.setTrimOut(cloneClip.getTrimOut());
                    }
                    if (cutListener != null) {
                        cutListener.onClipUpdated(timestamp, -1, selectPosition);
                        cutListener.onSeek(0L);
                    }
                }
            }

            @Override
            public void onLineChange(long timestamp, int xPos, boolean isEnd) {
                // The line time is relative to the clip's trim-in: trimIn 2,000,000 plus timestamp
                // 500,000 gives 2,500,000, which the label shows and which goes first to
                // onCutChanged, with the relative value second.
                long start = ((ClipInfo) EditManager.getInstance().getClipList().get(selectPosition)).getTrimIn();
                long finalTime = start + timestamp;
                updateTimeLabel(xPos, finalTime);
                if (cutListener != null) {
                    cutListener.onCutChanged(finalTime, timestamp, false, false);
                }
                if (isEnd) {
                    timeLabel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDragStateChanged(boolean isDragging) {
                // Every drag stop refreshes the snapshot that later releases restore from, and the
                // listener gets 0 and the clone's duration.
                if (!isDragging) {
                    cloneClip = ((ClipInfo) EditManager.getInstance().getClipList().get(selectPosition)).clone();
                    if (cutListener != null) {
                        cutListener.onClipUpdated(0L, cloneClip.getDuration(), selectPosition);
                    }
                }

            }
        });
        this.timeSpan.setOnTrimOutChangeListener(new TimeSpan.OnTrimOutChangeListener() {
            @Override
            public void onTrimChange(long timestamp, int xPos, int width, boolean isEnd) {
                updateTimeLabel(xPos, timestamp);
                if (cutListener != null) {
                    cutListener.onCutChanged(timestamp, timestamp, false, true);
                }
                ViewGroup.LayoutParams param = endHandle.getLayoutParams();
                param.width = width;
                endHandle.setLayoutParams(param);
                LogUtil.v("TrimOut", "TrimChange timeStamp:" + timestamp + " isDragEnd:" + isEnd);
                // Mirrors trim-in: on release the trim points are reset from cloneClip and the
                // listener gets -1 for the in point and the new out point, then a seek to 0.
                if (isEnd) {
                    timeLabel.setVisibility(View.INVISIBLE);
                    ClipInfo clipInfo = (ClipInfo) EditManager.getInstance().getClipList().get(selectPosition);
                    // Reset the clip's trim points to the saved copy
                    if (cloneClip != null) {
                        clipInfo.setTrimIn(cloneClip.getTrimIn());
                        clipInfo.setTrimOut(cloneClip.getTrimOut());
                    }
                    if (cutListener != null) {
                        cutListener.onClipUpdated(-1, timestamp, selectPosition);
                        cutListener.onSeek(0L);
                    }
                }
            }
        });
    }

    public void setOnVideoEditCut(CutListener listener) {
        this.cutListener = listener;
    }

    public void setTimeSpanTranX(long stampUs) {
        this.timeSpan.setLineTranX(stampUs);
    }

    /**
     * Receives trim-panel events; onClipUpdated gets -1 for whichever point the released handle
     * did not move, and onSeek is only called with 0 here.
     */
    public interface CutListener {
        void onCutChanged(long outPointUs, long inPointUs, boolean isInChanged, boolean isOutChanged);

        void onClipUpdated(long inPointUs, long outPointUs, int clipPosition);

        void onSeek(long seekType);
    }
}
