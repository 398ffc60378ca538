/*
 * Playback control bar: setMode inflates a layout, binds the seek bar, time labels and buttons,
 * and forwards their events to a PlayerControlCallback. Nothing is bound until setMode runs, so
 * setTotalDuration, updateProgress and setIsMute need it first. The seek bar uses a 0 to 100 scale
 * mapped against totalDuration, which setTotalDuration must set before any conversion. Times are
 * multiplied by 1000 before DateUtils.formatMicros formats them.
 */
package com.solvatix.freeCamera.album.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

import unnamed.DateUtils;
import unnamed.LogUtil;

/**
 * 本地播放器控制栏
 */
public class PreviewPlayerControlLayout extends LinearLayout {

    public SectionSeekBar seekBar;

    public TextView currentTimeText;

    public TextView totalTimeText;

    public ImageView playButton;

    public ImageView muteButton;

    public ImageView modeButton;

    public PlayerControlCallback callback;

    /**
     * updateProgress scales by this value and the drag listener divides by a literal 100; both map
     * the bar to a fraction of totalDuration.
     */
    public final int progressMax = 100;

    /**
     * In the same unit as the times passed to updateProgress; 0 until setTotalDuration is called.
     */
    public long totalDuration = 0L;

    public boolean isMute = false;

    /**
     * 0:视频控制栏
     * 1:图片控制栏
     * 2:Prview页面视频播放控制栏
     */
    public int mode = 0;
    /**
     * Last time picked by dragging, handed to the start and stop tracking callbacks.
     */
    public long progress = 0L;

    public PreviewPlayerControlLayout(Context context) {
        this(context, null);
    }

    public PreviewPlayerControlLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates nothing, so the bar stays empty until setMode is called.
     */
    public PreviewPlayerControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 0:视频控制栏
     * 1:图片控制栏
     * 2:Prview页面视频播放控制栏
     */
    public void setMode(int mode){
        if(isInEditMode()){
            return;
        }
        this.mode = mode;
        View rootView;
        if(mode == 2){
            rootView = inflate(getContext(),2131558695,this);
        }
        else if(mode == 0){
            rootView = inflate(getContext(),R.layout.view_play_control_check,this);
        }
        else{
            rootView = inflate(getContext(),R.layout.view_play_control_check,this);
        }
        seekBar = rootView.findViewById(R.id.seekBar);
        currentTimeText = rootView.findViewById(R.id.current_time);
        totalTimeText = rootView.findViewById(R.id.total_time);
        playButton = rootView.findViewById(R.id.btn_play);
        muteButton = rootView.findViewById(R.id.btn_mute);
        modeButton = rootView.findViewById(R.id.btn_mode);
        if(mode == 2){
            modeButton.setImageResource(R.drawable.selector_preview_full_image);
        }
        else if(mode == 0){
            modeButton.setImageResource(R.drawable.selector_prev_video_mode_image);
        }
        else{
            modeButton.setImageResource(R.drawable.selector_prev_video_mode_image);
        }


        // Reports the current mode so the callback decides what to switch to.
        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback!=null){
                    callback.onModeSwitched(PreviewPlayerControlLayout.this.mode);
                }
            }
        });

        // Always passes true, so this button only asks for playback.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback!=null){
                    callback.onPlayRequested(true);
                }
            }
        });

        // Flips mute and updates the icon first, so the icon changes even when no callback is set.
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isMute = !isMute;
                updateMuteIcon();
                if(callback!=null){
                    callback.onMuteChanged(isMute);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // Only user drags are converted, and only while a callback is set: i/100 of
                // totalDuration, e.g. 25 with a duration of 60000 gives 15000, shown as
                // formatMicros(15000000).
                if(fromUser){
                    if(callback!=null) {
                        progress = (long)(((float)i/100) * totalDuration);
                        String time = DateUtils.formatMicros(progress * 1000);
                        callback.onProgressChanged2(progress);
                        LogUtil.d("onProgressChanged:i" + i + " mVideoDuration:" + totalDuration
                                + " mProgress:" + progress + " time:" + time);
                        currentTimeText.setText(time);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(callback!=null){
                    callback.onStartTracking(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(callback!=null){
                    // The stored time is truncated to int for this callback.
                    callback.onStopTracking((int)progress);
                }
            }
        });


    }

    /**
     * 恢复绘制
     */
    public void resetSeekBar(){
        // Does nothing before setMode has bound the seek bar.
        if(seekBar!=null){
            seekBar.redraw();
        }
    }

    /**
     * Each mode check sets the same drawable on both branches, so only isMute changes the icon.
     */
    public void updateMuteIcon(){
        if(isMute) {
            if(mode == 0) {
                muteButton.setImageResource(R.drawable.selector_video_padding_mute_image);
            }
            else{
                muteButton.setImageResource(R.drawable.selector_video_padding_mute_image);
            }
        }
        else {
            if(mode == 0) {
                muteButton.setImageResource(R.drawable.selector_video_padding_notmute_image);
            }
            else{
                muteButton.setImageResource(R.drawable.selector_video_padding_notmute_image);
            }
        }
    }

    /**
     * The label and bar are only set when their values change; e.g. time 15000 with duration 60000
     * gives 25, which is returned.
     */
    public int updateProgress(long time) {
        String data = DateUtils.formatMicros(time * 1000);
        if (!TextUtils.equals(data, currentTimeText.getText().toString())) {
            currentTimeText.setText(data);
        }
        int progress = (int) (((float)time/totalDuration) * progressMax);
        if (progress != seekBar.getProgress()) {
            LogUtil.i("mAlbumMediaEntity:" + progress + " time:" + time + " mVideoDuration:" + totalDuration);
            seekBar.setProgress(progress);
        }
        return progress;
    }

    /**
     * Updates the state and icon without calling onMuteChanged.
     */
    public void setIsMute(boolean isMuted) {
        isMute = isMuted;
        updateMuteIcon();
    }

    public void setOnPreviewPlayerControl(PlayerControlCallback callback) {
        this.callback = callback;
    }

    public interface PlayerControlCallback {

        void onModeSwitched(int mode);


        void onProgressChanged2(long time);

        void onMuteChanged(boolean isMute);

        void onPlayRequested(boolean isPlay);

        void onStartTracking(long progress);

        void onStopTracking(int progress);
    }

    /**
     * The total label uses the same formatting as the current time label.
     */
    public void setTotalDuration(long duration) {
        totalDuration = duration;
        totalTimeText.setText(DateUtils.formatMicros(duration * 1000));
    }
}
