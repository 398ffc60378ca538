/*
 * Exercises the app's two HTTP client generations against a BackendServer started fresh on a free
 * port for each test: ApiClient, which answers through ResultObserver, and FCApiImpl, PersonWrap
 * and BindWrap, which answer through CallBack. Each test signs in by SMS code and stores the
 * returned access token under "token" in NativeValueStore; later signed-in requests depend on that
 * stored value. The Reply and Result helpers capture the single asynchronous answer and block in
 * MonitorScreensTest.await until it arrives, so the assertions run only after the callback has
 * fired.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixlelio.common.http.okhttp.CallBack;
import com.ixlelio.common.http.retrofit.HttpFactory;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.bind.presenter.BindWrap;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import com.solvatix.freeCamera.jalviViaBean.UserInfoBean;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMBindTokenBean;
import com.solvatix.freeCamera.jalviViaBean.XMLoginBean;
import com.solvatix.freeCamera.monitor.MonitorScreensTest;
import com.solvatix.freeCamera.person.presenter.PersonWrap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.HttpException;
import standin.backend.BackendServer;

/** The app's HTTP client layer (ApiClient / FCApiImpl generations) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * One server per test; setUp and tearDown pair its start and stop, so no port or server state
     * carries into the next test.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // Port 0 lets the server pick a free port, and baseUrl reflects the port it chose, which
        // is why the property is set only after start.
        server.start(0);
        System.setProperty(AppConfigHolder.API_BASE_URL_PROPERTY, server.baseUrl());
        // Clearing both singletons makes the next getInstance build a client for this test's base
        // URL instead of reusing one bound to an earlier server's port.
        ApiClient.instance = null;
        FCApiImpl.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps later test classes from inheriting a URL for a server that
        // is now stopped.
        System.clearProperty(AppConfigHolder.API_BASE_URL_PROPERTY);
    }

    /** Collects the one reply (or failure) of a request. */
    static class Reply<T> extends ResultObserver<T> {
        T value;
        Throwable error;

        @Override
        public void onResult(T t) {
            value = t;
        }

        @Override
        public void onFailure(Throwable e) {
            error = e;
        }

        /**
         * The wait ends only when value or error is non-null, so a success that delivers null does
         * not count as an answer.
         */
        Reply<T> await() {
            MonitorScreensTest.await(() -> value != null || error != null);
            return this;
        }
    }

    /**
     * Collects a CallBack answer, but unlike Reply it waits on completed, which onFailure and
     * onCompleted set and onSuccess does not.
     */
    static class Result<T> implements CallBack<T> {
        T value;
        Throwable error;
        boolean completed;

        @Override
        public void onSuccess(T data) {
            value = data;
        }

        @Override
        public void onFailure(Throwable e) {
            error = e;
            completed = true;
        }

        @Override
        public void onCompleted() {
            completed = true;
        }

        Result<T> await() {
            // Waiting on completed rather than value means that when onCompleted follows
            // onSuccess, value has already been stored before the assertions read it.
            MonitorScreensTest.await(() -> completed);
            return this;
        }
    }

    /** Signs in by phone and SMS code through UserApi and stores the token as LoginActivity does. */
    private String signIn(String phone) {
        UserApi api = new UserApi();
        // The double-brace anonymous subclass issues the request from its instance initializer and
        // passes itself as observer, so the Reply is registered before await runs.
        assertTrue(new Reply<ApiResponse>() {{ api.sendVerifyCode(phone, "86", "CN", this); }}.await().value.isResult());
        ApiResponse<StatusResult> login = new Reply<ApiResponse<StatusResult>>() {{
            api.login(phone, server.lastSmsCode(phone), this); }}.await().value;
        NativeValueStore.put(App.instance, "token", login.getPayload().getAccessToken());
        return login.getPayload().getUserId();
    }

    @Test
    public void signedInRequestsCarryTheTokenAndParseTheReply() {
        String userId = signIn("13800000001");
        // The profile is first updated to nickname "Ann" and sex 1, so the read that follows can
        // show the update round-tripped through the server.
        assertTrue(new Reply<ApiResponse>() {{ ApiClient.getInstance().updateProfile("Ann", 1, this); }}.await().value.isResult());

        UserInfoResponse user = new Reply<ApiResponse<UserInfoResponse>>() {{
            ApiClient.getInstance().fetchDetails(this); }}.await().value.getPayload();
        assertEquals(userId, user.user_id);
        assertEquals("Ann", user.nick_name);
        assertEquals(1, user.sex);
        assertFalse(user.checkUser());
    }

    @Test
    public void refusedTokenTakesTheUnauthorizedErrorPath() {
        signIn("13800000002");
        // Invalidating every token on the server makes the still-stored token be refused, sending
        // the client down its HTTP error path instead of the parse path.
        server.state.expireAllTokens();
        Reply<ApiResponse<UserInfoResponse>> reply = new Reply<ApiResponse<UserInfoResponse>>() {{
            ApiClient.getInstance().fetchDetails(this); }}.await();
        // A refused request reaches only onFailure, so value stays null and error is a retrofit
        // HttpException that carries the status code.
        assertNull(reply.value);
        assertEquals(401, ((HttpException) reply.error).code());
        // CheckActivity.isUnauthorized sends the user to sign-in on exactly this text.
        assertTrue(reply.error.toString().contains("401") && reply.error.toString().contains("Unauthorized"));
    }

    @Test
    public void tokenIgnoreHeaderLeavesTheAuthorizationOut() throws Exception {
        signIn("13800000003");
        // A bare OkHttpClient with only HeaderInterceptor isolates that interceptor's header
        // handling from the rest of ApiClient.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build();
        Request.Builder request = new Request.Builder().url(server.baseUrl() + "api/user/info");
        assertEquals(200, client.newCall(request.build()).execute().code());
        // The same request marked with token "ignore" gets 401, showing the server saw no
        // credentials once the marker was set.
        assertEquals(401, client.newCall(request.header("token", "ignore").build()).execute().code());
    }

    @Test
    public void callbackClientSignsInAndReadsTheProfile() {
        PersonWrap wrap = new PersonWrap();
        // phoneCode must run before login for the server to hold a code for this phone.
        Result<XMBaseBean> code = new Result<XMBaseBean>() {{ wrap.phoneCode("13800000004", "86", "CN", this); }}.await();
        assertTrue(code.value.isResult());
        Result<XMBaseBean<XMLoginBean>> wrong = new Result<XMBaseBean<XMLoginBean>>() {{
            // A wrong code "x" still comes back as a normal reply with isResult false, not through
            // onFailure, and the real code remains readable for the next login.
            wrap.login("13800000004", "x", this); }}.await();
        assertFalse(wrong.value.isResult());

        Result<XMBaseBean<XMLoginBean>> login = new Result<XMBaseBean<XMLoginBean>>() {{
            wrap.login("13800000004", server.lastSmsCode("13800000004"), this); }}.await();
        // FCApiImpl needs the token stored just as ApiClient does, so the profile read below is
        // made as the signed-in user.
        NativeValueStore.put(App.instance, "token", login.value.getPayload().getAccessToken());
        UserInfoBean user = new Result<XMBaseBean<UserInfoBean>>() {{ FCApiImpl.getInstance().userInfo(this); }}.await().value.getPayload();
        // The login bean and UserInfoBean spell the id differently (getUser_id and user_id), yet
        // both must name the same user.
        assertEquals(login.value.getPayload().getUser_id(), user.user_id);
    }

    @Test
    public void cameraBoundWithTheTokenJoinsTheDeviceList() {
        signIn("13800000005");
        BindToken token = new Reply<ApiResponse<BindToken>>() {{ ApiClient.getInstance().fetchPair("28800", "Asia/Shanghai", this); }}.await().value.getPayload();
        ApiResponse<CheckPayload> pending = new Reply<ApiResponse<CheckPayload>>() {{
            ApiClient.getInstance().fetchByKey(token.getBindToken(), this); }}.await().value;
        // Before any camera has bound the token, looking it up gives isResult false rather than a
        // failure.
        assertFalse(pending.isResult());

        Result<XMBaseBean<XMBindTokenBean>> bound = new Result<XMBaseBean<XMBindTokenBean>>() {{
            // BindWrap binds the pairing token to a device serial; after that, the same lookup
            // returns a CheckPayload that carries the device's serial.
            new BindWrap().bindToken(token.getBindToken(), "a1b2c3d4e5", this); }}.await();
        assertTrue(bound.value.isResult());
        CheckPayload check = new Reply<ApiResponse<CheckPayload>>() {{
            ApiClient.getInstance().fetchByKey(token.getBindToken(), this); }}.await().value.getPayload();
        DeviceListResponse list = new Reply<ApiResponse<DeviceListResponse>>() {{ ApiClient.getInstance().fetchList(this); }}.await().value.getPayload();
        // The freshly signed-in user had no devices, so exactly one entry shows the binding added
        // this camera to the user's list.
        assertEquals(1, list.getTotal());
        assertEquals(check.getDeviceSn(), list.getDeviceList().get(0).getDeviceSn());
    }

    @Test
    public void uploadedAvatarIsTheProfilesAvatarAndItsUrlIsUsedOnce() throws Exception {
        signIn("13800000006");
        // The server hands out an upload address together with an avatar_time; the profile is
        // later expected to report that same time.
        UploadImageUrlBean target = new Result<XMBaseBean<UploadImageUrlBean>>() {{
            FCApiImpl.getInstance().updateUserHeadUrl(this); }}.await().value.getPayload();
        File image = File.createTempFile("avatar", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Result<String> upload = new Result<>();
        HttpFactory.upload(MediaType.parse("image/jpeg"), target.avatar_url, image.getPath(), upload);
        // Waits on either field, so the wait ends whether HttpFactory.upload reports success
        // through onSuccess alone or through onCompleted.
        MonitorScreensTest.await(() -> upload.value != null || upload.completed);
        assertEquals("ok", upload.value);

        UserInfoResponse user = new Reply<ApiResponse<UserInfoResponse>>() {{ ApiClient.getInstance().fetchDetails(this); }}.await().value.getPayload();
        // A matching avatar_time ties the profile's avatar to this upload rather than to an older
        // one.
        assertEquals(target.avatar_time, user.avatar_time);
        // Downloading from the profile's avatar_url returns the five bytes written above, so the
        // stored image is the uploaded file.
        byte[] shown = new OkHttpClient().newCall(new Request.Builder().url(user.avatar_url).build()).execute().body().bytes();
        assertEquals(5, shown.length);
        // A second upload to the used address is refused: the callback gets a null error.
        Result<String> again = new Result<>();
        HttpFactory.upload(MediaType.parse("image/jpeg"), target.avatar_url, image.getPath(), again);
        // Either way completed is set, and neither a value nor an error object is delivered.
        MonitorScreensTest.await(() -> again.completed);
        assertNull(again.error);
        assertNull(again.value);
    }
}
