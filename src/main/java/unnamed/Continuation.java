/*
 * Callback that turns a finished bolts Task into a follow-up result value.
 */
package unnamed;

import bolts.Task;

public interface Continuation<TTaskResult, TContinuationResult> {
  TContinuationResult then(Task<TTaskResult> task);

}
