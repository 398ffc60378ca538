package unnamed;

/**
 * Posted one second after an instant photo was taken, when its capture animation ends.
 */
public class PostStopEvent {
}
