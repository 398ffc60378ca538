/*
 * Logs in with a phone number and password through FCApiImpl.loginTmp, with the region fixed to
 * CN, and passes the result to the LoginTmpView. Unlike the other presenters, it null-checks both
 * the view reference and its target rather than calling isAttached.
 */
package com.solvatix.freeCamera.person.presenter;

import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.person.view.LoginTmpView;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMLoginBean;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;

import java.util.HashMap;
import java.util.Map;

import unnamed.CallbackCleaner;

public class LoginTmpPresenter extends BasePresenter<LoginTmpView> {

    public void login(final String phone, final String pass) {
        Map<String, String> params = new HashMap<>();
        // The password is sent under the key password, whereas PersonWrap.login sends its second
        // value under verify.
        params.put("user_id", phone);
        params.put("password", pass);
        params.put("region", "CN");

        FCApiImpl.getInstance().loginTmp(params, new CallBack<XMBaseBean<XMLoginBean>>() {
            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }

            @Override
            public void onFailure(Throwable e) {
                String msg = "e==>" + e;
                // The view may be gone after detach, so it is checked before use.
                LoginTmpView v = view != null ? view.get() : null;
                if (v != null) v.onFail();
            }

            @Override
            public void onSuccess(XMBaseBean<XMLoginBean> xmBaseBean) {
                String msg = "register==>" + xmBaseBean;
                LoginTmpView v = view != null ? view.get() : null;
                if (v != null) v.onSuccess(xmBaseBean);
            }
        });
    }
}
