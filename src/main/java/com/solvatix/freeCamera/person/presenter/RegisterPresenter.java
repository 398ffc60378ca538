/*
 * Requests phone verification codes through PersonWrap and reports the results to an attached
 * RegisterView. Callbacks check isAttached before using the view and release themselves via
 * CallbackCleaner on completion. delUserInfo hands the caller's own callback to PersonWrap, so
 * that result never passes through the view.
 */
package com.solvatix.freeCamera.person.presenter;

import com.solvatix.freeCamera.person.view.RegisterView;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;

import unnamed.CallbackCleaner;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    private PersonWrap personWrap = new PersonWrap();

    public void delUserInfo(CallBack<XMBaseBean> delBack) {
        personWrap.detUserInfo(delBack);
    }

    public void registerPhone(String user, String nickName, String pass, String phone) {

    }

    public void register(String user, String nickName, String pass) {

    }

    public void phoneCode(String phone, String code, String nation) {
        personWrap.phoneCode(phone, code, nation, new CallBack<XMBaseBean>() {
            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }

            @Override
            public void onFailure(Throwable e) {
                String msg = "e==>" + e;
                if (isAttached()) view.get().phoneCodeFail();
            }

            @Override
            public void onSuccess(XMBaseBean xmBaseBean) {
                String msg = "register==>" + xmBaseBean;
                // Any response counts as success here, because isResult is not consulted, unlike
                // LoginPresenter.phoneCode.
                if (isAttached()) view.get().phoneCodeSuccess(xmBaseBean);
            }
        });
    }
}
