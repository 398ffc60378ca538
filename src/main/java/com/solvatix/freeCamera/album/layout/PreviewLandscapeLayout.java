/*
 * Landscape preview overlay for one album media item: a top bar with back, share, local and
 * fullscreen buttons, and a player control layout for play, mute and seeking. Every user action is
 * forwarded to the PreviewCallback set through setOnPreviewLayoutCallBack, and nothing happens
 * while it is null. setMedia must be called before isLocalMedia. It fills the title from the
 * item's st and sets the control layout's total duration and position. The remaining methods pass
 * player state from the host into the control layout.
 */
package com.solvatix.freeCamera.album.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;
import com.ms.spec.entity.AlbumMediaEntity;

import unnamed.DeviceBaseInfoUtils;
import unnamed.PreviewCallback;
import unnamed.TimeFormatter;
import unnamed.ViewUtils;

public class PreviewLandscapeLayout extends LinearLayout {
    public ImageView backButton;
    public ImageView shareButton;
    public ImageView localBadge;
    public PreviewCallback callback;

    public TextView titleText;
    public TextView durationText;

    public View topBar;
    public ImageView fullscreenButton;
    public PreviewPlayerControlLayout controlLayout;
    public AlbumMediaEntity media;

    public PreviewLandscapeLayout(Context context) {
        this(context, null);
    }

    public PreviewLandscapeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewLandscapeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Skips inflation in the layout editor preview, leaving all views null.
        if (isInEditMode()) {
            return;
        }

        View rootView = View.inflate(context, 2131558694, this);
        backButton = rootView.findViewById(R.id.dev_setting_back);
        titleText = findViewById(R.id.tv_screen_title);
        durationText = findViewById(R.id.tv_video_duration);

        shareButton = rootView.findViewById(R.id.download_share);
        localBadge = rootView.findViewById(R.id.local_device);
        fullscreenButton = rootView.findViewById(R.id.preview_view);
        topBar = rootView.findViewById(R.id.top_bar);

        controlLayout = rootView.findViewById(R.id.container);
        // The control layout is put in mode 2, the same value the back button sends through
        // onModeSwitched.
        controlLayout.setMode(2);
        controlLayout.setOnPreviewPlayerControl(new PreviewPlayerControlLayout.PlayerControlCallback() {
            @Override
            public void onPlayRequested(boolean play) {
                if (callback != null) {
                    callback.onPlayRequested(play);
                }
            }

            @Override
            public void onMuteChanged(boolean mute) {
                if (callback != null) {
                    callback.onMuteChanged(mute);
                }
            }

            // onProgressChanged2 is forwarded as onProgressChanged.
            @Override
            public void onProgressChanged2(long progress) {
                if (callback != null) {
                    callback.onProgressChanged(progress);
                }
            }

            @Override
            public void onStopTracking(int mode) {
                if (callback != null) {
                    callback.onStopTracking(mode);
                }
            }

            // The long progress is narrowed to int before forwarding, so values outside the int
            // range wrap.
            @Override
            public void onStartTracking(long progress) {
                if (callback != null) {
                    callback.onStartTracking((int) progress);
                }
            }

            @Override
            public void onModeSwitched(int newMode) {
                if (callback != null) {
                    callback.onModeSwitched(newMode);
                }
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(v);
            }
        });

        localBadge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLocalClick(v);
            }
        });

        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFullscreenClick(v);
            }
        });
    }

    /**
     * Back closes nothing here; it asks the host to switch to mode 2.
     */
    private void onBackClick(View v) {
        if (callback != null) {
            callback.onModeSwitched(2);
        }
    }

    private void onShareClick(View v) {
        if (callback != null) {
            callback.onShareClick();
        }
    }

    private void onLocalClick(View v) {
        if (callback != null) {
            callback.onLocalClick();
        }
    }

    private void onFullscreenClick(View v) {
        if (callback != null) {
            callback.onFullscreenClick();
        }
    }

    /**
     * formatDateTime's result is indexed twice: element 0 goes to the title and element 1 to
     * durationText. Local items use localDuration unchanged and hide the local badge. Other items
     * scale getDuration by 1000 in long arithmetic, so 90 becomes 90000. Both kinds start at
     * position 0.
     */
    public void setMedia(AlbumMediaEntity media) {
        this.media = media;
        String[] dateTime = TimeFormatter.getInstance().formatDateTime(this.media.st);
        titleText.setText(dateTime[0]);
        durationText.setText(dateTime[1]);

        if (isLocalMedia()) {
            setTotalDuration(media.localDuration);
            seekTo(0);
            localBadge.setVisibility(GONE);
        } else {
            setTotalDuration(media.getDuration() * 1000L);
            seekTo(0);
        }
    }

    /**
     * True when localPath is non-empty; media must be set first.
     */
    public boolean isLocalMedia() {
        return !TextUtils.isEmpty(media.localPath);
    }

    /**
     * Only resets the seek bar; the visibility of the bars is handled by setControlsVisible.
     */
    public void hideControls() {
        if (controlLayout != null) {
            controlLayout.resetSeekBar();
        }
    }

    /**
     * Returns whatever updateProgress reports for the new position.
     */
    public int seekTo(long progress) {
        return controlLayout.updateProgress(progress);
    }

    public void resumePlayer() {
        ViewUtils.resume(controlLayout);
    }

    public void pausePlayer() {
        ViewUtils.pause(controlLayout);
    }

    public void setIsMute(boolean isMute) {
        controlLayout.setIsMute(isMute);
    }

    public void setTotalDuration(long totalDuration) {
        controlLayout.setTotalDuration(totalDuration);
    }

    public void setOnPreviewLayoutCallBack(PreviewCallback callBack) {
        this.callback = callBack;
    }

    /**
     * The top bar and the control layout are animated together, tagged "top" and "bottom", so both
     * always get the same visibility target.
     */
    public void setControlsVisible(boolean visible) {
        DeviceBaseInfoUtils.animateVisibility(topBar, visible, "top");
        DeviceBaseInfoUtils.animateVisibility(controlLayout, visible, "bottom");

    }

}
