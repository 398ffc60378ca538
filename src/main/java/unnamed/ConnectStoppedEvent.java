package unnamed;

/**
 * Posted after the SDK connection was stopped on request.
 */
public class ConnectStoppedEvent {
}
