/*
 * Holds strong references to attached observers in a synchronized hash set until they are
 * released, and disposes ResultObserver instances on release.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the observers of requests in flight, so a finished or abandoned request is disposed and
 * no longer holds its observer (and the screen behind it).
 */
public class RxObserverHelper {
    /**
     * Membership uses equals and hashCode, so an observer is held once however often it is
     * attached.
     */
    public static final Set<Object> liveObservers = Collections.synchronizedSet(new HashSet<>());

    public static void attach(Object observer) {
        liveObservers.add(observer);
    }

    public static void release(Object observer) {
        liveObservers.remove(observer);
        // Other observer types are only dropped from the set, with no dispose; onComplete,
        // handleComplete and unsubscribe all do exactly what release does.
        if (observer instanceof ResultObserver) {
            ((ResultObserver<?>) observer).dispose();
        }
    }

    public static void onComplete(Object observer) {
        release(observer);
    }

    public static void handleComplete(Object observer) {
        release(observer);
    }

    public static void unsubscribe(Object observer) {
        release(observer);
    }
}
