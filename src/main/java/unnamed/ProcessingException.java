/*
 * A checked exception that takes a message, a cause or both, passing them straight to Exception.
 */
package unnamed;

import androidx.annotation.Nullable;

public class ProcessingException extends Exception {
  public ProcessingException(String message) {
    super(message);
  }

  public ProcessingException(@Nullable Throwable cause) {
    super(cause);
  }

  public ProcessingException(String message, @Nullable Throwable cause) {
    super(message, cause);
  }
}
