/*
 * Hosts a camera render view inside a ZoomLayout inflated from zoom_layout, and turns the zoom
 * layout's click callbacks into single- and double-tap calls on a GestureListener. At most one
 * render view, a TextureView or a SurfaceView, is kept at a time; attachRenderView swaps it and
 * getRenderView returns it for layout changes. A single click schedules the single-tap task after
 * 300 ms, and a double click cancels that pending task so only the double tap is reported.
 */
package com.solvatix.freeCamera.react.views.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;
import com.ixlelio.common.view.zoom.ZoomLayout;

import unnamed.AppLog;
import unnamed.ViewUtils;

public class RNCameraView extends LinearLayout {

    public ZoomLayout zoomLayout;

    public SurfaceView surfaceView;
    public TextureView textureView;
    public GestureListener gestureListener;

    public RNCameraView(Context context) {
        this(context, null);
    }

    /**
     * Shared Runnable instance so removeCallbacks in the double-click handler can cancel the exact
     * task posted for the single click.
     */
    public final Runnable singleTapTask = new Runnable() {
        @Override
        public void run() {
            if (null != gestureListener) {
                gestureListener.onSingleTap();
            }
        }
    };

    public void attachRenderView(View renderView) {
        // Clearing first keeps a single render child; the field for the other view type is nulled
        // so getRenderView reports the new view.
        zoomLayout.removeAllViews();
        if (renderView instanceof TextureView) {
            textureView = (TextureView) renderView;
            zoomLayout.addView(textureView);
            surfaceView = null;
        } else if (renderView instanceof SurfaceView) {
            surfaceView = (SurfaceView) renderView;
            zoomLayout.addView(surfaceView);
            textureView = null;
        }
    }

    public void addDefaultRenderView() {
        TextureView renderView = new TextureView(getContext());
        applyRenderLayout(renderView, false);
        attachRenderView(renderView);
    }

    public final void initView(Context context) {
        setFocusable(true);
        setKeepScreenOn(true);
        setFocusableInTouchMode(true);
        // Inflating with this as root attaches zoom_layout directly, so rootView is this view and
        // zoomLayout is found inside it.
        View rootView = View.inflate(context, R.layout.zoom_layout, this);
        zoomLayout = rootView.findViewById(R.id.zoom_layout);
        zoomLayout.setZoomLayoutGestureListener(new ZoomLayout.ZoomLayoutGestureListener() {
            @Override
            public void onDoubleClick() {
                if (null != gestureListener) {
                    gestureListener.onDoubleTap();
                }
                removeCallbacks(singleTapTask);
                AppLog.log("onPlayer onDoubleTap");
            }

            @Override
            public void onOnClick() {
                AppLog.log("onPlayer onOnClick");
                // single tap fires after 300 ms unless a double tap cancels it
                postDelayed(singleTapTask, 300);
            }

            @Override
            public void onClickPad() {

            }

            @Override
            public void onUpPad() {

            }
        });
    }

    public void applyRenderLayout(View renderView, boolean landscape) {
        if (landscape) {
            // Landscape width is 16:9 over the smaller screen dimension, e.g. a 1080 by 2340
            // screen gives 1080 * 16 / 9 = 1920 pixels, with height filling the parent.
            int screenHeight = ViewUtils.getScreenHeight();
            int screenWidth = Math.min(ViewUtils.getScreenWidth(), screenHeight);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(screenWidth * 16 / 9, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            renderView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            renderView.setLayoutParams(layoutParams);
        }
    }

    public RNCameraView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RNCameraView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * TextureView takes priority; null means no render view has been attached yet.
     */
    public View getRenderView() {
        if (null != textureView) {
            return textureView;
        } else if (null != surfaceView) {
            return surfaceView;
        }
        return null;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * Only the single tap must be handled; double tap defaults to doing nothing.
     */
    public abstract static class GestureListener {
        public void onDoubleTap() {}

        public abstract void onSingleTap();
    }

    public void setZoomEnable(boolean enable) {
        // Toggles the ZoomLayout's enabled state; zoomLayout is set in the constructor, so this
        // works on any constructed view.
        zoomLayout.setEnabled(enable);
    }
}
