/*
 * Adds a single loading flag to SwipeRefreshLayout. setLoading only stores it and changes no
 * refresh behaviour in this class.
 */
package com.solvatix.freeCamera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that also tracks whether a load (of more items) is running.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private boolean loading;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
