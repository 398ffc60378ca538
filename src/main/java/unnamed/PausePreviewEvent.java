/*
 * An immutable event carrying the pager index of the page that should pause.
 */
package unnamed;

/**
 * Asks the preview page at the given pager position to pause its playback.
 */
public class PausePreviewEvent {
    public final int position;

    public PausePreviewEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
