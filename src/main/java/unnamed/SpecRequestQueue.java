/*
 * Serializes SpecModels into one JSON batch with a fresh id, records the batch in a shared
 * concurrent map under that id, starts the manager's timer and writes the bytes to the custom
 * channel; ResponseParser and the timer remove entries from the same map.
 */
package unnamed;

import com.google.gson.Gson;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends requests of the older spec protocol (SpecModel batches keyed by a SpecCmd, ids without
 * "_") over the custom channel and keeps each batch until ResponseParser sees its reply or
 * SpecApiManager's timer expires it.
 */
public class SpecRequestQueue {
    /**
     * Written here and removed by ResponseParser and SpecApiManager's timer, hence a concurrent
     * map.
     */
    public static final Map<String, PendingBatch> pendingBatches = new ConcurrentHashMap<>();
    /**
     * Static and replaced by each set; while null, downloadImage replies go to the bus.
     */
    public static ResponseListener downloadListener;

    public static ResponseListener getDownloadListener() {
        return downloadListener;
    }

    public static void setDownloadListener(ResponseListener listener) {
        downloadListener = listener;
    }

    /**
     * All models of one call must share the method of their commands. Returns the channel's send
     * result, or -1 when there is nothing to send.
     */
    public static int send(SpecModel<?>... models) {
        if (models.length == 0 || models[0] == null) {
            return -1;
        }
        // The first model's method picks the id key: piid for property reads and writes, aiid for
        // actions, eiid otherwise.
        String method = models[0].cmd.method;
        String key = SpecCmd.get_properties.equals(method) || SpecCmd.set_properties.equals(method) ? "piid"
                : SpecCmd.action.equals(method) ? "aiid" : "eiid";
        // A UUID with its dashes stripped is 32 hex characters, which keeps the id free of "_".
        String id = UUID.randomUUID().toString().replace("-", "");
        List<Object> params = new ArrayList<>();
        for (SpecModel<?> model : models) {
            // LinkedHashMap keeps siid, the id key and value in that order in the JSON.
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("siid", model.cmd.siid);
            item.put(key, model.cmd.cid);
            // Property reads send no value; other methods put the model's data under value.
            if (!SpecCmd.get_properties.equals(method)) {
                // A String is taken as JSON text already, as SpecService sends it.
                item.put("value", model.data instanceof String ? new Gson().fromJson((String) model.data, Object.class) : model.data);
            }
            params.add(item);
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("method", method);
        request.put("id", id);
        request.put("params", params);
        // The batch is recorded and the timer started before the bytes go out, so a reply that
        // arrives at once still finds its entry to remove.
        pendingBatches.put(id, new PendingBatch(Arrays.asList(models), System.currentTimeMillis()));
        SpecApiManager.getInstance().startTimer();
        // Gson writes e.g. {"method":…,"id":…,"params":[{"siid":8,"aiid":1,"value":…}]} as UTF-8;
        // the batch stays pending even if sending fails, until the parser or the timer removes it.
        return P2PStreamManager.getInstance().sendCustomData(new Gson().toJson(request).getBytes(StandardCharsets.UTF_8));
    }

    public static class PendingBatch {
        public final List<SpecModel<?>> models;
        /**
         * Wall-clock milliseconds at the moment the batch was queued.
         */
        public final long createTime;

        public PendingBatch(List<SpecModel<?>> models, long createTime) {
            this.models = models;
            this.createTime = createTime;
        }
    }

    /**
     * Gets downloadImage replies in place of the bus while set.
     */
    public interface ResponseListener {
        void onResponse(SpecResModel<?> response);
    }
}
