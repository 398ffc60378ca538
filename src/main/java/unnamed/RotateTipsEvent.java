package unnamed;

/**
 * Posted to show the rotate tip over the home screen.
 */
public class RotateTipsEvent {
}
