/*
 * Exchanges JSON messages with a peer over the P2P custom-data channel. The send path builds a
 * {method, id, params} string from a SpecModel list; each public wrapper fixes the method kind and
 * the per-item key (piid, eiid or aiid) and records the list in specCacheMap under the request id.
 * Incoming messages enter through nativeHand, which drops the cache entry for the reply id, turns
 * each params item into a SpecResModel via parse and MODEL_MAP, then routes it to the SpecCallBack
 * or the event bus. All state is static and shared by every caller.
 */
package com.ms.spec;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlelio.common.logging.Logcat;
import com.ms.spec.entity.AlbumImageEntity;
import com.ms.spec.entity.AlbumListResponse;
import com.ms.spec.entity.TestEntity;
import com.ms.spec.entity.VideoListEntity;
import com.ms.spec.entity.VideoListResponse;
import com.ms.spec.entity.free.ModeEntity;
import com.ms.jalvivia_sdk.P2PStreamCall;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReactEventBus;

// SpecService.xxx(new SpecModel(SpecCmd.xxx, data))
public class SpecService {
    public final static int TIME_OUT = 10000;
    /**
     * Pending requests keyed by request id; send adds an entry and nativeHand removes it when a
     * message with the same id arrives.
     */
    public static final Map<String, CacheModel> specCacheMap = new ConcurrentHashMap<>();
    /**
     * When set, interrupted by send just before each payload goes out.
     */
    public static Thread thread;
    // cmd -> class used to parse the response value
    private final static Map<SpecCmd, Class<?>> MODEL_MAP = new HashMap<>();
    /**
     * Only downloadImage results reach this callback; while it is null they go to the event bus
     * like all other results.
     */
    private static SpecCallBack mSpecCallBack;
    private static final Gson gson = new Gson();

    static {
        // These classes decode only non-integer values; integer values and unmapped commands keep
        // their raw form.
        MODEL_MAP.put(SpecCmd.test, TestEntity.class);
        MODEL_MAP.put(SpecCmd.queryVideoState, ModeEntity.class);
        MODEL_MAP.put(SpecCmd.video_state_event, ModeEntity.class);
        MODEL_MAP.put(SpecCmd.downloadImage, AlbumImageEntity.class);
        MODEL_MAP.put(SpecCmd.albumMediaList, AlbumListResponse.class);
        MODEL_MAP.put(SpecCmd.albumEventMediaList, VideoListResponse.class);
        MODEL_MAP.put(SpecCmd.video_event, VideoListEntity.class);
        MODEL_MAP.put(SpecCmd.ai_scope_event, VideoListEntity.class);
    }

    public static SpecCallBack getSpecCallBack() {
        return mSpecCallBack;
    }

    public static void setSpecCallBack(SpecCallBack mSpecCallBack) {
        SpecService.mSpecCallBack = mSpecCallBack;
    }


    // **************************** Set & Get ****************************
    public static int getProperties(SpecModel<?>... args) {
        // An empty varargs call returns -1 without sending; otherwise the list overload passes a
        // null id, so send generates one.
        if (args.length == 0) return -1;
        return getProperties(Arrays.asList(args));
    }

    public static int setProperties(SpecModel<?>... args) {
        if (args.length == 0) return -1;
        return setProperties(Arrays.asList(args));
    }

    // **************************** Action & Event ****************************

    public static int setAction(SpecModel<?>... args) {
        if (args.length == 0) return -1;
        return setAction(Arrays.asList(args));
    }

    public static int setEvent(SpecModel<?>... args) {
        if (args.length == 0) return -1;
        return setEvent(Arrays.asList(args));
    }


    // **************************** core code ****************************
    public static void nativeHand(JSONObject result) {
        // A missing "method" throws JSONException, caught at the end, so the message is dropped; a
        // missing "id" is only logged and parsing continues.
        try {
            String method = result.getString("method");
            try {
                String id = result.getString("id");
                // Clears the pending request this message answers; an unknown id leaves the map
                // unchanged.
                specCacheMap.remove(id);
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<SpecResModel<?>> list;
            // Each kind reads the command number under the same key send writes for it, e.g. an
            // action item {"siid":8,"aiid":2} resolves to downloadImage.
            switch (method) {
                case SpecCmd.set_properties:
                    list = parse(SpecCmd.set_properties, result, "piid");
                    break;
                case SpecCmd.get_properties:
                    list = parse(SpecCmd.get_properties, result, "piid");
                    break;
                case SpecCmd.event:
                    list = parse(SpecCmd.event, result, "eiid");
                    break;
                case SpecCmd.action:
                    list = parse(SpecCmd.action, result, "aiid");
                    break;
                default:
                    Logcat.e("=====", "nativeHand unknow cmd==>" + result);
                    list = null;
                    break;
            }
            // A null list means an unknown method or a JSON error in parse; an empty list means
            // "params" was empty; neither posts anything.
            if (list != null) {
                if (list.isEmpty()) {
                    return;
                }
                for (SpecResModel model : list) {
                    // Results whose cmd is null, or any cmd other than downloadImage, are posted
                    // on the bus as "p2pResult".
                    if (model.cmd == SpecCmd.downloadImage && mSpecCallBack != null) {
                        mSpecCallBack.onCallBackResult(model);
                    } else {
                        ReactEventBus.post("p2pResult", model);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one SpecResModel per "params" element, resolving its SpecCmd from siid plus the
     * number under key within the given method; returns null if "params" is missing or any item
     * lacks siid or key.
     */
    private static List<SpecResModel<?>> parse(String method, JSONObject o, String key) {
        Logcat.e("接收固件：==>" + o.toString());
        try {
            List<SpecResModel<?>> specList = new ArrayList<>();
            JSONArray params = o.getJSONArray("params");
            String reqId = null;
            try {
                reqId = o.getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < params.length(); i++) {
                JSONObject item = params.getJSONObject(i);
                SpecCmd cmd = SpecCmd.getEnum(item.getInt("siid"), item.getInt(key), method);
                SpecResModel<?> model;
                // A null cmd still yields a model, with cmd null; the reply id is written onto the
                // shared enum constant only when both exist.
                if (cmd != null && !TextUtils.isEmpty(reqId)) {
                    cmd.id = reqId;
                }
                int code = item.optInt("code", 0);
                // A missing "value" gives null data.
                if (item.opt("value") == null) {
                    model = new SpecResModel<>(cmd, null, code);
                } else if (item.get("value").getClass().getSimpleName().equals(Integer.class.getSimpleName())) {
                    model = new SpecResModel<>(cmd, item.getInt("value"), code);
                } else {
                    String value = item.getString("value");
                    // E.g. an albumMediaList item with an object value becomes an
                    // AlbumListResponse; a command with no MODEL_MAP entry, or a null cmd, keeps
                    // the string.
                    Class<?> clazz = MODEL_MAP.get(cmd);
                    if (clazz == null) {
                        model = new SpecResModel<>(cmd, value, code);
                    } else {
                        // A value Gson cannot map throws JsonSyntaxException, which is not a
                        // JSONException, so neither this method nor nativeHand catches it.
                        Object data = gson.fromJson(value, clazz);
                        model = new SpecResModel<>(cmd, data, code);
                    }
                }
                specList.add(model);
            }
            return specList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes specList, registers it in specCacheMap, and returns the result of sendCustomData
     * on the UTF-8 bytes. Example: setProperties with set_mirror and data 1 writes params
     * [{"siid": 2,"piid": 2,"value": 1}].
     */
    private static int send(List<SpecModel<?>> specList, String method, String key, String know) {
        StringBuilder buffer = new StringBuilder();
        // A non-empty know reuses the caller's id; otherwise a 32-character hex UUID without
        // dashes is generated.
        String id = TextUtils.isEmpty(know) ? UUID.randomUUID().toString().replace("-", "") : know;
        // Cached before sending, so the entry is present even when the send call does not succeed.
        specCacheMap.put(id, new CacheModel(specList, System.currentTimeMillis()));
        buffer.append("{");
        buffer.append("\"method\": ").append("\"").append(method).append("\",");
        buffer.append("\"id\": ").append("\"").append(id).append("\",");
        buffer.append("\"params\": [");
        for (int i = 0; i < specList.size(); i++) {
            SpecModel<?> spec = specList.get(i);
            buffer.append("{");
            // siid and cid come from the spec's own cmd, not from the method argument, so a cmd is
            // written under whatever key and method its wrapper chose.
            buffer.append("\"siid\": ").append(spec.cmd.siid).append(",");
            buffer.append("\"").append(key).append("\": ").append(spec.cmd.cid);
            // This check uses the cmd's own method: get_properties commands never carry a value,
            // and every other command does, even with null data, which Gson writes as null.
            if (!spec.cmd.method.equals(SpecCmd.get_properties)) {
                buffer.append(",");
                buffer.append("\"value\": ");
                // String and Integer data are appended verbatim, so a String must already be valid
                // JSON text, e.g. "\"abc\"" including its quotes; other objects are serialized by
                // Gson.
                if (spec.data instanceof String || spec.data instanceof Integer) {
                    buffer.append(spec.data);
                } else {
                    buffer.append(gson.toJson(spec.data));
                }
            }
            buffer.append("}");
            // Commas go only between items, e.g. three items give item,item,item with none after
            // the last.
            if (specList.size() > 1 && i != specList.size() - 1) {
                buffer.append(",");
            }
        }
        buffer.append("]");
        buffer.append("}");
        Logcat.e("发送固件：==>" + buffer.toString());
        if (thread != null) {
            thread.interrupt();
        }
        return P2PStreamCall.getInstance().sendCustomData(buffer.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static int setProperties(List<SpecModel<?>> specList) {
        return setProperties(null, specList);
    }

    public static int setProperties(String know, List<SpecModel<?>> specList) {
        // An empty list returns -1 without touching the cache or the channel.
        if (specList.size() == 0) return -1;
        return send(specList, SpecCmd.set_properties, "piid", know);
    }

    public static int getProperties(List<SpecModel<?>> specList) {
        return getProperties(null, specList);
    }

    public static int getProperties(String know, List<SpecModel<?>> specList) {
        if (specList.size() == 0) return -1;
        return send(specList, SpecCmd.get_properties, "piid", know);
    }

    public static int setEvent(List<SpecModel<?>> specList) {
        return setEvent(null, specList);
    }

    public static int setEvent(String know, List<SpecModel<?>> specList) {
        if (specList.size() == 0) return -1;
        return send(specList, SpecCmd.event, "eiid", know);
    }

    public static int setAction(List<SpecModel<?>> specList) {
        return setAction(null, specList);
    }

    public static int setAction(String know, List<SpecModel<?>> specList) {
        if (specList.size() == 0) return -1;
        return send(specList, SpecCmd.action, "aiid", know);
    }

    public static int setAction(String know, SpecModel<?>... args) {
        if (args.length == 0) return -1;
        return setAction(know, Arrays.asList(args));
    }


    /**
     * Pending-request record; time is epoch milliseconds at send, and specList is the very list
     * the caller passed, stored as given.
     */
    public static class CacheModel {
        public List<SpecModel<?>> specList;
        public long time;

        public CacheModel(List<SpecModel<?>> specList, long time) {
            this.specList = specList;
            this.time = time;
        }
    }

}
