/*
 * Drives login, verification-code requests and push-token registration through one PersonWrap,
 * reporting results to an attached LoginView. Each callback checks isAttached before using the
 * view and releases itself via CallbackCleaner in onCompleted. Login and code requests report both
 * outcomes, while push registration reports neither.
 */
package com.solvatix.freeCamera.person.presenter;

import com.solvatix.freeCamera.person.view.LoginView;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMLoginBean;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;

import unnamed.CallbackCleaner;

public class LoginPresenter extends BasePresenter<LoginView> {


    public static String TAG = "LoginPresenter";

    /**
     * Created in the constructor, so every request from this presenter shares the same wrapper.
     */
    private PersonWrap personWrap;

    public LoginPresenter() {
        personWrap = new PersonWrap();

    }

    public void login(String username, String pass) {
        // PersonWrap clears the stored token before sending, so no earlier token survives a new
        // login attempt, whether it succeeds or fails.
        personWrap.login(username, pass, new CallBack<XMBaseBean<XMLoginBean>>() {
            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }

            @Override
            public void onFailure(Throwable e) {
                String msg = "e==>" + e;
                // The view is checked for attachment, since it may be detached when the response
                // arrives.
                if (isAttached()) {
                    view.get().loginFail();
                }
            }

            @Override
            public void onSuccess(XMBaseBean<XMLoginBean> xmBaseBean) {
                String msg = "register==>" + xmBaseBean;
                if (isAttached()) {
                    // The whole response is forwarded, and the view decides what the result means.
                    view.get().loginSuccess(xmBaseBean);
                }

            }
        });
    }

    public void phoneCode(String phone, String code, String nation) {
        personWrap.phoneCode(phone, code, nation, new CallBack<XMBaseBean>() {
            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }

            @Override
            public void onFailure(Throwable e) {
                if (isAttached()){
                    String msg = "e==>" + e;
                    // -1 is passed when the request itself failed; server rejections pass their
                    // own code in the else branch below.
                    view.get().phoneCodeFail(-1);
                }
            }

            @Override
            public void onSuccess(XMBaseBean xmBaseBean) {
                if (isAttached()){
                    // Success is decided by isResult rather than the code, unlike
                    // updateUserHeadUrl, which tests getCode() == 0.
                    if (xmBaseBean.isResult()) {
                        view.get().phoneCodeSuccess(xmBaseBean);
                        String msg = "e==>" + xmBaseBean;
                    } else {
                        String msg = "e==>" + xmBaseBean.getCode();
                        view.get().phoneCodeFail(xmBaseBean.getCode());
                    }
                }

            }
        });
    }

    public void userPushRegister(String token) {

        // Neither outcome reaches the view, so registration succeeds or fails silently.
        personWrap.userPushRegister(token, new CallBack<XMBaseBean>() {
            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }

            @Override
            public void onFailure(Throwable throwable) {
                String msg = "userPushRegister error e:" + throwable;
            }

            @Override
            public void onSuccess(XMBaseBean xmBaseBean) {
                String msg = "userPushRegister success res:" + xmBaseBean;
            }
        });
    }
}
