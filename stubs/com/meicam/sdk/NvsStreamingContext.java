/*
 * One position and one state are shared by every timeline. Playback reports a single position and
 * never advances or reaches EOF. Seeking leaves the engine stopped. Resolution, bitrate, endTime
 * and flags are ignored. compileTimeline copies the file on the calling thread and returns true
 * whether or not the copy worked, so failure reaches only onCompileFailed.
 */
package com.meicam.sdk;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Meishe video-edit SDK's streaming context (com.meicam.sdk is served by no
 * registry, and its engine is native). It holds the one shared context that init creates and
 * getInstance returns (null before init), reads a file's length and size through Android's
 * MediaMetadataRetriever, keeps timelines with their tracks, trims and filters, plays a timeline as
 * engine states and positions (no frames are rendered), and compiles (exports) a timeline by
 * writing a copy of its first clip's source file to the output path.
 */
public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;
    public static final int COMPILE_VIDEO_RESOLUTION_GRADE_720 = 2;
    public static final int COMPILE_BITRATE_GRADE_HIGH = 2;

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    private static NvsStreamingContext instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private StreamingEngineCallback engineCallback;
    private CompileCallback compileCallback;
    private int state = STREAMING_ENGINE_STATE_STOPPED;
    private long position;

    private NvsStreamingContext(Context context) {
        this.context = context;
    }

    /** The licence path is taken as given; the stand-in has no licence of its own. */
    public static synchronized NvsStreamingContext init(Context context, String sdkLicenseFilePath, int flags) {
        if (instance == null) {
            instance = new NvsStreamingContext(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized NvsStreamingContext getInstance() {
        return instance;
    }

    public static synchronized void close() {
        instance = null;
    }

    /** Length (µs), data rate and picture size of a media file; null when it can't be read. */
    public NvsAVFileInfo getAVFileInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            NvsAVFileInfo info = new NvsAVFileInfo();
            // The duration is read in milliseconds and scaled to µs, so a value of 12500 becomes
            // 12,500,000.
            info.duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            info.dataRate = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.width = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Missing or non-numeric metadata reads as 0.
     */
    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps) {
        return new NvsTimeline(videoRes, fps);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (state != STREAMING_ENGINE_STATE_STOPPED) {
            stop();
        }
        return timeline != null;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        return timeline != null && liveWindow != null;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        engineCallback = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public int getStreamingEngineState() {
        return state;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return position;
    }

    private void changeState(int newState) {
        if (state != newState) {
            state = newState;
            if (engineCallback != null) {
                engineCallback.onStreamingEngineStateChanged(newState);
            }
        }
    }

    /** Starts playback at startTime: the engine reports the playback state and the position. */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, NvsRational proxyScale, boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        // The start is clamped into [0, duration], so 9,000,000 on a 5,000,000 µs timeline plays
        // from 5,000,000.
        position = Math.max(0, Math.min(startTime, timeline.getDuration()));
        changeState(STREAMING_ENGINE_STATE_PLAYBACK);
        if (playbackCallback2 != null) {
            playbackCallback2.onPlaybackTimelinePosition(timeline, position);
        }
        return true;
    }

    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode, boolean preload, int flags) {
        return playbackTimeline(timeline, startTime, endTime, (NvsRational) null, preload, flags);
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, NvsRational proxyScale, int flags) {
        if (timeline == null) {
            return false;
        }
        position = Math.max(0, Math.min(timestamp, timeline.getDuration()));
        changeState(STREAMING_ENGINE_STATE_STOPPED);
        return true;
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        return seekTimeline(timeline, timestamp, (NvsRational) null, flags);
    }

    public void stop() {
        boolean wasPlaying = state == STREAMING_ENGINE_STATE_PLAYBACK;
        changeState(STREAMING_ENGINE_STATE_STOPPED);
        if (wasPlaying && playbackCallback != null) {
            // The timeline is passed as null.
            playbackCallback.onPlaybackStopped(null);
        }
    }

    /**
     * Exports the timeline to outputFilePath: the stand-in writes a copy of the first clip's source
     * file (no re-encoding), then reports progress and the result on the main thread.
     */
    public boolean compileTimeline(NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(0);
        NvsVideoClip clip = track == null ? null : track.getClipByIndex(0);
        if (clip == null || outputFilePath == null) {
            return false;
        }
        changeState(STREAMING_ENGINE_STATE_COMPILE);
        boolean done;
        File out = new File(outputFilePath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(clip.getFilePath()); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            done = true;
        } catch (IOException e) {
            done = false;
        }
        final boolean success = done;
        // The state goes back to STOPPED only in this posted task, so it still reads COMPILE right
        // after compileTimeline returns.
        handler.post(() -> {
            changeState(STREAMING_ENGINE_STATE_STOPPED);
            if (compileCallback != null) {
                if (success) {
                    compileCallback.onCompileProgress(timeline, 100);
                    compileCallback.onCompileFinished(timeline);
                } else {
                    compileCallback.onCompileFailed(timeline);
                }
            }
        });
        return true;
    }
}
