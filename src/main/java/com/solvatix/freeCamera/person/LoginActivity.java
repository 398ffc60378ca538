/*
 * Phone-number and verification-code login screen that passes input to a LoginPresenter and reacts
 * to its callbacks through the LoginView methods. Typing in the two fields recolors the send-code
 * and login buttons. Tapping send-code asks the presenter for a code and arms a 20 second timeout
 * on the shared handler; onCodeSent cancels that timeout and starts a 60 second countdown on the
 * button label. Tapping login checks network, phone format, code and the agreement toggle, shows a
 * loading dialog and calls the presenter; onLoginResult then stores the access token and phone and
 * continues after a one second delay. The send-code button's label doubles as its state, since
 * taps are accepted only while it shows one of the two idle labels.
 */
package com.solvatix.freeCamera.person;

import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.home.CheckActivity;
import com.solvatix.freeCamera.react.RNMainActivity;

import unnamed.PolicyClickableSpan;
import unnamed.ApiResponse;
import com.solvatix.freeCamera.videoedit.utils.ButtonUtils;
import unnamed.LoadingDialog;
import unnamed.LogUtil;
import unnamed.LoginPresenter;
import unnamed.StatusResult;
import unnamed.LoginView;
import unnamed.NativeValueStore;
import unnamed.NetworkUtil;
import unnamed.PhoneUtil;
import unnamed.ToastUtil;

public class LoginActivity extends CheckActivity implements LoginView, View.OnClickListener {
    public static String TAG = "LoginActivity";
    public EditText phoneEdit;
    public EditText passwordEdit;
    public ImageView agreeCheckBox;
    public TextView loginButton;
    public TextView sendCodeButton;
    /**
     * Counts taps on iv_test. It is reset to zero one second after the latest tap, so only a quick
     * run of taps reaches the threshold in onClick.
     */
    public int clickCount = 0;
    public LoadingDialog loadingDialog;
    /**
     * Single handler shared by the tap-count reset and the code-request timeout, so
     * removeCallbacks on it can cancel either pending runnable.
     */
    public final Handler handler = new Handler();

    /**
     * Held as fields so the same instances can be passed to removeCallbacks; a new lambda each
     * time would not match the one already posted.
     */
    public final Runnable resetClickRunnable = this::resetClickCount;
    public final Runnable codeTimeoutRunnable = this::onCodeTimeout;


    private void resetClickCount() {
        clickCount = 0;
    }

    /**
     * Fires 20 seconds after a code request unless onCodeSent removed it first; restoring the idle
     * label lets bt_send_code accept a new request.
     */
    private void onCodeTimeout() {
        if (sendCodeButton != null) {
            sendCodeButton.setText(getResources().getString(R.string.get_verify_code));
            ToastUtil.show(getResources().getString(R.string.auth_timeout), LoginActivity.this);
        }
    }


    /**
     * Created with the activity; init attaches this view to it before any click can start a
     * request.
     */
    public LoginPresenter presenter = new LoginPresenter();

    /**
     * 登录结果回调
     *
     * @param response
     */
    @Override
    public void onLoginResult(ApiResponse<StatusResult> response) {

        // Success needs both a zero code and a payload; anything else, including a zero code with
        // no payload, takes the failure branch.
        if (response.getCode() == 0 && response.getPayload() != null) {
            //登录成功，保存到本地一份
            userPhone = phoneEdit.getText().toString();
            NativeValueStore.putString(App.instance, "token", response.getPayload().getAccessToken());
            NativeValueStore.putString(App.instance, "user_phone", userPhone);

            // Push registration only runs when a push token was stored earlier under this key;
            // otherwise the empty token is just logged.
            String userPushToken = NativeValueStore.getString(App.instance, "user_push_token");
            if (!TextUtils.isEmpty(userPushToken)) {
                presenter.registerUserPush(userPushToken); // 只有在 userPushToken 不为空时才执行
            }else{
                LogUtil.v(TAG, "userPushToken 为空:");
            }

            // The dialog stays up one more second, then startCheck(false) runs on the main thread
            // through a new Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    startCheck(false);
                }
            }, 1000);
        } else {
            loadingDialog.dismiss();
            // The numeric response code is appended to the failure text so it shows in the toast.
            ToastUtil.show(getResources().getString(R.string.login_failure) + response.getCode(), LoginActivity.this);
            if (sendCodeButton != null) {
                sendCodeButton.setText(getResources().getString(R.string.get_verify_code));
            }

            // Cancelling stops any countdown started by onCodeSent; the label was already reset
            // just above.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void init() {

        // Must run before any click can reach presenter.login or sendVerifyCode, so that callbacks
        // have a view to report to.
        presenter.attachView(this);
        /* 输入手机号 */
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        /* 输入验证码 */
        passwordEdit = (EditText) findViewById(R.id.et_password);
        /* 同意协议复选框 */
        agreeCheckBox = (ImageView) findViewById(R.id.icon_agree);
        // The Boolean tag holds the agreement state, starting unchecked; onClick toggles it and
        // the login checks read it.
        agreeCheckBox.setTag(false);
        agreeCheckBox.setColorFilter(getResources().getColor(R.color.agreement_graycolor));

        /* 登录按钮 */

        loginButton = findViewById(R.id.tv_login);

        /* 获取验证码按钮 */
        sendCodeButton = findViewById(R.id.bt_send_code);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clickability and color follow phone validity on every edit; the login button is
                // refreshed too because its look depends on both fields.
                if (PhoneUtil.isPhoneNumber(s.toString())) {
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.brand_color));
                } else {
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setTextColor(getResources().getColor(R.color.home_gray_30));
                }
                refreshLoginButton();
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshLoginButton();
            }
        });

        setAgreementText();
    }

    /**
     * Tag true means at least one field is empty and selects the gray background. It only changes
     * the look, since onClick repeats the checks itself.
     */
    public final void refreshLoginButton() {
        String phone = phoneEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            loginButton.setTag(true);
        } else {
            loginButton.setTag(false);
        }
        loginButton.setBackgroundResource((Boolean) loginButton.getTag() ? R.drawable.bg_button_login_gray : R.drawable.bg_button_login);
    }

    public final void setAgreementText() {
        TextView agreementTextView = (TextView) findViewById(R.id.tv_agreement);

        String part1 = getString(R.string.text_view111);
        String part2 = getString(R.string.text_view222);
        String part3 = getString(R.string.text_view333);
        String part4 = getString(R.string.text_view444);

        // Four parts are joined by single spaces, and the span offsets below count those spaces.
        // For example, with parts of length 5, 4, 3 and 6 the text has 21 characters, the
        // agreement span covers 6 to 10 and the privacy span covers 15 to 21.
        SpannableString spannableString = new SpannableString(part1 + " " + part2 + " " + part3 + " " + part4);

        ClickableSpan clickableSpan1 = new PolicyClickableSpan(this, "agreement");
        spannableString.setSpan(clickableSpan1, part1.length() + 1, part1.length() + 1 + part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new PolicyClickableSpan(this, "privacy");
        spannableString.setSpan(clickableSpan2, part1.length() + 1 + part2.length() + 1 + part3.length() + 1, part1.length() + 1 + part2.length() + 1 + part3.length() + 1 + part4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementTextView.setText(spannableString);
        // LinkMovementMethod is what lets taps on the clickable spans reach them.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onCodeSent(ApiResponse response) {
        //获取验证码成功，开始倒计时
        if (passwordEdit != null) {
            passwordEdit.requestFocus();
        }

        //移除超时检查
        if (handler != null) {
            // The code arrived in time, so the pending 20 second timeout must not later reset the
            // label in the middle of the countdown.
            handler.removeCallbacks(codeTimeoutRunnable);
        }

        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismiss();
    }


    /**
     * 固定60s倒计时工具类
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick shows the idle label plus the remaining whole seconds; for example, 59000
            // ms gives "（59）" in full-width brackets. This text differs from both idle labels, so
            // bt_send_code ignores taps until onFinish restores the label.
            String string = getResources().getText(R.string.get_verify_code).toString() + "（" + millisUntilFinished / 1000 + "）";
            sendCodeButton.setText(string);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText(getResources().getString(R.string.get_verify_code));
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_agree: {
                // The tag is flipped first, and the icon and color filter are then read from the
                // new value, with filter 0 when checked.
                agreeCheckBox.setTag(!(Boolean) agreeCheckBox.getTag());
                agreeCheckBox.setImageResource((Boolean) agreeCheckBox.getTag() ? R.mipmap.icon_checkbox_ef : R.mipmap.icon_uncheckbox_ef);
                agreeCheckBox.setColorFilter((Boolean) agreeCheckBox.getTag() ? 0 : getResources().getColor(R.color.agreement_graycolor));
            }
            break;
            case R.id.tv_login: {
                // Network is checked before the double-click guard, so an offline tap still gets
                // its toast.
                if (!NetworkUtil.isConnected(true)) {
                    ToastUtil.show(getString(R.string.no_internet), LoginActivity.this);
                    return;
                }
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                String phoneNumber = phoneEdit.getText().toString();
                String verifyCode = passwordEdit.getText().toString();
                // Each failed check shows one toast and breaks out of the switch. The order is
                // empty phone, bad format, empty code, then agreement.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.show(getResources().getString(R.string.input_phone_hint), LoginActivity.this);
                    break;
                }
                if (!PhoneUtil.isPhoneNumber(phoneNumber)) {
                    ToastUtil.show(getResources().getString(R.string.phone_format_error), LoginActivity.this);
                    break;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show(getResources().getString(R.string.input_verify_hint), LoginActivity.this);
                    break;
                }

                Boolean isAgree = (Boolean) agreeCheckBox.getTag();
                if (!isAgree) {
                    ToastUtil.show(getResources().getString(R.string.agree_first), LoginActivity.this);
                    break;
                }

                // The dialog is created on first use and reused; onLoginResult and dismissLoading
                // close it.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                }
                loadingDialog.show(LoginActivity.this, getString(R.string.waiting));
                presenter.login(phoneNumber, verifyCode);
            }
            break;
            case R.id.bt_send_code: {
                if (!NetworkUtil.isConnected(true)) {
                    ToastUtil.show(getString(R.string.no_internet), LoginActivity.this);
                    return;
                }

                // A request is accepted only when the label is idle; while it shows the sending
                // text or a countdown, the tap does nothing.
                if (getResources().getString(R.string.get_verify_again).equals(sendCodeButton.getText().toString())
                        || getResources().getString(R.string.get_verify_code).equals(sendCodeButton.getText().toString())
                ) {
                    String phoneNumber = phoneEdit.getText().toString();
                    if (PhoneUtil.isPhoneNumber(phoneNumber)) {
                        sendCodeButton.setText(getResources().getString(R.string.auth_code_sending));
                        // Country code and name are fixed here for every request.
                        String countryCode = "86";
                        String countryName = "CN";
                        presenter.sendVerifyCode(phoneNumber, countryCode, countryName);
                        // Removing before posting leaves one pending timeout, restarted from this
                        // tap.
                        handler.removeCallbacks(codeTimeoutRunnable);
                        handler.postDelayed(codeTimeoutRunnable, 20 * 1000);
                    }
                }
            }
            break;
            case R.id.iv_test: {
                clickCount++;
                handler.removeCallbacks(resetClickRunnable);
                handler.postDelayed(resetClickRunnable, 1000);
                // Thirty taps, each within a second of the previous one, open the page "DevPage".
                // Further quick taps open it again because the count is not reset here.
                if (clickCount >= 30) {
                    RNMainActivity.startWithPage(this, "DevPage");
                }
            }
            break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onLoginError(int code) {
        // Two codes have their own messages; any other code is appended to the generic network
        // error text.
        if (code == 200101) {
            ToastUtil.show(getResources().getString(R.string.api_err_user_not_exist), LoginActivity.this);
        } else if (code == 200102) {
            ToastUtil.show(getResources().getString(R.string.api_err_pwd_not_match), LoginActivity.this);
        } else {
            ToastUtil.show(getResources().getString(R.string.network_error) + code, LoginActivity.this);
        }

        // Clearing the pending timeout and restoring the idle label lets the user request another
        // code.
        if (handler != null) {
            handler.removeCallbacks(codeTimeoutRunnable);
        }

        if (sendCodeButton != null) {
            sendCodeButton.setText(getResources().getString(R.string.get_verify_code));
        }
    }

}
