/*
 * Inflates a portrait menu of back, play, share, favorite, rotate and mute buttons, a seek bar and
 * two time labels, and forwards each control to one ReviewControlListener. Button clicks carry no
 * state of their own: favorite, mute and rotate always pass the literal true. Seek bar progress is
 * forwarded whether the change comes from the user or from code. The two public setters format a
 * duration into the current-time and total-time labels.
 */
package com.solvatix.freeCamera.monitor.layout.reviewvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

import unnamed.DateUtils;

/**
 * 视频回看菜单布局
 */
public class MonitorReviewVideoPortraitMenuLayout extends LinearLayout {


    public ImageView backButton;
    public ImageView playButton;
    public ImageView shareButton;
    public ImageView favoriteButton;
    public TextView curTimeText;
    public TextView totalTimeText;
    public SeekBar progressBar;
    public ImageView rotateButton;
    public ImageView muteButton;

    /**
     * Null until setOnMonitorPlayerClick is called; each handler checks it and does nothing while
     * it is null.
     */
    public MonitorReviewVideoLayout.ReviewControlListener listener;

    public MonitorReviewVideoPortraitMenuLayout(Context context) {
        this(context, null);
    }

    public MonitorReviewVideoPortraitMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorReviewVideoPortraitMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View rootView = View.inflate(context, R.layout.layout_review_video_portrait_menu, this);
        backButton = rootView.findViewById(R.id.live_paly_back_iv);
        playButton = rootView.findViewById(R.id.video_play_pause);
        shareButton = rootView.findViewById(R.id.video_share);
        favoriteButton = rootView.findViewById(R.id.video_favorite);
        curTimeText = rootView.findViewById(R.id.video_cur_time_tv);
        totalTimeText = rootView.findViewById(R.id.video_total_time_tv);
        progressBar = rootView.findViewById(R.id.video_play_progress);
        rotateButton = rootView.findViewById(R.id.iv_rotate);
        muteButton = rootView.findViewById(R.id.iv_mute);

        // Method references route each button to a private handler that only checks for a listener
        // and calls it.
        backButton.setOnClickListener(this::onBackClicked);
        playButton.setOnClickListener(this::onPlayClicked);
        shareButton.setOnClickListener(this::onShareClicked);
        favoriteButton.setOnClickListener(this::onFavoriteClicked);
        muteButton.setOnClickListener(this::onMuteClicked);
        rotateButton.setOnClickListener(this::onRotateClicked);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so setting the progress from code also reaches
                // listener.onProgressChanged.
                if (listener != null) {
                    listener.onProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    private void onBackClicked(View v) {
        if (listener != null) listener.onBackClick();
    }

    private void onPlayClicked(View v) {
        if (listener != null) listener.onPlayClick();
    }

    private void onShareClicked(View v) {
        if (listener != null) listener.onShareClick();
    }

    private void onFavoriteClicked(View v) {
        // Always reports true; the view keeps no favorite state to invert.
        if (listener != null) listener.onFavoriteChanged(true);
    }

    private void onMuteClicked(View v) {
        if (listener != null) listener.onMuteChanged(true);
    }

    private void onRotateClicked(View v) {
        if (listener != null) listener.onRotateChanged(true);
    }

    public void setOnMonitorPlayerClick(MonitorReviewVideoLayout.ReviewControlListener listener) {
        this.listener = listener;
    }

    /**
     * The value is formatted by DateUtils.formatDuration; the null check skips the update when the
     * layout has no such label.
     */
    public void setVideoCurTimeTextView(int curTime) {
        if (curTimeText != null) {
            curTimeText.setText(DateUtils.formatDuration(curTime));
        }
    }

    public void setVideoTotalTimeTextView(int totalTime) {
        if (totalTimeText != null) {
            totalTimeText.setText(DateUtils.formatDuration(totalTime));
        }
    }
}
