/*
 * Four plain states with no data attached.
 */
package unnamed;

/** The state of the preview's player, as the preview screen's view hears it. */
public enum PlaybackState {
    IDLE,
    PLAYING,
    PAUSED,
    COMPLETED
}
