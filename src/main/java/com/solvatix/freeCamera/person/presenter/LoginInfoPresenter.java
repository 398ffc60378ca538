/*
 * Runs three profile requests: fetching the head image URL, updating name and gender, and updating
 * the head URL. Each outcome is reported to the attached LoginInfoView. Every anonymous callback
 * checks isAttached before touching view, so responses that arrive after detach are dropped. Each
 * callback also releases itself through CallbackCleaner in onCompleted. Only updateUserHeadUrl
 * inspects the response code; the other success paths forward their result without checking it.
 */
package com.solvatix.freeCamera.person.presenter;

import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.person.view.LoginInfoView;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.xmp2p.Xmp2pWrap;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;

import unnamed.CallbackCleaner;

public class LoginInfoPresenter extends BasePresenter<LoginInfoView> {

    public static String TAG = "LoginInfoPresenter";

    public void getUserHeadUrl() {
        // Goes through Xmp2pWrap rather than FCApiImpl, and the payload is handed to the view
        // exactly as received.
        Xmp2pWrap.getInstance().getUserHeadUrl(new CallBack<XMBaseBean<UploadImageUrlBean>>() {
            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }

            @Override
            public void onFailure(Throwable e) {
                String msg = "e==>" + e;
                if (isAttached()) {
                    view.get().getUserHeadUrlFail();
                }
            }

            @Override
            public void onSuccess(XMBaseBean<UploadImageUrlBean> xmBaseBean) {
                String msg = "deviceList==>" + xmBaseBean;
                if (isAttached()) {
                    view.get().getUserHeadUrl(xmBaseBean.getPayload());
                }
            }
        });
    }


    public void updateUser(final String username, int gender) {
        FCApiImpl.getInstance().updateUser(username, gender, new CallBack<XMBaseBean>() {
            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }

            @Override
            public void onFailure(Throwable e) {
                String msg = "updateUser error:" + e;
                if (isAttached()) {
                    view.get().updateUserFail();
                }
            }

            @Override
            public void onSuccess(XMBaseBean res) {
                String msg = "updateUser onSuccess:" + res;
                if (isAttached()) {
                    // Success here only means the call did not fail, because the response code is
                    // not checked before updateUserSucc.
                    view.get().updateUserSucc();
                }
            }
        });
    }

    public void updateUserHeadUrl() {
        FCApiImpl.getInstance().updateUserHeadUrl(new CallBack<XMBaseBean<UploadImageUrlBean>>() {
            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }

            @Override
            public void onFailure(Throwable e) {
                String msg = "updateUserHeadUrl error:" + e;
                if (isAttached()) {
                    // A failed request passes an empty string, whereas a nonzero server code below
                    // passes res.getMsg().
                    view.get().uploadHeadUrlFail("");
                }
            }

            @Override
            public void onSuccess(XMBaseBean<UploadImageUrlBean> res) {
                String msg = "updateUserHeadUrl onSuccess:" + res;
                String attachedMsg = "updateUserHeadUrl onSuccess isAttached():" + isAttached();
                // Like the other callbacks, results that arrive after the view has detached are
                // dropped. A nonzero code is reported as a
                // failure with the server's message.
                if (!isAttached()) {
                    return;
                }
                if (res.getCode() == 0) {
                    view.get().uploadHeadUrl(res.getPayload());
                } else {
                    view.get().uploadHeadUrlFail(res.getMsg());
                }
            }
        });
    }
}
