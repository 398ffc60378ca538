/*
 * Plays a clip in an IjkVideoView with a cover image, play/pause button, seek bar and time labels.
 * initView wires the views, loads the cover when the source type is 0, and sets the seek bar's
 * maximum to the clip length rounded down to whole seconds in milliseconds. Play calls
 * startPlayback, which starts a handler tick that reschedules itself. Each second it adds 1000 ms
 * to currentPosition and updates the bar and label while the player reports playing; otherwise it
 * zeroes the position and calls resetUi. The position is counted by this tick rather than read
 * from the player. Releasing the seek bar moves both the player and the counter, and detaching
 * drops all queued messages.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.listener.VideoListener;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.bean.MonSourceBean;

import unnamed.DateUtils;
import unnamed.ImageLoader;
import unnamed.TimeFormatter;

/**
 * Des:预览视频界面
 **/
public class MonitorPreviewVideoLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    public ImageView coverImage;
    public IjkVideoView videoView;
    public ImageView scaleButton;
    public ImageView playButton;
    public SeekBar progressBar;
    public TextView durationText;
    public TextView currentTimeText;
    public ImageView moreButton;
    public ImageView fullscreenIcon;

    public FrameLayout container;
    /**
     * Milliseconds rounded down to whole seconds; for 2500 ms it is 2000. This is the seek bar's
     * maximum.
     */
    public int duration;
    public MonSourceBean source;
    /**
     * Elapsed time in milliseconds, advanced by the tick and set by seeking.
     */
    public int currentPosition = 0;
    /**
     * Set true on the first tick while playing. After that, resetUi no longer shows the cover
     * again.
     */
    public boolean coverHidden = false;

    public final int MSG_UPDATE_PROGRESS = 200;
    public final int PROGRESS_STEP = 1000;
    /**
     * Queued by scheduleHide HIDE_DELAY (3000 ms) later, and removed on pause, at the start of a
     * seek touch, and in resetUi.
     */
    public final int MSG_HIDE_CONTROLS = 201;
    public final int HIDE_DELAY = 3000;


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_PROGRESS) {
                if (videoView != null && videoView.isPlaying()) {
                    coverHidden = true;
                    // Trace for a 2500 ms clip: ticks give 1000, 2000, 3000. At 3000 the bar
                    // receives 3000, which SeekBar clamps to its max of 2000. The counter is then
                    // capped at 2500 before the label is written.
                    currentPosition += PROGRESS_STEP;
                    progressBar.setProgress(currentPosition);
                    String currentPositionStr = DateUtils.formatDuration(currentPosition);
                    if (currentPosition > source.getDuration()) currentPosition = source.getDuration();
                    currentTimeText.setText(TimeFormatter.formatTime(currentPosition));
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_STEP);
                } else {
                    // Not playing: the tick does not reschedule, so the loop ends here with the
                    // counter at zero.
                    currentPosition = 0;
                    resetUi();
                }
            }
        }
    };


    public MonitorPreviewVideoLayout(Context context, FrameLayout container, MonSourceBean source) {
        this(context, null);
        this.container = container;
        this.source = source;
        initView(context);
    }

    public MonitorPreviewVideoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public final void initView(Context context) {
        if (container == null) return;
        View root = View.inflate(context, 2131558690, this);
        coverImage = root.findViewById(R.id.image_view);
        videoView = root.findViewById(R.id.ijk_video_view);
        scaleButton = root.findViewById(R.id.btn_scale);
        playButton = root.findViewById(R.id.btn_play);
        progressBar = root.findViewById(R.id.progress_bar);
        durationText = root.findViewById(R.id.tv_duration);
        currentTimeText = root.findViewById(R.id.tv_current_time);
        moreButton = root.findViewById(R.id.icon_more);
        fullscreenIcon = root.findViewById(R.id.icon_fullscreen);

        // Scale is hidden right after it is wired, so its handler runs only if something makes the
        // button visible again.
        scaleButton.setOnClickListener(v -> onScaleClick(v));
        scaleButton.setVisibility(GONE);
        videoView.setVideoListener(new VideoListener() {
            @Override
            public void onPrepared() {
                // The cover is hidden once the player is prepared, before the first tick sets
                // coverHidden.
                coverImage.setVisibility(GONE);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onInfo(int what, int extra) {

            }
        });
        playButton.setOnClickListener(v -> onPlayClick(v));
        coverImage.setOnClickListener(v -> onMoreClick(v));
        if (source.getType() == 0)
            ImageLoader.loadImage(getContext(), source.getPath(), coverImage);
        container.addView(this);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        fullscreenIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Passes whole seconds to the label, at least 1. An 800 ms clip gives 0 seconds, shown as
        // 1, and a 2500 ms clip gives 2.
        String timeStr = DateUtils.formatDuration(source.getDuration() / 1000 >= 1 ? source.getDuration() / 1000 : 1);
        durationText.setText(timeStr);
        duration = (source.getDuration() / 1000) * 1000;
        progressBar.setMax(duration);
        progressBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending ticks and hide messages so that nothing queued runs after the view
        // leaves the window.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    public void setOnPreviewVideoClick(VideoClickListener listener) {
    }

    /**
     * Pausing removes both message types, which stops the tick but keeps currentPosition. Resuming
     * goes through startPlayback again with the same path.
     */
    private void onPlayClick(View view) {
        if (videoView.isPlaying()) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            videoView.pause();
            playButton.setImageResource(2131689679);
        } else {
            startPlayback(source.getPath());
            playButton.setImageResource(2131689682);
        }
    }

    public static void onScaleClick(View view) {

    }

    public static void onMoreClick(View view) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels a pending hide while the user drags the seek bar.
        handler.removeMessages(MSG_HIDE_CONTROLS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        scheduleHide();
        // Rounds down to whole seconds: a release at 2700 seeks to 2000. The tick then continues
        // counting from that value.
        currentPosition = (seekBar.getProgress() / 1000) * 1000;
        videoView.seekTo(currentPosition);
    }


    /**
     * Each step is null-guarded because the handler can call this before or after the views exist.
     * It zeroes the bar and writes a zero duration into the current-time label.
     */
    public final void resetUi() {
        if (handler != null) handler.removeMessages(MSG_HIDE_CONTROLS);
        if (coverImage != null && !coverHidden) coverImage.setVisibility(VISIBLE);
        if (scaleButton != null) playButton.setImageResource(2131689679);
        if (progressBar != null) progressBar.setProgress(0);
        if (durationText != null) {
            String currentTime = DateUtils.formatDuration(0);
            currentTimeText.setText(currentTime);
        }
    }

    public final void scheduleHide() {
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY);
    }

    /**
     * Sets the URL, applies screen scale mode 0 and starts the player. It then queues the first
     * tick for 1000 ms later and schedules the hide. Each call queues one more tick, which is why
     * onPlayClick calls it only when not playing.
     */
    public final void startPlayback(String videoUrl) {
        videoView.setUrl(videoUrl);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        videoView.setScreenScale(0);
        videoView.start();
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_STEP);
        scheduleHide();
    }


    public interface VideoClickListener {

    }
}
