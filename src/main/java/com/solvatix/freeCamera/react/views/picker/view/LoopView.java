/*
 * Keeps the wheel's position as initPosition plus a pixel offset, totalScrollY, and turns it into
 * rows with itemHeight. Touch moves totalScrollY directly; fling and snap run as tasks ticking
 * every 10 ms on one daemon thread shared by all wheels. Each start cancels the wheel's previous
 * task, so only one moves it at a time. onDraw and getSelectedIndex read the same state, so the
 * middle row drawn is the one reported.
 */
package com.solvatix.freeCamera.react.views.picker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The picker's wheel: a column of text rows scrolled by drag and fling, with the row in the middle
 * shown as selected. totalScrollY is the scroll, in pixels, from the row at initPosition; a drag or
 * fling ends by snapping to the nearest row (SmoothScrollTimerTask), then the listener gets the
 * selected row (LoopViewHandler message 3000, OnItemSelectedRunnable). With isLoop the rows repeat
 * endlessly; without it the scroll stops at the first and last row.
 */
public class LoopView extends View {

    public enum ScrollAction {
        CLICK, FLING, DAGGLE
    }

    private static final int VISIBLE_ROWS = 5;
    private static final long TICK_MS = 10;

    public final LoopViewHandler handler;
    public OnItemSelectedListener onItemSelectedListener;
    public List<String> items = new ArrayList<>();
    public boolean isLoop = true;
    public float lineSpacingMultiplier = 2.0F;
    public int maxTextHeight;
    public int totalScrollY;
    public int initPosition;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * Static: every wheel's inertia and snap tasks queue on this one thread; it is a daemon so it
     * never keeps the process alive.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "LoopView");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> future;
    private int textEllipsisLen = -1;
    /**
     * Row height in px from setRowHeight; 0 means the font decides.
     */
    private float rowHeight;
    private float previousY;

    public LoopView(Context context) {
        super(context);
        handler = new LoopViewHandler(this);
        gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
        // With long press off, a finger held still and then moved still yields scroll and fling
        // events.
        gestureDetector.setIsLongpressEnabled(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        selectedPaint.setColor(Color.BLACK);
        setTextSize(16);
        setSelectedTextSize(18);
    }

    private float itemHeight() {
        return lineSpacingMultiplier * maxTextHeight;
    }

    private void measureTextHeight() {
        Paint.FontMetrics metrics = selectedPaint.getFontMetrics();
        // Takes the taller of the two fonts, rounded up. A set row height replaces it, divided by
        // the multiplier so itemHeight comes back to that height: 120 px with multiplier 2 gives
        // 60 and rows of 120 px, while 125 px truncates to 62 and rows of 124.
        int textHeight = (int) Math.ceil(Math.max(metrics.descent - metrics.ascent,
                textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent));
        // A row height from JS wins over the one the font gives.
        maxTextHeight = rowHeight > 0 ? (int) (rowHeight / lineSpacingMultiplier) : textHeight;
        requestLayout();
        invalidate();
    }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /** Rows moved from initPosition by the current scroll, rounded to the nearest row. */
    private int rowsScrolled() {
        float itemHeight = itemHeight();
        // Example: rows of 60 px and totalScrollY 130 give round(2.17) = 2 rows; -130 gives -2. A
        // zero height gives 0 instead of dividing by it.
        return itemHeight <= 0 ? 0 : Math.round(totalScrollY / itemHeight);
    }

    private int indexAt(int position) {
        int size = items.size();
        if (size == 0) {
            return -1;
        }
        if (isLoop) {
            // The double modulo keeps negative positions in range: position -1 with 5 items gives
            // ((-1 % 5) + 5) % 5 = 4, the last row.
            return ((position % size) + size) % size;
        }
        // Without looping, positions past either end pin to the first or last row.
        return Math.max(0, Math.min(size - 1, position));
    }

    public int getSelectedIndex() {
        return indexAt(initPosition + rowsScrolled());
    }

    public String getSelectedItem() {
        int index = getSelectedIndex();
        return index < 0 ? "" : items.get(index);
    }

    public String getItemText(int index) {
        String text = items.get(index);
        // Example: length 4 turns "Camera" into "Came..."; text of 4 or fewer characters is kept
        // whole, and a length of 0 or less never cuts.
        if (textEllipsisLen > 0 && text.length() > textEllipsisLen) {
            return text.substring(0, textEllipsisLen) + "...";
        }
        return text;
    }

    public boolean isValidPosition(int position) {
        return position >= 0 && position < items.size();
    }

    public void setItems(List<String> items) {
        this.items = items;
        measureTextHeight();
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored. A running fling or snap is cancelled first, or it
        // would keep moving the wheel away from the new row.
        if (isValidPosition(position)) {
            cancelFuture();
            initPosition = position;
            totalScrollY = 0;
            invalidate();
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
        invalidate();
    }

    /** Row height in dp. */
    public void setRowHeight(float rowHeight) {
        this.rowHeight = px(TypedValue.COMPLEX_UNIT_DIP, rowHeight);
        measureTextHeight();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedPaint.setColor(color);
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        textPaint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, size));
        measureTextHeight();
    }

    public void setSelectedTextSize(float size) {
        selectedPaint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, size));
        measureTextHeight();
    }

    public void setTextEllipsisLen(int length) {
        textEllipsisLen = length;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        selectedPaint.setTypeface(typeface);
        measureTextHeight();
    }

    public int getViewHeight() {
        // Five rows tall: rows of 60 px give 300 px, the height onMeasure asks for.
        return (int) (itemHeight() * VISIBLE_ROWS);
    }

    /** Starts a fling at the given speed (px/s); InertiaTimerTask slows it down tick by tick. */
    public void scrollBy(float velocityY) {
        cancelFuture();
        // Delay 0 runs the first tick at once; with a fixed delay, a slow tick pushes the next one
        // back rather than piling up.
        future = executor.scheduleWithFixedDelay(new InertiaTimerTask(this, velocityY), 0, TICK_MS, TimeUnit.MILLISECONDS);
    }

    /** Moves the scroll to the nearest whole row. */
    public void smoothScroll(ScrollAction action) {
        cancelFuture();
        int itemHeight = (int) itemHeight();
        // The offset is the scroll past the last whole row, kept positive for negative scrolls:
        // rows of 60 px and totalScrollY 130 give 10, and -10 gives 50.
        int offset = itemHeight <= 0 ? 0 : ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
        // Up to half a row goes back, more goes on to the next row: 10 becomes -10, moving 130
        // back to 120; 50 becomes +10, moving 170 on to 180.
        offset = offset > itemHeight / 2 ? itemHeight - offset : -offset;
        future = executor.scheduleWithFixedDelay(new SmoothScrollTimerTask(this, offset), 0, TICK_MS, TimeUnit.MILLISECONDS);
    }

    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            // cancel(true) also interrupts a tick in progress; the field is cleared so the next
            // call starts fresh.
            future.cancel(true);
            future = null;
        }
    }

    public void notifyItemSelected() {
        if (onItemSelectedListener != null) {
            postDelayed(new OnItemSelectedRunnable(this), 200L);
        }
    }

    /** Keeps a wheel that doesn't loop between its first and last row. */
    private void clampScroll() {
        if (!isLoop && !items.isEmpty()) {
            float itemHeight = itemHeight();
            // Example: 5 items, initPosition 2 and rows of 60 px allow totalScrollY from -120
            // (first row) to 120 (last row).
            int top = (int) (-initPosition * itemHeight);
            int bottom = (int) ((items.size() - 1 - initPosition) * itemHeight);
            totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getViewHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        if (items.isEmpty() || itemHeight <= 0) {
            return;
        }
        int rows = rowsScrolled();
        float offset = totalScrollY - rows * itemHeight;
        float centerY = getHeight() / 2F;
        // Draws rows -3 to 3 around the middle, one more than is visible on each side, so a row
        // sliding in is drawn before it shows.
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int position = initPosition + rows + i;
            if (!isLoop && (position < 0 || position >= items.size())) {
                continue;
            }
            Paint paint = i == 0 ? selectedPaint : textPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Subtracting half of ascent plus descent puts the text's middle, not its baseline, on
            // the row's center line.
            float baseline = centerY + i * itemHeight - offset - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(getItemText(indexAt(position)), getWidth() / 2F, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down stops any fling or snap so the wheel follows the touch.
                cancelFuture();
                previousY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y: a finger moving up gives a positive dy and scrolls toward later
                // rows. The int cast drops fractions of a pixel.
                float dy = previousY - event.getRawY();
                previousY = event.getRawY();
                totalScrollY += (int) dy;
                clampScroll();
                invalidate();
                break;
            default:
                if (!flung) {
                    // Up, cancel and other actions end in a snap to the nearest row unless the
                    // detector returned true for the event.
                    smoothScroll(ScrollAction.DAGGLE);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
