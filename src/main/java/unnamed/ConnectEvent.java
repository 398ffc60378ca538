package unnamed;

/**
 * Posted when a connect attempt over the camera's AP ends, so the home screen resets its AP/station state.
 */
public class ConnectEvent {
}
