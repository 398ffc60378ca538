/*
 * Inflates a player container with a video frame, an overlay, title and loading text and a row of
 * image buttons, and turns each button click into one call on a listener set from outside. Each
 * toggle button keeps its current boolean state in its view tag. A click passes the tag's value to
 * the listener and then inverts it, so the listener receives the state from before the click. The
 * hint image shows a picture loaded from a URL and remembers that URL and whether it may be
 * clicked. It hides itself three seconds later through a Handler that is created lazily.
 */
package com.solvatix.freeCamera.monitor.layout.player;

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

import unnamed.ImageLoader;

/**
 * 播放器容器 带遮罩层
 */
public class MonitorPlayerPortraitLayout extends LinearLayout {
    /**
     * 实际的视频容器
     */
    public FrameLayout videoContainer;
    /**
     * 覆盖在视频上层的View容器
     */
    public RelativeLayout overlayLayout;
    /**
     * 放大缩小
     */
    public ImageView zoomButton;
    /**
     * 摄像头名称
     */
    public TextView titleText;
    /**
     * 加载文本提示
     */
    public TextView loadingText;

    //播放暂停
    public ImageView playButton;

    //声音
    public ImageView soundButton;

    //锁定
    public ImageView lockButton;

    //录像开关
    public ImageView recordButton;

    /**
     * 提示信息图
     */
    public ImageView hintImage;
    /**
     * Created only by getPlayHandler, so it is bound to the Looper of the thread that first calls
     * that method; showHint uses it to schedule hiding the hint image.
     */
    public Handler playHandler;
    /**
     * Null until setOnMonitorPlayerClick is called. Every click handler checks it, and while it is
     * null no toggle tag changes.
     */
    public MonitorPlayerLayout.OnMonitorPlayerClickListener clickListener;
    /**
     * 当前的图片url
     */
    public String currentUrl;

    public MonitorPlayerPortraitLayout(Context context) {
        this(context, null);
    }

    public MonitorPlayerPortraitLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorPlayerPortraitLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // With this view as the root, the layout's children are attached here and the returned
        // view is this one, so the lookups below search the inflated children.
        View rootView = View.inflate(context, R.layout.layout_monitor_player_container, this);
        videoContainer = rootView.findViewById(R.id.vv_container);
        overlayLayout = rootView.findViewById(R.id.rl_overLayout);
        zoomButton = rootView.findViewById(R.id.bt_zoom);
        titleText = rootView.findViewById(R.id.full_title);
        loadingText = rootView.findViewById(R.id.loading_text);
        playButton = rootView.findViewById(R.id.btn_play);
        soundButton = rootView.findViewById(R.id.bt_sound);
        lockButton = rootView.findViewById(R.id.bt_lock);
        recordButton = rootView.findViewById(R.id.bt_record);
        hintImage = rootView.findViewById(R.id.iv_hint);

        //播放暂停
        playButton.setTag(true);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The tag starts as true, so successive clicks report true, false, true, and
                    // so on.
                    clickListener.onSettingsClick((Boolean) playButton.getTag());
                    playButton.setTag(!(Boolean) playButton.getTag());
                }
            }
        });

        //声音开关
        soundButton.setTag(false);
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag starts as false. The icon is chosen from the state before the click:
                // false shows the mute icon.
                boolean isSilent = (Boolean) soundButton.getTag();
                if (isSilent) {
                    soundButton.setImageResource(R.drawable.ic_play_sound);
                } else {
                    soundButton.setImageResource(R.drawable.ic_play_mute);
                }
                // The icon above changes even with no listener, but the tag is flipped only when a
                // listener is present.
                if (clickListener != null) {
                    clickListener.onAudioToggle(isSilent);
                    soundButton.setTag(!(Boolean) soundButton.getTag());
                }
            }
        });

        //锁屏开关
        lockButton.setTag(false);
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler reads, draws on and flips the lock button's own tag and image.
                boolean isLocked = (Boolean) lockButton.getTag();
                // The tag starts as false, so the first click with a listener reports false and
                // stores true.
                if (isLocked) {
                    lockButton.setImageResource(R.drawable.ic_lock);
                } else {
                    lockButton.setImageResource(R.drawable.ic_play_mute);
                }
                if (clickListener != null) {
                    clickListener.onLockClick(isLocked);
                    lockButton.setTag(!isLocked);
                }
            }
        });

        //镜像开关
        recordButton.setTag(true);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The tag starts as true and alternates the same way as the play button.
                    clickListener.onMirrorToggle((Boolean) recordButton.getTag());
                    recordButton.setTag(!(Boolean) recordButton.getTag());
                }
            }
        });

        hintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Passes the clickable flag and the URL stored by the latest showHint call.
                    clickListener.onOverlayClick((Boolean) hintImage.getTag(), currentUrl);
                }
            }
        });
    }

    /**
     * Creates the Handler on first use and reuses it afterwards.
     */
    public Handler getPlayHandler() {
        if (playHandler != null) {
            return playHandler;
        } else {
            playHandler = new Handler();
        }
        return playHandler;
    }

    public TextView getTextLoading() {
        return loadingText;
    }

    /**
     * 显示宣传图
     */
    public void showHint(String hintPicUrl, boolean canClick) {
        hintImage.setVisibility(VISIBLE);
        // The tag stores whether a click should be treated as actionable; the click handler reads
        // it back.
        hintImage.setTag(canClick);
        currentUrl = hintPicUrl;
        ImageLoader.loadImage(getContext(), hintPicUrl, 4, hintImage);
        // Clears any hide that is still pending from an earlier call, so the three-second timer
        // restarts. For example, calls at 0 s and 2 s hide the image at 5 s instead of at 3 s.
        getPlayHandler().removeCallbacksAndMessages(null);
        getPlayHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hintImage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding and freezes the toggle tags.
     */
    public void setOnMonitorPlayerClick(MonitorPlayerLayout.OnMonitorPlayerClickListener listener) {
        this.clickListener = listener;
    }
}
