/*
 * Shows one album item on a preview page. For a local video (localType 1) it builds a streaming
 * timeline, connects it to the live window and plays it over a cover frame; for other items it
 * only loads a thumbnail image. setSurfaceView(entity) must run before initPlayer, which reads
 * entity and localPath and creates the timeline that playback, seek, position and duration calls
 * depend on. Whether the header and controls are shown is kept in the shared config flag
 * showControls and is announced through setDisplayState. Taps, the play button and engine
 * callbacks all route back through playFromPosition, seekTo and pausePlayback.
 */
package com.solvatix.freeCamera.album.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvatix.freeCamera.R;
import com.ms.spec.entity.AlbumMediaEntity;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.ixlelio.common.view.zoom.ZoomLayout;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solvatix.freeCamera.utils.custom_glide.VideoFrameUtils;
import com.solvatix.freeCamera.videoedit.utils.MoStreamingContext;

import unnamed.ExecutorHolder;
import unnamed.AppConfigHolder;
import unnamed.EventBusHelper;
import unnamed.FilterApplier;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.ScreenUtil;
import unnamed.ViewUtils;
import unnamed.HeaderToggleEvent;
import unnamed.PreviewAudioEvent;
import unnamed.VideoFrameExtractor;

public class PreviewLocalPlayerLayoutNew extends LinearLayout {

    /**
     * Video surface that setupCallbacks connects the timeline to; it is hidden for non-video
     * items.
     */
    public NvsLiveWindow liveWindow;

    /**
     * Rotated by setSurfaceView(int), which gives it swapped width and height for 90/270 so the
     * rotated box still covers the player area.
     */
    public RelativeLayout rotateContainer;

    public TextView loadingText;

    public ConstraintLayout rootLayout;
    public ZoomLayout zoomLayout;

    //拿到第一帧之前占位图
    public ImageView imageDef;

    public ImageView thumbnail;

    //点击播放视频按钮
    public ImageView playButton;

    public View overlayView;

    /**
     * Gets the engine position on each position callback, and 0 when playback reaches the end.
     */
    public PlaybackPositionListener clickListener;

    /**
     * Item being shown; setSurfaceView(entity) must set it before any tap, pause or layout call
     * reads localType.
     */
    public AlbumMediaEntity entity;

    public String localPath;

    public NvsStreamingContext streamingContext;

    public NvsTimeline timeline;

    /**
     * setSurfaceViewWH re-seeks after a relayout only when this is true and the play button is
     * visible.
     */
    public boolean currentDisplay;

    /**
     * Index of this page, compared with currentIndex in setDisplayState; with the defaults 0 and
     * -1 no header events are sent until setCurrentPosition is called.
     */
    public int selfPosition = 0;

    public int currentIndex = -1;

    /**
     * Created lazily by getPlayHandler.
     */
    public Handler playHandler;

    public NvsVideoTrack videoTrack;

    /**
     * Runs from the constructor, so an override of onViewsReady in a subclass runs before that
     * subclass's own field initializers.
     */
    public final void initViews(Context context) {
        View rootView = inflate(context, R.layout.view_preview_play_local_new,this);
        rootLayout = rootView.findViewById(R.id.root_layout);
        liveWindow = this.findViewById(R.id.livewindow_view);
        rotateContainer = rootView.findViewById(R.id.video_rotate_container);
        loadingText = rootView.findViewById(R.id.loading_text);
        zoomLayout = rootView.findViewById(R.id.zoom_layout);
        imageDef = rootView.findViewById(R.id.image_def);
        thumbnail = rootView.findViewById(R.id.thumbnail);
        playButton = rootView.findViewById(R.id.image_play);
        overlayView = rootView.findViewById(R.id.view_overlay);
        // Shows the header, marks controls shown and resumes from the engine's current position;
        // without a timeline playFromPosition does nothing, so only the button hides.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playButton.setVisibility(GONE);
                setDisplayState(true);
                AppConfigHolder.getInstance().getConfig().showControls = true;
                playFromPosition(getCurrentPosition());
            }
        });

        // Only local videos toggle play and pause; every tap then sends the flipped showControls
        // value through setDisplayState and stores it back in the shared config.
        zoomLayout.setZoomLayoutGestureListener(new ZoomLayout.GestureListener() {
            @Override
            public void onTap() {
                // localType 1：本地视频
                if (entity.localType == 1) {
                    togglePlayback();
                }
                setDisplayState(!AppConfigHolder.getInstance().getConfig().showControls);
                AppConfigHolder.getInstance().getConfig().showControls = !AppConfigHolder.getInstance().getConfig().showControls;
            }
        });
        liveWindow.setFillMode(1);

        onViewsReady();
    }

    public void onViewsReady() {
    }

    public PreviewLocalPlayerLayoutNew(Context context) {
        this(context, null);
    }

    public PreviewLocalPlayerLayoutNew(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewLocalPlayerLayoutNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Rotation 0 or 180 gets a 16:9 box at screen width, any other rotation a 9:16 box; e.g. a
     * 1080-pixel screen gives 1080x607 for 0 and 1080x1920 for 90, where the rotate container is
     * sized 1920x1080 so after turning 90 degrees it fills the same box.
     */
    public void setSurfaceView(int rotation) {
        int width,height,rotateWidth,rotateHeight;
        if (rotation == 0 || rotation == 180){
            //横向拍摄视频（竖向显示）
            width = ScreenUtil.getScreenWidth(getContext());
            height = (int) (width * 9 / 16f);
            rotateWidth = width;
            rotateHeight = height;
        }
        else{
            //竖向拍摄视频（横向显示）
            width = ScreenUtil.getScreenWidth(getContext());
            height = (int) (width * 16 / 9f);
            rotateWidth = height;
            rotateHeight = width;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        rootLayout.setLayoutParams(params);
        FrameLayout.LayoutParams lwParams = new FrameLayout.LayoutParams(width, height);
        liveWindow.setLayoutParams(lwParams);

        rotateContainer.setRotation(rotation);
        // The container size is applied in a posted runnable, after the root and live window sizes
        // above have been set.
        rotateContainer.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams rotateParams = new FrameLayout.LayoutParams(rotateWidth, rotateHeight);
                rotateContainer.setLayoutParams(rotateParams);
            }
        });

    }

    /**
     * Treats an empty localPath as a non-video item, then either extracts a cover frame on the
     * executor and disables zoom (video), or shows the header a second later and loads a thumbnail
     * (other items).
     */
    public void setSurfaceView(AlbumMediaEntity entity) {
        this.entity = entity;
        localPath = this.entity.localPath;
        // This changes the entity object passed in, so the caller sees localType 2 afterwards.
        if (TextUtils.isEmpty(localPath)) {
            this.entity.localType = 2;
        }
        if(entity.localType == 1){
            ExecutorHolder.getInstance().getExecutor().execute(() -> loadCover());
            zoomLayout.setEnabled(false);
        }
        else{
            AppConfigHolder.getInstance().getConfig().showControls = true;
            // new Handler() binds to the calling thread's looper, so this must be called on a
            // thread that has one.
            new  Handler().postDelayed(()->{
                setDisplayState(true);
            },1000L);
            // Without a local path the thumbnail comes from entity.st and the video views are
            // hidden only once the bitmap arrives; with a path they are hidden immediately.
            if (TextUtils.isEmpty(localPath)) {
                SimpleTarget<Bitmap> listen = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if(liveWindow == null){
                            return;
                        }
                        liveWindow.setVisibility(GONE);
                        imageDef.setVisibility(GONE);
                        loadingText.setVisibility(GONE);
                    }
                };
                VideoFrameUtils.loadImageThumbnailBitmap(getContext(), entity.st, 3, thumbnail,
                        listen);
            }
            else {
                ImageLoader.loadImage(getContext(), localPath, thumbnail);
                liveWindow.setVisibility(GONE);
                imageDef.setVisibility(GONE);
                loadingText.setVisibility(GONE);
            }
        }
    }

    /**
     * Runs on the executor thread; the frame is passed to imageDef through post so the view is
     * updated on the UI thread.
     */
    private void loadCover() {
        Bitmap coverBitmap = VideoFrameExtractor.extractFrame(localPath);
        if(imageDef!=null) {
            imageDef.post(() -> {
                showBitmap(coverBitmap);
            });
        }
    }

    /**
     * A null or already recycled bitmap is ignored, so the placeholder keeps its current image.
     */
    private void showBitmap(Bitmap bitmap){
        if(imageDef!=null && bitmap!=null) {
            if (bitmap.isRecycled()) {
                return;
            }
            imageDef.setImageBitmap(bitmap);
        }
    }

    /**
     * Chooses portrait (4) or landscape (1): items without a local path are portrait when ang is
     * 90, others when width <= height, so a 1080x1080 video counts as portrait. Fullscreen makes
     * the root match its parent; non-fullscreen landscape sets the root to screen width by 9/16 of
     * it, and non-fullscreen portrait leaves the root size as it is.
     */
    public void setSurfaceViewWH(boolean fullScreen) {
        //播放时区分横版或竖版：1为16:9，4为9:16
        int videoType = TextUtils.isEmpty(entity.localPath) ? (entity.ang == 90
                ? 4 : 1)
                : (entity.width <= entity.height ? 4
                : 1);

        if (fullScreen) {
            int height = ScreenUtil.getScreenHeight(getContext());
            int width = ScreenUtil.getScreenWidth(getContext());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            rootLayout.setLayoutParams(params);
        } else {
            int width = ScreenUtil.getScreenWidth(getContext());
            int height;
            if (videoType == 4) {
                height = 400;
                ViewUtils.dp2px(height);
            } else {
                height = (int) (width * 9 / 16f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                rootLayout.setLayoutParams(params);
            }
        }

        // Non-video items only size the thumbnail; videos give the live window and the cover image
        // the same ratio so the cover lines up with the video.
        if (entity != null && entity.localType == 2) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) thumbnail.getLayoutParams();
            if (videoType == 4) {
                params.dimensionRatio = "9:16";
            } else {
                params.dimensionRatio = "16:9";
            }
            thumbnail.setLayoutParams(params);
        } else {
            if (liveWindow == null) {
                return;
            }

            ConstraintLayout.LayoutParams imgDefParams = (ConstraintLayout.LayoutParams) imageDef.getLayoutParams();

            ConstraintLayout.LayoutParams livewindowParams = (ConstraintLayout.LayoutParams) liveWindow.getLayoutParams();
            if (videoType == 4) {
                livewindowParams.dimensionRatio = "9:16";
                imgDefParams.dimensionRatio = "9:16";
            } else {
                livewindowParams.dimensionRatio = "16:9";
                imgDefParams.dimensionRatio = "16:9";
            }
            liveWindow.setLayoutParams(livewindowParams);
            imageDef.setLayoutParams(imgDefParams);
            // Seeking to the engine's own position after the relayout keeps a paused, on-screen
            // video at the same point; seekTo also shows the play button and hides the header.
            if(currentDisplay && playButton.getVisibility() == View.VISIBLE){
                liveWindow.post(()->{
                    seekToCurrent();         //跳转到当前进度
                });
            }
        }
    }

    private void seekToCurrent(){
        seekTo(getCurrentPosition());
    }

    /**
     * Videos show the play button and cover frame and lock zoom before the engine stops; other
     * types only stop the engine.
     */
    public void pausePlayback() {
        if(entity.localType == 1){
            playButton.setVisibility(View.VISIBLE);
            zoomLayout.setEnabled(false);
            showCover();
        }
        stopPlayback();
    }

    /**
     * desc : 恢复播放
     */
    public void playFromPosition(long currentTime) {
        if(timeline!=null){
            playRange(currentTime, timeline.getDuration());
        }
    }

    public void playRange(long start,long end){
        playButton.setVisibility(View.GONE);
        zoomLayout.setEnabled(true);
        hideCoverAnimated();
        // streamingContext is assigned only in initPlayer, so a direct call needs initPlayer to
        // have run for a local video.
        streamingContext.playbackTimeline(timeline,start,end,1,
                true, 8);
    }

    public void removeTimeline() {
        if(streamingContext!=null){
            streamingContext.removeTimeline(timeline);
        }
    }

    /**
     * 拖动视频到指定进度
     */
    public void seekTo(long currentTime) {
        seekToPosition(currentTime, 0);
    }

    /**
     * Unless the loading text is visible, every seek shows the play button and hides the header,
     * leaving the view in its paused state; the engine seek is skipped when there is no streaming
     * context.
     */
    public void seekToPosition(long currentPosition, int flags) {
        if (getTextLoading().getVisibility() != VISIBLE) {
            playButton.setVisibility(VISIBLE);
            AppConfigHolder.getInstance().getConfig().showControls = false;
            setDisplayState(false);
        }
        if (streamingContext == null) {
            return;
        }
        if (0 < flags) {
            streamingContext.seekTimeline(
                    timeline, currentPosition,
                    1, flags | 0);
        } else {
            streamingContext.seekTimeline(
                    timeline, currentPosition,
                    1, flags);
        }
    }

    /**
     * 隐藏第一帧图片
     */
    public void hideCoverAnimated(){
        if(imageDef==null){
            return;
        }
        imageDef.setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f,0f);
        alphaAnimation.setDuration(300);
        imageDef.startAnimation(alphaAnimation);
    }

    /**
     * 显示第一帧
     */
    public void showCover() {
        if(imageDef!=null){
            imageDef.setVisibility(View.VISIBLE);
        }
    }

    public void setSelfPosition(int position) {
        this.selfPosition = position;
    }

    public void setCurrentPosition(int position) {
        this.currentIndex = position;
    }

    public void setCurrentDisplay(boolean currentDisplay) {
        this.currentDisplay = currentDisplay;
    }

    /**
     * Only local videos get a player, using the shared streaming context from MoStreamingContext
     * and the localPath stored by setSurfaceView(entity).
     */
    public void initPlayer(){
        if (entity.localType == 1){
            streamingContext = MoStreamingContext.getInstance().getNvsStreamingContext();
            loadTimeline(localPath);
        }
    }

    /**
     * The timeline must exist before setupCallbacks, which returns early without it. After
     * fetching the first video track for mute control, it seeks to 0, posts PreviewAudioEvent and
     * schedules the header to show after one second; on the next message it hides the overlays and
     * starts playing.
     */
    public void loadTimeline(String filePath){
        createTimeline(filePath);
        setupCallbacks();
        if(timeline!=null){
            videoTrack = timeline.getVideoTrackByIndex(0);
        }


        new  Handler().postDelayed(()->{
            AppConfigHolder.getInstance().getConfig().showControls = true;
            setDisplayState(true);
        },1000L);

        // This seek shows the play button; the posted runnable below hides it again before
        // playback starts.
        setVideoSeek(0);
        EventBusHelper.post(new PreviewAudioEvent());
        new Handler().post(()->{
            playButton.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            hideCoverAnimated();
            playFromPosition(getCurrentPosition());
        });
    }

    /**
     * Only the page whose selfPosition equals currentIndex posts HeaderToggleEvent.
     */
    public final void setDisplayState(boolean state){
        if(selfPosition == currentIndex){
            EventBusHelper.post(new HeaderToggleEvent(state));
        }
    }

    public void stopPlayback(){
        if(streamingContext!=null){
            streamingContext.stop();
        }
    }

    /**
     * Play button visibility serves as the paused flag: visible means paused, so it resumes;
     * otherwise it pauses.
     */
    public void togglePlayback(){
        if(ViewUtils.isVisible(playButton)){
            playButton.setVisibility(View.GONE);
            playFromPosition(getCurrentPosition());
        }
        else{
            pausePlayback();
        }
    }

    /**
     * Returns 0 before initPlayer has set the streaming context.
     */
    public long getCurrentPosition() {
        if(streamingContext == null){
            return 0;
        }
        return streamingContext.getTimelineCurrentPosition(timeline);
    }

    /**
     * The listener set here receives playback positions from setupCallbacks.
     */
    public void setOnLocalPlayerClick(PlaybackPositionListener listener) {
        this.clickListener = listener;
    }

    public interface PlaybackPositionListener {
        void onPositionChanged(long currentPosition);
    }

    public long getDuration(){
        if(timeline == null){
            return 0;
        }
        return timeline.getDuration();
    }

    public ImageView getImageDef() {
        return imageDef;
    }

    public TextView getTextLoading() {
        return loadingText;
    }

    public void onReleased() {

    }

    /**
     * Does nothing unless the streaming context, timeline and live window all exist; the callbacks
     * go on the shared streaming context before the timeline is connected to the live window.
     */
    public void setupCallbacks(){
        if (streamingContext == null || timeline == null || liveWindow == null) {
            return;
        }
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
            }
        });

        streamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
            }

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
            }

            // At the end of the stream the view seeks back to 0, which shows the play button, and
            // reports position 0 to the listener.
            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                seekTo(0);
                if(clickListener!=null){
                    clickListener.onPositionChanged(0);
                }
            }
        });

        streamingContext.setPlaybackCallback2(new NvsStreamingContext.PlaybackCallback2() {
            @Override
            public void onPlaybackTimelinePosition(NvsTimeline timeline, long position) {
                if(clickListener!=null){
                    clickListener.onPositionChanged(position);
                }
            }
        });

        streamingContext.setStreamingEngineCallback(new NvsStreamingContext.StreamingEngineCallback(){

            @Override
            public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
            }

            @Override
            public void onStreamingEngineStateChanged(int i) {

            }
        });
        // Connect the timeline with the liveWindow
        streamingContext.connectTimelineWithLiveWindow(timeline, liveWindow);
    }

    /**
     * Does nothing until loadTimeline has fetched the first video track; unmuting sets a gain of
     * 2.0 on both channels.
     */
    public void setVideoMute(boolean mute) {
        if(videoTrack==null){
            return;
        }
        if (mute) {
            videoTrack.setVolumeGain(0.0f, 0.0f);
        } else {
            videoTrack.setVolumeGain(2.0f, 2.0f);
        }
    }

    /**
     * Multiplies by 1000 before seeking, e.g. 5 becomes position 5000.
     */
    public void setVideoSeek(int seek) {
        long position = ((long)seek) * 1000;
        LogUtil.d("setVideoSeek:" + position);
        seekTo(position);
    }

    /**
     * The returned timeline also replaces the field that every playback, seek and duration call
     * uses.
     */
    public NvsTimeline createTimeline(String filePath){
        timeline = FilterApplier.createTimeline(filePath);
        return timeline;
    }

    /**
     * Always returns false; setVideoMute keeps no flag to read back.
     */
    public boolean getVideoMute(){
        return false;
    }

    /**
     * The first call creates a Handler on the calling thread's looper; later calls return that
     * same instance.
     */
    public Handler getPlayHandler() {
        if(playHandler!=null){
            return playHandler;
        }
        playHandler = new Handler();
        return playHandler;
    }
}
