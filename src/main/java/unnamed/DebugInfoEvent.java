/*
 * Immutable holder of one info string, read through the field or getInfo().
 */
package unnamed;

/**
 * Posted in debug mode with the decoded video size ("w*h").
 */
public class DebugInfoEvent {
    public final String info;

    public DebugInfoEvent(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
