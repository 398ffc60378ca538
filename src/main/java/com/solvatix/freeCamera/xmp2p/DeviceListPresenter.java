/*
 * Turns view actions into Xmp2pWrap or FCApiImpl requests, each with an inline CallBack that hands
 * itself to CallbackCleaner.release in onCompleted. Only deviceList reports back to the view, and
 * only while isAttached holds; the other requests just log success or failure based on whether the
 * response code is zero. getXMDeviceExistDate stores the returned dates in xmEventDates, and
 * getXMDeviceHistoryList reads the first of them, so the exist-date call must succeed before a
 * history request is sent.
 */
package com.solvatix.freeCamera.xmp2p;

import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryListPost;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceInfoBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.solvatix.freeCamera.jalviViaBean.XMEventDate;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.http.okhttp.CallBack;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtil;
import unnamed.CallbackCleaner;

public class DeviceListPresenter extends BasePresenter<DeviceListView> {

    /**
     * One wrapper per presenter, shared by all requests except delUserID, which goes through
     * FCApiImpl.
     */
    private Xmp2pWrap xmp2pWrap = new Xmp2pWrap();

    /**
     * Public and written only by a successful exist-date response; a nonzero code leaves the
     * previous value in place.
     */
    public ArrayList<XMEventDate> xmEventDates;

    /**
     * The result goes to DeviceListView.deviceList on success and to deviceListFail on failure.
     */
    public void deviceList() {
        xmp2pWrap.deviceList(new CallBack<XMBaseBean<XMDeviceListBean>>() {
            @Override
            public void onSuccess(XMBaseBean<XMDeviceListBean> res) {

                String s = "deviceList==>" + res;

                // Checks attachment before view.get(), so a response that arrives after the view
                // detaches is dropped.
                if (isAttached()) {
                    view.get().deviceList(res);
                }

            }

            @Override
            public void onFailure(Throwable e) {

                String s = "e==>" + e;
                if (isAttached()) {
                    view.get().deviceListFail();
                }
            }

            // Each callback in this class hands itself to CallbackCleaner.release here.
            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }
        });
    }

    public void deviceInfo(String deviceSn) {
        xmp2pWrap.deviceInfo(deviceSn, new CallBack<XMBaseBean<XMDeviceInfoBean>>() {
            @Override
            public void onFailure(Throwable e) {
                LogUtil.log("获取失败：" + deviceSn);
            }

            @Override
            public void onSuccess(XMBaseBean res) {
                // A delivered response can still fail: code 0 counts as success, and any other
                // code logs the server message.
                if (res.getCode() == 0) {
                    LogUtil.log("获取成功：" + deviceSn);
                } else {
                    LogUtil.log("获取失败：" + res.getMsg());
                }
            }

            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }
        });
    }

    /**
     * Sends the rename for one serial; cameraName is also used in the log text.
     */
    public void updateOTADeviceInfo(String deviceSn, String cameraName) {
        xmp2pWrap.updateOTADeviceInfo(deviceSn, cameraName, new CallBack<XMBaseBean>() {
            @Override
            public void onFailure(Throwable e) {
                LogUtil.log("修改失败：" + cameraName);
            }

            @Override
            public void onSuccess(XMBaseBean res) {
                if (res.getCode() == 0) {
                    LogUtil.log("修改成功：" + cameraName);
                } else {
                    LogUtil.log("修改失败：" + res.getMsg());
                }
            }

            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }
        });
    }

    public void delOTADeviceInfo(String deviceSn) {
        xmp2pWrap.delOTADeviceInfo(deviceSn, new CallBack<XMBaseBean>() {
            // Failures are swallowed here, with no log and no view update.
            @Override
            public void onFailure(Throwable e) {
            }

            @Override
            public void onSuccess(XMBaseBean res) {
                if (res.getCode() == 0) {
                    LogUtil.log("删除设备成功：" + res.getCode());
                } else {
                    LogUtil.log("删除设备失败：" + res.getMsg());
                }
            }

            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }
        });
    }

    /**
     * The activity calls this only with a non-empty user_id.
     */
    public void delUserID(String userID) {
        // Uses the FCApiImpl singleton rather than the Xmp2pWrap instance.
        FCApiImpl.getInstance().delUserID(userID, new CallBack<XMBaseBean>() {
            @Override
            public void onFailure(Throwable e) {
            }

            @Override
            public void onSuccess(XMBaseBean res) {
                if (res.getCode() == 0) {
                    LogUtil.log("删除用户成功：" + res.getCode());
                } else {
                    LogUtil.log("删除用户失败：" + res.getMsg());
                }
            }

            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }
        });
    }

    /**
     * Same one-serial request body as the history call, but without count, time or date.
     */
    public void getXMDeviceExistDate(String deviceSn) {
        // Builds a request with a one-element sn_list holding deviceSn as the camera serial.
        XMDeviceHistoryListPost post = new XMDeviceHistoryListPost();
        List<XMDeviceHistoryListPost.SnListBean> snList = new ArrayList<>();
        XMDeviceHistoryListPost.SnListBean snListBean = new XMDeviceHistoryListPost.SnListBean();
        snListBean.setCamera_sn(deviceSn);
        snList.add(snListBean);
        post.setSn_list(snList);
        xmp2pWrap.getXMDeviceExistDate(post, new CallBack<XMBaseBean<ArrayList<XMEventDate>>>() {
            @Override
            public void onFailure(Throwable e) {
                LogUtil.log("获取失败：" + deviceSn);
            }

            @Override
            public void onSuccess(XMBaseBean<ArrayList<XMEventDate>> res) {
                if (res.getCode() == 0) {
                    // The payload may be null or empty; getXMDeviceHistoryList checks both before
                    // use.
                    xmEventDates = res.getPayload();
                    LogUtil.log("获取成功：" + res.getCode());
                } else {
                    LogUtil.log("获取失败：" + res.getMsg());
                }
            }

            @Override
            public void onCompleted() {
                CallbackCleaner.release(this);
            }
        });
    }

    public void getXMDeviceHistoryList(String deviceSn) {
        // Without stored dates the method returns silently and sends nothing.
        if (xmEventDates != null && xmEventDates.size() > 0) {
            XMDeviceHistoryListPost post = new XMDeviceHistoryListPost();
            List<XMDeviceHistoryListPost.SnListBean> snList = new ArrayList<>();
            XMDeviceHistoryListPost.SnListBean snListBean = new XMDeviceHistoryListPost.SnListBean();
            snListBean.setCamera_sn(deviceSn);
            snList.add(snListBean);
            post.setSn_list(snList);
            // Sets count to 20, search_time to the current time in milliseconds and event_date to
            // the first stored date; with dates [d1, d2], only d1 is sent.
            post.setCount(20);
            post.setSearch_time(System.currentTimeMillis());
            post.setEvent_date(xmEventDates.get(0).getEvent_date());
            xmp2pWrap.getXMDeviceHistoryList(post, new CallBack<XMBaseBean<XMDeviceHistoryList>>() {
                @Override
                public void onFailure(Throwable e) {
                    LogUtil.log("获取失败：" + deviceSn);
                }

                @Override
                public void onSuccess(XMBaseBean<XMDeviceHistoryList> res) {
                    // The returned history list is only logged, not stored or passed to the view.
                    if (res.getCode() == 0) {
                        LogUtil.log("获取成功：" + deviceSn);
                    } else {
                        LogUtil.log("获取失败：" + res.getMsg());
                    }
                }

                @Override
                public void onCompleted() {
                    CallbackCleaner.release(this);
                }
            });
        }
    }

}
