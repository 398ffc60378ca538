package unnamed;

/**
 * Posted when the preview screen has deleted its current media.
 */
public class MediaDeletedEvent {
}
