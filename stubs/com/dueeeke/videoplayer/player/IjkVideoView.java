// Stand-in for dkplayer (com.dueeeke.videoplayer), which no registry serves: the video view the
// app's layouts play files in. Playback is handed on to Android's MediaPlayer, shown on a
// SurfaceView inside this frame (looping as its PlayerConfig says); the player's events reach the
// VideoListener.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.listener.VideoListener;

public class IjkVideoView extends FrameLayout {
    private final SurfaceView surfaceView;
    private MediaPlayer player;
    private VideoListener listener;
    private String url;
    private int screenScale;
    private PlayerConfig config = new PlayerConfig.Builder().build();

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * The scale is only stored and returned here and nothing applies it, whereas dkplayer resizes
     * its render view to match.
     */
    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
    }

    public int getScreenScale() {
        return screenScale;
    }

    /** Resumes a paused player, else opens the URL and plays it once prepared. */
    public void start() {
        if (player != null) {
            player.start();
            return;
        }
        player = new MediaPlayer();
        player.setLooping(config.looping);
        player.setOnPreparedListener(mp -> {
            mp.start();
            if (listener != null) listener.onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) listener.onComplete();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onError();
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (listener != null) listener.onInfo(what, extra);
            return false;
        });
        SurfaceHolder holder = surfaceView.getHolder();
        // The display is set only if the surface already exists when start runs; otherwise audio
        // plays with no picture and nothing attaches the surface later, unlike dkplayer, which
        // binds its render view once the surface appears.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            player.setDisplay(holder);
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) listener.onError();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) player.pause();
    }

    public void resume() {
        if (player != null) player.start();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(long position) {
        if (player != null) player.seekTo((int) position);
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
