/*
 * Carries a single lock flag, fixed when the event is built.
 */
package unnamed;

/**
 * Posted when the landscape view locks (true) or unlocks (false) the screen.
 */
public class FullscreenEvent {
    public final boolean locked;

    public FullscreenEvent(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
