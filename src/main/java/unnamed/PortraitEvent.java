/*
 * An immutable event holding the orientation name of the view that asks for the resolution choice.
 */
package unnamed;

/**
 * Posted to open the resolution choice from the view of the given orientation.
 */
public class PortraitEvent {
    public final String source;

    public PortraitEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
