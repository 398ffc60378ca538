/*
 * An immutable event holding two flags fixed at construction. Receivers read them to tell a fresh
 * session from a reused one and a recovered one from a normal one.
 */
package unnamed;

/**
 * Posted (sticky from a connect) when the P2P session to the camera is up. isNew is true when the
 * session was just opened, false when an existing one was reused; reconnect tells a session that
 * came back after failures.
 */
public class PlayEvent {
    public final boolean isNew;
    public final boolean reconnect;

    public PlayEvent(boolean isNew, boolean reconnect) {
        this.isNew = isNew;
        this.reconnect = reconnect;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isReconnect() {
        return reconnect;
    }
}
