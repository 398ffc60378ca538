/*
 * Tests LoginInfoPresenter with a recording LoginInfoView against a BackendServer; before each
 * test a user is signed in directly through the server's state and the token is stored under
 * "token". Every view callback appends to replies, and reply(n) idles the main looper until n
 * answers have arrived. profile() reads the user back through ApiClient to check what the server
 * kept. The avatar test gets an upload address from the presenter, uploads one file to it twice
 * with AvatarUploader, and expects one upload to fail and the profile's avatar_time to match the
 * address's.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import standin.backend.BackendServer;

/** The profile presenter and the avatar upload against the backend stand-in, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoPresenterTest {
    BackendServer server;
    /**
     * Save outcomes are recorded as strings and a loaded address as the bean itself, so reply can
     * return either kind.
     */
    final List<Object> replies = new ArrayList<>();
    final LoginInfoView view = new LoginInfoView() {
        @Override
        public void onUpdateUserInfoSuccess() {
            replies.add("saved");
        }

        @Override
        public void onUpdateUserInfoFail() {
            replies.add("not saved");
        }

        @Override
        public void onHeadUrlLoaded(UploadImageUrlBean urlBean) {
            replies.add(urlBean);
        }

        @Override
        public void onUploadHeadUrlFail(String msg) {
            replies.add("no url: " + msg);
        }
    };
    final LoginInfoPresenter presenter = new LoginInfoPresenter();

    @Before
    public void signIn() throws Exception {
        server = new BackendServer();
        // start(0) returns the port it chose, which is used to build the base URL.
        System.setProperty(AppConfigHolder.API_BASE_URL_PROPERTY, "http://127.0.0.1:" + server.start(0) + "/");
        // The ApiClient singleton is cleared so it is rebuilt against this server.
        ApiClient.instance = null;
        server.state.sendSmsCode("13800138000");
        // Signing in through server.state skips HTTP; its payload is a Gson JsonObject that holds
        // access_token.
        JsonObject signedIn = (JsonObject) server.state.loginWithCode("13800138000", server.lastSmsCode("13800138000")).payload;
        NativeValueStore.putString(App.instance, "token", signedIn.get("access_token").getAsString());
        presenter.attachView(view);
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty(AppConfigHolder.API_BASE_URL_PROPERTY);
        // Also cleared afterwards, so no later test reuses a client bound to the stopped server.
        ApiClient.instance = null;
    }

    Object reply(int n) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each idling the main looper so callbacks
        // posted there run.
        for (int i = 0; i < 500 && replies.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly n answers are required, so an extra reply fails the test as well.
        assertEquals(n, replies.size());
        return replies.get(n - 1);
    }

    UserInfoResponse profile() throws InterruptedException {
        List<UserInfoResponse> got = new ArrayList<>();
        ApiClient.getInstance().fetchDetails(new ResultObserver<ApiResponse<UserInfoResponse>>() {
            @Override
            public void onResult(ApiResponse<UserInfoResponse> response) {
                got.add(response.getPayload());
            }
        });
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no answer came in time, get(0) on the empty list throws IndexOutOfBoundsException.
        return got.get(0);
    }

    @Test
    public void profileIsSavedOnTheServer() throws Exception {
        presenter.updateUserInfo("Ann", 1);
        assertEquals("saved", reply(1));
        assertEquals("Ann", profile().nick_name);
        assertEquals(1, profile().sex);
        // Sex 7 is refused, so the view gets onUpdateUserInfoFail as its second answer.
        presenter.updateUserInfo("Ann", 7);
        assertEquals("not saved", reply(2));
    }

    @Test
    public void avatarIsUploadedToTheAddressTheServerGives() throws Exception {
        presenter.requestHeadUrl();
        UploadImageUrlBean url = (UploadImageUrlBean) reply(1);
        File image = File.createTempFile("avatar", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        List<Object> uploads = new ArrayList<>();
        // One observer serves both uploads, recording the uploaded address on success and the
        // exception on failure.
        ResultObserver<String> observer = new ResultObserver<String>() {
            @Override
            public void onSuccess(String uploaded) {
                uploads.add(uploaded);
            }

            @Override
            public void onFailure(Throwable e) {
                uploads.add(e);
            }
        };
        AvatarUploader.upload(MediaType.parse("image/jpeg"), url.avatar_url, image.getPath(), observer);
        // The address serves one upload only.
        AvatarUploader.upload(MediaType.parse("image/jpeg"), url.avatar_url, image.getPath(), observer);
        // Waits until both uploads have reported.
        for (int i = 0; i < 500 && uploads.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(uploads.contains(url.avatar_url));
        // Which upload finishes first is not fixed, so the failure may sit in either position.
        assertTrue(uploads.get(0) instanceof Throwable || uploads.get(1) instanceof Throwable);
        // The matching avatar_time shows that the upload that succeeded updated the profile.
        assertEquals(url.avatar_time, profile().avatar_time);
        assertNotNull(profile().avatar_url);
    }
}
