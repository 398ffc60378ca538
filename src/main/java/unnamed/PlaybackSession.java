/*
 * A singleton tracking whether the album stream is active. start switches the stream manager to
 * mode 1 so packets reach the playback player. stop sends the camera the "8.14" off request with
 * the stored type, then stops the player.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The camera's album playback session of the preview page on screen: started when the page
 * resumes, stopped when it pauses or switches clips. A stopped session must be started again (the
 * page's playVideo) before a seek.
 */
public class PlaybackSession {
    private static final PlaybackSession INSTANCE = new PlaybackSession();
    private boolean active;
    /** The album type (tp) of the media on screen, sent with the stop. */
    private int type;

    public static PlaybackSession getInstance() {
        return INSTANCE;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The album stream (mode 1) feeds the playback player from now on. */
    public void start() {
        active = true;
        P2PStreamManager.getInstance().setStreamModeValue(1);
    }

    /** Tells the camera to stop the album preview and stops the player. */
    public void stop() {
        // The off request goes out only when a session was started. Calling stop twice sends it
        // once, but stops the player both times.
        if (active) {
            Map<String, Object> stop = new HashMap<>();
            stop.put("type", type);
            stop.put("onOff", 0);
            SpecApi.report("8.14", stop);
        }
        active = false;
        // This runs even when inactive, so the player's thread and queue are always released.
        PlaybackController.getInstance().stopPlayback();
    }

    public boolean needsRestart() {
        return !active;
    }
}
