/*
 * PlaybackController posts both callbacks to the main thread, so implementations may update views
 * directly.
 */
package unnamed;

/** What PlaybackController tells the preview page about the clip it plays. */
public interface PlaybackListener {
    void onStart();

    void onCompleted();
}
