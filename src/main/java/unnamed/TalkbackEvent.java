/*
 * Immutable event telling whether talkback is now on (true) or off (false).
 */
package unnamed;

/**
 * Posted when talkback turns on or off.
 */
public class TalkbackEvent {
    public final boolean on;

    public TalkbackEvent(boolean on) {
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
