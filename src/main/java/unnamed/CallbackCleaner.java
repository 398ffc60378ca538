/*
 * A static pass-through to RxObserverHelper.release, used once a request has finished.
 */
package unnamed;

/**
 * Called from a finished request's onCompleted: drops the callback from the requests in flight.
 */
public class CallbackCleaner {
    public static void release(Object callback) {
        RxObserverHelper.release(callback);
    }
}
