package unnamed;

/**
 * Posted when a photo was taken (one second after an instant photo, or when the countdown ends):
 * the home screen reloads the album's last picture, as the landscape view does at that point.
 */
public class PostStopEvent extends LastPictureEvent {
}
