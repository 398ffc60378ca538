/*
 * Callbacks for registration and its phone verification code, where success passes the response
 * bean and failures carry nothing.
 */
package com.solvatix.freeCamera.person.view;

import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.ixlelio.common.base.BaseView;

public interface RegisterView extends BaseView {
    void registerSuccess(XMBaseBean base);
    void registerFail();

    void phoneCodeSuccess(XMBaseBean base);
    void phoneCodeFail();
}
