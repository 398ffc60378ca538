/*
 * Immutable event carrying the raw JSON string the SDK returned for a stop-talkback request.
 */
package unnamed;

/**
 * Posted with the SDK's JSON answer to a stop-talkback request.
 */
public class StopTalkbackEvent {
    public final String json;

    public StopTalkbackEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
