package unnamed;

/**
 * Posted when the account's device list was loaded again from the server.
 */
public class DeviceListRefreshEvent {
}
