package unnamed;

/**
 * Posted to make the home screen connect the selected device again.
 */
public class InitPlayerEvent {
}
