/*
 * Carries one flag, fixed at construction. It can be read under two getter names for different
 * subscribers.
 */
package unnamed;

/**
 * Posted when the preview's top and bottom bars are to be hidden (full screen, true) or shown
 * (false).
 */
public class HeaderToggleEvent {
    public final boolean fullScreen;

    public HeaderToggleEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * isFullScreen and isShow both return this same field, so a subscriber can use either name.
     */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /** The preview pages read the same flag: true while the full-screen view shows. */
    public boolean isShow() {
        return fullScreen;
    }
}
