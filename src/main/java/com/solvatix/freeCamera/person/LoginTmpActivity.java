package com.solvatix.freeCamera.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixlelio.common.base.BaseMvpActivity;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMLoginBean;
import com.solvatix.freeCamera.person.presenter.LoginTmpPresenter;
import com.solvatix.freeCamera.person.view.LoginTmpView;

import unnamed.ApiResponse;
import unnamed.NativeValueStore;
import unnamed.RegisterPresenter;
import unnamed.RegisterView;
import unnamed.StatusResult;
import unnamed.ToastUtil;

/**
 * Test launcher's account screen: signs a phone account in with a password (LoginTmpPresenter)
 * or creates one (RegisterPresenter), and stores the token and phone the other screens use.
 */
public class LoginTmpActivity extends BaseMvpActivity<LoginTmpView, LoginTmpPresenter> implements LoginTmpView, RegisterView, View.OnClickListener {
    public EditText phoneEdit;
    public EditText passwordEdit;
    public RegisterPresenter registerPresenter = new RegisterPresenter();

    @Override
    public LoginTmpPresenter createPresenter() {
        return new LoginTmpPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_tmp;
    }

    @Override
    public void init() {
        registerPresenter.attachView(this);
        phoneEdit = findViewById(R.id.et_tmp_phone);
        passwordEdit = findViewById(R.id.et_tmp_password);
        findViewById(R.id.bt_tmp_login).setOnClickListener(this);
        findViewById(R.id.bt_tmp_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.login_tmp_input_hint), this);
            return;
        }
        if (v.getId() == R.id.bt_tmp_login) {
            presenter.login(phone, password);
        } else if (v.getId() == R.id.bt_tmp_register) {
            registerPresenter.register(phone, password);
        }
    }

    public final void signedIn(String token) {
        NativeValueStore.putString(App.instance, "token", token);
        NativeValueStore.putString(App.instance, "user_phone", phoneEdit.getText().toString().trim());
        ToastUtil.show(getString(R.string.login_tmp_signed_in), this);
        finish();
    }

    @Override
    public void onSuccess(XMBaseBean<XMLoginBean> base) {
        if (base.getCode() == 0 && base.getPayload() != null) {
            signedIn(base.getPayload().getAccessToken());
        } else {
            ToastUtil.show(getString(R.string.login_failure) + base.getCode(), this);
        }
    }

    @Override
    public void onFail() {
        ToastUtil.show(getString(R.string.no_internet), this);
    }

    @Override
    public void onResult(ApiResponse<StatusResult> response) {
        if (response.getCode() == 0 && response.getPayload() != null) {
            signedIn(response.getPayload().getAccessToken());
        } else {
            ToastUtil.show(getString(R.string.login_failure) + response.getCode(), this);
        }
    }

    @Override
    protected void onDestroy() {
        registerPresenter.detach();
        super.onDestroy();
    }
}
