/*
 * Carries the MP4Info reported when a packaged recording ends, holding that reference unchanged
 * for subscribers.
 */
package unnamed;

import com.jalvivia.sdk.MP4Info;

/**
 * Posted when the MP4 recording of the stream stopped, with its result.
 */
public class RecordStopPackagedEvent {
    public final MP4Info mp4Info;

    public RecordStopPackagedEvent(MP4Info mp4Info) {
        this.mp4Info = mp4Info;
    }

    public MP4Info getMp4Info() {
        return mp4Info;
    }
}
