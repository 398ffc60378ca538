/*
 * Immutable event holding the SDK's raw start-video JSON. getResult and getJson return the same
 * string.
 */
package unnamed;

/**
 * Posted with the SDK's JSON answer to a start-video request.
 */
public class StartVideoResultEvent {
    public final String result;

    public StartVideoResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public String getJson() {
        return result;
    }
}
