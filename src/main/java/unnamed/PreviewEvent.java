/*
 * An immutable event with two flags set at construction, which tell receivers the orientation and
 * the origin of the opened preview.
 */
package unnamed;

/**
 * Posted when a clip preview opens from the home screen.
 */
public class PreviewEvent {
    public final boolean landscape;
    public final boolean fromHome;

    public PreviewEvent(boolean landscape, boolean fromHome) {
        this.landscape = landscape;
        this.fromHome = fromHome;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isFromHome() {
        return fromHome;
    }
}
