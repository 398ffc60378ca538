package unnamed;

/**
 * Asks the home screen to reload the album's last picture.
 */
public class LastPictureEvent {
}
