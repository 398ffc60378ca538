/*
 * Immutable event carrying the tapped clip row: a type code and the row position.
 */
package unnamed;

/**
 * Posted when a clip row of the cut info list is tapped: a type (CutInfoFragment sends 1) and the
 * row's position.
 */
public class VideoIndexEvent {
    public final int type;
    public final int position;

    public VideoIndexEvent(int type, int position) {
        this.type = type;
        this.position = position;
    }
}
