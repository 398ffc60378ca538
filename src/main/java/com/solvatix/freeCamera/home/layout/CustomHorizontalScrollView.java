/*
 * A HorizontalScrollView that keeps its parent's scrolling behaviour and adds only a log line on
 * each overscroll event.
 */
package com.solvatix.freeCamera.home.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import unnamed.AppLog;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These two overrides only delegate to the parent. computeHorizontalScrollRange is also the
     * range value reported by the log line below.
     */
    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Logs after the parent has handled the overscroll. It records the new scroll position,
        // whether it was clamped at an edge, and the current scroll range and offset.
        AppLog.log("onOverScrolled scrollX:" + scrollX + " clampedX:" + clampedX + " computeHorizontalScrollRange:" + computeHorizontalScrollRange() + " computeHorizontalScrollOffset:" + computeHorizontalScrollOffset());
    }
}
