/*
 * Turns a push notice's extra map into a JSONObject, always stores it in PushDataHolder, and also
 * posts it as a PushJumpEvent when the default EventBus has a subscriber for that type.
 */
package unnamed;

import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Takes the push notice that opened the app and keeps its custom data (the page to open and its
 * params) for the home screen, which opens that page once it is shown. When the home screen is
 * already shown, it is asked to open the page at once.
 */
public class PushMessageHandler {

    public static void handle(UMessage message) {
        // A null message, null extras or an empty map returns without touching the holder, so an
        // earlier pending payload stays.
        if (message == null || message.extra == null || message.extra.isEmpty()) {
            return;
        }
        JSONObject data = new JSONObject(message.extra);
        PushDataHolder.setPending(data);
        // The holder keeps the data even when the event is posted, so it stays there until someone
        // calls clear.
        if (EventBus.getDefault().hasSubscriberForEvent(PushJumpEvent.class)) {
            EventBusHelper.post(new PushJumpEvent(data));
        }
    }
}
