/*
 * Runs LoginPresenter against a BackendServer started fresh for each test, whose port reaches the
 * app as the API base URL system property. The static ApiClient.instance is cleared before and
 * after each test, so a client built for another test's address does not carry over. The anonymous
 * LoginView writes every callback into one of two lists, and reply(n) idles the Robolectric main
 * looper until those lists hold n entries between them. setUp must run in its order: start the
 * server, publish its address, reset the client, then attach the view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.BackendState;

/** The sign-in presenter's refused code request and its rules, against the backend stand-in (SignInTest runs its sign-in flows from the start). */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    BackendServer server;
    /**
     * Raw ApiResponse because the callbacks hand over differently typed responses and all of them
     * land here.
     */
    final List<ApiResponse> replies = new ArrayList<>();
    /**
     * Only onLoginError writes here; every other callback goes to replies.
     */
    final List<Integer> errors = new ArrayList<>();
    /**
     * Every callback except onLoginError appends its response to replies, so reply(n) counts
     * replies and errors together.
     */
    final LoginView view = new LoginView() {
        @Override
        public void onLoginResult(ApiResponse<StatusResult> response) {
            replies.add(response);
        }

        @Override
        public void onCodeSent(ApiResponse response) {
            replies.add(response);
        }

        @Override
        public void onLoginError(int code) {
            errors.add(code);
        }

        @Override
        public void onRegisterResult(ApiResponse<StatusResult> response) {
            replies.add(response);
        }

        @Override
        public void onEmailVerifyResult(ApiResponse response) {
            replies.add(response);
        }

        @Override
        public void onForgotPasswordResult(ApiResponse<StatusResult> response) {
            replies.add(response);
        }
    };
    /**
     * JUnit builds a new test instance per test, so each test gets its own presenter, attached to
     * the view in startBackend.
     */
    final LoginPresenter presenter = new LoginPresenter();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer();
        // The port that server.start(0) returns becomes the base URL.
        System.setProperty(AppConfigHolder.API_BASE_URL_PROPERTY, "http://127.0.0.1:" + server.start(0) + "/");
        ApiClient.instance = null;
        presenter.attachView(view);
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty(AppConfigHolder.API_BASE_URL_PROPERTY);
        ApiClient.instance = null;
    }

    /** Runs the main looper until n replies (or errors) have come back. */
    ApiResponse<StatusResult> reply(int n) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and a looper idle (about 5 s); the loop ends as soon
        // as n results have come back.
        for (int i = 0; i < 500 && replies.size() + errors.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails both on a timeout and when more than n results arrived.
        assertEquals(n, replies.size() + errors.size());
        // The latest reply, or null when only errors came back, as in the refused-code test.
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    @Test
    public void refusedCodeRequestReportsTheServersCode() throws Exception {
        // The presenter must pass the server's BAD_REQUEST to onLoginError as a bare code, not as
        // a reply.
        presenter.sendVerifyCode("12", "86", "CN");
        reply(1);
        assertEquals(List.of(BackendState.BAD_REQUEST), errors);
    }

    @Test
    public void passwordIsSentEncoded() {
        // The encoding must hide the plain text and be deterministic: the same input gives the
        // same output.
        assertFalse(presenter.encodePassword("secret").contains("secret"));
        assertEquals(presenter.encodePassword("secret"), presenter.encodePassword("secret"));
    }

    @Test
    public void phoneNumberCheck() {
        // Only the 11-digit number starting with 1 passes; empty, null, 10 digits, a leading 2 and
        // a letter are all refused.
        assertTrue(PhoneUtil.isPhoneNumber("13800138000"));
        assertFalse(PhoneUtil.isPhoneNumber(""));
        assertFalse(PhoneUtil.isPhoneNumber(null));
        assertFalse(PhoneUtil.isPhoneNumber("1380013800"));
        assertFalse(PhoneUtil.isPhoneNumber("23800138000"));
        assertFalse(PhoneUtil.isPhoneNumber("1380013800a"));
    }
}
