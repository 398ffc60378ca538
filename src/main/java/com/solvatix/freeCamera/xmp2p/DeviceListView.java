/*
 * Callbacks the presenter uses to hand the device-list response, or a failure, to the screen.
 */
package com.solvatix.freeCamera.xmp2p;

import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.ixlelio.common.base.BaseView;

public interface DeviceListView extends BaseView {


    void deviceList(XMBaseBean<XMDeviceListBean> res);
    void deviceListFail();


}
