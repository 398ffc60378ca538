/*
 * Callback that hands over the decoded items of one spec reply or of one pushed event in a single
 * list.
 */
package unnamed;

import java.util.List;

/**
 * Receives the items of a spec reply or of a subscribed event.
 */
public interface SpecResultCallback {
    void onResult(List<SpecResponse> responses);
}
