/*
 * An immutable event carrying one angle, set in the constructor and read through the field or the
 * getter.
 */
package unnamed;

/**
 * Posted with the picture angle (0 or 90) that a frame size change implies.
 */
public class FrameOrientationEvent {
    public final int orientation;

    public FrameOrientationEvent(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
