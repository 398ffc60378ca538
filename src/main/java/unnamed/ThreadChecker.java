/*
 * Binds itself to the first thread that calls checkThread, then throws IllegalStateException on
 * any later call from a different thread.
 */
package unnamed;

import com.google.common.base.Preconditions;

import androidx.annotation.Nullable;

public class ThreadChecker {
  @Nullable public Thread owner = null;

  public void checkThread() {
    Thread currentThread = Thread.currentThread();
    if (owner == null) {
      owner = currentThread;
    }

    Preconditions.checkState(owner == currentThread);
  }
}
