/*
 * Lazily created singleton that forwards each device and account request to the FCApiImpl
 * singleton unchanged; the caller's CallBack receives the result. Only updateOTADeviceInfo does
 * work of its own, packing the new camera name into a one-entry parameter map. The class adds no
 * threading or error handling, so callbacks arrive however FCApiImpl delivers them.
 */
package com.solvatix.freeCamera.xmp2p;

import com.ixlelio.common.http.okhttp.CallBack;
import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryListPost;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceInfoBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.solvatix.freeCamera.jalviViaBean.XMEventDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pass-through to FCApiImpl for the device list, device records, event history and avatar URL.
 */
public class Xmp2pWrap {
    public static Xmp2pWrap instance;

    /**
     * synchronized, so threads calling at the same moment all get the same instance.
     */
    public static synchronized Xmp2pWrap getInstance() {
        if (instance == null) {
            instance = new Xmp2pWrap();
        }
        return instance;
    }

    public void deviceList(CallBack<XMBaseBean<XMDeviceListBean>> callBack) {
        FCApiImpl.getInstance().deviceList(callBack);
    }

    public void deviceInfo(String deviceSn, CallBack<XMBaseBean<XMDeviceInfoBean>> callBack) {
        FCApiImpl.getInstance().deviceInfo(deviceSn, callBack);
    }

    /** The new name goes under "camera_name". */
    public void updateOTADeviceInfo(String sn, String cameraName, CallBack<XMBaseBean> callBack) {
        // A new map is built on every call. Only camera_name is sent, and HashMap lets a null name
        // pass through as a null value.
        Map<String, String> params = new HashMap<>();
        params.put("camera_name", cameraName);
        FCApiImpl.getInstance().updateOTADeviceInfo(sn, params, callBack);
    }

    public void delOTADeviceInfo(String sn, CallBack<XMBaseBean> callBack) {
        FCApiImpl.getInstance().delOTADeviceInfo(sn, callBack);
    }

    public void getXMDeviceExistDate(XMDeviceHistoryListPost post, CallBack<XMBaseBean<ArrayList<XMEventDate>>> callBack) {
        FCApiImpl.getInstance().getXMDeviceExistDate(post, callBack);
    }

    public void getXMDeviceHistoryList(XMDeviceHistoryListPost post, CallBack<XMBaseBean<XMDeviceHistoryList>> callBack) {
        FCApiImpl.getInstance().getXMDeviceHistoryList(post, callBack);
    }

    public void getUserHeadUrl(CallBack<XMBaseBean<UploadImageUrlBean>> callBack) {
        FCApiImpl.getInstance().getUserHeadUrl(callBack);
    }
}
