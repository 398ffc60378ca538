/*
 * Retrofit declaration of the app's endpoints. Each method returns an RxJava Observable that runs
 * the request when subscribed and emits one ApiResponse whose payload type is chosen per call. GET
 * methods take query or path values. POST methods take a prebuilt RequestBody, so the caller
 * decides the JSON fields. Several names do not match their paths: for example, fetchAll returns
 * an avatar upload URL and postMap registers by email.
 */
package unnamed;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's HTTP API as ApiClient calls it (relative to the base URL of AppConfigHolder).
 */
public interface ApiService {
    /** A bind token for a new camera, for the phone's time zone (offset in seconds, zone id). */
    @GET("api/device/bind_token")
    Observable<ApiResponse<BindToken>> fetchPair(@Query("time_offset") String timeOffset, @Query("time_zone") String timeZone);

    /** Whether a camera has been bound with the token (result false while it has not). */
    @GET("api/device/bind_token/{token}")
    Observable<ApiResponse<CheckPayload>> fetchByKey(@Path("token") String token);

    /** An upload URL for a new avatar. */
    @GET("api/user/avatar/upload_url")
    Observable<ApiResponse> fetchAll();

    /**
     * Device list parsed as DeviceListResponse. fetchInfo and fetchSummary hit the same path but
     * parse the payload as DeviceListResult.
     */
    @GET("api/device/list")
    Observable<ApiResponse<DeviceListResponse>> fetchList();

    /** One device's record: {"sn": sn}. */
    @POST("api/device/info")
    Observable<ApiResponse<DeviceRecord>> sendSn(@Body RequestBody body);

    /** Email sign-up. */
    @POST("api/user/email/register")
    Observable<ApiResponse<StatusResult>> postMap(@Body RequestBody body);

    /** Push token registration. */
    @POST("api/user/push/register")
    Observable<ApiResponse> postObject(@Body RequestBody body);

    /**
     * A page of a device's event history. The body's fields are built by the caller.
     */
    @POST("api/device/history/list")
    Observable<ApiResponse<HistoryResponse>> postBean(@Body RequestBody body);

    /** Sends a verification code by mail. */
    @POST("api/user/email/verify_code")
    Observable<ApiResponse> postForm(@Body RequestBody body);

    /**
     * Same endpoint as fetchList, parsed as DeviceListResult.
     */
    @GET("api/device/list")
    Observable<ApiResponse<DeviceListResult>> fetchInfo();

    /** The dates that have events. */
    @POST("api/device/history/dates")
    Observable<ApiResponse<ArrayList<HistoryItem>>> fetchHistoryList(@Body RequestBody body);

    /** Sign-in with account and password. */
    @POST("api/user/login_password")
    Observable<ApiResponse<StatusResult>> postQuery(@Body RequestBody body);

    /** Sign-up with phone and password. */
    @POST("api/user/register")
    Observable<ApiResponse<StatusResult>> postParams(@Body RequestBody body);

    /** Password reset with a mailed code. */
    @POST("api/user/password/reset")
    Observable<ApiResponse<StatusResult>> postFilter(@Body RequestBody body);

    /** Sign-in with phone and SMS code. */
    @POST("api/user/login")
    Observable<ApiResponse<StatusResult>> postAction(@Body RequestBody body);

    /** Renames the device with the serial number path. */
    @POST("api/device/{sn}/update")
    Observable<ApiResponse> postWithPath(@Path("sn") String path, @Body RequestBody body);

    /**
     * Profile update; the payload is left untyped.
     */
    @POST("api/user/profile")
    Observable<ApiResponse> updateProfile(@Body RequestBody body);

    /**
     * Identical to fetchInfo: same path and same payload type.
     */
    @GET("api/device/list")
    Observable<ApiResponse<DeviceListResult>> fetchSummary();

    /**
     * The signed-in user's info.
     */
    @GET("api/user/info")
    Observable<ApiResponse<UserInfoResponse>> fetchDetails();

    /** Deletes a device: {"sn": sn}. */
    @POST("api/device/delete")
    Observable<ApiResponse> postUpdate(@Body RequestBody body);

    /** Sends a sign-in code by SMS. */
    @POST("api/user/sms_code")
    Observable<ApiResponse> sendSmsCode(@Body RequestBody body);
}
