/*
 * Callback that reports a status change from a source, with a link string, an input number and a
 * success flag.
 */
package unnamed;

public interface StatusCallback {
  void onStatusChanged(StatusSource program, String link, int input, boolean success);
}
