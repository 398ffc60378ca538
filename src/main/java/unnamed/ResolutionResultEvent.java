/*
 * Carries the raw JSON string of a resolution reply; subscribers parse it themselves.
 */
package unnamed;

/**
 * Posted with the SDK's JSON answer to a resolution (video quality) change.
 */
public class ResolutionResultEvent {
    public final String json;

    public ResolutionResultEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
