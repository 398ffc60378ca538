package com.solvatix.freeCamera.person;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.home.CheckActivity;

import org.greenrobot.eventbus.Subscribe;

import java.util.TimeZone;

import unnamed.ApiResponse;
import unnamed.EventBusHelper;
import unnamed.LoadingDialog;
import unnamed.LoginPresenter;
import unnamed.LoginSuccessEvent;
import unnamed.LoginView;
import unnamed.NativeValueStore;
import unnamed.StatusResult;
import unnamed.ToastUtil;

/**
 * Email account screen in three modes: sign in with email and password, sign up (the address is
 * verified with a mailed code), and reset a forgotten password with a mailed code. Once signed
 * in it stores the token and account, tells the other sign-in screens, and routes on like
 * LoginActivity (CheckActivity.startCheck).
 */
public class LoginSignupActivity extends CheckActivity implements LoginView, View.OnClickListener {
    public static String TAG = "LoginSignupActivity";
    public static final String EXTRA_MODE = "mode";
    public static final String MODE_LOGIN = "login";
    public static final String MODE_SIGNUP = "signup";
    public static final String MODE_FORGOT = "forgot";

    public LoginPresenter loginPresenter = new LoginPresenter();
    public LoadingDialog loadingDialog = new LoadingDialog();
    public String mode = MODE_LOGIN;
    public boolean signedIn = false;

    public TextView titleView;
    public EditText emailEdit;
    public EditText passwordEdit;
    public EditText confirmEdit;
    public EditText codeEdit;
    public TextView submitButton;
    public TextView switchButton;

    public static void start(Context context, String mode) {
        Intent intent = new Intent(context, LoginSignupActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_signup;
    }

    @Override
    public void init() {
        EventBusHelper.register(this);
        loginPresenter.attachView(this);
        titleView = findViewById(R.id.tv_signup_title);
        emailEdit = findViewById(R.id.et_email);
        passwordEdit = findViewById(R.id.et_signup_password);
        confirmEdit = findViewById(R.id.et_confirm_password);
        codeEdit = findViewById(R.id.et_email_code);
        submitButton = findViewById(R.id.bt_signup_submit);
        switchButton = findViewById(R.id.tv_switch_mode);
        for (int id : new int[]{R.id.bt_email_code, R.id.bt_signup_submit, R.id.tv_forgot_password, R.id.tv_switch_mode}) {
            findViewById(id).setOnClickListener(this);
        }
        String given = getIntent().getStringExtra(EXTRA_MODE);
        showMode(given == null ? MODE_LOGIN : given);
    }

    public final void showMode(String newMode) {
        mode = newMode;
        boolean login = MODE_LOGIN.equals(mode);
        titleView.setText(login ? R.string.login_email_title : MODE_SIGNUP.equals(mode) ? R.string.login_signup_title : R.string.login_forgot_title);
        passwordEdit.setHint(MODE_FORGOT.equals(mode) ? R.string.login_new_password_hint : R.string.login_password_hint);
        submitButton.setText(login ? R.string.login_sign_in : MODE_SIGNUP.equals(mode) ? R.string.login_sign_up : R.string.login_reset_password);
        switchButton.setText(login ? R.string.login_to_sign_up : R.string.login_to_sign_in);
        int codeRows = login ? View.GONE : View.VISIBLE;
        confirmEdit.setVisibility(codeRows);
        findViewById(R.id.email_code_row).setVisibility(codeRows);
        findViewById(R.id.tv_forgot_password).setVisibility(login ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        String email = emailEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.bt_email_code:
                if (checkEmail(email)) {
                    // 1: a code to verify a new account's address, 2: a code to reset the password.
                    loginPresenter.requestEmailVerify(email, "", MODE_SIGNUP.equals(mode) ? 1 : 2);
                }
                break;
            case R.id.bt_signup_submit:
                submit(email);
                break;
            case R.id.tv_forgot_password:
                showMode(MODE_FORGOT);
                break;
            case R.id.tv_switch_mode:
                showMode(MODE_LOGIN.equals(mode) ? MODE_SIGNUP : MODE_LOGIN);
                break;
            default:
                break;
        }
    }

    public final boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtil.show(getString(R.string.login_email_format_error), this);
            return false;
        }
        return true;
    }

    public final void submit(String email) {
        String password = passwordEdit.getText().toString();
        if (!checkEmail(email)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.login_password_empty), this);
            return;
        }
        if (MODE_LOGIN.equals(mode)) {
            loadingDialog.show(this, getString(R.string.waiting));
            String timeOffset = String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
            loginPresenter.loginWithPassword(email, loginPresenter.encodePassword(password), timeOffset);
            return;
        }
        String confirm = confirmEdit.getText().toString();
        String code = codeEdit.getText().toString().trim();
        if (!password.equals(confirm)) {
            ToastUtil.show(getString(R.string.login_password_differ), this);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(R.string.input_verify_hint), this);
            return;
        }
        loadingDialog.show(this, getString(R.string.waiting));
        if (MODE_SIGNUP.equals(mode)) {
            loginPresenter.registerWithEmail(email, loginPresenter.encodePassword(password), loginPresenter.encodePassword(confirm), "", code);
        } else {
            loginPresenter.forgotPassword(loginPresenter.encodePassword(confirm), loginPresenter.encodePassword(password), email, code);
        }
    }

    @Override
    public void onEmailVerifyResult(ApiResponse response) {
        if (response.getCode() == 0) {
            codeEdit.requestFocus();
            ToastUtil.show(getString(R.string.login_email_code_sent), this);
        } else {
            ToastUtil.show(getString(R.string.login_failure) + response.getCode(), this);
        }
    }

    @Override
    public void onEmailVerifyFailed() {
        ToastUtil.show(getString(R.string.no_internet), this);
    }

    @Override
    public void onLoginResult(ApiResponse<StatusResult> response) {
        signIn(response);
    }

    @Override
    public void onRegisterResult(ApiResponse<StatusResult> response) {
        signIn(response);
    }

    @Override
    public void onForgotPasswordResult(ApiResponse<StatusResult> response) {
        loadingDialog.dismiss();
        if (response.getCode() == 0) {
            ToastUtil.show(getString(R.string.login_password_reset_done), this);
            passwordEdit.setText("");
            showMode(MODE_LOGIN);
        } else {
            ToastUtil.show(getString(R.string.login_failure) + response.getCode(), this);
        }
    }

    @Override
    public void onLoginFailed() {
        onRequestFailed();
    }

    @Override
    public void onRegisterFailed() {
        onRequestFailed();
    }

    @Override
    public void onForgotPasswordFailed() {
        onRequestFailed();
    }

    public final void onRequestFailed() {
        loadingDialog.dismiss();
        ToastUtil.show(getString(R.string.no_internet), this);
    }

    /**
     * A signed-in reply stores the token and the account (kept under "user_phone", the key of the
     * user store), registers the push token, closes the other sign-in screens and runs the
     * start-up check; a refusal shows the server's code.
     */
    public final void signIn(ApiResponse<StatusResult> response) {
        if (response.getCode() != 0 || response.getPayload() == null) {
            loadingDialog.dismiss();
            ToastUtil.show(getString(R.string.login_failure) + response.getCode(), this);
            return;
        }
        String email = emailEdit.getText().toString().trim();
        NativeValueStore.putString(App.instance, "token", response.getPayload().getAccessToken());
        NativeValueStore.putString(App.instance, "user_phone", email);
        NativeValueStore.putString(App.instance, "loginType", "email");
        String userPushToken = NativeValueStore.getString(App.instance, "user_push_token");
        if (!TextUtils.isEmpty(userPushToken)) {
            loginPresenter.registerUserPush(userPushToken);
        }
        signedIn = true;
        EventBusHelper.post(new LoginSuccessEvent());
        loadingDialog.dismiss();
        startCheck(false);
    }

    /** Another screen signed in: this one closes. */
    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        if (!signedIn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        loginPresenter.detach();
        super.onDestroy();
    }
}
