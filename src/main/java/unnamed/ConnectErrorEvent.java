/*
 * Immutable holder of one error code string; all three getters return it.
 */
package unnamed;

/**
 * Posted with the SDK's last error code once reconnecting has given up ("0" for a requested stop).
 */
public class ConnectErrorEvent {
    public final String code;

    public ConnectErrorEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the same value as getCode(); no separate error text is kept.
     */
    public String getError() {
        return code;
    }

    public String getMessage() {
        return code;
    }
}
