/*
 * SurfaceView that registers itself as its own holder callback and keeps the screen on and
 * focusable. Its only reaction is to surface size changes, where it clips drawing to the new
 * surface size; creation, destruction and run do nothing.
 */
package com.solvatix.freeCamera.react.views.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ReactSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    public SurfaceHolder holder;

    public ReactSurfaceView(Context context) {
        this(context, null);
    }

    public final void setupSurface() {
        holder = getHolder();
        holder.addCallback(this);
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Bounds are in the view's own coordinates, so a 1920 by 1080 surface clips to the
        // rectangle from (0,0) to (1920,1080).
        setClipBounds(new Rect(0, 0, width, height));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void run() {

    }

    public ReactSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSurface();
    }
}
