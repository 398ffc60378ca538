/*
 * Turns a tap on a filter row into a FilterSelectTask holding the tapped position and hands it to
 * CallbackRunner.run; the task reads the filter layout and the centering layout manager kept here.
 */
package com.solvatix.freeCamera.videoedit.layout;

import android.view.View;

import com.ixlelio.common.adapter.BaseRecyclerAdapter;
import com.ixlelio.common.view.CenterLayoutManager;

import unnamed.CallbackRunner;

public class FilterItemClickListener implements BaseRecyclerAdapter.OnRecyclerItemClickListener {
    public final VideoEditFilterLayout layout;
    public final CenterLayoutManager manager;

    public FilterItemClickListener(VideoEditFilterLayout layout, CenterLayoutManager manager) {
        this.layout = layout;
        this.manager = manager;
    }

    @Override
    public void onItemClick(View view, int position) {
        CallbackRunner.run(new FilterSelectTask(this, position));
    }
}
