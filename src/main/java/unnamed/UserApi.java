/*
 * Builds the account requests as string maps and hands each to an ApiClient helper together with
 * the caller's observer, which receives the reply. Each call uses its own helper: postAction,
 * postMap, postQuery, postForm, postFilter or postObject. The SMS call instead subscribes the
 * service call directly through RxRequestHelper. Body key names are what the server reads, so
 * renaming a key changes the request.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The account calls (phone code sign-in, email sign-up and password, push registration) built
 * on ApiClient.
 */
public class UserApi {

    /** Sends a sign-in code by SMS to the phone. */
    public void sendVerifyCode(String phone, String countryCode, String region, ResultObserver<ApiResponse> observer) {
        Map<String, String> body = new HashMap<>();
        body.put("phone", phone);
        // The key "code" carries the country code here, not a verification code.
        body.put("code", countryCode);
        body.put("region", region);
        ApiClient client = ApiClient.getInstance();
        // The body is converted to JSON through the client before the service call.
        RxRequestHelper.subscribe(client.apiService.sendSmsCode(client.toJsonBody(body)), observer);
    }

    /** Signs in with the phone and the SMS code; the payload carries the access token. */
    public void login(String phone, String verifyCode, ResultObserver<ApiResponse<StatusResult>> observer) {
        Map<String, String> body = new HashMap<>();
        // The phone number goes under user_id, the same key that password sign-in uses for the
        // username.
        body.put("user_id", phone);
        body.put("verify", verifyCode);
        // The region is fixed to "CN" here, while sendVerifyCode sends the caller's region.
        body.put("region", "CN");
        ApiClient.getInstance().postAction(body, observer);
    }

    /** Creates an email account; code is the one mailed by getEmailVerify. */
    public void registerWithEmail(String email, String password, String confirmPassword, String passwordHint, String code, ResultObserver<ApiResponse<StatusResult>> observer) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        body.put("confirm_password", confirmPassword);
        body.put("password_hint", passwordHint);
        body.put("verify_code", code);
        // Both passwords are sent as given; any check that they match is left to the server.
        ApiClient.getInstance().postMap(body, observer);
    }

    public void loginWithPassword(String username, String password, String timeOffset, ResultObserver<ApiResponse<StatusResult>> observer) {
        Map<String, String> body = new HashMap<>();
        body.put("user_id", username);
        body.put("password", password);
        // The time offset is passed through as the caller's string, unchanged.
        body.put("time_offset", timeOffset);
        ApiClient.getInstance().postQuery(body, observer);
    }

    /** Mails a verification code to the address (tp: 1 sign-up, 2 password reset). */
    public void getEmailVerify(String email, String passwordHint, int tp, ResultObserver<ApiResponse> observer) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password_hint", passwordHint);
        // tp is sent as text; for example, 2 becomes "2".
        body.put("tp", String.valueOf(tp));
        ApiClient.getInstance().postForm(body, observer);
    }

    /** Sets a new password (newPassword, repeated in confirmPassword) with a mailed code. */
    public void forgotPassword(String confirmPassword, String newPassword, String username, String verifyCode, ResultObserver<ApiResponse<StatusResult>> observer) {
        Map<String, String> body = new HashMap<>();
        // The username goes under user_id, with the new password under password.
        body.put("user_id", username);
        body.put("password", newPassword);
        body.put("confirm_password", confirmPassword);
        body.put("verify_code", verifyCode);
        ApiClient.getInstance().postFilter(body, observer);
    }

    /** Registers the phone's push token for the signed-in user. */
    public void userPushRegister(String pushToken, ResultObserver<ApiResponse> observer) {
        // Object values are needed because release is sent as the number 1, not as text.
        Map<String, Object> body = new HashMap<>();
        body.put("push_token", pushToken);
        // The push method, app id and system are fixed values; only the token comes from the
        // caller.
        body.put("method", "Umeng");
        body.put("app_id", "com.solvatix.freeCamera");
        body.put("system", "Android");
        body.put("release", 1);
        ApiClient.getInstance().postObject(body, observer);
    }
}
