/*
 * Hosts the monitor's video surface: a container, a rotatable inner layout, a ZoomLayout holding
 * the SurfaceView, a loading label and a default image. Callers can swap in their own SurfaceView
 * with setSurfaceView(SurfaceView), then size it with setSurfaceViewWH for orientation or with
 * setSurfaceView(int) for a rotation angle. Both sizing methods derive their sizes from the screen
 * at a 16:9 ratio. The listener interface declared here is the one MonitorLandscapePlayerLayout
 * reports audio, lock and overlay clicks through.
 */
package com.solvatix.freeCamera.monitor.layout.player;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;
import com.ixlelio.common.view.zoom.ZoomLayout;

import unnamed.ScreenUtil;

public class MonitorPlayerLayout extends LinearLayout {
    public FrameLayout playerContainer;
    public SurfaceView surfaceView;
    public RelativeLayout rotatedLayout;
    public TextView textLoading;

    public ZoomLayout zoomLayout;
    public OnMonitorPlayerClickListener playerClickListener;

    public ImageView imageDef;

    public MonitorPlayerLayout(Context context) {
        this(context, null);
    }

    public MonitorPlayerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorPlayerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Fades the placeholder in over 200 ms. fillAfter keeps it at full opacity after the animation
     * ends.
     */
    public void showDefaultImage() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);  // 动画时长
        alphaAnimation.setFillAfter(true);
        imageDef.startAnimation(alphaAnimation);
        imageDef.setVisibility(VISIBLE);
    }

    public final void initViews(Context context) {
        View view = inflate(context, R.layout.layout_monitor_player, this);
        playerContainer = view.findViewById(R.id.monitor_player_layout);
        surfaceView = view.findViewById(R.id.monitor_player_surface_view);
        rotatedLayout = view.findViewById(R.id.monitor_player_container);
        textLoading = view.findViewById(R.id.monitor_player_loading_text);
        zoomLayout = view.findViewById(R.id.monitor_player_zoom_layout);
        imageDef = view.findViewById(R.id.monitor_player_default_image);

    }

    public ImageView getImageDef() {
        return imageDef;
    }

    public Handler getPlayHandler() {
        if (playHandler != null) {
            return playHandler;
        }
        playHandler = new Handler();
        return playHandler;
    }

    public Handler playHandler;

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public TextView getTextLoading() {
        return textLoading;
    }



    public void setOnMonitorPlayerClick(OnMonitorPlayerClickListener listener) {
        this.playerClickListener = listener;
    }

    /**
     * Removes whatever zoomLayout held before adding the new surface, so it holds just this one
     * child afterwards. The field is updated so the sizing methods act on the new view.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        zoomLayout.removeAllViews();
        zoomLayout.addView(surfaceView);
        this.surfaceView = surfaceView;
    }

    /**
     * Landscape on a screen 1080 px high: the surface is 1920 wide, and the container spans the
     * full screen width at 1080 tall. Portrait on a screen 1080 px wide: surface and container are
     * 1080 wide, and the container is 607 tall. Only the surface's width changes, and its layout
     * params must already exist, so it needs a parent.
     */
    public void setSurfaceViewWH(boolean isLandscape) {
        int width = 0;
        int height = 0;
        int containerWidth = 0;
        if (surfaceView == null) {
            return;
        }
        if (isLandscape) {
            height = ScreenUtil.getScreenHeight(getContext());
            width = (int) (height * 16 / 9f);
            containerWidth = ScreenUtil.getScreenWidth(getContext());
        } else {
            width = ScreenUtil.getScreenWidth(getContext());
            height = (int) (width * 9 / 16f);
            containerWidth = width;
        }
        LayoutParams layoutParams = new LayoutParams(containerWidth, height);
        playerContainer.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = width;
        surfaceView.setLayoutParams(params);
    }

    /**
     * Uses the same sizing as the landscape layout, but also gives the surface the container's
     * unrotated size. For example, at 90 degrees with a 1080 px screen width, the surface gets
     * 1080 by 1920 while rotatedLayout gets 1920 by 1080.
     */
    public void setSurfaceView(int angle) {
        int width = 0;
        int height = 0;
        int h = 0;
        int w = 0;
        if (angle != 0 && angle != 180) {
            height = ScreenUtil.getScreenWidth(getContext());
            width = (int) (height * 16 / 9f);
            h = height;
            w = width;
        } else {
            height = ScreenUtil.getScreenWidth(getContext());
            width = (int) (height * 9 / 16f);
            h = width;
            w = height;
        }
        LayoutParams layoutParams = new LayoutParams(height, width);
        playerContainer.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(height, width);
        surfaceView.setLayoutParams(params);
        rotatedLayout.setRotation(angle);
        int finalW = w;
        int finalH = h;
        rotatedLayout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finalW, finalH);
                rotatedLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * MonitorLandscapePlayerLayout fires three of these. Audio gets the state before the toggle,
     * lock always gets true, and overlay gets the values saved by showOverlay.
     */
    public interface OnMonitorPlayerClickListener {
        void onMirrorToggle(boolean enable);

        void onLockClick(boolean isEnable);

        void onSettingsClick(boolean isEnable);

        void onAudioToggle(boolean enable);

        void onOverlayClick(boolean isUpdate, String cameraId);
    }
}
