package unnamed;

/**
 * Posted when the first AI clip of a recording is ready, to show the clip tip on the home screen.
 */
public class VideoCutTipsEvent {
}
