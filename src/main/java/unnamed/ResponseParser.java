/*
 * Decodes an incoming spec reply: it picks the id key from the method, drops the matching pending
 * batch, then turns each params item into a SpecResModel and routes it to the download listener or
 * the event bus.
 */
package unnamed;

import com.ms.spec.SpecCmd;
import com.ms.spec.SpecResModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a reply or event of the older spec protocol into SpecResModels: each item's command comes
 * from its siid and piid/aiid/eiid, its data is the item's value (an Integer, or the JSON text),
 * and its code defaults to 0. The batch with the reply's id is done. A downloadImage reply goes to
 * SpecRequestQueue's download listener when one is set; every other item is posted as a
 * ResponseEvent.
 */
public class ResponseParser {

    public static void parse(JSONObject json) {
        String method = json.optString("method");
        // Anything other than action or event, a missing method included, reads "piid", so
        // property methods and an absent method all resolve by piid.
        String key = SpecCmd.action.equals(method) ? "aiid" : SpecCmd.event.equals(method) ? "eiid" : "piid";
        String id = json.optString("id");
        // optString gives "" for a missing id; an empty id removes nothing but is still copied
        // into each model.
        if (!id.isEmpty()) {
            SpecRequestQueue.pendingBatches.remove(id);
        }
        JSONArray params = json.optJSONArray("params");
        if (params == null) {
            return;
        }
        for (int i = 0; i < params.length(); i++) {
            JSONObject item = params.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // A missing siid or iid reads as 0; e.g. {"siid":8,"aiid":1,"value":{"a":1}} under the
            // action method gives getEnum(8, 1, method) with data "{\"a\":1}".
            SpecCmd cmd = SpecCmd.getEnum(item.optInt("siid"), item.optInt(key), method);
            Object value = item.opt("value");
            // An Integer or absent value passes through; any other value becomes its text, so a
            // nested object or array arrives as JSON text and a JSON null as the text "null".
            Object data = value == null || value instanceof Integer ? value : value.toString();
            SpecResModel<Object> model = new SpecResModel<>(cmd, data, item.optInt("code", 0));
            model.id = id;
            // With no listener set, a downloadImage item goes to the bus like any other item.
            if (cmd == SpecCmd.downloadImage && SpecRequestQueue.getDownloadListener() != null) {
                SpecRequestQueue.getDownloadListener().onResponse(model);
            } else {
                EventBusHelper.post(new ResponseEvent(model));
            }
        }
    }
}
