package unnamed;

/**
 * Posted to make the home screen query the recording state and the last picture again.
 */
public class RefreshAlbumEvent {
}
