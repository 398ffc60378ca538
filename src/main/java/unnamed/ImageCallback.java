/*
 * Has a single method, so a lambda can implement it.
 */
package unnamed;

/** Told when an album thumbnail could not be loaded. */
public interface ImageCallback {
    void onLoadFailed();
}
