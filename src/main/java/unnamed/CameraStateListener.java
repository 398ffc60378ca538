/*
 * A single callback with no arguments, so a listener reads the new state itself.
 */
package unnamed;

/**
 * Told by a CameraManager when its capture state changes (an AI clip recording started).
 */
public interface CameraStateListener {
    void onStateChanged();
}
