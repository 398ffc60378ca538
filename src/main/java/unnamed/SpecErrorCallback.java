/*
 * Single-method callback receiving the Throwable a spec request failed with.
 */
package unnamed;

/**
 * Receives the failure of a spec request ("-1" not sent, "-2" timed out or reset).
 */
public interface SpecErrorCallback {
    void onError(Throwable throwable);
}
