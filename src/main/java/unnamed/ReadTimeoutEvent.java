package unnamed;

/**
 * Posted when the custom channel read timed out.
 */
public class ReadTimeoutEvent {
}
