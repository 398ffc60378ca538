/*
 * Carries one flag, true to lock and false to unlock, readable as the field or through isLocked.
 */
package unnamed;

/**
 * Posted to lock or unlock the home screen's rotation.
 */
public class LockOrientationEvent {
    public final boolean locked;

    public LockOrientationEvent(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }
}
