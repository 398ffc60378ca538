/*
 * Player panel built entirely in its constructor. It inflates the views, takes the shared
 * streaming context and builds a timeline from the hosting activity's filePath extra. It also
 * resets EditManager's clip list and adds one ClipInfo spanning the whole timeline, so the rest of
 * the editor sees exactly one untrimmed clip. The play icon plays from the current position to the
 * end, and a tap on the live window stops playback. The getters expose the context, timeline and
 * views for the editor to wire further.
 */
package com.solvatix.freeCamera.videoedit.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.videoedit.utils.MoStreamingContext;

import unnamed.ClipInfo;
import unnamed.EditManager;
import unnamed.FilterApplier;

/**
 * The editor's player: the video SDK's live window over the timeline made from the file the
 * editor was opened with (intent extra "filePath"), a play icon and a progress bar. The clip
 * becomes the editor's clip list (EditManager), untrimmed.
 */
public class VideoPlayLayout extends FrameLayout {
    private final NvsStreamingContext streamingContext;
    private final NvsTimeline timeline;
    private final NvsLiveWindow mLiveWindow;
    private final ImageView imagePlay;
    private final SeekBar progressBar;

    public VideoPlayLayout(Context context) {
        super(context);
        View root = View.inflate(context, R.layout.view_video_play, this);
        mLiveWindow = root.findViewById(R.id.live_window);
        imagePlay = root.findViewById(R.id.iv_play);
        progressBar = root.findViewById(R.id.sb_play_progress);
        streamingContext = MoStreamingContext.getInstance().getNvsStreamingContext();
        // The context must be an Activity, or this cast throws.
        String filePath = ((Activity) context).getIntent().getStringExtra("filePath");
        timeline = FilterApplier.createTimeline(filePath);
        // The list is cleared even when no timeline could be built, which leaves it empty.
        EditManager.getInstance().getClipList().clear();
        if (timeline != null) {
            ClipInfo clip = new ClipInfo();
            clip.setFilePath(filePath);
            clip.setDuration(timeline.getDuration());
            // Trim-out equals the full duration, so the clip starts untrimmed.
            clip.setTrimOut(timeline.getDuration());
            EditManager.getInstance().getClipList().add(clip);
            // The duration is in µs, and dividing by 100000 gives tenths of a second: 12,500,000
            // µs sets a maximum of 125.
            progressBar.setMax((int) (timeline.getDuration() / 100000L));
        }
        imagePlay.setOnClickListener(v -> {
            if (timeline != null) {
                // Starts from the timeline's current position rather than zero, so after a stop
                // playback continues where it left off.
                streamingContext.playbackTimeline(timeline, streamingContext.getTimelineCurrentPosition(timeline),
                        timeline.getDuration(), 1, true, 0);
            }
        });
        mLiveWindow.setOnClickListener(v -> {
            // Stops only while playing; a tap in any other engine state does nothing.
            if (streamingContext.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                streamingContext.stop();
            }
        });
    }

    public NvsStreamingContext getStreamingContext() {
        return streamingContext;
    }

    public NvsTimeline getTimeline() {
        return timeline;
    }

    public NvsLiveWindow getmLiveWindow() {
        return mLiveWindow;
    }

    public ImageView getImagePlay() {
        return imagePlay;
    }

    /** progress in tenths of a second of the timeline. */
    public void updatePlayProgress(int progress, long timeStamp) {
        progressBar.setProgress(progress);
    }
}
