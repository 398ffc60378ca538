/*
 * Lays out a video preview panel: binds an album media item to a player control and, when the
 * item's hac is positive, fills a RecyclerView of related videos shown as a sectioned grid (ang 0)
 * or a horizontal strip. Touches and scroll-state changes on the list post ClipItemTouchEvent
 * flags through EventBusHelper: false while the list is touched or moving, true once released or
 * idle. The list contents live in videoList, which showVideoList or setVideoList fill and hand to
 * the adapter. Scrolling to the end of the list sets isLoading and clears isRefresh, and isRefresh
 * later decides whether showVideoList re-marks item 0 as selected. bindMedia must run first,
 * because the list methods use the mediaEntity, adapter and recyclerView it assigns.
 */
package com.solvatix.freeCamera.album.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.adapter.AlbumListAiCutGroupAdapter;
import com.solvatix.freeCamera.album.adapter.VideoListAiCutAdapter;
import com.solvatix.freeCamera.album.sectionrec.SectionedSpanSizeLookup;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.EventBusHelper;
import unnamed.LogUtil;
import unnamed.PreviewLayoutCallBack;
import unnamed.ClipItemTouchEvent;
import com.ms.spec.entity.VideoListResponse;
import com.solvatix.freeCamera.home.usecase.UpdateVideoListEntity;
import unnamed.ViewUtils;

public class PreviewPortraitLayoutNew extends LinearLayout {
    public View placeholderView;
    public RecyclerView recyclerView;
    public AlbumListAiCutGroupAdapter adapter;
    public AlbumMediaEntity mediaEntity;
    public PreviewLayoutCallBack previewCallBack;
    public VideoListCallBack videoListCallBack;
    public TextView[] tabTextViews = new TextView[3];
    /**
     * The list handed to adapter.updateItems; both fill methods clear it and rebuild it rather
     * than replacing it with the incoming data.
     */
    public List<VideoListEntity> videoList = new ArrayList<>();
    /**
     * Changed only through setIsLoading; the end-of-list scroll listener only checks it when it is
     * false, so that listener fires once per false period.
     */
    public boolean isLoading = false;
    /**
     * Starts true, so the first showVideoList call marks item 0 as selected before any end-of-list
     * scroll turns it off.
     */
    public boolean isRefresh = true;

    public PreviewPortraitLayoutNew(Context context) {
        this(context, null);
    }

    public PreviewPortraitLayoutNew(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewPortraitLayoutNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Layout editor previews skip inflation; otherwise the inflated children are attached directly
     * to this layout.
     */
    public final void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        View.inflate(context, R.layout.file_download_preview_portrait_layout_new, this);
    }

    /**
     * Needs a non-null mediaEntity and control layout; an ft or localType of 2 hides the player
     * control, and the list setup below runs only when hac is positive.
     */
    public void bindMedia(PreviewPlayerControlLayout previewPlayerControlLayout, AlbumMediaEntity mediaEntity, boolean isLandscape) {
        this.mediaEntity = mediaEntity;

        if (mediaEntity.ft == 2 || mediaEntity.localType == 2) {
            previewPlayerControlLayout.setVisibility(GONE);
        }

        // A local file uses localDuration as it is, while a remote item's getDuration() is scaled
        // by 1000 in long arithmetic, so 12 becomes 12000; both paths rewind the control to 0.
        if (hasLocalPath()) {
            setTotalDuration(previewPlayerControlLayout, mediaEntity.localDuration);
            seekPreview(previewPlayerControlLayout, 0);
        } else {
            setTotalDuration(previewPlayerControlLayout, mediaEntity.getDuration() * 1000L);
            seekPreview(previewPlayerControlLayout, 0);
        }

        // When hac is positive the callback is told GONE and the list is built; otherwise it is
        // only told VISIBLE.
        if (this.mediaEntity.hac > 0) {
            if (previewCallBack != null) {
                previewCallBack.onVisibilityChanged(GONE);
            }

            String type = mediaEntity.ang == 0 ? "largePreview" : "small";
            View recyclerBackgroundView = findViewById(R.id.recyclerBackgroundView);
            // The background view is shown only for the grid form in portrait; landscape grids and
            // horizontal strips hide it.
            if (mediaEntity.ang == 0 && !isLandscape) {
                ViewUtils.show(recyclerBackgroundView);
            } else {
                ViewUtils.hide(recyclerBackgroundView);
            }

            adapter = new AlbumListAiCutGroupAdapter(getContext(), true, type);
            recyclerView = findViewById(R.id.recyclerView);
            // onPreviewTouch returns false, so the RecyclerView still gets the touch and can
            // scroll.
            recyclerView.setOnTouchListener(PreviewPortraitLayoutNew::onPreviewTouch);
            // Idle posts true; dragging or settling posts false.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        EventBusHelper.post(new ClipItemTouchEvent(true));
                    } else {
                        EventBusHelper.post(new ClipItemTouchEvent(false));
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            placeholderView = findViewById(R.id.recyclerBackgroundFrameLayout);
            ViewUtils.show(placeholderView);
            // With no item animator, item updates such as a selection change redraw without
            // animation.
            recyclerView.setItemAnimator(null);

            if (this.mediaEntity.ang == 0) {
                // Landscape uses 5 columns and portrait uses 3; the span lookup reads the same
                // adapter that is attached below, so section rows can span the width.
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), isLandscape ? 5 : 3);
                layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
                recyclerView.setLayoutManager(layoutManager);
            } else {
                // The cast assumes the RecyclerView's parent is a LinearLayout; the start and end
                // margins are cleared so the strip runs edge to edge.
                LinearLayout.LayoutParams layoutParams = (LayoutParams) recyclerView.getLayoutParams();
                layoutParams.setMarginStart(0);
                layoutParams.setMarginEnd(0);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
            }

            recyclerView.setAdapter(adapter);
            // A click marks the position selected in the adapter first, then reports the item to
            // videoListCallBack if one is set.
            adapter.setOnItemClickListener(new VideoListAiCutAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, View view, VideoListEntity item) {
                    LogUtil.log("onVideoItem_position:" + position);
                    adapter.selectItem(position);
                    if (videoListCallBack != null) {
                        videoListCallBack.onVideoSelected(item);
                    }
                }
            });

            // A second, separate listener: when scrolling stops at the end while not already
            // loading, it switches to loading and append mode.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // The list can no longer scroll forward in either direction only at its end,
                    // for both the vertical grid and the horizontal list. This listener switches
                    // the layout to append mode (isRefresh false) and marks it as loading.
                    if (!isLoading && !recyclerView.canScrollVertically(1) && !recyclerView.canScrollHorizontally(1)) {
                        // 已经滚动到底部
                        setIsLoading(true);
                        setIsRefresh(false);
                    }
                }
            });
        } else {
            if (this.mediaEntity.tp == 3) {
                if (previewCallBack != null) {
                    previewCallBack.onVisibilityChanged(VISIBLE);
                }
            } else {
                if (previewCallBack != null) {
                    previewCallBack.onVisibilityChanged(VISIBLE);
                }
            }
        }
    }

    /**
     * Static so it can serve as a method reference. ACTION_DOWN posts false; up, cancel and
     * outside post true, and other actions post nothing.
     */
    public static boolean onPreviewTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                EventBusHelper.post(new ClipItemTouchEvent(true));
                break;
            case MotionEvent.ACTION_DOWN:
                EventBusHelper.post(new ClipItemTouchEvent(false));
                break;
        }
        return false;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Delegates to the adapter, so it needs a prior bindMedia call with a positive hac, which is
     * the only place the adapter is created.
     */
    public int getItemHeight() {
        return adapter.computeLayoutSizes();
    }

    /**
     * A null or empty localPath both count as having no local file.
     */
    public boolean hasLocalPath() {
        return !TextUtils.isEmpty(mediaEntity.localPath);
    }

    public void setMute(PreviewPlayerControlLayout previewPlayerControlLayout, boolean isMute) {
        previewPlayerControlLayout.setIsMute(isMute);
    }

    /**
     * Returns whatever value the control's updateProgress gives back.
     */
    public int seekPreview(PreviewPlayerControlLayout previewPlayerControlLayout, long progress) {
        return previewPlayerControlLayout.updateProgress(progress);
    }

    public void setTotalDuration(PreviewPlayerControlLayout previewPlayerControlLayout, long duration) {
        previewPlayerControlLayout.setTotalDuration(duration);
    }

    /**
     * Rebuilds the list with the current media as item 0, followed by data.getMls(). A null
     * data.getMls() adds nothing after item 0. On a null or empty list, mediaType falls back to 0.
     */
    public void showVideoList(VideoListResponse data) {
        if ((videoList != null) && (videoList.size() > 0)) {
            videoList.clear();
        }
        // Item 0 is always built from the bound media, so the list is never empty after this
        // method.
        VideoListEntity videoListEntity = new VideoListEntity().toVideoListEntity(mediaEntity);
        videoList.add(videoListEntity);
        if (data.getMls() != null) {
            videoList.addAll(data.getMls());
        }
        int mediaType = (data.getMls() != null && data.getMls().size() > 0)
                ? data.getMls().get(0).tp
                : 0;

        // Only in refresh mode: item 0 is selected, its tp is replaced by the first fetched
        // entry's tp (for example, 2 if that entry has tp 2), and isAiEnv is true only while
        // UpdateVideoListEntity runs with mediaEntity.tp.
        if (isRefresh() && videoList.size() > 0) {
            videoList.get(0).viewSelect = true;
            videoList.get(0).isAiEnv = true;
            videoList.get(0).tp = mediaType;
            UpdateVideoListEntity.getInstance().updateVideoListEntity(videoList.get(0), mediaEntity.tp);
            videoList.get(0).isAiEnv = false;
        }
        LogUtil.log("showVideoListEntity:" + mediaEntity.toString());
        LogUtil.log("showVideoListEntity:" + videoListEntity.toString());
        // The whole rebuilt list goes to the adapter with true as the first argument.
        adapter.updateItems(true, videoList);
    }

    /**
     * Replaces the list with data as given, with no item-0 entry for the current media; null data
     * leaves it empty, and with no adapter yet the list is only stored.
     */
    public void setVideoList(List<VideoListEntity> data) {
        if ((videoList != null) && (videoList.size() > 0)) {
            videoList.clear();
        }
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        if (data != null) {
            videoList.addAll(data);
        }

        int mediaType = 0;
        if (data != null && data.size() > 0) {
            mediaType = data.get(0).tp;
        }

        if (adapter != null) {
            adapter.updateItems(true, videoList);
        }
    }

    /**
     * Each time the view is attached to a window, videoListCallBack is notified if it is set.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (videoListCallBack != null) {
            videoListCallBack.onAttached();
        }
    }

    /**
     * Acts only on grids (ang 0) and needs the recyclerView from bindMedia; 5 columns get a 25dp
     * top margin and no background view, and any other count gets no margin and shows the
     * background.
     */
    public void setGridCount(int spanCount) {
        if (mediaEntity.ang == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            if (spanCount == 5) {
                layoutParams.topMargin = DensityUtil.dp2px(getContext(), 25.0f);
                recyclerView.setLayoutParams(layoutParams);

                View recyclerBackgroundView = findViewById(R.id.recyclerBackgroundView);
                ViewUtils.hide(recyclerBackgroundView);
            } else {
                layoutParams.topMargin = DensityUtil.dp2px(getContext(), 0.0f);
                recyclerView.setLayoutParams(layoutParams);

                View recyclerBackgroundView = findViewById(R.id.recyclerBackgroundView);
                ViewUtils.show(recyclerBackgroundView);
            }

            // A new manager and span lookup are built for the new column count, then
            // notifyDataSetChanged makes the adapter lay out its items again.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
            recyclerView.setLayoutManager(layoutManager);
            adapter.notifyDataSetChanged();
        }
    }

    public void setIsLoading(boolean isLoad) {
        isLoading = isLoad;
    }

    public void setIsRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public void setOnPreviewLayoutCallBack(PreviewLayoutCallBack previewCallBack) {
        this.previewCallBack = previewCallBack;
    }

    public void setOnVideoListCallBack(VideoListCallBack videoListCallBack) {
        this.videoListCallBack = videoListCallBack;
    }

    /**
     * Forwards each player control event to previewCallBack when it is set; onProgressChanged2
     * maps to onProgressChanged, and onStartTracking casts the long position to int.
     */
    public void setPreviewPlayerControlLayout(PreviewPlayerControlLayout previewPlayerControlLayout) {
        previewPlayerControlLayout.setOnPreviewPlayerControl(new PreviewPlayerControlLayout.PlayerControlCallback() {
            @Override
            public void onPlayRequested(boolean requestPlay) {
                if (previewCallBack != null) {
                    previewCallBack.onPlayRequested(requestPlay);
                }
            }

            @Override
            public void onMuteChanged(boolean isMute) {
                if (previewCallBack != null) {
                    previewCallBack.onMuteChanged(isMute);
                }
            }

            @Override
            public void onProgressChanged2(long currentDuration) {
                if (previewCallBack != null) {
                    previewCallBack.onProgressChanged(currentDuration);
                }
            }

            @Override
            public void onStopTracking(int progress) {
                if (previewCallBack != null) {
                    previewCallBack.onStopTracking(progress);
                }
            }

            @Override
            public void onStartTracking(long progress) {
                if (previewCallBack != null) {
                    previewCallBack.onStartTracking((int) progress);
                }
            }

            @Override
            public void onModeSwitched(int mode) {
                if (previewCallBack != null) {
                    previewCallBack.onModeSwitched(mode);
                }
            }
        });
    }

    /**
     * Set through setOnVideoListCallBack; it receives clicked list items and window-attach
     * notices.
     */
    public interface VideoListCallBack {
        void onVideoSelected(VideoListEntity item);
        void onAttached();
    }
}
