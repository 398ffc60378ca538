/*
 * Immutable event holding the SDK's raw stop-video JSON string, read through getResult.
 */
package unnamed;

/**
 * Posted with the SDK's JSON answer to a stop-video request.
 */
public class StopVideoResultEvent {
    public final String result;

    public StopVideoResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
