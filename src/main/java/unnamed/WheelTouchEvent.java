package unnamed;

/**
 * Posted when the mode wheel is touched (false) or released (true).
 */
public class WheelTouchEvent {
    public final boolean released;

    public WheelTouchEvent(boolean released) {
        this.released = released;
    }

    public boolean isReleased() {
        return released;
    }
}
