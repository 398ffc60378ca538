/*
 * Callbacks for phone-code login: one pair reports the verification-code request, with a numeric
 * code on failure, and the other reports the login.
 */
package com.solvatix.freeCamera.person.view;

import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMLoginBean;
import com.ixlelio.common.base.BaseView;

public interface LoginView extends BaseView {

    void phoneCodeSuccess(XMBaseBean base);
    void phoneCodeFail(int code);

    void loginSuccess(XMBaseBean<XMLoginBean> base);
    void loginFail();
}
