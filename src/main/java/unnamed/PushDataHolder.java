/*
 * Keeps one push payload in a static slot behind a class-wide lock; a later setPending replaces an
 * unread one, and getPending leaves it there until clear.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Holds the data of the push notice the app was opened from until the home screen handles it.
 */
public class PushDataHolder {
    public static JSONObject pending;

    public static synchronized void setPending(JSONObject data) {
        pending = data;
    }

    public static synchronized JSONObject getPending() {
        return pending;
    }

    public static synchronized void clear() {
        pending = null;
    }
}
