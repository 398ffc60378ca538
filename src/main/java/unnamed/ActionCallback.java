/*
 * It has a single method, so a lambda can supply the action that CallbackRunner runs.
 */
package unnamed;

/**
 * An action a tap starts, run by CallbackRunner unless it follows another tap too closely.
 */
public interface ActionCallback {
    void onAction();
}
