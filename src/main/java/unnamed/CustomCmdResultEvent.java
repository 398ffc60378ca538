/*
 * Immutable holder of one JSON answer, kept as raw text for subscribers to parse.
 */
package unnamed;

/**
 * Posted with a custom-channel JSON answer while in playback mode.
 */
public class CustomCmdResultEvent {
    public final String data;

    public CustomCmdResultEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
