/*
 * Holds one event subscription: the event ids, the key it was registered under and the callback
 * set by observe. observe returns the subscription itself, so setup calls can be chained. cancel
 * unsubscribes through SpecApiManager using the stored key, so setKey must have been called before
 * cancel.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * A subscription to events ("siid.eiid" ids) pushed by the camera; observe sets who gets them.
 */
public class SpecSubscription {
    public List<String> eventIds;
    public String key;
    public SpecResultCallback callback;

    public void setEventIds(String... eventIds) {
        // Arrays.asList gives a fixed-size list backed by the arguments, so adding ids to it later
        // throws.
        this.eventIds = Arrays.asList(eventIds);
    }

    public List<String> getEventIds() {
        return eventIds;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public SpecResultCallback getCallback() {
        return callback;
    }

    /**
     * Replaces any earlier callback; only one receiver is kept per subscription.
     */
    public SpecSubscription observe(SpecResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public void cancel() {
        SpecApiManager.getInstance().unsubscribe(key);
    }
}
