/*
 * Draws the trim handles and the play line, and turns touches into times. Positions are pixels
 * within the view. inX and outX start at -1, meaning unset, and in() and out() map that to the
 * left and right edges. ACTION_DOWN chooses what is being dragged; MOVE, UP and CANCEL clamp the
 * touch and call report, which moves that item and passes the listener a time scaled by duration.
 * Times are only meaningful after setDuration; with a duration of 0 every reported time is 0.
 */
package com.solvatix.freeCamera.videoedit.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.DensityUtil;

/**
 * The trim bar over the clip's thumbnails: a trim-in handle, a trim-out handle and the play line
 * between them. Dragging a handle reports the time under it (µs of the whole duration); dragging
 * elsewhere moves the play line, reported relative to the trim-in point.
 */
public class TimeSpan extends View {
    private final Paint handlePaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * 12dp. It is both the drawn width of a handle and, doubled, the reach within which a touch
     * grabs a handle.
     */
    private final int handleWidth;
    private long duration;
    private boolean hasSelected;
    private float inX = -1;
    private float outX = -1;
    private float lineX;
    private int dragging; // 0 none, 1 trim-in, 2 trim-out, 3 line
    private OnTrimInChangeListener trimInListener;
    private OnTrimOutChangeListener trimOutListener;

    public TimeSpan(Context context) {
        this(context, null);
    }

    public TimeSpan(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handleWidth = DensityUtil.dp2px(context, 12);
        handlePaint.setColor(Color.parseColor("#FF9800"));
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnTrimInChangeListener(OnTrimInChangeListener listener) {
        this.trimInListener = listener;
    }

    public void setOnTrimOutChangeListener(OnTrimOutChangeListener listener) {
        this.trimOutListener = listener;
    }

    private float in() {
        return inX < 0 ? 0 : inX;
    }

    private float out() {
        return outX < 0 ? getWidth() : outX;
    }

    private long timeAt(float x) {
        // Linear map from pixels to time: width 1000, duration 10,000,000 and x 250 give
        // 2,500,000. A width of 0 (before layout) returns 0 instead of dividing by zero.
        return getWidth() == 0 ? 0 : (long) (x / getWidth() * duration);
    }

    /** Puts the play line at a position of the trimmed clip (µs from its trim-in point). */
    public void setLineTranX(long stampUs) {
        if (duration > 0) {
            // The stamp is relative to trim-in, so the line is offset by in(). With in() 200,
            // stamp 1,000,000, duration 10,000,000 and width 1000, the line lands at 300. The
            // result is not clamped to out().
            lineX = in() + (float) stampUs / duration * getWidth();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The handles are drawn only while selected; the play line is always drawn.
        if (hasSelected) {
            canvas.drawRect(in(), 0, in() + handleWidth, getHeight(), handlePaint);
            canvas.drawRect(out() - handleWidth, 0, out(), getHeight(), handlePaint);
        }
        canvas.drawLine(lineX, 0, lineX, getHeight(), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This clamped x is used for MOVE and UP, while DOWN hit-tests with the raw x.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Trim-in wins when both handles are within reach, for example when they sit close
                // together. Reach is twice the handle width on either side of the handle's outer
                // edge.
                if (Math.abs(event.getX() - in()) <= handleWidth * 2) {
                    dragging = 1;
                } else if (Math.abs(event.getX() - out()) <= handleWidth * 2) {
                    dragging = 2;
                } else {
                    dragging = 3;
                }
                // A new drag starts from the kept state: the listener takes its snapshot now.
                if (trimInListener != null) {
                    trimInListener.onDragStateChanged(false);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                report(x, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP: the last position is reported with isEnd true, then
                // the drag ends.
                report(x, true);
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void report(float x, boolean isEnd) {
        if (dragging == 1) {
            // Trim-in cannot pass trim-out; when they meet, the span is empty.
            inX = Math.min(x, out());
            if (trimInListener != null) {
                // For trim-in, both xPos and width are the handle's x, which is the width to its
                // left.
                trimInListener.onTrimChange(timeAt(inX), (int) inX, (int) inX, isEnd);
            }
        } else if (dragging == 2) {
            outX = Math.max(x, in());
            if (trimOutListener != null) {
                // For trim-out, width is the space to the right of the handle: outX 800 on a width
                // of 1000 gives 200.
                trimOutListener.onTrimChange(timeAt(outX), (int) outX, getWidth() - (int) outX, isEnd);
            }
        } else if (dragging == 3) {
            // The line is kept between the handles, and its time is measured from trim-in,
            // matching setLineTranX.
            lineX = Math.max(in(), Math.min(x, out()));
            if (trimInListener != null) {
                trimInListener.onLineChange(timeAt(lineX - in()), (int) lineX, isEnd);
            }
        }
        invalidate();
    }

    public interface OnTrimInChangeListener {
        void onTrimChange(long timestamp, int xPos, int width, boolean isEnd);

        void onLineChange(long timestamp, int xPos, boolean isEnd);

        /**
         * This view only ever passes false, on each touch-down.
         */
        void onDragStateChanged(boolean isDragging);
    }

    public interface OnTrimOutChangeListener {
        void onTrimChange(long timestamp, int xPos, int width, boolean isEnd);
    }
}
