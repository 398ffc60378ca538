/*
 * Callbacks a view receives from a check step. User info, device list and splash list each have a
 * success method carrying the parsed result and a failure method; splashListFail gets no error
 * object.
 */
package com.solvatix.freeCamera.home.view;

import com.solvatix.freeCamera.home.entity.Splash;
import com.solvatix.freeCamera.jalviViaBean.UserInfoBean;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.ixlelio.common.base.BaseView;

import java.util.List;

public interface CheckView extends BaseView {
    void userInfoSucc(UserInfoBean entity);

    void userInfoFail(Throwable throwable);

    void deviceList(XMBaseBean<XMDeviceListBean> entity);

    void deviceListFail(Throwable throwable);

    void splashList(List<Splash> entity);

    void splashListFail();
}
