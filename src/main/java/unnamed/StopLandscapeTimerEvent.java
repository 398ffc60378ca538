package unnamed;

/**
 * Posted to stop the landscape recording timer.
 */
public class StopLandscapeTimerEvent {
}
