/*
 * An immutable flag event: active true means a capture started and false that it ended, read
 * directly or through isActive.
 */
package unnamed;

/**
 * Posted when the camera page starts (true) or ends (false) a capture, so the home controls lock or unlock.
 */
public class MoCameraStateEvent {
    public final boolean active;

    public MoCameraStateEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
