/*
 * Builds the landscape monitor view from one inflated layout holding the video area, a title, an
 * elapsed-time label, an overlay image and the buttons of both MonitorPlayerLayout and
 * MonitorPlayerMenuLayout. Clicks go to two listeners set from outside: playerClickListener for
 * audio, lock and overlay, and menuClickListener for mirror, camera, play, capture, record and
 * settings. A click whose listener is null is dropped, except play, which still updates its own
 * icon and timer. Toggle buttons keep their on/off state as a Boolean view tag. Starting play runs
 * startTimer, and showOverlay uses the lazily created playHandler to hide the overlay after three
 * seconds.
 */
package com.solvatix.freeCamera.monitor.layout.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ImageLoader;
import unnamed.ScreenUtil;

public class MonitorLandscapePlayerLayout extends LinearLayout {
    public FrameLayout playerContainer;
    public RelativeLayout rotatedLayout;
    public TextView titleText;
    public ImageView controlIcon;
    public TextView timerText;
    public ImageView lockButton;
    public ImageView audioButton;
    public ImageView mirrorButton;
    public ImageView cameraButton;
    public ImageView playButton;
    public ImageView captureButton;
    public ImageView recordButton;
    public ImageView settingsButton;
    public ImageView overlayImage;
    public String cameraId;
    /**
     * Each startTimer call creates a new Timer. A cancelled Timer cannot be rescheduled, so
     * stopping play or detaching the view ends this one for good.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Counts seconds since the last startTimer, which resets it to 0. Only the timer task
     * increments it, on the UI thread.
     */
    public int elapsedSeconds = 0;
    public Handler playHandler;

    public MonitorPlayerMenuLayout.OnMonitorPlayerMenuClickListener menuClickListener;
    public MonitorPlayerLayout.OnMonitorPlayerClickListener playerClickListener;

    public MonitorLandscapePlayerLayout(Context context) {
        this(context, null);
    }

    public MonitorLandscapePlayerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorLandscapePlayerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Created on first use and then reused, so showOverlay's removeCallbacksAndMessages(null)
     * reaches every hide posted earlier. The no-arg Handler binds to the calling thread's Looper,
     * so the first call must come from a thread that has one, such as the UI thread.
     */
    public Handler getPlayHandler() {
        if (playHandler != null) {
            return playHandler;
        }
        playHandler = new Handler();
        return playHandler;
    }
    public final void initViews(Context context) {
        View view = inflate(context, R.layout.layout_monitor_player_landscape, this);

        playerContainer = view.findViewById(R.id.monitor_player_layout);
        rotatedLayout = view.findViewById(R.id.monitor_player_container);
        controlIcon = view.findViewById(R.id.monitor_player_m_control_icon);
        titleText = view.findViewById(R.id.monitor_player_m_title_text);
        audioButton = view.findViewById(R.id.monitor_player_m_audio_button);
        lockButton = view.findViewById(R.id.monitor_player_m_lock_button);
        cameraButton = view.findViewById(R.id.monitor_player_camera_button);
        playButton = view.findViewById(R.id.monitor_player_play_button);
        timerText = view.findViewById(R.id.monitor_player_m_timer_text);
        mirrorButton = view.findViewById(R.id.monitor_player_mirror_button);
        overlayImage = view.findViewById(R.id.monitor_player_m_overlay_image);


        // The tag holds the state before the click and starts false. With a listener set, a click
        // on false shows the volume icon, sends onAudioToggle(false) and sets the tag to true. The
        // next click shows the mute icon and sends true. With no listener, neither the icon nor
        // the tag changes.
        audioButton.setTag(false);
        //监听
        audioButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerClickListener != null) {
                    if (!(boolean) audioButton.getTag()) {
                        audioButton.setImageResource(R.drawable.ic_icon_volume_b);
                    } else {
                        audioButton.setImageResource(R.drawable.ic_icon_mute_b);
                    }
                    playerClickListener.onAudioToggle((boolean) audioButton.getTag());
                    audioButton.setTag(!(boolean) audioButton.getTag());
                }
            }
        });

        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerClickListener != null) {
                    playerClickListener.onLockClick(true);
                }
            }
        });

        overlayImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerClickListener != null) {
                    // Sends the isUpdate value and the cameraId stored by the last showOverlay
                    // call, so the listener learns which camera's overlay was tapped.
                    playerClickListener.onOverlayClick((boolean) overlayImage.getTag(), cameraId);
                }
            }
        });

        mirrorButton = view.findViewById(R.id.monitor_player_mirror_button);
        cameraButton = view.findViewById(R.id.monitor_player_camera_button);
        playButton = view.findViewById(R.id.monitor_player_play_button);
        captureButton = view.findViewById(R.id.monitor_player_capture_button);
        recordButton = view.findViewById(R.id.monitor_player_record_button);
        settingsButton = view.findViewById(R.id.monitor_player_settings_button);

        // Follows the same scheme as audio. The old state picks the icon (false shows
        // ic_icon_book, true shows ic_icon_book_selected) and is passed to onMirrorToggle, then
        // the tag flips. Nothing changes while menuClickListener is null.
        mirrorButton.setTag(false);
        mirrorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    if (!(boolean) mirrorButton.getTag()) {
                        mirrorButton.setImageResource(R.drawable.ic_icon_book);
                    } else {
                        mirrorButton.setImageResource(R.drawable.ic_icon_book_selected);
                    }
                    menuClickListener.onMirrorToggle((boolean) mirrorButton.getTag());
                    mirrorButton.setTag(!(boolean) mirrorButton.getTag());
                }

            }
        });

        playButton.setTag(false);
        cameraButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onCameraClick(true);
                }
            }
        });

        playButton.setTag(false);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag true means live with the timer running. Unlike audio and mirror, the icon,
                // timer and tag change here even when no listener is set.
                boolean isCurrentlyLive = (boolean) playButton.getTag(); // 获取当前标签状态

                if (isCurrentlyLive) {
                    // 如果当前是直播状态，切换为暂停状态
                    timerText.setVisibility(GONE);
                    playButton.setImageResource(R.drawable.ic_icon_play);
                    // In this class the tag only turns true in the else branch, right after
                    // startTimer, so timer and timerTask are set by the time this runs.
                    timer.cancel();
                    timerTask.cancel();
                } else {
                    // 如果当前是未播放状态，切换为直播状态
                    startTimer();
                    timerText.setVisibility(VISIBLE);
                    playButton.setImageResource(R.drawable.ic_icon_stop);
                }

                // 切换标签状态
                playButton.setTag(!isCurrentlyLive);

                // 调用外部的点击监听
                if (menuClickListener != null) {
                    menuClickListener.onPlayToggle(!isCurrentlyLive);
                }
            }
        });

        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onCaptureClick(true);
                }
            }
        });

        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onRecordClick(true);
                }
            }
        });

        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onSettingsClick(true);
                }
            }
        });

    }

    /**
     * Shows the overlay and stores isUpdate and cameraId for the overlay click. Clearing the
     * handler first cancels any hide still pending. For example, calls at 0 s and 2 s keep the
     * overlay up until 5 s instead of hiding it at 3 s.
     */
    public void showOverlay(String cameraId, boolean isUpdate) {
        overlayImage.setVisibility(VISIBLE);
        overlayImage.setTag(isUpdate);
        this.cameraId = cameraId;
        ImageLoader.loadImage(getContext(), cameraId, 4, overlayImage);
        getPlayHandler().removeCallbacksAndMessages(null);
        getPlayHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                overlayImage.setVisibility(GONE);
            }
        }, 3000);
    }

    /**
     * Restarts counting from zero: the label reads 00:00, the first tick comes after 1 s, and then
     * one tick each second.
     */
    public void startTimer() {
        elapsedSeconds = 0;
        timer = new Timer();

        timerText.setText("00:00");

        timerTask = new TimerTask() {
            @Override
            public void run() {
                ((Activity) getContext()).runOnUiThread(() -> updateTimerText());
            }

            private void updateTimerText() {
                StringBuilder formatTime = new StringBuilder();
                // Worked examples: 75 gives 01:15 with no hour field. 3725 gives hours 1, minutes
                // 125/60 = 2 and seconds 5, so 01:02:05. The hour field appears only from 3600 on.
                elapsedSeconds++;
                int hours = elapsedSeconds / 3600;

                if (hours > 0) {
                    formatTime.append(hours < 10 ? "0" + hours : hours).append(":");
                }

                formatTime.append(String.format("%02d", (elapsedSeconds % 3600) / 60))
                        .append(":")
                        .append(String.format("%02d", elapsedSeconds % 60));

                if (timerText != null) {
                    timerText.setText(formatTime.toString());
                }
            }
        };

        timer.schedule(timerTask, 1000, 1000);

    }

    public void setOnMonitorPlayerClick(MonitorPlayerLayout.OnMonitorPlayerClickListener listener) {
        this.playerClickListener = listener;
    }

    public void setOnMonitorPlayerMenuClick(MonitorPlayerMenuLayout.OnMonitorPlayerMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window; Timer.cancel also discards the
        // scheduled timerTask. The null check covers a view that never started play.
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Uses the screen width as the short side. For any angle other than 0 and 180, with a 1080 px
     * width, the container is 1080 wide by 1920 tall and rotatedLayout is 1920 by 1080, then
     * turned. For 0 or 180, 1080*9/16 = 607.5 truncates to 607, so both are 1080 by 607.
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
        // LayoutParams takes width first, so the local named height becomes the container's width
        // here.
        LayoutParams layoutParams = new LayoutParams(height, width);
        playerContainer.setLayoutParams(layoutParams);
        rotatedLayout.setRotation(angle);
        int finalW = w;
        int finalH = h;
        // The inner size is applied in a later UI-thread message, after the container's new
        // parameters have been set.
        rotatedLayout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(finalW, finalH);
                rotatedLayout.setLayoutParams(params);
            }
        });
    }
}
