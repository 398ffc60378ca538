/*
 * Immutable triple for one request item, built by SpecRequest; value stays null for reads and
 * timeout 0 means default.
 */
package unnamed;

/**
 * One item of a spec request: "siid.iid" key, the value sent (none for a property read) and its
 * timeout in ms (0: default).
 */
public class SpecParam {
    public final String key;
    public final Object value;
    public final int timeout;

    public SpecParam(String key, Object value, int timeout) {
        this.key = key;
        this.value = value;
        this.timeout = timeout;
    }
}
