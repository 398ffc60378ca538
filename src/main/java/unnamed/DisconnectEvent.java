package unnamed;

/**
 * Posted when the P2P session dropped and the home screen should reconnect.
 */
public class DisconnectEvent {
}
