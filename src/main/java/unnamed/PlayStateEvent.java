/*
 * An immutable event holding one playing flag.
 */
package unnamed;

/**
 * Posted when a preview page starts (true) or stops (false) playing.
 */
public class PlayStateEvent {
    public final boolean playing;

    public PlayStateEvent(boolean playing) {
        this.playing = playing;
    }
}
