package unnamed;

/**
 * Posted when a recording timer starts.
 */
public class TimeStartEvent {
}
