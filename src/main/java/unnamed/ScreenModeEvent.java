package unnamed;

/**
 * Posted when the home screen switches its layout ("portrait" / "landscape") for a recording.
 */
public class ScreenModeEvent {
    public final String mode;

    public ScreenModeEvent(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
