package unnamed;

/**
 * Single-method callback delivering a ResultType.
 */
public interface ResultCallback {
    void onResult(ResultType resultType);
}
