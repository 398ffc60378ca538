/*
 * Builds one API service proxy through RxRequestHelper and exposes it as a set of request methods
 * that report results only through the caller's ResultObserver. The base URL depends on the dev
 * flag in the app config, and HeaderInterceptor is passed in when the proxy is created. Most
 * request methods either pass their arguments straight to the service or first turn a map or
 * request object into a JSON body with the shared Gson. They then hand the request to
 * RxRequestHelper.subscribe. Callers reach it through getInstance.
 */
package unnamed;

import com.google.gson.Gson;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ApiClient {
    public ApiService apiService;
    public RxRequestHelper requestHelper;
    public static ApiClient instance;
    public Gson gson;
    public ApiClient(){
        requestHelper = new RxRequestHelper();
        gson = new Gson();
        // The dev flag is read only here, so the shared instance keeps whichever base URL was
        // chosen when it was first built.
        String url = AppConfigHolder.apiBaseUrl(AppConfigHolder.getConfig().isDev ? "https://api-dev.alpha.example" : "https://api-dev.beta.example");
        // apiService is built once and used by every request method below.
        apiService = requestHelper.createService(url, ApiService.class, true, new HeaderInterceptor());
    }

    /**
     * Creates the shared client on the first call and returns that same object afterwards; the
     * null check is done without locking.
     */
    public static ApiClient getInstance(){
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void fetchPair(String snKey, String timestamp, ResultObserver<ApiResponse<BindToken>> observer) {
        RxRequestHelper.subscribe(apiService.fetchPair(snKey, timestamp), observer);
    }

    public void fetchByKey(String snKey, ResultObserver<ApiResponse<CheckPayload>> observer) {
        RxRequestHelper.subscribe(apiService.fetchByKey(snKey), observer);
    }

    public void fetchAll(ResultObserver<ApiResponse> observer) {
        RxRequestHelper.subscribe(apiService.fetchAll(), observer);
    }

    public void fetchList(ResultObserver<ApiResponse<DeviceListResponse>> observer) {
        RxRequestHelper.subscribe(apiService.fetchList(), observer);
    }

    /**
     * Wraps the serial in a one-entry JSON object, so sn "A1" is sent as {"sn":"A1"}.
     */
    public void sendSn(String sn, ResultObserver<ApiResponse<DeviceRecord>> observer) {
        Map<String,String> map = new HashMap<>();
        map.put("sn",sn);
        RequestBody requestBody = toJsonBody(map);
        RxRequestHelper.subscribe(apiService.sendSn(requestBody), observer);
    }

    public void postMap(Map<String, String> params, ResultObserver<ApiResponse<StatusResult>> observer) {
        RequestBody requestBody = toJsonBody(params);
        RxRequestHelper.subscribe(apiService.postMap(requestBody), observer);
    }

    /**
     * Every body-sending method goes through this, so a change to the media type or serializer
     * affects all of them. Gson writes a null argument as the text null.
     */
    public final RequestBody toJsonBody(Object obj) {
        String json = gson.toJson(obj);
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json);
    }

    /**
     * Values are Objects, so Gson writes numbers, booleans and nested objects as real JSON values
     * rather than strings.
     */
    public void postObject(Map<String, Object> params, ResultObserver<ApiResponse> observer) {
        RequestBody requestBody = toJsonBody(params);
        RxRequestHelper.subscribe(apiService.postObject(requestBody), observer);
    }

    public void postBean(DeviceRequest request, ResultObserver<ApiResponse<HistoryResponse>> observer) {
        RequestBody requestBody = toJsonBody(request);
        RxRequestHelper.subscribe(apiService.postBean(requestBody), observer);
    }

    public void postForm(Map<String, String> formParams, ResultObserver<ApiResponse> observer) {
        RequestBody requestBody = toJsonBody(formParams);
        RxRequestHelper.subscribe(apiService.postForm(requestBody), observer);

    }

    public void fetchInfo(ResultObserver<ApiResponse<DeviceListResult>> observer) {
        RxRequestHelper.subscribe(apiService.fetchInfo(), observer);

    }

    /**
     * Gson writes the request's fields as JSON keys and by default omits fields that are null.
     */
    public void fetchHistoryList(DeviceRequest request, ResultObserver<ApiResponse<ArrayList<HistoryItem>>> observer) {
        RequestBody requestBody = toJsonBody(request);
        RxRequestHelper.subscribe(apiService.fetchHistoryList(requestBody), observer);
    }


    public void fetchDeviceHistory(DeviceRequest request, ResultObserver<ApiResponse<XMDeviceHistoryList>> observer) {

    }

    public void postQuery(Map<String, String> queryParams, ResultObserver<ApiResponse<StatusResult>> observer) {
        RequestBody requestBody = toJsonBody(queryParams);
        RxRequestHelper.subscribe(apiService.postQuery(requestBody), observer);
    }
    public void postParams(Map<String, String> bodyParams, ResultObserver<ApiResponse<StatusResult>> observer) {
        RequestBody requestBody = toJsonBody(bodyParams);
        RxRequestHelper.subscribe(apiService.postParams(requestBody), observer);
    }
    public void postFilter(Map<String, String> headerParams, ResultObserver<ApiResponse<StatusResult>> observer) {
        RequestBody requestBody = toJsonBody(headerParams);
        RxRequestHelper.subscribe(apiService.postFilter(requestBody), observer);
    }
    public void postAction(Map<String, String> actionParams, ResultObserver<ApiResponse<StatusResult>> observer) {
        RequestBody requestBody = toJsonBody(actionParams);
        RxRequestHelper.subscribe(apiService.postAction(requestBody), observer);
    }
    /**
     * path goes to the service as its own argument, separate from the JSON body built from
     * pathParams.
     */
    public void postWithPath(String path, Map<String, String> pathParams, ResultObserver<ApiResponse> observer) {
        RequestBody requestBody = toJsonBody(pathParams);
        RxRequestHelper.subscribe(apiService.postWithPath(path, requestBody), observer);
    }

    /**
     * The same nickname is stored under both nice_name and nick_name, and gender is a number under
     * sex. For example, ("x", 1) gives nice_name "x", nick_name "x" and sex 1, with key order
     * following the HashMap.
     */
    public void updateProfile(String nickname, int gender, ResultObserver<ApiResponse> observer) {
        Map<String, Object> body = new HashMap<>();
        body.put("nice_name", nickname);
        body.put("nick_name", nickname);
        body.put("sex", gender);
        RequestBody requestBody  = toJsonBody(body);
        RxRequestHelper.subscribe(apiService.updateProfile(requestBody), observer);
    }

    public void fetchSummary(ResultObserver<ApiResponse<DeviceListResult>> observer) {
        RxRequestHelper.subscribe(apiService.fetchSummary(), observer);
    }

    public void fetchDetails(ResultObserver<ApiResponse<UserInfoResponse>> observer) {
        RxRequestHelper.subscribe(apiService.fetchDetails(), observer);
    }

    /**
     * Like postObject, values may be any type Gson can serialize.
     */
    public void postUpdate(Map<String, Object> payload, ResultObserver<ApiResponse> observer) {
        RequestBody requestBody = toJsonBody(payload);
        RxRequestHelper.subscribe(apiService.postUpdate(requestBody), observer);
    }
}
