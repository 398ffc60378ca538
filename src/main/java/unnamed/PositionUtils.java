package unnamed;

/** Playback progress of the editor's player bar. */
public class PositionUtils {
    /** A position in tenths of a second as the bar's integer progress. */
    public static int toProgress(float tenths) {
        // Rounds half up to an int, so 12.5 gives 13 and 12.4 gives 12.
        return Math.round(tenths);
    }
}
