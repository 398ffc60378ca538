/*
 * Thin presenter that hands token check and token bind calls straight to its BindWrap and passes
 * the caller's callback through unchanged. It never touches the view, so any attachment check is
 * left to the caller's callback.
 */
package com.solvatix.freeCamera.bind.presenter;

import com.solvatix.freeCamera.bind.view.BindView;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMBindTokenBean;
import com.solvatix.freeCamera.jalviViaBean.XMCheckBean;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;

public class BindPresenter extends BasePresenter<BindView> {

    private BindWrap bindWrap;

    public BindPresenter() {
        bindWrap = new BindWrap();
    }

    public void checkToken(String deviceToken, CallBack<XMBaseBean<XMCheckBean>> callBack) {
        bindWrap.checkToken(deviceToken, callBack);
    }

    /**
     * didMd5 is passed on as BindWrap's deviceId argument.
     */
    public void bindToken(String deviceToken, String didMd5, CallBack<XMBaseBean<XMBindTokenBean>> callBack) {
        bindWrap.bindToken(deviceToken, didMd5, callBack);
    }
}
