package unnamed;

/**
 * Posted to stop the portrait recording timer.
 */
public class StopPortraitTimerEvent {
}
