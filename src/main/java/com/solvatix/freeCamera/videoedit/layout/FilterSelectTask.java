/*
 * Applies the filter at a tapped position. It centers and selects the row, writes the choice into
 * the layout's shared FilterInfo and resets intensity to 50. It then stores that FilterInfo in
 * EditManager, applies it to the timeline and reports the playhead to the detail listener.
 */
package com.solvatix.freeCamera.videoedit.layout;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.ActionCallback;
import unnamed.EditManager;
import unnamed.FilterApplier;
import unnamed.FilterInfo;

public class FilterSelectTask implements ActionCallback {
    public final FilterItemClickListener itemClickListener;
    public final int position;

    public FilterSelectTask(FilterItemClickListener itemClickListener, int position) {
        this.itemClickListener = itemClickListener;
        this.position = position;
    }

    @Override
    public void onAction() {
        VideoEditFilterLayout layout = itemClickListener.layout;
        itemClickListener.manager.smoothScrollToPosition(layout.filterList, new RecyclerView.State(), position);
        layout.adapter.selectPosition(position);
        // The first item removes the filter
        if (position == 0) {
            // Only the id is cleared; the filter type keeps its earlier value.
            layout.filterInfo.setFilterId(null);
        } else if (position > 0) {
            layout.filterInfo.setFilterType(FilterInfo.TYPE_ITEM);
            layout.filterInfo.setFilterId(layout.adapter.dataList.get(position).getId());
        } else {
            layout.filterInfo.setFilterType(FilterInfo.TYPE_OTHER);
            layout.filterInfo.setFilterId(layout.adapter.dataList.get(position).getId());
        }
        long l = layout.streamingContext.getTimelineCurrentPosition(layout.timeline);
        // Every new pick restarts at intensity 0.5, moving the seek bar to 50 and its label to
        // 50%.
        layout.applyIntensity(50);
        EditManager.getInstance().setFilterInfo(layout.filterInfo);
        FilterApplier.applyFilter(layout.timeline, layout.filterInfo);
        if (layout.detailListener != null) {
            layout.detailListener.onPositionChanged(l);
        }
    }
}
