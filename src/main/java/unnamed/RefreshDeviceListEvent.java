package unnamed;

/**
 * Posted when the device list changed on the server, so the home screen fetches it again.
 */
public class RefreshDeviceListEvent {
}
