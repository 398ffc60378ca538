/*
 * Immutable event carrying the raw JSON string the SDK returned for a start-talkback request.
 */
package unnamed;

/**
 * Posted with the SDK's JSON answer to a start-talkback request.
 */
public class StartTalkbackEvent {
    public final String json;

    public StartTalkbackEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
