/*
 * Image view that clips its drawing to a rounded rectangle with a 4dp corner radius. onDraw
 * rebuilds the path from the current width and height on every draw, so the clip follows size
 * changes.
 */
package com.solvatix.freeCamera.videoedit.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import unnamed.DensityUtil;

/** An image with rounded corners (4dp), for the music covers and filter thumbnails. */
public class NiceImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = DensityUtil.dp2px(getContext(), 4);
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore bracket the clip, so it applies only to the image drawn by super.onDraw
        // and does not affect later drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
