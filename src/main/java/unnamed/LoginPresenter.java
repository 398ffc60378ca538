/*
 * Presenter for the sign-in screens. Each public method sends one request through UserApi and
 * hands it a ResultObserver, whose onResult and onFailure pass the outcome on to the LoginView.
 * Every view call is guarded by isViewAttached before viewRef is read, so a reply arriving after
 * the view is gone is dropped. Each observer passes itself to RxObserverHelper.attach when it is
 * subscribed. registerUserPush is the one method that never reaches the view and only logs.
 */
package unnamed;

public class LoginPresenter extends BasePresenter<LoginView> {
    public static String TAG = "LoginPresenter";
    public final UserApi api = new UserApi();

    /**
     * Encodes the password with a PasswordEncoder built with a null argument. If building or
     * encoding throws, the stack trace is printed and the plain input is returned, so the result
     * may be unencoded.
     */
    public final String encodePassword(String psw) {
        String regPsw;
        try {
            PasswordEncoder disposeDec = new PasswordEncoder(null);
            regPsw = disposeDec.encode(psw);
        } catch (Exception e) {
            regPsw = psw;
            e.printStackTrace();
        }
        return regPsw;
    }

    /**
     * 用户注册
     */
    public void registerWithEmail(final String email, String password, String confirmPassword, String psw_hint, String code) {
        // Password, confirmation and code are logged as asterisks, while the email and hint are
        // logged as given.
        AppLog.log("=====", "registerWithEmail request==>" + email + " " + "***" + " " + "***" + " " + psw_hint + " " + "***");
        api.registerWithEmail(email, password, confirmPassword, psw_hint, code, new ResultObserver<ApiResponse<StatusResult>>() {
            @Override
            public void onFailure(Throwable e) {
                AppLog.log("=====", "registerWithEmail err==>" + e);
                // A reply can arrive after the view has detached; returning here avoids calling
                // into a view that is no longer there. Every callback below uses the same guard.
                if (!isViewAttached()) {
                    return;
                }
                viewRef.get().onRegisterFailed();
            }

            @Override
            public void onSubscribed() {
                RxObserverHelper.attach(this);
            }

            @Override
            public void onResult(ApiResponse<StatusResult> response) {
                AppLog.log("=====", "registerWithEmail==>" + response);
                if (!isViewAttached()) {
                    return;
                }
                viewRef.get().onRegisterResult(response);
            }
        });
    }

    /**
     * 密码登录
     */
    public void loginWithPassword(final String username, String password, final String timeoffs) {
        // Only the password is masked; the username and time offset are logged as given.
        AppLog.log("=====", "loginWithPassword request==>" + username + " " + "***" + " " + timeoffs);
        api.loginWithPassword(username, password, timeoffs, new ResultObserver<ApiResponse<StatusResult>>() {
            @Override
            public void onFailure(Throwable e) {
                AppLog.log("=====", "loginWithPassword err==>" + e);
                if (!isViewAttached()) {
                    return;
                }
                viewRef.get().onLoginFailed();
            }

            @Override
            public void onSubscribed() {
                RxObserverHelper.attach(this);
            }

            @Override
            public void onResult(ApiResponse<StatusResult> response) {
                AppLog.log("=====", "loginWithPassword==>" + response);
                if (!isViewAttached()) {
                    return;
                }
                viewRef.get().onLoginResult(response);
            }
        });
    }

    /**
     * 登录验证码获取
     */
    public void requestEmailVerify(final String email, String password_hint_q, int tp) {
        // This request carries no password or code, so all three arguments are logged as given.
        AppLog.log("=====", "getEmailVerify request==>" + email + " " + password_hint_q + " " + tp);
        api.getEmailVerify(email, password_hint_q, tp, new ResultObserver<ApiResponse>() {
            @Override
            public void onFailure(Throwable e) {
                AppLog.log("=====", "getEmailVerify err==>" + e);
                if (!isViewAttached()) {
                    return;
                }
                viewRef.get().onEmailVerifyFailed();
            }

            @Override
            public void onSubscribed() {
                RxObserverHelper.attach(this);
            }

            @Override
            public void onResult(ApiResponse response) {
                AppLog.log("=====", "getEmailVerify==>" + response);
                if (!isViewAttached()) {
                    return;
                }
                viewRef.get().onEmailVerifyResult(response);
            }
        });
    }

    /**
     * 忘记密码
     */
    public void forgotPassword(String psw_hint_a, String psw_hint_q, String username, String verify_code) {
        // The hint answer and the verify code are masked; the question and the username are logged
        // as given.
        AppLog.log("=====", "forgotPassword request==>" + "***" + " " + psw_hint_q + " " + username + " " + "***");
        api.forgotPassword(psw_hint_a, psw_hint_q, username, verify_code, new ResultObserver<ApiResponse<StatusResult>>() {
            @Override
            public void onFailure(Throwable e) {
                AppLog.log("=====", "forgotPassword err==>" + e);
                if (!isViewAttached()) {
                    return;
                }
                viewRef.get().onForgotPasswordFailed();
            }

            @Override
            public void onSubscribed() {
                RxObserverHelper.attach(this);
            }

            @Override
            public void onResult(ApiResponse<StatusResult> response) {
                AppLog.log("=====", "forgotPassword==>" + response);
                if (!isViewAttached()) {
                    return;
                }
                viewRef.get().onForgotPasswordResult(response);
            }
        });
    }

    /**
     * Registers the push client id with the server. Both success and failure are only logged and
     * no view call is made, so this works with no view attached.
     */
    public void registerUserPush(String clientId){
        api.userPushRegister(clientId, new ResultObserver<ApiResponse>() {
            @Override
            public void onFailure(Throwable e) {
                LogUtil.printWithTag(TAG, "userPushRegister error e:" + e);
            }

            @Override
            public void onSubscribed() {
                RxObserverHelper.attach(this);
            }

            @Override
            public void onResult(ApiResponse response) {
                LogUtil.printWithTag(TAG, "userPushRegister success res:" + response);
            }
        });
    }

    /**
     * Asks for a sign-in code by SMS. The view hears onCodeSent once the server has sent it,
     * onLoginError with the server's code when it refuses, and -1 when the request fails.
     */
    public void sendVerifyCode(String phone, String countryCode, String countryName) {
        api.sendVerifyCode(phone, countryCode, countryName, new ResultObserver<ApiResponse>() {
            @Override
            public void onFailure(Throwable e) {
                LogUtil.printWithTag(TAG, "sendVerifyCode err==>" + e);
                // Unlike onResult, this callback reports through onLoginError, never through
                // onCodeSent.
                if (isViewAttached()) {
                    viewRef.get().onLoginError(-1);
                }
            }

            @Override
            public void onSubscribed() {
                RxObserverHelper.attach(this);
            }

            @Override
            public void onResult(ApiResponse response) {
                if (!isViewAttached()) {
                    return;
                }
                // Only code 0 counts as sent; any other code is passed to onLoginError unchanged,
                // for example code 3 gives onLoginError(3).
                if (response.getCode() == 0) {
                    viewRef.get().onCodeSent(response);
                } else {
                    viewRef.get().onLoginError(response.getCode());
                }
            }
        });
    }

    /**
     * Signs in with the phone and its SMS code. The reply (token or refusal) goes to
     * onLoginResult; a failed request closes the loading dialog and reports -1.
     */
    public void login(String phone, String code) {
        api.login(phone, code, new ResultObserver<ApiResponse<StatusResult>>() {
            @Override
            public void onFailure(Throwable e) {
                LogUtil.printWithTag(TAG, "login err==>" + e);
                if (isViewAttached()) {
                    // The loading dialog is closed here on failure only; onResult does not call
                    // dismissLoading and leaves that to the view's onLoginResult.
                    viewRef.get().dismissLoading();
                    viewRef.get().onLoginError(-1);
                }
            }

            @Override
            public void onSubscribed() {
                RxObserverHelper.attach(this);
            }

            @Override
            public void onResult(ApiResponse<StatusResult> response) {
                // Every server reply, success or refusal, goes to onLoginResult; the code is not
                // checked here.
                if (isViewAttached()) {
                    viewRef.get().onLoginResult(response);
                }
            }
        });
    }
}
