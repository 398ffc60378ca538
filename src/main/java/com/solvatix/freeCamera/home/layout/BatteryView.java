/*
 * Draws a battery level as one thick horizontal line whose length grows with progress, coloured by
 * level and charging state. initPaint sets the 5 dp stroke and the 7 dp left inset, onMeasure puts
 * the line at mid-height, and onDraw picks the colour and draws. Both setters call invalidate, so
 * the next draw shows the new value.
 */
package com.solvatix.freeCamera.home.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.ViewUtils;

public class BatteryView extends View {
    public Paint paint;
    /**
     * Fraction of the full 9 dp line length. For example, 1.0 draws the whole 9 dp.
     */
    public float progress = 0f;
    public int lineY;
    public int startX;
    public boolean charging = false;

    public BatteryView(Context context) {
        super(context);
        initPaint(context);
    }

    public BatteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(ViewUtils.dp2px(context, 5));

        startX = ViewUtils.dp2px(getContext(), 7);

        setBackgroundResource(2131689501);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The low-level test comes first, so a progress below 0.2 uses the low colour even while
        // charging.
        if (progress < 0.2) {
            paint.setColor(getResources().getColor(2131099765));
        } else if (charging) {
            paint.setColor(getResources().getColor(2131099763));
        } else {
            paint.setColor(getResources().getColor(2131100434));
        }
        // The line starts at startX and its length is progress times 9 dp. For example, at
        // progress 0.5 it runs from 7 dp to 11.5 dp at height lineY.
        canvas.drawLine(startX, lineY, startX + progress * ViewUtils.dp2px(getContext(), 9), lineY, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The line is drawn at the view's vertical centre; with a 5 dp stroke the whole
        // stroke falls inside the view.
        lineY = getMeasuredHeight() / 2;
    }

    public void setChargingState(boolean isCharging) {
        charging = isCharging;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
