/*
 * Static values shared by the video editor; timeline times are in microseconds.
 */
package unnamed;

/** Shared values of the video editor: timeline units (µs per second), the shortest clip, the picture size. */
public class VideoConfig {
    /**
     * One second of timeline time in microseconds; for example, 2.5 s is 2500000.
     */
    public static final long timeUnit = 1000000L;
    /** The shortest clip the editor keeps after a trim (1 s). */
    public static final long MIN_DURATION = timeUnit;
    /**
     * Mutable static state, shared by every editor screen in the process.
     */
    public static long position = 0;
    /**
     * Set at runtime, so these stay 0 until some code assigns them.
     */
    public static int imageWidth;
    public static int imageHeight;
}
