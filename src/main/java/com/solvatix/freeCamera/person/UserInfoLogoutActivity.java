package com.solvatix.freeCamera.person;

import android.content.Intent;
import android.view.View;

import com.ixlelio.common.base.BaseActivity;
import com.ixlelio.common.http.okhttp.CallBack;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.person.presenter.PersonWrap;
import com.solvatix.freeCamera.utils.UserInfoStore;

import unnamed.AppConfigHolder;
import unnamed.CallbackCleaner;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;

/**
 * Deletes the signed-in account: the server removes it, the stored user is cleared and the
 * sign-in screen opens in place of every screen.
 */
public class UserInfoLogoutActivity extends BaseActivity implements View.OnClickListener {
    public final PersonWrap personWrap = new PersonWrap();
    public final LoadingDialog loadingDialog = new LoadingDialog();

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info_logout;
    }

    @Override
    public void init() {
        findViewById(R.id.bt_delete_account).setOnClickListener(this);
        findViewById(R.id.logout_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout_back) {
            finish();
            return;
        }
        loadingDialog.show(this, getString(R.string.waiting));
        personWrap.detUserInfo(new CallBack<XMBaseBean>() {
            @Override
            public void onSuccess(XMBaseBean res) {
                loadingDialog.dismiss();
                if (res.getCode() == 0) {
                    onAccountDeleted();
                } else {
                    ToastUtil.show(getString(R.string.login_delete_fail) + res.getCode(), UserInfoLogoutActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                loadingDialog.dismiss();
                ToastUtil.show(getString(R.string.no_internet), UserInfoLogoutActivity.this);
            }

            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }
        });
    }

    public final void onAccountDeleted() {
        UserInfoStore.clearUserInfo();
        ToastUtil.show(getString(R.string.login_account_deleted), this);
        Intent intent = new Intent(this, AppConfigHolder.getInstance().usePreLogin ? PreLoginSignupActivity.class : LoginActivity.class);
        intent.putExtra(LoginActivity.TAG, "UserInfoLogoutActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
