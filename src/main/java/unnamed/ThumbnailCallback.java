/*
 * Callback with no arguments, fired once a camera thumbnail has loaded.
 */
package unnamed;

/** Told when a camera thumbnail has loaded. */
public interface ThumbnailCallback {
    void onLoaded();
}
