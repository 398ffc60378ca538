/*
 * Stops both players together. PlaybackSession and PlaybackController are singletons, so this
 * class holds no state of its own.
 */
package unnamed;

import com.meicam.sdk.NvsStreamingContext;

/**
 * The preview screen's players together: the camera clip's session and player (PlaybackSession,
 * PlaybackController) and the local file's engine (the video SDK's streaming context).
 */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public void stop() {
        PlaybackSession.getInstance().stop();
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        // When getInstance returns null there is nothing to stop, and that step is skipped.
        if (context != null) {
            context.stop();
        }
    }

    /** Frees the camera player: its thread, queue and listener. */
    public void release() {
        PlaybackController.getInstance().release();
    }
}
