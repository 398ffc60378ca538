/*
 * Every method is an empty default. Sign-in, code sending, registration, email verification and
 * password reset hand over the full ApiResponse, so the screen reads the code itself, while the
 * Failed methods take no argument.
 */
package unnamed;

import com.ixlelio.common.base.BaseView;

/**
 * What the sign-in presenter (LoginPresenter) reports: the phone code sign-in (LoginActivity) and
 * the email account calls (the sign-up screens). Each screen overrides the replies of the calls
 * it makes; the others do nothing.
 */
public interface LoginView extends BaseView {
    /** The reply of a sign-in (code 0 with the access token in the payload, else refused). */
    default void onLoginResult(ApiResponse<StatusResult> response) {
    }

    /** The SMS code was sent. */
    default void onCodeSent(ApiResponse response) {
    }

    /** A code request was refused (the server's code) or failed (-1). */
    default void onLoginError(int code) {
    }

    /**
     * Empty by default, so a screen that shows no loading indicator needs no override.
     */
    default void dismissLoading() {
    }

    default void onLoginFailed() {
    }

    default void onRegisterResult(ApiResponse<StatusResult> response) {
    }

    default void onRegisterFailed() {
    }

    default void onEmailVerifyResult(ApiResponse response) {
    }

    default void onEmailVerifyFailed() {
    }

    default void onForgotPasswordResult(ApiResponse<StatusResult> response) {
    }

    default void onForgotPasswordFailed() {
    }
}
