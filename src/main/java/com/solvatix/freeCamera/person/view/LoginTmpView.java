/*
 * Callbacks for one login step, where success hands over the parsed login response and failure
 * carries no details.
 */
package com.solvatix.freeCamera.person.view;

import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMLoginBean;
import com.ixlelio.common.base.BaseView;

public interface LoginTmpView extends BaseView {
    void onSuccess(XMBaseBean<XMLoginBean> base);
    void onFail();
}
