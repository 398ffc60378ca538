/*
 * Wraps one SpecResModel for the event bus; ResponseParser posts one per reply item, so a reply
 * with several items yields several events.
 */
package unnamed;

import com.ms.spec.SpecResModel;

/**
 * Posted with each parsed reply of the older spec protocol (SpecCmd requests), or with a timed-out
 * request (code -1, timeout set).
 */
public class ResponseEvent {
    public final SpecResModel resModel;

    public ResponseEvent(SpecResModel resModel) {
        this.resModel = resModel;
    }

    public SpecResModel getResModel() {
        return resModel;
    }
}
