/*
 * An immutable snapshot of the connection flag and a network type number, readable as fields or
 * through getters.
 */
package unnamed;

/**
 * Posted when the phone's network changed: whether it is connected and its type.
 */
public class NetworkStateEvent {
    public final boolean connected;
    public final int networkType;

    public NetworkStateEvent(boolean connected, int networkType) {
        this.connected = connected;
        this.networkType = networkType;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getNetworkType() {
        return networkType;
    }
}
