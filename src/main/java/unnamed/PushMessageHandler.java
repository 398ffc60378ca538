package unnamed;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Takes the push notice that opened the app and keeps its custom data (the page to open and its
 * params) for the home screen, which opens that page once it is shown.
 */
public class PushMessageHandler {

    public static void handle(UMessage message) {
        if (message == null || message.extra == null || message.extra.isEmpty()) {
            return;
        }
        PushDataHolder.setPending(new JSONObject(message.extra));
    }
}
