/*
 * Static facade over the SpecApiManager singleton: property reads, property writes and actions
 * each become a SpecCall from one manager method, and the two inbound hooks hand progress and
 * reply text back to it.
 */
package unnamed;

/**
 * The app's entry to the camera's spec properties, actions and events, sent over the P2P custom
 * channel by SpecApiManager. Keys are "siid.piid" for properties and "siid.aiid" for actions, e.g.
 * "8.1" takes a photo; action parameters go out as the item's "value". Replies come back through
 * onRawPacket/onResponseJson, which P2PStreamManager calls as the channel is read.
 */
public class SpecApi {

    public static <T> T parse(String json, Class<T> classOfT) {
        return SpecApiManager.getInstance().fromJson(json, classOfT);
    }

    public static SpecSubscription subscribe(String... eventIds) {
        return SpecApiManager.getInstance().subscribe(eventIds);
    }

    public static void clearSubscriptions() {
        SpecApiManager.getInstance().clearSubscriptions();
    }

    /**
     * Fails every pending request with "-2".
     */
    public static void cancelAll() {
        // cancelAll and reset make the same resetAll call.
        SpecApiManager.getInstance().resetAll();
    }

    public static void reset() {
        SpecApiManager.getInstance().resetAll();
    }

    public static SpecCall getProps(String... keys) {
        // Each key is one property read within a single request, e.g. getProps("1.1", "1.2").
        return SpecApiManager.getInstance().newGetRequest(keys);
    }

    public static SpecCall setProp(String key, Object value) {
        // A property write always goes with timeout 0, the default.
        return SpecApiManager.getInstance().newSetRequest(key, value, 0);
    }

    public static SpecCall sendRequest(String key, Object params, int timeout) {
        // Every action overload ends here; timeout 0 means the default, and call, send, request
        // and report are the same as the two-argument form.
        return SpecApiManager.getInstance().newActionRequest(key, params, timeout);
    }

    public static SpecCall sendRequest(String key, Object params) {
        return sendRequest(key, params, 0);
    }

    public static SpecCall sendRequest(String key, int timeout) {
        return sendRequest(key, null, timeout);
    }

    public static SpecCall call(String key, Object params) {
        return sendRequest(key, params, 0);
    }

    public static SpecCall send(String key, Object params) {
        return sendRequest(key, params, 0);
    }

    public static SpecCall request(String key, Object params) {
        return sendRequest(key, params, 0);
    }

    public static SpecCall report(String key, Object params) {
        return sendRequest(key, params, 0);
    }

    /**
     * An action without parameters, e.g. "8.10" asks for the recording state.
     */
    public static SpecCall get(String key) {
        // get and query are identical: no params and the default timeout.
        return sendRequest(key, null, 0);
    }

    public static SpecCall query(String key) {
        return sendRequest(key, null, 0);
    }

    public static void onRawPacket(String requestId, int total, int current) {
        // requestId, total and current pass through unchanged to onProgress.
        SpecApiManager.getInstance().onProgress(requestId, total, current);
    }

    public static void onResponseJson(String json) {
        // The whole reply text goes to handleResult unparsed.
        SpecApiManager.getInstance().handleResult(json);
    }
}
