/*
 * A LinearLayout that previews one album entry, either by playing a local video on a live window
 * or by showing a still cover image. setSurfaceView(AlbumMediaEntity) chooses the path: a local
 * video builds a timeline from the file, registers playback callbacks, connects the timeline to
 * the live window and starts playback muted, while any other entry loads a thumbnail or image into
 * the cover view and hides the live window. Position updates from the streaming context go to one
 * PlaybackPositionListener, and reaching the end of the video rewinds it to zero. The sizing
 * methods fit the container and its child views to 16:9 boxes worked out from the screen size, and
 * one of them also rotates an inner layout.
 */
package com.solvatix.freeCamera.album.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import unnamed.LogUtil;
import unnamed.ScreenUtil;
import unnamed.ImageLoader;
import unnamed.FilterApplier;

public class PreviewLocalPlayerLayout extends LinearLayout {
    public ZoomLayout zoomLayout;
    public NvsLiveWindow liveWindow;
    public ImageView imageDef;
    public ImageView coverImage;
    public ImageView playButton;
    public TextView textLoading;
    public FrameLayout previewContainer;
    public RelativeLayout rotatingLayout;
    /**
     * Taken from MoStreamingContext in initViews and not created here; the methods that null-check
     * it return early or return 0 when it is null.
     */
    public NvsStreamingContext streamingContext;
    /**
     * Stays null until loadTimeline runs, so play, duration and callback setup do nothing before a
     * video has been loaded.
     */
    public NvsTimeline timeline;
    public NvsVideoTrack videoTrack;
    public Handler playHandler;
    public PlaybackPositionListener localPlayerClickListener;
    public AlbumMediaEntity mediaEntity;
    public String localPath;

    public PreviewLocalPlayerLayout(Context context) {
        this(context, null);
    }

    public PreviewLocalPlayerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation happens in the constructor, so every view field is set as soon as the layout is
     * constructed.
     */
    public PreviewLocalPlayerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        inflate(context, R.layout.video_local_preview_layout, this);
        streamingContext = MoStreamingContext.getInstance().getNvsStreamingContext();
        previewContainer = findViewById(R.id.previewContainer);
        liveWindow = findViewById(R.id.live_window);
        rotatingLayout = findViewById(R.id.rotatingLayout);
        textLoading = findViewById(R.id.textLoading);
        zoomLayout = findViewById(R.id.zoomLayout);
        imageDef = findViewById(R.id.image_def);
        coverImage = findViewById(R.id.cover_image);
        playButton = findViewById(R.id.play_btn);
        // Resumes from the timeline's current position rather than from zero, so a stop followed
        // by this tap continues where playback left off.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(GONE);
                playFromPosition(getCurrentPosition());
            }
        });
        // A tap on the video pauses it: onPlayButtonClick shows the play button, which also stops
        // the streaming context.
        liveWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayButtonClick();
            }
        });
        // Called only after every view reference above has been assigned, so an override can use
        // them.
        onViewInflated();
    }

    public void onViewInflated() {
    }

    public void onPlaybackReset() {
    }

    public void onPlayButtonClick() {
        showPlayButton();
    }

    public void showPlayButton() {
        playButton.setVisibility(VISIBLE);
        stopPlayback();
    }

    public void playFromStart() {
        if (timeline != null)
            playRange(0L, timeline.getDuration());
    }

    public void playFromPosition(long position) {
        if (timeline != null)
            playRange(position, timeline.getDuration());
    }

    /**
     * Unlike its two callers, this does not check the timeline for null.
     */
    public void playRange(long startTimeMs, long endTimeMs) {
        streamingContext.playbackTimeline(timeline, startTimeMs, endTimeMs, 1, true, 8);
    }

    public long getCurrentPosition() {
        if (streamingContext == null) {
            return 0;
        }
        return streamingContext.getTimelineCurrentPosition(timeline);
    }

    public long getDuration() {
        if (timeline == null) {
            return 0;
        }
        return timeline.getDuration();
    }

    public void seekTo(long timeMs) {
        seekWithFlags(timeMs, 0);
    }

    /**
     * Any seek shows the play button, so the view looks paused after a seek, including the rewind
     * at end of playback. Both branches pass the same value, because 0 | flags equals flags.
     */
    public void seekWithFlags(long timeMs, int flags) {
        playButton.setVisibility(VISIBLE);
        if (streamingContext == null) {
            return;
        }
        if (flags > 0) {
            streamingContext.seekTimeline(timeline, timeMs, 1, 0 | flags);
        } else {
            streamingContext.seekTimeline(timeline, timeMs, 1, flags);
        }
    }


    /**
     * The order matters: setupCallbacks returns early when the timeline is null, so the timeline
     * must be loaded first. The track is fetched before playback starts, and its gain is then set
     * to 0,0, so a freshly loaded video plays muted. If no timeline is created, the null checks
     * skip every step.
     */
    public final void loadLocalVideo(String videoRecordFile) {
        loadTimeline(videoRecordFile);
        setupCallbacks();
        if (null != timeline) {
            videoTrack = timeline.getVideoTrackByIndex(0);
        }
        playFromStart();
        if (videoTrack != null) {
            videoTrack.setVolumeGain(0, 0);
        }
    }

    /**
     * Returns without registering anything, and without connecting the live window, if the
     * context, the timeline or the window is missing.
     */
    public void setupCallbacks() {
        if (this.streamingContext == null || this.timeline == null || this.liveWindow == null) {
            return;
        }
        this.streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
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

        this.streamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {

            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                // Rewinds to the start. Through seekWithFlags this also shows the play button, and
                // the listener is then told the position is 0.
                seekTo(0L);
                if (localPlayerClickListener != null)
                    localPlayerClickListener.onPlaybackPosition(0L);
            }

            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

            }
        });

        this.streamingContext.setPlaybackCallback2(new NvsStreamingContext.PlaybackCallback2() {
            @Override
            public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long l) {
                // Passes each position update from the engine straight to the listener, if one is
                // set.
                if (localPlayerClickListener != null)
                    localPlayerClickListener.onPlaybackPosition(l);
            }
        });

        this.streamingContext.setStreamingEngineCallback(new NvsStreamingContext.StreamingEngineCallback() {
            @Override
            public void onStreamingEngineStateChanged(int i) {
            }

            @Override
            public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

            }
        });
        // This connection is what makes the timeline's frames render inside this view's live
        // window.
        this.streamingContext.connectTimelineWithLiveWindow(this.timeline, this.liveWindow);
    }

    public ImageView getImageDef() {
        return imageDef;
    }

    /**
     * Created lazily on first request. The no-argument Handler constructor binds it to the Looper
     * of the thread making that first call.
     */
    public Handler getPlayHandler() {
        if (playHandler != null) {
            return playHandler;
        }
        playHandler = new Handler();
        return playHandler;
    }

    public void setOnLocalPlayerClick(PlaybackPositionListener listener) {
        this.localPlayerClickListener = listener;
    }

    public TextView getTextLoading() {
        return textLoading;
    }

    /**
     * Replaces the current timeline field with whatever FilterApplier returns and hands back that
     * same value.
     */
    public NvsTimeline loadTimeline(String timelineFilePath) {
        timeline = FilterApplier.createTimeline(timelineFilePath);
        return timeline;
    }

    /**
     * Returns false whatever setVideoMute last did.
     */
    public boolean getVideoMute() {
        return false;
    }


    public interface PlaybackPositionListener {
        void onPlaybackPosition(long position);
    }

    /**
     * mediaEntity must not be null because it is dereferenced at once. An empty path forces
     * localType to 2, so the video branch runs only when a path exists and the type is 1. Every
     * other case goes to the cover image.
     */
    public void setSurfaceView(AlbumMediaEntity mediaEntity) {
        this.mediaEntity = mediaEntity;
        this.localPath = mediaEntity.localPath;
        /* No local file: show the entry through the cover image */
        if (TextUtils.isEmpty(localPath)) {
            this.mediaEntity.localType = 2;
        }
        if (this.mediaEntity.localType == 1) {
            loadLocalVideo(localPath);
            textLoading.setVisibility(GONE);
            imageDef.setVisibility(GONE);
        } else {

            if (TextUtils.isEmpty(localPath)) {
                // With no local path, the thumbnail comes from mediaEntity.st. The live window,
                // the default image and the loading text stay visible until the bitmap is ready.
                VideoFrameUtils.loadImageThumbnailBitmap(getContext(), mediaEntity.st, 3, coverImage, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // The callback can arrive after the view has changed, so it checks the
                        // live window before hiding views.
                        if (liveWindow == null) {
                            return;
                        }
                        liveWindow.setVisibility(GONE);
                        imageDef.setVisibility(GONE);
                        textLoading.setVisibility(GONE);
                    }
                });
            } else {
                // With a path, the image is loaded from the file and the video views are hidden at
                // once, without waiting for the load.
                ImageLoader.loadImage(getContext(), localPath, coverImage);
                liveWindow.setVisibility(GONE);
                imageDef.setVisibility(GONE);
                textLoading.setVisibility(GONE);
            }
        }
    }

    /**
     * Portrait mode takes the screen height and widens it to 16:9, for example 1920 gives
     * 1920*16/9 = 3413 after the int cast, inside a container only as wide as the screen.
     * Landscape mode takes the screen width, for example 1080 gives a height of 607, since 607.5
     * is truncated.
     */
    public void setSurfaceViewWH(boolean isPortrait) {
        int height;
        int width;
        int surfaceViewWidth;

        if (isPortrait) {
            height = ScreenUtil.getScreenHeight(getContext());
            width = (int) ((height * 16) / 9.0f);
            surfaceViewWidth = ScreenUtil.getScreenWidth(getContext());
        } else {
            width = ScreenUtil.getScreenWidth(getContext());
            height = (int) ((width * 9) / 16.0f);
            surfaceViewWidth = width;
        }
        LayoutParams layoutParams = new LayoutParams(surfaceViewWidth, height);
        previewContainer.setLayoutParams(layoutParams);
        // Type 2 entries show the cover image, so that view is resized. Otherwise the live window
        // is resized.
        if (mediaEntity != null && mediaEntity.localType == 2) {
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
            childParams.width = width;
            childParams.height = height;
            coverImage.setLayoutParams(childParams);
        } else {
            if (liveWindow == null) {
                return;
            }
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) liveWindow.getLayoutParams();
            childParams.width = width;
            childParams.height = height;
            liveWindow.setLayoutParams(childParams);
            // While paused, the seek is posted so it runs after the new size is applied, and
            // seeking to the current position redraws the still frame. The seek also leaves the
            // play button visible.
            if (playButton.getVisibility() == VISIBLE) liveWindow.post(new Runnable() {
                @Override
                public void run() {
                    seekTo(getCurrentPosition());
                }
            });
        }
    }

    /**
     * Does nothing until a video track exists. Unmuting sets both gain values to 2, and muting
     * sets them to 0.
     */
    public void setVideoMute(boolean mute) {
        if (videoTrack == null) {
            return;
        }
        if (mute) {
            videoTrack.setVolumeGain(0, 0);
        } else {
            videoTrack.setVolumeGain(2, 2);
        }
    }

    public void setVideoSeek(int seek) {
        // The long literal makes the multiplication run in long, so large int values do not
        // overflow. For example, 5 becomes 5000.
        long time = seek * 1000L;
        LogUtil.log("setVideoSeek:" + time);
        seekTo(time);
    }

    public void stopPlayback() {
        if (streamingContext != null) {
            streamingContext.stop();
        }
    }

    public void setSurfaceView(int rotation) {
        int width;
        int height;
        int rotatedWidth;
        int rotatedHeight;
        // Any rotation other than 0 or 180 is handled as sideways. For example, a screen width of
        // 1080 gives a height of 1080*16/9 = 1920, and the rotated layout is later sized 1920 by
        // 1080 with the two swapped. For 0 or 180 the box is 1080 by 607, and the rotated layout
        // keeps the same size.
        if (rotation != 0 && rotation != 180) {
            width = ScreenUtil.getScreenWidth(getContext());
            height = (int) ((width * 16) / 9.0f);
            rotatedWidth = height;
            rotatedHeight = width;
        } else {
            width = ScreenUtil.getScreenWidth(getContext());
            rotatedHeight = (int) ((width * 9) / 16.0f);
            rotatedWidth = width;
            height = rotatedHeight;
        }
        LayoutParams containerParams = new LayoutParams(width, height);
        this.previewContainer.setLayoutParams(containerParams);
        FrameLayout.LayoutParams windowParams = new FrameLayout.LayoutParams(width, height);
        liveWindow.setLayoutParams(windowParams);
        // The rotation is applied straight away, but the swapped size is posted so it is set after
        // the rotation has been laid out.
        this.rotatingLayout.setRotation(rotation);
        final int layoutWidth = rotatedWidth;
        final int layoutHeight = rotatedHeight;
        /* Apply the rotated size once the rotation has been laid out */
        this.rotatingLayout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams rotatedParams = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
                rotatingLayout.setLayoutParams(rotatedParams);
            }
        });
    }
}
