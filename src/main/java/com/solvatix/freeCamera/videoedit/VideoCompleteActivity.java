/*
 * Shows a finished exported video: it reads the path, duration and source from the launching
 * intent, sizes the player container by the video's orientation, plays the file on a loop and
 * opens a share prompt. The back button and system back both finish the screen and clear the edit
 * state held by EditManager. The player pauses with the screen when it is playing and the
 * controller's play icon is hidden, and it is released on destroy.
 */
package com.solvatix.freeCamera.videoedit;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.view.DouYinController;
import com.ixlelio.common.base.BaseMvpActivity;

import unnamed.PreviewView;
import unnamed.ViewUtils;
import unnamed.VideoFileUtils;
import unnamed.EditManager;
import unnamed.CompletePresenter;
import unnamed.ShareUtils;

/**
 * 导出视频页面
 */
public class VideoCompleteActivity extends BaseMvpActivity<Object, CompletePresenter> implements PreviewView {

    public ImageView backButton, shareButton, coverView;

    public IjkVideoView videoView;
    public DouYinController controller;
    public String videoPath;
    public long videoDuration;
    public View playerContainer;
    public String videoFrom = "";

    /**
     * init reads these extras back under the same keys, so the key strings must stay in step on
     * both sides.
     */
    public static void start(Context context, String videoPath, long duration, String videoFrom) {
        Intent intent = new Intent(context, VideoCompleteActivity.class);
        intent.putExtra("videoPathKey", videoPath);
        intent.putExtra("videoDurationKey", duration);
        intent.putExtra("videoFrom", videoFrom);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_complete;
    }

    @Override
    public CompletePresenter createPresenter() {
        return CompletePresenter.getInstance();
    }

    @Override
    public void init() {
        super.init();
        hideBottomUIMenu(false);
        videoPath = getIntent().getStringExtra("videoPathKey");
        // getStringExtra returns null when the extra is absent, which replaces the field's
        // empty-string default.
        videoFrom = getIntent().getStringExtra("videoFrom");
        // A missing duration falls back to 0.
        videoDuration = getIntent().getLongExtra("videoDurationKey", 0);
        videoView = findViewById(R.id.iv_play);
        controller = findViewById(R.id.douyinController);
        coverView = findViewById(R.id.videoCoverImageView);
        playerContainer = findViewById(R.id.playerContainer);
        backButton = findViewById(R.id.ivBack);
        shareButton = findViewById(R.id.ivShare);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both exits, this one and onBackPressed, finish and then clear the edit state, so
                // leaving by either path drops the session the same way.
                finish();
                EditManager.getInstance().clear();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareFile(VideoCompleteActivity.this, videoPath);
            }
        });
        // 1 means a landscape video
        int videoType = VideoFileUtils.getOrientation(videoPath);
        // The cast requires the container's parent to be a ConstraintLayout, or a
        // ClassCastException is thrown.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playerContainer.getLayoutParams();
        // Only type 1 gets the 16:9 box with a 20dp top margin; any other value gets the 9:16
        // portrait ratio and keeps its margin.
        if (videoType == 1) {
            layoutParams.dimensionRatio = "16:9";
            layoutParams.topMargin = ViewUtils.dp2px(20);
        } else {
            layoutParams.dimensionRatio = "9:16";
        }
        playerContainer.setLayoutParams(layoutParams);
        initPlayer();
        // The share prompt opens as soon as the screen is set up, as well as from the share
        // button.
        ShareUtils.shareFile(this, videoPath);
    }

    @Override
    public void onBackPressed() {
        finish();
        EditManager.getInstance().clear();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that arrives before init has assigned the view.
        if (videoView != null) videoView.release();
    }


    public void initPlayer() {
        final PlayerConfig playerConfig = new PlayerConfig.Builder()
                .setLooping()
                .build();
        videoView.setPlayerConfig(playerConfig);
        controller.setMediaPlayer(videoView);
        playUrl(videoPath);
    }

    /**
     * 播放指定url
     */
    public final void playUrl(String mUrl) {
        controller.setSelect(false);
        videoView.setUrl(mUrl);
        videoView.setScreenScale(0);
        videoView.start();
        videoView.getDuration();
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        videoView.pause();
        if (controller != null) {
            controller.getIvPlay().setVisibility(View.GONE);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The pause happens only while the video is playing and the play icon is already hidden,
        // and pausePlayer keeps that icon hidden.
        if (videoView.isPlaying()) {
            if (controller.getIvPlay().getVisibility() == View.GONE) {
                pausePlayer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom menu is hidden again on each resume, not only in init.
        hideBottomUIMenu(false);
    }


}
