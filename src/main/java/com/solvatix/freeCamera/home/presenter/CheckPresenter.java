/*
 * Issues three independent requests and forwards each outcome to the attached CheckView: the
 * device list through Xmp2pWrap, splash data through MXApiImpl, and user info through FCApiImpl.
 * Each callback checks mView before using it, because the view may have detached before the
 * response arrives. Each callback also releases itself through CallbackCleaner in onCompleted. No
 * state is shared between the calls, so they can be made in any order.
 */
package com.solvatix.freeCamera.home.presenter;

import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.apiModel.MXApiImpl;
import com.solvatix.freeCamera.home.entity.SplashScreenBean;
import com.solvatix.freeCamera.home.view.CheckView;
import com.solvatix.freeCamera.jalviViaBean.UserInfoBean;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.solvatix.freeCamera.xmp2p.Xmp2pWrap;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;
import com.ixlelio.common.utils.NetworkUtil;

import unnamed.CallbackCleaner;

public class CheckPresenter extends BasePresenter<CheckView> {

  /**
   * 获取设备列表数据
   */
  public void deviceList() {
    Xmp2pWrap.getInstance().deviceList(new CallBack<XMBaseBean<XMDeviceListBean>>() {

      @Override
      public void onFailure(Throwable e) {
        if (mView != null) {
          ((CheckView) mView).deviceListFail(e);
        }
      }

      @Override
      public void onSuccess(XMBaseBean<XMDeviceListBean> data) {
        if (mView != null) {
          ((CheckView) mView).deviceList(data);
        }
      }

      @Override
      public void onCompleted() {
        CallbackCleaner.release(this);
      }

    });
  }

  public void splash() {
    // The request is sent only when NetworkUtil.netState(false) returns false; when it returns
    // true, the view gets splashListFail at once and no call is made.
    if (!NetworkUtil.netState(false)) {
      MXApiImpl.getInstance().splash(new CallBack<SplashScreenBean>() {
        @Override
        public void onFailure(Throwable e) {
          if (mView != null) {
            ((CheckView) mView).splashListFail();
          }
        }
        @Override
        public void onSuccess(SplashScreenBean data) {
          // Only the data field of the bean is passed on to the view, not the wrapper.
          if (mView != null) {
            ((CheckView) mView).splashList(data.data);
          }
        }
        @Override
        public void onCompleted() {
          CallbackCleaner.release(this);
        }
      });
    } else {
      if (mView != null) {
        ((CheckView) mView).splashListFail();
      }
    }
  }

  public void userInfo() {
    FCApiImpl.getInstance().userInfo(new CallBack<XMBaseBean<UserInfoBean>>() {
      @Override
      public void onFailure(Throwable e) {
        if (mView != null) {
          ((CheckView) mView).userInfoFail(e);
        }
      }

      @Override
      public void onSuccess(XMBaseBean<UserInfoBean> data) {
        if (mView != null) {
          // A response that arrives with isResult false is reported as a failure through a bare
          // Throwable with no message, so userInfoFail receives both transport errors and
          // server-side rejections.
          if (data.isResult()) {
            ((CheckView) mView).userInfoSucc(data.getPayload());
          } else {
            ((CheckView) mView).userInfoFail(new Throwable());
          }
        }
      }
      @Override
      public void onCompleted() {
        CallbackCleaner.release(this);
      }
    });
  }
}
