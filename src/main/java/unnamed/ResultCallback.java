package unnamed;

/**
 * Single-method callback delivering a success flag and its result data.
 */
public interface ResultCallback {
    void onResult(boolean success, Object data);
}
