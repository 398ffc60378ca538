package unnamed;

/**
 * The result callback under the name the recording callers use.
 */
public interface RecordCallback extends ResultCallback {
}
