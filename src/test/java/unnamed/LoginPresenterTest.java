package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/** The sign-in presenter's calls against the backend stand-in, as the sign-in screens make them. */
@RunWith(RobolectricTestRunner.class)
public class LoginPresenterTest {
    BackendServer server;
    final List<ApiResponse> replies = new ArrayList<>();
    final List<Integer> errors = new ArrayList<>();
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
    final LoginPresenter presenter = new LoginPresenter();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer();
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
        for (int i = 0; i < 500 && replies.size() + errors.size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, replies.size() + errors.size());
        return replies.isEmpty() ? null : replies.get(replies.size() - 1);
    }

    @Test
    public void phoneSignsInWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        presenter.sendVerifyCode("13800138000", "86", "CN");
        assertEquals(0, reply(1).getCode());
        String code = server.lastSmsCode("13800138000");
        presenter.login("13800138000", code.equals("000000") ? "111111" : "000000");
        assertEquals(BackendState.WRONG_CODE, reply(2).getCode());
        presenter.login("13800138000", code);
        ApiResponse<StatusResult> signedIn = reply(3);
        assertEquals(0, signedIn.getCode());
        assertNotNull(signedIn.getPayload().getAccessToken());
    }

    @Test
    public void refusedCodeRequestReportsTheServersCode() throws Exception {
        presenter.sendVerifyCode("12", "86", "CN");
        reply(1);
        assertEquals(List.of(BackendState.BAD_REQUEST), errors);
    }

    @Test
    public void emailAccountIsVerifiedSignedInAndItsPasswordReset() throws Exception {
        String mail = "ann@example.com";
        presenter.requestEmailVerify(mail, "", 1);
        reply(1);
        presenter.registerWithEmail(mail, presenter.encodePassword("pw1"), presenter.encodePassword("pw1"), "", server.lastMailCode(mail));
        assertNotNull(reply(2).getPayload().getAccessToken());
        presenter.requestEmailVerify(mail, "", 2);
        reply(3);
        presenter.forgotPassword(presenter.encodePassword("pw2"), presenter.encodePassword("pw2"), mail, server.lastMailCode(mail));
        assertEquals(0, reply(4).getCode());
        presenter.loginWithPassword(mail, presenter.encodePassword("pw1"), "0");
        assertEquals(BackendState.WRONG_PASSWORD, reply(5).getCode());
        presenter.loginWithPassword(mail, presenter.encodePassword("pw2"), "0");
        assertNotNull(reply(6).getPayload().getAccessToken());
    }

    @Test
    public void passwordIsSentEncoded() {
        assertFalse(presenter.encodePassword("secret").contains("secret"));
        assertEquals(presenter.encodePassword("secret"), presenter.encodePassword("secret"));
    }

    @Test
    public void phoneNumberCheck() {
        assertTrue(PhoneUtil.isPhoneNumber("13800138000"));
        assertFalse(PhoneUtil.isPhoneNumber(""));
        assertFalse(PhoneUtil.isPhoneNumber(null));
        assertFalse(PhoneUtil.isPhoneNumber("1380013800"));
        assertFalse(PhoneUtil.isPhoneNumber("23800138000"));
        assertFalse(PhoneUtil.isPhoneNumber("1380013800a"));
    }
}
