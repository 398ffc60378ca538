package com.solvatix.freeCamera.person;

import android.content.Intent;
import android.view.View;

import com.ixlelio.common.base.BaseActivity;
import com.solvatix.freeCamera.R;

import org.greenrobot.eventbus.Subscribe;

import unnamed.EventBusHelper;
import unnamed.LoginSuccessEvent;

/**
 * The page before signing in: sign in or create an email account (LoginSignupActivity), or sign
 * in with a phone number (LoginActivity). It closes once an account has signed in.
 */
public class PreLoginSignupActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "PreLoginSignupActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_pre_login_signup;
    }

    @Override
    public void init() {
        EventBusHelper.register(this);
        findViewById(R.id.pre_login).setOnClickListener(this);
        findViewById(R.id.pre_signup).setOnClickListener(this);
        findViewById(R.id.pre_phone_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_login:
                LoginSignupActivity.start(this, LoginSignupActivity.MODE_LOGIN);
                break;
            case R.id.pre_signup:
                LoginSignupActivity.start(this, LoginSignupActivity.MODE_SIGNUP);
                break;
            case R.id.pre_phone_login: {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra(LoginActivity.TAG, TAG);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
