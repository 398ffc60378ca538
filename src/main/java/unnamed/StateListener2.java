/*
 * Callbacks for lifecycle-style state changes of a StateOwner, plus attach and detach events for a
 * StateGroup. Each method receives the owner or group whose state changed.
 */
package unnamed;

public interface StateListener2 {
    void onCreated(StateOwner activity);
    void onStarted(StateOwner activity);
    void onResumed(StateOwner activity);
    void onPaused(StateOwner activity);
    void onStopped(StateOwner activity);
    void onSaved(StateOwner activity);
    void onDestroyed(StateOwner activity);
    void onAttached(StateGroup<?,?> level);
    void onFinished(StateOwner activity);
    void onDetached(StateGroup<?,?> level);

    void onRefreshed(StateOwner activity);
    void onRestored(StateOwner activity);
    void onReset(StateOwner activity);
    void onReleased(StateOwner activity);
}
