/*
 * Sends property get, set and action requests as JSON over a peer-to-peer custom-data channel,
 * tracks each one until a reply, a send failure or a timeout, and routes incoming results to
 * request callbacks or event subscribers. A request goes from a new*Request helper through
 * sendRequest to a SpecRequestTask on the request executor, which stores its ResponseHolder in
 * pendingRequests under "id_N", sends it and starts the shared timer. Replies enter through
 * handleResult, which parses them and queues dispatchResult on the callback executor. The
 * one-second timer fails overdue requests and expires old batches in SpecRequestQueue, and it
 * stops itself when there is nothing left to watch. Both the success path and the failure path
 * remove the entry before calling back, so only the first of them fires a callback.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecApiManager {
    public final String logTag = "SpecApiImpl";
    /**
     * Incremented with addAndGet(1), so the first request id is 1 and becomes "id_1".
     */
    public final AtomicInteger requestCounter = new AtomicInteger(0);
    public final Map<String, ResponseHolder> pendingRequests = new ConcurrentHashMap<>();
    public final Map<String, SpecSubscription> subscriptions = new ConcurrentHashMap<>();
    private final AtomicInteger subscriptionCounter = new AtomicInteger(0);
    
    /**
     * These three fields are read and written only inside the synchronized startTimer and
     * stopTimer, or from the timer task through stopTimer.
     */
    public Timer timeoutTimer = null;
    public TimerTask timeoutTask = null;
    public boolean timerRunning = false;
    public final int defaultTimeoutSeconds = 25;
    
    /**
     * Volatile, so the double-checked locking below never hands another thread a partly built
     * instance.
     */
    public static volatile SpecApiManager instance;
    
    public static SpecApiManager getInstance() {
        if (instance == null) {
            synchronized (SpecApiManager.class) {
                if (instance == null) {
                    instance = new SpecApiManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Removing the entry first means a late reply finds nothing in dispatchResult, so a success
     * callback cannot follow this error. The message is "-2" from the timer or resetAll, or "-1"
     * from a failed send.
     */
    private void handleTimeout(String requestId, String errorMessage) {
        ResponseHolder request = pendingRequests.remove(requestId);
        AppLog.log("Response", "[ Timeout ] key:" + requestId + " remove " + (request == null ? " null" : " " +request.requestData ));
        if (request != null && request.errorCallback != null) {
            request.errorCallback.onError(new Throwable(errorMessage));
            AppLog.log("Response", "[ Timeout ] key:" + requestId + " onError " + request.requestData );
        }
    }
    
    /**
     * Fails every pending request with "-2". The failures run later on the callback executor, so
     * the entries are still present when this method returns.
     */
    public void resetAll() {
        AppLog.log("Response", "[ Timeout ] reset");
        if (pendingRequests.size() > 0) {
            for (String requestId : pendingRequests.keySet()) {
                ResponseHolder specResponse = pendingRequests.get(requestId);
                AppLog.log("Response", "[ Timeout ] reset " + requestId + " specResponse: " + (specResponse == null ? " null" : specResponse.requestData) );
                if (specResponse != null) {
                    postTimeout(requestId, "-2");
                }
            }
        }
        stopTimer();
    }

    /**
     * Does nothing while the timer is running. The first tick comes after 1 s and then one every
     * second. A new Timer is created when stopTimer has dropped the old one, because a cancelled
     * Timer cannot take new tasks.
     */
    public synchronized void startTimer() {
        if (timerRunning) {
            return;
        }
        timerRunning = true;
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
        }

        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                AppLog.log("Response", "[ Timeout ] response.size: "+ pendingRequests.size());
                // The task stops its own timer once both maps are empty, and the next
                // SpecRequestTask starts it again.
                if (pendingRequests.size() <= 0 && SpecRequestQueue.pendingBatches.size() <= 0) {
                    stopTimer();
                    return;
                }
                if (pendingRequests.size() > 0) {
                    for (String requestId : pendingRequests.keySet()) {
                        ResponseHolder specResponse = pendingRequests.get(requestId);
                        AppLog.log("Response", "[ Timeout ] key:" + requestId + " data: " + (specResponse == null ? " null" : specResponse.requestData));
                        // Entries whose startTime is 0 are not timed.
                        if (specResponse != null && specResponse.startTime != 0L) {
                            long diffTime = (System.currentTimeMillis() - specResponse.startTime);
                            int timeoutMs = specResponse.timeout;
                            AppLog.log("Response", "[ Timeout ] key:" + requestId + " diffTime: " + diffTime + " data:" + specResponse.requestData+ "");
                            // A timeout of 0 means 25000 ms. For example, an entry started 30000
                            // ms ago with timeout 0 gives 30000 > 25000 and is failed with "-2".
                            // Because the check runs once a second, a request can fail up to about
                            // a second after its limit.
                            if (timeoutMs == 0) {
                                timeoutMs =  25000;
                            }
                            if (diffTime > timeoutMs) {
                                // This is asynchronous, so the same id can be posted again on the
                                // next tick before the first post runs; the remove in
                                // handleTimeout makes the second post do nothing.
                                postTimeout(requestId, "-2");
                            }
                        }
                    }
                }
                // Queued batches older than 10 seconds are reported as timed out
                Map<String, SpecRequestQueue.PendingBatch> waitMap = SpecRequestQueue.pendingBatches;
                if (waitMap.size() > 0) {
                    Iterator<Map.Entry<String, SpecRequestQueue.PendingBatch>> it = waitMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, SpecRequestQueue.PendingBatch> entry = it.next();
                        long diffTime = Math.abs(System.currentTimeMillis() - entry.getValue().createTime);
                        if (diffTime > 1000 * 10) {
                            for (SpecModel smodel : entry.getValue().models) {
                                if (smodel != null) {
                                    // Each model in an expired batch gets a result with code -1
                                    // and the timeout flag set. Image downloads go to the download
                                    // listener when one is set, and all other results go to the
                                    // event bus.
                                    SpecResModel response = new SpecResModel(smodel.cmd, smodel.data, -1);
                                    response.timeout = true;
                                    if (smodel.cmd == SpecCmd.downloadImage && SpecRequestQueue.getDownloadListener() != null) {
                                        SpecRequestQueue.getDownloadListener().onResponse(response);
                                    } else {
                                        EventBusHelper.post(new ResponseEvent(response));
                                    }
                                }
                            }
                            it.remove();
                        }

                    }
                }
            }
        };
        timeoutTimer.schedule(timeoutTask, 1000, 1000);
    }

    /**
     * timerRunning is cleared only when a timer exists. Dropping the timer reference lets
     * startTimer build a fresh one.
     */
    public final synchronized void stopTimer() {
        if (timeoutTimer != null) {
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
            timerRunning = false;
        }
    }
    
    /**
     * handleResult matches these ids against strings it builds as siid + "." + eiid, such as
     * "2.1", so they must use that form. The returned subscription holds the key that unsubscribe
     * needs.
     */
    public SpecSubscription subscribe(String... eiids) {
        SpecSubscription subscription = new SpecSubscription();
        subscription.setEventIds(eiids);
        // The key is built from a counter that only grows, so a new key never equals an existing
        // one, even after an unsubscribe.
        String key = "SubscriptionKey" + subscriptionCounter.getAndIncrement();
        subscription.setKey(key);
        subscriptions.put(key, subscription);
        return subscription;
    }
    
    public void unsubscribe(String key) {
        subscriptions.remove(key);
    }
    
    public void clearSubscriptions() {
        subscriptions.clear();
    }
    
    /**
     * Each helper sets the method before sending, because SpecRequestTask uses it to choose the
     * RPC name and the id field. The request is only queued here and is sent later on the executor
     * thread.
     */
    public SpecRequest newGetRequest(String... siidPiids) {
        SpecRequest request = new SpecRequest(siidPiids);
        request.setMethod("get");
        sendRequest(request);
        return request;
    }
    
    public SpecRequest newSetRequest(String siidPiid, Object value, int timeout) {
        SpecRequest request = new SpecRequest(siidPiid, value, timeout);
        request.setMethod("set");
        sendRequest(request);
        return request;
    }
    
    public SpecRequest newActionRequest(String siidAiid, Object action, int timeout) {
        SpecRequest request = new SpecRequest(siidAiid, action, timeout);
        request.setMethod("action");
        sendRequest(request);
        return request;
    }
    
    public void sendRequest(SpecRequest request) {
        // The id is taken on the calling thread, so ids follow the order of calls even if the
        // tasks run out of order.
        ExecutorHolder.getInstance().requestExecutor().execute(new SpecRequestTask(request, requestCounter.addAndGet(1)));
    }
    
    public class SpecRequestTask implements Runnable {
        public final SpecRequest request;
        public final int requestId;
        
        public SpecRequestTask(SpecRequest request, int requestId) {
            this.request = request;
            this.requestId = requestId;
        }
        
        @Override
        public void run() {
            String requestIdStr = "id_" + requestId;
            if (request == null) {
                return;
            }
            
            String method = request.getMethod();
            // The entry is registered before anything is sent, so a fast reply or a failure in the
            // try block can find it.
            pendingRequests.put(requestIdStr, request.getResponse());
            
            Map<String, Object> requestMap = new LinkedHashMap<>();
            // For example, "set" becomes "set_properties" with id field "piid", and the payload
            // looks like
            // {"method":"set_properties","id":"id_3","params":[{"siid":2,"piid":1,"value":true}]}.
            requestMap.put("method", rpcMethodName(method));
            requestMap.put("id", requestIdStr);
            
            try {
            String iid = instanceIdKey(method);
            List<SpecParam> params = request.getParams();
            List<Object> participants = new ArrayList<>();
            
            int timeout = 0;
            for (int i = 0; i < params.size(); i++) {
                SpecParam param = params.get(i);
                // A key such as "2.1" gives siid 2 and piid or aiid 1. A key without a dot, or
                // with parts that are not numbers, throws; the catch below then reports "-1".
                String[] keys = param.key.split("\\.");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("siid", Integer.parseInt(keys[0]));
                item.put(iid, Integer.parseInt(keys[1]));
                // Get requests send only ids, without a value.
                if (!TextUtils.equals(method, "get")) {
                    item.put("value", param.value);
                }
                participants.add(item);
                // The first param with a non-zero timeout sets the timeout for the whole request.
                if (timeout == 0) {
                    timeout = param.timeout;
                }
            }
            
            requestMap.put("params", participants);
            Gson gson = new Gson();
                String paramsStr = gson.toJson(requestMap);
                LogUtil.log(logTag, formatPrefix(requestIdStr) + logLabel(method) + "  Request params: " + paramsStr);
                ResponseHolder specResponse = pendingRequests.get(requestIdStr);
                if (specResponse != null) {
                    specResponse.requestData = paramsStr;
                    specResponse.timeout = timeout;
                }
                // The timer is started before the send, so a request whose reply never arrives is
                // still timed out.
                startTimer();
                int sendRes = P2PStreamManager.getInstance().sendCustomDataSync(paramsStr.getBytes(StandardCharsets.UTF_8), requestIdStr, specResponse);
                // Only results 1, 121 and 101 leave the request waiting for a reply; any other
                // result fails it at once with "-1".
                if (sendRes == 1 || sendRes == 121 || sendRes == 101) {
                    return;
                }
                postTimeout(requestIdStr, "-1");
            } catch (Exception e) {
                e.printStackTrace();
                postTimeout(requestIdStr, "-1");
            }
        }
    }
    
    /**
     * Runs handleTimeout on the callback executor rather than on the caller's thread.
     */
    public final void postTimeout(String requestId, String errorMessage) {
        ExecutorHolder.getInstance().callbackExecutor().execute(() -> {
            handleTimeout(requestId, errorMessage);
        });
    }
    
    public final String rpcMethodName(String method) {
        switch (method) {
            case "get":
                return "get_properties";
            case "set":
                return "set_properties";
            case "action":
                return "action";
            default:
                // Any unknown method maps to the event name, spelled as handleResult compares it.
                return "event_occured";
        }
    }
    
    public final String instanceIdKey(String method) {
        switch (method) {
            case "get":
            case "set":
                return "piid";
            case "action":
                return "aiid";
            default:
                return "eiid";
        }
    }
    
    public final String logLabel(String method) {
        if (method.startsWith("get")) {
            return "  get ";
        }
        if (method.startsWith("set")) {
            return "  set ";
        }
        return method.startsWith("action") ? "action" : "events";
    }
    
    /**
     * "id_7" becomes "007", "id_1234" stays "1234", and an empty key gives "000".
     */
    public final String formatPrefix(String key) {
        String formatted;
        if (TextUtils.isEmpty(key)) {
            formatted = "000";
        } else {
            formatted = key.replace("id_", "");
            int length = formatted.length();
            if (length == 1) {
                formatted = "00" + formatted;
            } else if (length == 2) {
                formatted = "0" + formatted;
            }
        }
        return "[SpecApi][ID." + formatted + "] ";
    }
    
    /**
     * A param with siid 2 and piid 1 gets propId "2.1", and a param without siid gets just the
     * second number, such as "1". A missing code counts as 0. If parsing fails, the exception is
     * only printed, no callback runs, and a pending request is left for the timer to fail.
     */
    public void handleResult(String resultJson) {
        LogUtil.log(logTag, "handleResult: " + resultJson);
        try {
            JSONObject response = new JSONObject(resultJson);
            String method = response.getString("method");
            boolean isEvent = TextUtils.equals(method, "event_occured");
            JSONArray params = response.getJSONArray("params");
            List<SpecResponse> specResults = new ArrayList<>();
            List<String> eiids = new ArrayList<>();
            
            for (int i = 0; i < params.length(); i++) {
                JSONObject paramObj = params.getJSONObject(i);
                SpecResponse result = new SpecResponse();
                
                if (paramObj.has("code")) {
                    result.code = paramObj.getInt("code");
                } else {
                    result.code = 0;
                }
                
                if (paramObj.has("value")) {
                    result.value = paramObj.get("value").toString();
                }
                
                String id = "";
                if (paramObj.has("siid")) {
                    result.siid = paramObj.getInt("siid");
                    id = id + result.siid + ".";
                }
                if (paramObj.has("piid")) {
                    result.piid = paramObj.getInt("piid");
                    id = id + result.piid;
                }
                if (paramObj.has("aiid")) {
                    result.aiid = paramObj.getInt("aiid");
                    id = id + result.aiid;
                }
                if (paramObj.has("eiid")) {
                    result.eiid = paramObj.getInt("eiid");
                    id = id + result.eiid;
                    eiids.add(id);
                }
                result.propId = id;
                specResults.add(result);
            }
            
            List<SpecResultCallback> callbacks = new ArrayList<>();
            if (isEvent) {
                for (String key : subscriptions.keySet()) {
                    SpecSubscription subscription = subscriptions.get(key);
                    if (subscription != null) {
                        List<String> subscribedEiids = subscription.getEventIds();
                        for (String eiid : eiids) {
                            if (subscribedEiids != null && subscribedEiids.contains(eiid)) {
                                // A subscription whose list matches two eiids in the same message
                                // is added twice, so its callback runs twice.
                                callbacks.add(subscription.getCallback());
                            }
                        }
                    }
                }
            }
            
            ExecutorHolder.getInstance().callbackExecutor().execute(() -> {
                dispatchResult(isEvent, method, resultJson, callbacks, specResults, response);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void dispatchResult(boolean isEvent, String method, String resultJson, List<SpecResultCallback> callbacks, List<SpecResponse> results, JSONObject response) {
        try {
            if (isEvent) {
                LogUtil.log(logTag, formatPrefix("") + logLabel(method) + "   Event occurred: " + resultJson);
                for (SpecResultCallback callback : callbacks) {
                    callback.onResult(results);
                }
            } else {
                // A reply whose id is unknown, or was already removed by a timeout, is ignored.
                String requestId = response.getString("id");
                LogUtil.log(logTag, formatPrefix(requestId) + logLabel(method) + " Response success: " + resultJson);
                ResponseHolder request = pendingRequests.remove(requestId);
                if (request != null && request.successCallback != null) {
                    request.successCallback.onResult(results);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public <T> T fromJson(String json, Class<T> classOfT) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error gives null instead of an exception.
            return null;
        }
    }
    
    /**
     * The entry is read, not removed, so the request stays pending. startTime is not changed here,
     * so progress does not extend the timeout.
     */
    public void onProgress(String requestId, int total, int done) {
        LogUtil.log(logTag, "onReceiveData lockedId:" + requestId + " total:" + total + " current:" + done);
        try {
            ResponseHolder request = pendingRequests.get(requestId);
            if (request != null && request.progressCallback != null) {
                LogUtil.log(logTag, "onReceiveData accept");
                request.progressCallback.onProgress(total, done);
            }
            LogUtil.log(logTag, "onReceiveData done");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(logTag, "onReceiveData ex:" + e);
        }
    }
}
