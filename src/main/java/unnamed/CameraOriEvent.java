/*
 * An immutable event, and the public final field and its getter give the same angle fixed when it
 * is posted.
 */
package unnamed;

/**
 * Posted to lay the home screen out for the picture angle (0 landscape picture, 90 portrait picture).
 */
public class CameraOriEvent {
    public final int orientation;

    public CameraOriEvent(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
