/*
 * A process-wide singleton whose volatile flags are set from the UI side and read by a daemon
 * thread started in play. The thread polls PacketQueue every 50 ms rather than blocking. That lets
 * it notice, between packets, that the queue has stayed empty for DRAIN_MS after the stream was
 * marked blocked. stopPlayback interrupts the thread and clears the queue. Listener callbacks are
 * always posted to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Plays the camera's album playback stream: P2PStreamManager puts the stream's packets (mode 1)
 * into PacketQueue; this player takes them on its own thread and hands video frames to the movie
 * view's decoder and audio to its audio path. Frames older than the start time, and while seeking
 * those before the seek position, are dropped. Once the camera reports the end of the clip
 * (stream event "101" blocks the stream) and the queue has drained, the listener hears
 * onCompleted.
 */
public class PlaybackController {
    private static volatile PlaybackController instance;
    /** How long the queue must stay empty after the end of the clip before it counts as played. */
    static final long DRAIN_MS = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These flags are volatile because they are written from the caller's thread and read on the
     * player thread.
     */
    private volatile boolean streamBlocked;
    private volatile boolean seeking;
    private volatile boolean playing;
    private volatile boolean ready;
    private volatile long startTime;
    private volatile long seekPosition;
    private volatile boolean completed;
    private PlaybackListener listener;
    private Thread thread;

    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
                if (instance == null) {
                    instance = new PlaybackController();
                }
            }
        }
        return instance;
    }

    /** true once the camera has sent the whole clip; false again for a new start or a seek. */
    public void setStreamBlocked(boolean blocked) {
        streamBlocked = blocked;
        if (!blocked) {
            completed = false;
        }
    }

    /** The clip's start in ms of the camera's clock; earlier frames belong to another clip. */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    /** position in seconds of the camera's clock; frames before it are dropped while seeking. */
    public void seekTo(long position) {
        seekPosition = position * 1000L;
    }

    /** Drops the packets not played yet. */
    public void flush() {
        PacketQueue.getInstance().clear();
    }

    public void setPlayingState(boolean playing) {
        this.playing = playing;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setStateListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** Starts the player thread (once) and marks the clip playing. */
    public synchronized void play() {
        playing = true;
        ready = true;
        completed = false;
        // A thread is created only when none is running, so repeated play calls never start a
        // second consumer.
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this::run, "album-playback");
            thread.setDaemon(true);
            thread.start();
        }
        // Copying the listener into a local keeps a concurrent release, which nulls the field,
        // from causing a null dereference.
        PlaybackListener l = listener;
        if (l != null) {
            mainHandler.post(l::onStart);
        }
    }

    /** Stops the player thread and drops what is queued. */
    public synchronized void stopPlayback() {
        // The interrupt ends the loop either through the flag check or through the
        // InterruptedException thrown inside poll. The flag is cleared first, so any packet
        // already taken is dropped by render.
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        flush();
    }

    public void release() {
        stopPlayback();
        listener = null;
    }

    private void run() {
        // The idle timer starts at launch, so a stream that is already blocked with an empty queue
        // completes after about DRAIN_MS.
        long idleSince = System.currentTimeMillis();
        while (!Thread.currentThread().isInterrupted()) {
            PacketTask task;
            try {
                // A timed poll instead of take, so an empty queue still lets the loop check for
                // completion about every 50 ms.
                task = PacketQueue.getInstance().queue.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (task != null) {
                idleSince = System.currentTimeMillis();
                render(task);
            } else if (streamBlocked && playing && !completed
                    && System.currentTimeMillis() - idleSince >= DRAIN_MS) {
                // The completed flag makes onCompleted fire once per clip. Example: the last
                // packet arrives, the stream is blocked, and polls come back empty for 300 ms, so
                // the listener is told within roughly 350 ms. Only setStreamBlocked(false) or play
                // resets the flag.
                completed = true;
                PlaybackListener l = listener;
                if (l != null) {
                    mainHandler.post(l::onCompleted);
                }
            }
        }
    }

    /** Hands one packet on, or drops it while paused, before the start or before the seek point. */
    final void render(PacketTask task) {
        // Packets taken while paused or not ready are consumed and thrown away, not put back. On
        // resume, playback continues from newer packets.
        if (!ready || !playing || task.header == null) {
            return;
        }
        long time = task.header.m_TimeStamp;
        // Timestamps are compared in ms, against startTime and against seekPosition, which seekTo
        // scales from seconds. For example, seekTo(12) drops frames stamped before 12000.
        if (time < startTime) {
            return;
        }
        if (seeking) {
            if (time < seekPosition) {
                return;
            }
            // The first frame at or after the seek point ends seeking, so later frames are no
            // longer compared to it.
            seeking = false;
        }
        if (task.type == 0) {
            P2PStreamManager.getInstance().sendVideoFrameToMovie(task.data, task.header);
        } else {
            P2PStreamManager.getInstance().onAudioFrameForLive(task.data, task.header);
        }
    }
}
