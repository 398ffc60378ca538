/*
 * Two-outcome callback for a Wi-Fi join attempt, with no detail given.
 */
package unnamed;

/**
 * Outcome of joining a Wi-Fi network (NetworkUtils.connect / connectLegacy / connectAndroidQ).
 */
public interface ConnectCallback {
    void onSuccess();

    void onFailure();
}
