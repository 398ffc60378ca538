/*
 * Carries a recording time in seconds as a final int read through a getter.
 */
package unnamed;

/**
 * Posted with the seconds the camera has been recording, so the timers can resume from there.
 */
public class RecordDurationEvent {
    public final int duration;

    public RecordDurationEvent(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
