/*
 * Adapts bind calls to the FCApiImpl singleton. checkToken and bindToken forward their arguments
 * as they are, while updateOTADeviceInfo first packs the camera name into a map.
 */
package com.solvatix.freeCamera.bind.presenter;

import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMBindTokenBean;
import com.solvatix.freeCamera.jalviViaBean.XMCheckBean;
import com.ixlelio.common.http.okhttp.CallBack;

import java.util.HashMap;
import java.util.Map;

public class BindWrap {

    public void checkToken(String deviceToken, CallBack<XMBaseBean<XMCheckBean>> callBack) {
        FCApiImpl.getInstance().checkToken(deviceToken,callBack);
    }

    public void bindToken(String deviceToken, String deviceId, CallBack<XMBaseBean<XMBindTokenBean>> callBack) {
        FCApiImpl.getInstance().bindToken(deviceToken, deviceId, callBack);
    }

    /**
     * Builds a new one-entry map on each call, with cameraName under the key "camera_name". The
     * serial number is passed separately. HashMap accepts a null cameraName as the value.
     */
    public void updateOTADeviceInfo(String sn, String cameraName, CallBack<XMBaseBean> callBack) {
        Map<String, String> pathMap = new HashMap<>();
        pathMap.put("camera_name", cameraName);
        FCApiImpl.getInstance().updateOTADeviceInfo(sn, pathMap, callBack);
    }

}
