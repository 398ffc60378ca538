package unnamed;

/**
 * Posted when the MP4 recording of the stream has started packaging.
 */
public class RecordPackagedEvent {
}
