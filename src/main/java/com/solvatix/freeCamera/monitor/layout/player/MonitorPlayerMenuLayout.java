/*
 * Shows the monitor's row of menu buttons and forwards each click to a single
 * OnMonitorPlayerMenuClickListener. Mirror and play are toggles whose on/off state is a Boolean
 * view tag that starts false. Camera, capture, record and settings only report a constant true.
 * MonitorLandscapePlayerLayout reports through the same interface for its own copies of these
 * buttons.
 */
package com.solvatix.freeCamera.monitor.layout.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

public class MonitorPlayerMenuLayout extends LinearLayout {
    public ImageView mirrorButton;
    public ImageView cameraButton;
    public ImageView playButton;
    public ImageView captureButton;
    public ImageView recordButton;

    public OnMonitorPlayerMenuClickListener menuClickListener;

    public ImageView settingsButton;

    public MonitorPlayerMenuLayout(Context context) {
        this(context, null);
    }

    public MonitorPlayerMenuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorPlayerMenuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        View view = inflate(context, R.layout.layout_monitor_player_menu, this);
        mirrorButton = view.findViewById(R.id.monitor_player_mirror_button);
        cameraButton = view.findViewById(R.id.monitor_player_camera_button);
        playButton = view.findViewById(R.id.monitor_player_play_button);
        captureButton = view.findViewById(R.id.monitor_player_capture_button);
        recordButton = view.findViewById(R.id.monitor_player_record_button);
        settingsButton = view.findViewById(R.id.monitor_player_settings_button);

        // The state before the click picks the icon (true shows ic_icon_reflection_b, false shows
        // ic_icon_reflection) and is what onMirrorToggle receives. The icon is set even without a
        // listener, but the tag only flips when one is set. Until then every click shows
        // ic_icon_reflection.
        mirrorButton.setTag(false);
        mirrorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((boolean)mirrorButton.getTag()) {
                    mirrorButton.setImageResource(R.drawable.ic_icon_reflection_b);
                } else {
                    mirrorButton.setImageResource(R.drawable.ic_icon_reflection);
                }
                if (menuClickListener != null) {
                    menuClickListener.onMirrorToggle((boolean)mirrorButton.getTag());
                    mirrorButton.setTag(!(boolean)mirrorButton.getTag());
                }
            }
        });

        playButton.setTag(false);
        // These plain buttons always pass true and keep no state of their own.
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
                // Tag true means playing. The icon and tag change even with no listener. For
                // example, the first click shows the pause icon, sets the tag to true and sends
                // onPlayToggle(true).
                boolean isCurrentlyLive = (boolean) playButton.getTag(); // 获取当前标签状态

                if (isCurrentlyLive) {
                    // 如果当前是直播状态，切换为暂停状态
                    playButton.setImageResource(R.drawable.ic_icon_play_b);
                } else {
                    // 如果当前是未播放状态，切换为直播状态
                    playButton.setImageResource(R.drawable.ic_icon_pause_b);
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
     * Replaces any earlier listener. With null, clicks report nothing, though the toggle icons
     * still change.
     */
    public void setOnMonitorPlayerMenuClick(OnMonitorPlayerMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    /**
     * The toggle callbacks get the button's state: onPlayToggle the new state, onMirrorToggle the
     * state before the click.
     */
    public interface OnMonitorPlayerMenuClickListener {
        void onPlayToggle(boolean enable);
        void onMirrorToggle(boolean enable);
        void onCameraClick(boolean isEnable);
        void onCaptureClick(boolean isEnable);
        void onRecordClick(boolean isEnable);
        void onSettingsClick(boolean isEnable);
    }
}
