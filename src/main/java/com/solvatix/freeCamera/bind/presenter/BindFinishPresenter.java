/*
 * Relays the bind-finish screen's device-list request and camera-name update to network wrappers,
 * then passes each outcome to the attached BindFinishView. Every callback checks isAttached first,
 * so a reply that arrives after the view is gone is dropped. deviceList goes through the Xmp2pWrap
 * singleton, while the name update goes through a BindWrap that the presenter creates once.
 */
package com.solvatix.freeCamera.bind.presenter;

import com.solvatix.freeCamera.bind.view.BindFinishView;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.solvatix.freeCamera.xmp2p.Xmp2pWrap;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;

public class BindFinishPresenter extends BasePresenter<BindFinishView> {
    /**
     * Created in the constructor and reused for every updateOTADeviceInfo call of this presenter.
     */
    private BindWrap bindWrap;

    public BindFinishPresenter() {
        bindWrap = new BindWrap();
    }

    /**
     * Passes the whole wrapper bean to the view without checking any result flag inside it. Any
     * failure only triggers deviceListFail, with no error detail.
     */
    public void deviceList() {
        Xmp2pWrap.getInstance().deviceList(new CallBack<XMBaseBean<XMDeviceListBean>>() {
            @Override
            public void onFailure(Throwable e) {
                if (isAttached()) {
                    view.get().deviceListFail();
                }
            }

            @Override
            public void onSuccess(XMBaseBean<XMDeviceListBean> xmDeviceListBean) {
                if (isAttached()) {
                    view.get().deviceList(xmDeviceListBean);
                }
            }
        });
    }


    /**
     * Two cases end in cameraInfoFail: a transport failure, and a reply whose isResult() is false.
     * The view receives no data that tells them apart.
     */
    public void updateOTADeviceInfo(String sn, String cameraName) {
        bindWrap.updateOTADeviceInfo(sn, cameraName, new CallBack<XMBaseBean>() {
            @Override
            public void onFailure(Throwable e) {
                // As in deviceList, results are dropped unless the view is still attached.
                if (isAttached()) {
                    view.get().cameraInfoFail();
                }
            }

            @Override
            public void onSuccess(XMBaseBean callBackData) {
                // Returns before callBackData is read, so a detached view never sees it.
                if (!isAttached()) {
                    return;
                }
                if (callBackData.isResult()) {
                    view.get().cameraInfoSucc();
                } else {
                    view.get().cameraInfoFail();
                }
            }
        });
    }
}
