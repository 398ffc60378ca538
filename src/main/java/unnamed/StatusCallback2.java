/*
 * Callback for a task that reports its start, an error message, and optional progress values.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface StatusCallback2 {
    void onStarted();
    void onError(String err);
    void onProgress(@Nullable String status, @Nullable Integer progress, @Nullable Integer contentLength);
}
