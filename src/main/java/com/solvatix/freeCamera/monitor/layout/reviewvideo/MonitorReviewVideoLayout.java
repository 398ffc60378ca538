/*
 * Holds a video container frame, a SurfaceView, a rotatable overlay layer and loading text, and
 * sizes them from the screen dimensions. setSurfaceView sets the container to a 16:9 box for
 * rotations 0 and 180 and to a 9:16 box otherwise. It then rotates the layer and resizes it on a
 * later pass of the message queue. setSurfaceViewWH resizes the container for landscape or
 * portrait but changes only the surface's width. The nested interface lists callbacks for the
 * review controls; this class only stores the listener.
 */
package com.solvatix.freeCamera.monitor.layout.reviewvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

import unnamed.ScreenUtil;

/**
 * 播放器容器 带遮罩层
 */
public class MonitorReviewVideoLayout extends LinearLayout {
    /**
     * 视频容器
     */
    public FrameLayout videoContainer;
    /**
     * 旋转图层
     */
    public RelativeLayout rotatingLayer;
    /**
     * 真正播放视频的显示区域
     */
    public SurfaceView videoSurface;
    /**
     * 加载文本提示
     */
    public TextView loadingText;

    /**
     * Stored by setOnMonitorPlayerClick; no method here calls it.
     */
    public ReviewControlListener listener;

    public MonitorReviewVideoLayout(Context context) {
        this(context, null);
    }

    public MonitorReviewVideoLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorReviewVideoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View rootView = View.inflate(context, R.layout.layout_review_video_container, this);
        videoContainer = rootView.findViewById(R.id.vv_container);
        videoSurface = rootView.findViewById(R.id.vv_player);
        rotatingLayer = rootView.findViewById(R.id.rl_overLayout);
        loadingText = rootView.findViewById(R.id.loading_text);
    }

    public SurfaceView getSurfaceView() {
        return videoSurface;
    }

    public TextView getTextLoading() {
        return loadingText;
    }

    public void setOnMonitorPlayerClick(ReviewControlListener listener) {
        this.listener = listener;
    }

    /**
     * For screen width 1080 and rotation 0, the container and the surface become 1080×607 (607.5
     * truncated). For rotation 90, the container becomes 1080×1920 and the layer gets 1920 wide by
     * 1080 high.
     */
    public void setSurfaceView(int rotation) {
        int surfaceWidth;
        int surfaceHeight;
        int containerWidth;
        int containerHeight;
        // Any other value, including 270 or a negative angle, takes the 9:16 branch.
        if (rotation == 0 || rotation == 180) {
            surfaceHeight = (int) (ScreenUtil.getScreenWidth(getContext()) * 9 / 16.0f);
            surfaceWidth = (int) ScreenUtil.getScreenWidth(getContext());
            containerHeight = (int) (ScreenUtil.getScreenWidth(getContext()) * 9 / 16.0f);
            containerWidth = (int) ScreenUtil.getScreenWidth(getContext());
        } else {
            surfaceWidth = (int) (ScreenUtil.getScreenWidth(getContext()) * 16 / 9.0f);
            surfaceHeight = (int) ScreenUtil.getScreenWidth(getContext());
            containerWidth = (int) ScreenUtil.getScreenWidth(getContext());
            containerHeight = (int) (ScreenUtil.getScreenWidth(getContext()) * 16 / 9.0f);
        }
        LinearLayout.LayoutParams containerParams = new LayoutParams(containerWidth, containerHeight);
        videoContainer.setLayoutParams(containerParams);
        // The surface gets the container's size, not the computed surface size; that size is used
        // only for the layer.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        this.videoSurface.setLayoutParams(layoutParams);
        rotatingLayer.setRotation(rotation);
        final int surfaceParamsWidth = surfaceWidth;
        final int surfaceParamsHeight = surfaceHeight;
        // The new layer size is applied only after the messages already queued for the view have
        // run, which is after the rotation above has been set.
        rotatingLayer.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surfaceParamsWidth,
                        surfaceParamsHeight);
                rotatingLayer.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 设置屏幕宽高
     *
     * @param isLandSpace false 竖屏，true 切换为横屏
     */
    public void setSurfaceViewWH(boolean isLandSpace) {
        int surfaceWidth;
        int surfaceHeight;
        int containerWidth;
        int containerHeight;
        // Returns with no change when the surface view was not found.
        if (this.videoSurface == null) {
            return;
        }
        if (isLandSpace) {
            // Height comes from the screen height. For a height of 1080, the surface width becomes
            // 1920 while the container keeps the full screen width and height.
            surfaceHeight = ScreenUtil.getScreenHeight(getContext());
            surfaceWidth = (int) (surfaceHeight * 16 / 9.0f);
            containerHeight = ScreenUtil.getScreenHeight(getContext());
            containerWidth = (int) ScreenUtil.getScreenWidth(getContext());
        } else {
            // The portrait branch sets no surface height because only the width is applied below.
            surfaceWidth = ScreenUtil.getScreenWidth(getContext());
            containerWidth = (int) ScreenUtil.getScreenWidth(getContext());
            containerHeight = (int) (ScreenUtil.getScreenWidth(getContext()) * 9 / 16.0f);
        }
        LinearLayout.LayoutParams containerParams = new LayoutParams(containerWidth, containerHeight);
        videoContainer.setLayoutParams(containerParams);
        // Reuses the surface's current params, which must be FrameLayout.LayoutParams (as
        // setSurfaceView assigns), so the surface keeps its existing height.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.videoSurface.getLayoutParams();
        layoutParams.width = surfaceWidth;
        this.videoSurface.setLayoutParams(layoutParams);
    }


    public interface ReviewControlListener {
        void onBackClick();

        void onPlayClick();

        void onShareClick();

        void onFavoriteChanged(boolean isFavorite);

        void onMuteChanged(boolean isMuted);

        void onRotateChanged(boolean isRotated);

        void onProgressChanged(int progress);
    }
}
