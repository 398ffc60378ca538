/*
 * Adapts FCApi to callbacks: each method builds the request values, gets the Observable from the
 * Retrofit interface and passes it with the callback to HttpFactory.init. One instance, created
 * lazily by getInstance, holds the FCApi proxy built in the constructor. Methods that take a few
 * plain values put them into a body map under the keys the server reads, so callers never build
 * those maps.
 */
package com.solvatix.freeCamera.apiModel;

import com.ixlelio.common.http.okhttp.CallBack;
import com.ixlelio.common.http.retrofit.HttpFactory;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import com.solvatix.freeCamera.jalviViaBean.UserInfoBean;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMBindTokenBean;
import com.solvatix.freeCamera.jalviViaBean.XMCheckBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryListPost;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceInfoBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceOtaListBean;
import com.solvatix.freeCamera.jalviViaBean.XMEventDate;
import com.solvatix.freeCamera.jalviViaBean.XMLoginBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfigHolder;
import unnamed.HeaderInterceptor;

/**
 * Account and device calls of the app's API for the presenters that take a CallBack; each result
 * is delivered on the main thread by HttpFactory.init.
 */
public class FCApiImpl {
    /**
     * Set on the first getInstance call; the field is public, so it can also be read directly and
     * is null before that.
     */
    public static FCApiImpl instance;
    public final FCApi api;

    public FCApiImpl() {
        // One of two base addresses is picked by the config's isDev flag and passed through
        // AppConfigHolder.apiBaseUrl, whose result is what the client uses.
        String url = AppConfigHolder.apiBaseUrl(AppConfigHolder.getConfig().isDev ? "https://api-dev.alpha.example" : "https://api-dev.beta.example");
        // HeaderInterceptor is installed on this client, so every call made through api passes
        // through it.
        api = new HttpFactory().createHttp(url, FCApi.class, true, new HeaderInterceptor());
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized FCApiImpl getInstance() {
        if (instance == null) {
            instance = new FCApiImpl();
        }
        return instance;
    }

    public void getPhoneCode(Map<String, String> params, CallBack<XMBaseBean> callBack) {
        // params is sent as given, with no keys added.
        HttpFactory.init(api.getPhoneCode(params), callBack);
    }

    public void login(Map<String, String> params, CallBack<XMBaseBean<XMLoginBean>> callBack) {
        HttpFactory.init(api.login(params), callBack);
    }

    public void loginTmp(Map<String, String> params, CallBack<XMBaseBean<XMLoginBean>> callBack) {
        HttpFactory.init(api.loginTmp(params), callBack);
    }

    public void userInfo(CallBack<XMBaseBean<UserInfoBean>> callBack) {
        HttpFactory.init(api.userInfo(), callBack);
    }

    /**
     * The name is sent as both nick_name and nice_name; gender goes as "sex".
     */
    public void updateUser(String username, int gender, CallBack<XMBaseBean> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("nick_name", username);
        params.put("nice_name", username);
        params.put("sex", gender);
        HttpFactory.init(api.updateUser(params), callBack);
    }

    public void updateUserHeadUrl(CallBack<XMBaseBean<UploadImageUrlBean>> callBack) {
        // updateUserHeadUrl and getUserHeadUrl make the same call; neither uploads an image, both
        // fetch an UploadImageUrlBean payload.
        HttpFactory.init(api.userHeadUrl(), callBack);
    }

    public void getUserHeadUrl(CallBack<XMBaseBean<UploadImageUrlBean>> callBack) {
        HttpFactory.init(api.userHeadUrl(), callBack);
    }

    /** Deletes the signed-in account. */
    public void delUserInfo(CallBack<XMBaseBean> callBack) {
        // An empty map is sent as the body.
        HttpFactory.init(api.delUser(new HashMap<>()), callBack);
    }

    /** Deletes the account with this user id, which must be the signed-in one. */
    public void delUserID(String userId, CallBack<XMBaseBean> callBack) {
        Map<String, String> params = new HashMap<>();
        // Same endpoint as delUserInfo, with user_id in the body.
        params.put("user_id", userId);
        HttpFactory.init(api.delUser(params), callBack);
    }

    public void userPushRegister(Map<String, Object> params, CallBack<XMBaseBean> callBack) {
        HttpFactory.init(api.userPushRegister(params), callBack);
    }

    public void deviceList(CallBack<XMBaseBean<XMDeviceListBean>> callBack) {
        HttpFactory.init(api.deviceList(), callBack);
    }

    public void deviceInfo(String sn, CallBack<XMBaseBean<XMDeviceInfoBean>> callBack) {
        Map<String, String> params = new HashMap<>();
        // The serial number goes in the body under "sn".
        params.put("sn", sn);
        HttpFactory.init(api.deviceInfo(params), callBack);
    }

    public void updateOTADeviceInfo(String sn, Map<String, String> params, CallBack<XMBaseBean> callBack) {
        // Unlike deviceInfo, the serial goes in the path and params is sent as given.
        HttpFactory.init(api.updateOTADeviceInfo(sn, params), callBack);
    }

    public void delOTADeviceInfo(String sn, CallBack<XMBaseBean> callBack) {
        Map<String, String> params = new HashMap<>();
        // The body holds only "sn".
        params.put("sn", sn);
        HttpFactory.init(api.delOTADeviceInfo(params), callBack);
    }

    public void checkToken(String deviceToken, CallBack<XMBaseBean<XMCheckBean>> callBack) {
        HttpFactory.init(api.checkToken(deviceToken), callBack);
    }

    public void bindToken(String deviceToken, String deviceId, CallBack<XMBaseBean<XMBindTokenBean>> callBack) {
        Map<String, String> params = new HashMap<>();
        // Posts the two values under bind_token and device_id.
        params.put("bind_token", deviceToken);
        params.put("device_id", deviceId);
        HttpFactory.init(api.bindToken(params), callBack);
    }

    public void firmwareList(String cameraSn, CallBack<XMBaseBean<XMDeviceOtaListBean>> callBack) {
        // cameraSn is sent as the sn query parameter.
        HttpFactory.init(api.firmwareList(cameraSn), callBack);
    }

    public void getXMDeviceExistDate(XMDeviceHistoryListPost post, CallBack<XMBaseBean<ArrayList<XMEventDate>>> callBack) {
        // Both history methods send the same post bean; this one returns the dates, the next one
        // the history list.
        HttpFactory.init(api.existDates(post), callBack);
    }

    public void getXMDeviceHistoryList(XMDeviceHistoryListPost post, CallBack<XMBaseBean<XMDeviceHistoryList>> callBack) {
        HttpFactory.init(api.historyList(post), callBack);
    }
}
