package unnamed;

/**
 * Posted when the live picture is tapped, so the home screen shows or hides its controls.
 */
public class VideoClickEvent {
}
