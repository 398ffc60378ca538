package com.solvatix.freeCamera.bind.view;

import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.ixlelio.common.base.BaseView;

/**
 * The older bind finish screen as BindFinishPresenter reports to it: the device list, and the
 * outcome of naming the camera.
 */
public interface BindFinishView extends BaseView {
    void deviceList(XMBaseBean<XMDeviceListBean> deviceListBean);

    void deviceListFail();

    void cameraInfoSucc();

    void cameraInfoFail();
}
