/*
 * Filter picker panel: a horizontal filter list, an intensity seek bar with a percent label, and
 * one FilterInfo shared with FilterSelectTask that holds the current choice. initContent builds
 * the views, takes FilterInfo from EditManager or a new instance, sets the starting intensity and
 * begins loading. Loading reads FilterRepository on the work thread and fills the adapter on the
 * main thread. Row taps reach FilterSelectTask through FilterItemClickListener; seek bar drags set
 * the intensity and notify the detail listener.
 */
package com.solvatix.freeCamera.videoedit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.jalvivia_sdk.R;
import com.solvatix.freeCamera.monitor.layout.MonitorBaseLayout;
import com.solvatix.freeCamera.videoedit.adapter.VideoFilterAdapter;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.ixlelio.common.view.CenterLayoutManager;

import java.util.List;

import unnamed.EditManager;
import unnamed.ExecutorHolder;
import unnamed.FilterInfo;
import unnamed.FilterRepository;

public class VideoEditFilterLayout extends MonitorBaseLayout {
    public RecyclerView filterList;
    public SeekBar seekBar;
    public TextView valueLabel;
    public FilterDetailListener detailListener;
    public VideoFilterAdapter adapter;
    public NvsTimeline timeline;
    public NvsStreamingContext streamingContext;
    public FilterInfo filterInfo;

    public VideoEditFilterLayout(Context context, FrameLayout container, boolean show, NvsStreamingContext streamingContext, NvsTimeline timeline) {
        super(context, container, show);
        // These are set only after the super constructor returns, so anything the base class runs
        // while constructing sees them as null.
        this.timeline = timeline;
        this.streamingContext = streamingContext;
    }

    public VideoEditFilterLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    private void submitFilters(List filters) {
        this.adapter.updateFilters(true, filters);
    }

    /**
     * Called on the work thread; the repository read happens there and only the adapter update is
     * posted to the main thread.
     */
    private void loadFilters() {
        List filterList = FilterRepository.getInstance().getFilterList();
        ExecutorHolder.getInstance().mainThread().execute(() -> {
            this.submitFilters(filterList);
        });
    }

    @Override
    public void initContent(Context context) {
        if (this.container != null) {
            View rootView = View.inflate(context, R.layout.view_edit_video_filter, this);
            this.filterList = (RecyclerView)rootView.findViewById(R.id.rv_edit_video_filter);
            this.seekBar = (SeekBar)rootView.findViewById(R.id.filter_seekbar);
            this.valueLabel = (TextView)rootView.findViewById(R.id.tv_filter_value);
            this.container.addView(rootView);
            this.hide(false);
            // Setting a listener, even an empty one, makes the row clickable, so taps on it are
            // consumed here.
            rootView.findViewById(R.id.ll_filter_seekbar).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                }
            });
            ImageView ivCancel = (ImageView)rootView.findViewById(R.id.ivCancel);
            ivCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    VideoEditFilterLayout.this.hide(true);
                }
            });
            this.filterInfo = EditManager.getInstance().getFilterInfo();
            // A new FilterInfo is not stored in EditManager until a filter row is tapped.
            if (this.filterInfo == null) {
                this.filterInfo = new FilterInfo();
            }

            // Stored intensity is a 0 to 1 fraction shown as a percent: 0.75 becomes 75, and any
            // value above 1 falls back to 50.
            float value = 50.0F;
            if (this.filterInfo != null && this.filterInfo.getIntensity() <= 1.0F) {
                value = this.filterInfo.getIntensity();
                value *= 100.0F;
                this.applyIntensity((int)value);
            } else {
                this.applyIntensity((int)value);
            }

            // Orientation 0 is horizontal; the same manager goes to the click listener so the
            // tapped row can be scrolled to the center.
            CenterLayoutManager layoutManager = new CenterLayoutManager(this.getContext(), 0, false);
            this.filterList.setLayoutManager(layoutManager);
            this.adapter = new VideoFilterAdapter(this.getContext());
            this.filterList.setAdapter(this.adapter);
            this.adapter.setOnRecyclerItemClickListener(new FilterItemClickListener(this, layoutManager));
            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags count; setProgress from applyIntensity arrives with fromUser
                    // false, so it does not feed back here.
                    if (fromUser) {
                        VideoEditFilterLayout.this.applyIntensity(progress);
                        long timelineCurrentPosition = VideoEditFilterLayout.this.streamingContext.getTimelineCurrentPosition(VideoEditFilterLayout.this.timeline);
                        if (VideoEditFilterLayout.this.detailListener != null) {
                            VideoEditFilterLayout.this.detailListener.onFilterSelected(VideoEditFilterLayout.this.filterInfo);
                            VideoEditFilterLayout.this.detailListener.onPositionChanged(timelineCurrentPosition);
                        }
                    }

                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            this.getVideoFilerBeanList();
        }
    }

    public void getVideoFilerBeanList() {
        ExecutorHolder.getInstance().workThread().execute(() -> {
            this.loadFilters();
        });
    }

    /**
     * Keeps FilterInfo, seek bar and label in step, e.g. progress 50 stores 0.5 and shows 50%; it
     * needs initContent to have set those fields.
     */
    public final void applyIntensity(int progress) {
        this.filterInfo.setIntensity((float)progress / 100.0F);
        this.seekBar.setProgress(progress);
        this.valueLabel.setText(String.valueOf(progress) + "%");
    }

    public void setOnDetailInfoClickListener(FilterDetailListener listener) {
        this.detailListener = listener;
    }

    public interface FilterDetailListener {
        void onFilterSelected(FilterInfo filterInfo);

        void onPositionChanged(long stamp);
    }
}
