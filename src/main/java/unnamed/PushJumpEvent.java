/*
 * Carries one push payload to subscribers as a final reference; the JSONObject itself is shared,
 * not copied.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Asks the shown home screen to open the page of a push notice (its data: the page and params).
 */
public class PushJumpEvent {
    public final JSONObject data;

    public PushJumpEvent(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
