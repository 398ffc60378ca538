/*
 * Stateless singleton that forwards connection checks and message toggling to the P2PStreamManager
 * singleton, so every caller sees the same session.
 */
package unnamed;

/**
 * The camera session the album screens work on: P2PStreamManager's session handle.
 */
public class SessionIdProvider {
    private static final SessionIdProvider INSTANCE = new SessionIdProvider();

    public static SessionIdProvider getInstance() {
        return INSTANCE;
    }

    /** A session is open and the transport still reports it connected. */
    public boolean isConnected() {
        return P2PStreamManager.getInstance().checkConnect2("album");
    }

    /** A session handle was given (the session may have dropped since). */
    public boolean isValid() {
        // A handle of 0 or below counts as none, so a value of 1 is already valid.
        return P2PStreamManager.getInstance().sessionHandle > 0;
    }

    /** The screen went to the background: the session's watchdog messages stop. */
    public void pause() {
        P2PStreamManager.getInstance().setMessagesEnabled(false);
    }

    public void resume() {
        // pause and resume only set the manager's message flag, so the last call from any screen
        // wins.
        P2PStreamManager.getInstance().setMessagesEnabled(true);
    }
}
