/*
 * A seek bar that draws its own thin track, a progress line from the left padding to the current
 * progress, and a round white thumb on top of what AppCompatSeekBar draws. Stroke width and
 * padding are worked out in dp on first need and reused by every draw.
 */
package com.solvatix.freeCamera.album.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.solvatix.freeCamera.R;

import unnamed.ViewUtils;

/**
 * 分段seekbar
 */
public class SectionSeekBar extends AppCompatSeekBar {
    public Paint progressPaint;
    public Paint trackPaint;
    public Paint thumbPaint;
    public int centerY;
    public int endX;
    public float scale;
    public int strokeWidth = 0;
    public int padding = 0;

    /**
     * Only zero values are filled in. It runs before the paints are created because initTrackPaint
     * reads strokeWidth.
     */
    private void getPaintWidth() {
        if (strokeWidth == 0) {
            strokeWidth = ViewUtils.dpToPx(getContext(), 1.5f);
        }
        if (padding == 0) {
            padding = ViewUtils.dpToPxInt(getContext(), 8);
        }
    }

    public SectionSeekBar(Context context) {
        this(context, null);
    }

    public SectionSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults to a range of 0 to 100, starting at 0.
        setProgress(0);
        setMax(100);
        getPaintWidth();
        initProgressPaint();
        initTrackPaint();
        initThumbPaint();
    }

    public final void initTrackPaint() {
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        trackPaint.setStrokeWidth(strokeWidth);
    }

    public final void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(R.color.common_text_select));
        progressPaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1.5f));
    }

    public final void initThumbPaint() {
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStrokeWidth(ViewUtils.dpToPxInt(getContext(), 1));
    }

    public void redraw() {
        invalidate();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        centerY = getHeight() / 2;
        endX = getWidth() - padding;

        // Pixels per progress unit across the width between both paddings: a width of 216 px with
        // padding 8 gives 200 / 100 = 2, so progress 30 ends the line at x = 8 + 60 = 68.
        scale = (float) (getWidth() - padding * 2) / getMax();
        int progressX = getProgress();

        // Makes sure sizes and paints exist before drawing, creating any paint that is null.
        getPaintWidth();
        if (trackPaint == null) {
            initTrackPaint();
        }
        if (progressPaint == null) {
            initProgressPaint();
        }
        if (thumbPaint == null) {
            initThumbPaint();
        }

        // 底线
        canvas.drawLine(padding, centerY, endX, centerY, trackPaint);

        // 画点底色
        canvas.drawLine(padding, centerY, padding + progressX * scale, centerY, progressPaint);

        // 画点
        float thumbX = progressX * scale;
        // The thumb's radius equals the padding, so at 0 or at the maximum the circle reaches the
        // view's edge.
        canvas.drawCircle(thumbX + padding, centerY, padding, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch forces a redraw so the custom line and thumb follow the drag.
        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Redraws whenever the window gains or loses focus.
        redraw();
    }
}
