package unnamed;

/**
 * Posted when the SDK reported a failed login/connect result.
 */
public class StartConnectFailedEvent {
}
