/*
 * Inflates a video preview player and manages the overlays drawn above its TextureView: a loading
 * text, a placeholder image and a play button. A single tap on the zoom container pauses by
 * showing the play button, or acts as a play-button click when paused, and each change is reported
 * through MonitorPlayerClickListener. showLoading, showImageDef and showPause raise the
 * placeholder, and hideLoading fades it out once playback is showing. setSurfaceViewWH sizes the
 * content area and picks aspect ratios from the media entity, so setAlbumMediaEntity must be
 * called before it.
 */
package com.solvatix.freeCamera.album.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvatix.freeCamera.R;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ixlelio.common.view.zoom.ZoomLayout;

import unnamed.AppLog;
import unnamed.LogUtil;
import unnamed.P2PStreamManager;
import unnamed.ScreenUtil;
import unnamed.ViewUtils;

public class PreviewPlayerLayout extends LinearLayout {

    public TextureView surfaceView;
    public RelativeLayout controlLayout;

    public ImageView imageDef;
    public ConstraintLayout contentLayout;

    public TextView textLoading;
    public ZoomLayout zoomLayout;

    public ImageView playButton;


    /**
     * Created lazily by getPlayHandler; the no-argument Handler binds to the looper of the thread
     * that first calls it.
     */
    public Handler playHandler;

    /**
     * hideLoading sets this to true and this class never clears it; from then on, showPlaceholder
     * fills the image with a copy of the current stream frame.
     */
    public boolean loading = false;
    /**
     * Read only by the log messages, to tell preview instances apart.
     */
    public int position = 0;

    public AlbumMediaEntity albumMediaEntity;
    public MonitorPlayerClickListener onMonitorPlayerClick;

    /**
     * isPlay is true when the play button is clicked and false when a tap pauses.
     */
    public interface MonitorPlayerClickListener {
        void onPlayerClick(boolean isPlay);
    }

    public PreviewPlayerLayout(Context context) {
        this(context, null);
    }

    public PreviewPlayerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewPlayerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_album_video_preview_player, this);

        contentLayout = view.findViewById(R.id.contentLayout);
        surfaceView = view.findViewById(R.id.surfaceView);

        controlLayout = view.findViewById(R.id.controllerLayout);
        textLoading = view.findViewById(R.id.loadingText);
        zoomLayout = view.findViewById(R.id.zoom_layout);
        imageDef = view.findViewById(R.id.imageDef);
        playButton = view.findViewById(R.id.playButton);
        // The button starts hidden, so the first accepted tap takes the pause branch.
        playButton.setVisibility(GONE);
        surfaceView.setKeepScreenOn(true);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(GONE);
                // The visible loading text then blocks further taps in onSingleTap until
                // hideLoading hides it, so a start that is still pending cannot be paused.
                if (textLoading != null && (textLoading.getVisibility() == GONE)) {
                    textLoading.setVisibility(VISIBLE);
                }
                zoomLayout.setEnabled(true);
                if (onMonitorPlayerClick != null) {
                    onMonitorPlayerClick.onPlayerClick(true);
                }
            }
        });
        zoomLayout.setZoomLayoutGestureListener(new ZoomLayout.ZoomLayoutGestureListener() {

            @Override
            public void onScaleStart() {

            }

            // A tap resumes playback if paused, otherwise pauses and shows the play button.
            @Override
            public void onSingleTap() {
                // Media with ft equal to 2 ignore taps completely.
                if (albumMediaEntity != null && albumMediaEntity.ft == 2) {
                    return;
                }
                if (textLoading != null && (textLoading.getVisibility() == VISIBLE)) {
                    return;
                }
                if (ViewUtils.isVisible(playButton)) {
                    playButton.performClick();
                } else {
                    zoomLayout.setEnabled(false);
                    playButton.setVisibility(VISIBLE);
                    if (onMonitorPlayerClick != null) {
                        onMonitorPlayerClick.onPlayerClick(false);
                    }
                }
            }

            @Override
            public void onScaleEnd() {

            }

            @Override
            public void onDoubleTap() {

            }
        });
    }

    public ImageView getImageDef() {
        return imageDef;
    }

    public Handler getPlayHandler() {
        if (null != playHandler) return playHandler;
        playHandler = new Handler();
        return playHandler;
    }

    public TextureView getSurfaceView() {
        return surfaceView;
    }

    public TextView getTextLoading() {
        return textLoading;
    }

    public void setOnMonitorPlayerClick(MonitorPlayerClickListener monitorPlayerClickListener) {
        this.onMonitorPlayerClick = monitorPlayerClickListener;
    }

    public void setRootBackground(boolean isWhite) {
        if (isWhite) {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            contentLayout.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    public void setSurfaceViewWH(boolean isFullscreen) {
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants. Fullscreen keeps both
        // at -1. For example, a windowed ang 0 on a 1080 px wide screen gives h = (int)(1080 * 9 /
        // 16f) = 607. A rotated entry with hac > 0 wraps its height, and any other rotated entry
        // keeps -1.
        int w = -1, h = -1;

        if (surfaceView == null) {
            return;
        }

        if (isFullscreen) {
            ScreenUtil.getScreenHeight(getContext());
        } else {
            w = ScreenUtil.getScreenWidth(getContext());

            // Only ang 0 or 360 counts as landscape. Every other value gives the portrait branch
            // here and the 9:16 ratios below.
            if (albumMediaEntity.ang == 0 || albumMediaEntity.ang == 360) {
                h = (int) (w * 9 / 16f);
            } else {
                ViewUtils.dp2px(225);
                if (albumMediaEntity.hac > 0) {
                    h = -2;
                }
            }
        }

        // These casts assume contentLayout has a LinearLayout parent and that the surface and
        // placeholder sit in a ConstraintLayout. Any other parent throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        contentLayout.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams surfaceParams = (ConstraintLayout.LayoutParams) surfaceView.getLayoutParams();
        if (albumMediaEntity.ang == 0 || albumMediaEntity.ang == 360) {
            surfaceParams.dimensionRatio = "16:9";
        } else {
            surfaceParams.dimensionRatio = "9:16";
        }
        surfaceView.setLayoutParams(surfaceParams);

        ConstraintLayout.LayoutParams defImageParams = (ConstraintLayout.LayoutParams) imageDef.getLayoutParams();
        if (albumMediaEntity.ang == 0 || albumMediaEntity.ang == 360) {
            defImageParams.dimensionRatio = "16:9";
        } else {
            defImageParams.dimensionRatio = "9:16";
        }
        imageDef.setLayoutParams(defImageParams);

    }

    public void setAlbumMediaEntity(AlbumMediaEntity albumMediaEntity) {
        this.albumMediaEntity = albumMediaEntity;
    }

    /**
     * Expects one of the View visibility constants VISIBLE, INVISIBLE or GONE.
     */
    public void setPlayButton(int Visibility) {
        playButton.setVisibility(Visibility);
    }
    public boolean isPlayButtonVisible() {
        return  playButton.getVisibility()  == VISIBLE;
    }

    public void setPosition(int p) {
        this.position = p;
    }

    public void showLoading() {
        LogUtil.debug("LoadingText:显示加载loading");
        textLoading.setVisibility(VISIBLE);
        AppLog.info("PreviewLoading showLoading:" + position);
        showPlaceholder();
    }

    public void showImageDef() {
        AppLog.info("PreviewLoading showImageDef:" + position);
        showPlaceholder();
    }

    public void showPause() {
        playButton.setVisibility(VISIBLE);
        AppLog.info("PreviewLoading showPause:" + position);
        showPlaceholder();
    }

    public void hideLoading(){
        LogUtil.debug("LoadingText:隐藏加载和默认图");
        // Acts only while the play button is hidden, so a paused player keeps its placeholder and
        // loading text.
        if ((textLoading.getVisibility() == VISIBLE || imageDef.getVisibility() == VISIBLE) && playButton.getVisibility() == GONE) {
            textLoading.setVisibility(GONE);
            loading = true;
            AppLog.info("PreviewLoading hideLoading:" + position);
            Animation playAnimation = new AlphaAnimation(1.0f, 0.0f);
            playAnimation.setDuration(400);
            // setFillAfter keeps alpha at 0 after the 400 ms fade, while GONE takes effect at
            // once. showPlaceholder's own animation is what undoes that alpha later.
            playAnimation.setFillAfter(true);
            imageDef.startAnimation(playAnimation);
            imageDef.setVisibility(GONE);
        }
    }

    public final void showPlaceholder() {
        try {
            // The early return stops repeated show calls from taking a fresh snapshot over the one
            // already showing.
            if (imageDef.getVisibility() == VISIBLE) {
                return;
            }
            imageDef.setVisibility(VISIBLE);
            if (loading) {
                Bitmap textureBitmap = P2PStreamManager.getInstance().getBitmapFromTexture();
                if (textureBitmap != null) {
                    // The stream bitmap is copied and the source is recycled afterwards, so the
                    // ImageView holds only the copy.
                    Bitmap bitmap = Bitmap.createBitmap(textureBitmap);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageDef.setImageBitmap(bitmap);
                    }
                    if (!textureBitmap.isRecycled()) {
                        textureBitmap.recycle();
                    }
                }
            }
            // The constant 1-to-1 alpha animation replaces the filled-after fade-out left by
            // hideLoading, which would otherwise keep the now-visible image transparent.
            Animation playAnimation = new AlphaAnimation(1.0f, 1.0f);
            playAnimation.setDuration(400);
            playAnimation.setFillAfter(true);
            imageDef.startAnimation(playAnimation);
            AppLog.info("PreviewLoading setPlaceholder:" + position);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
