package unnamed;

/**
 * Posted when a downloaded (phone) file was deleted from a preview: the downloaded-media list
 * loads again.
 */
public class AlbumRefreshEvent {
}
