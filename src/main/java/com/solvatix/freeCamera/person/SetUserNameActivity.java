package com.solvatix.freeCamera.person;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixlelio.common.base.BaseMvpActivity;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;

import unnamed.EventBusHelper;
import unnamed.LoginInfoPresenter;
import unnamed.LoginInfoView;
import unnamed.ToastUtil;
import unnamed.UserInfoEvent;

/**
 * Edits the nickname: saves it on the server with the current sex, then in the stored user, and
 * tells the other screens.
 */
public class SetUserNameActivity extends BaseMvpActivity<LoginInfoView, LoginInfoPresenter> implements LoginInfoView, View.OnClickListener {
    public EditText nameEdit;
    public UserInfo userInfo;
    public String newName;

    @Override
    public LoginInfoPresenter createPresenter() {
        return new LoginInfoPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_user_name;
    }

    @Override
    public void init() {
        userInfo = UserInfoStore.getStoredUserInfo();
        nameEdit = findViewById(R.id.et_user_name);
        nameEdit.setText(userInfo.user.getNickName());
        findViewById(R.id.bt_save_name).setOnClickListener(this);
        findViewById(R.id.name_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.name_back) {
            finish();
            return;
        }
        newName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil.show(getString(R.string.login_nickname_empty), this);
            return;
        }
        presenter.updateUserInfo(newName, userInfo.user.sex);
    }

    @Override
    public void onUpdateUserInfoSuccess() {
        userInfo.user.nickName = newName;
        UserInfoStore.saveUserInfo(userInfo);
        EventBusHelper.post(new UserInfoEvent(userInfo.user));
        finish();
    }

    @Override
    public void onUpdateUserInfoFail() {
        ToastUtil.show(getString(R.string.save_fail), this);
    }

    @Override
    public void onHeadUrlLoaded(UploadImageUrlBean urlBean) {
    }

    @Override
    public void onUploadHeadUrlFail(String msg) {
    }
}
