/*
 * Gives every item a top gap of space pixels and a left gap except in the first column, e.g. with
 * spanCount 3 positions 0, 3 and 6 get none.
 */
package com.solvatix.freeCamera.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 每间隔的距离
     */
    public int space;
    /**
     * 每行总数量
     */
    public int spanCount;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.left = space * 0;
        }else {
            outRect.left = space;
        }
        outRect.top = space;
    }
}
