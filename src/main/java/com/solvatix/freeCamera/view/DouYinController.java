/*
 * Overlay layout that adds a centred play icon, hidden at first. Taps on the overlay pause or
 * resume the IjkVideoView given by setMediaPlayer. The icon's visibility is the play state:
 * visible means paused. Taps before a player is set do nothing.
 */
package com.solvatix.freeCamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.solvatix.freeCamera.R;

/**
 * Controller over a video view: a tap pauses the video and shows the play icon, a tap on the icon
 * plays on.
 */
public class DouYinController extends FrameLayout {
    private final ImageView ivPlay;
    private IjkVideoView mediaPlayer;
    private boolean select;

    public DouYinController(Context context) {
        this(context, null);
    }

    public DouYinController(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivPlay = new ImageView(context);
        ivPlay.setImageResource(R.mipmap.music_play);
        ivPlay.setVisibility(View.GONE);
        addView(ivPlay, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (mediaPlayer == null) {
                return;
            }
            // Visibility doubles as the paused flag. Code that shows or hides the icon through
            // getIvPlay changes what the next tap does.
            if (ivPlay.getVisibility() == View.VISIBLE) {
                ivPlay.setVisibility(View.GONE);
                mediaPlayer.resume();
            } else {
                ivPlay.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
            }
        });
    }

    public void setMediaPlayer(IjkVideoView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public ImageView getIvPlay() {
        return ivPlay;
    }
}
