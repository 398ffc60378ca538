/*
 * Turns account actions into FCApiImpl requests, building each request's parameter map and passing
 * the caller's callback straight through. It keeps no state of its own. Login is the only method
 * with a side effect before sending: it clears the stored token.
 */
package com.solvatix.freeCamera.person.presenter;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMLoginBean;
import com.ixlelio.common.http.okhttp.CallBack;
import unnamed.NativeValueStore;

import java.util.HashMap;
import java.util.Map;

public class PersonWrap {
    public void detUserInfo(CallBack<XMBaseBean> callBack) {
        FCApiImpl.getInstance().delUserInfo(callBack);
    }

    /**
     * @param phone    手机号
     * @param pass
     * @param callBack
     */
    public void login(String phone, String pass, CallBack<XMBaseBean<XMLoginBean>> callBack) {
        // The token is emptied before the request goes out, so it stays empty until something
        // stores a new one.
        NativeValueStore.put(App.mApp, "token", "");

        Map<String, String> params = new HashMap<>();
        params.put("user_id", phone);
        params.put("verify", pass);
        params.put("region", "CN");

        FCApiImpl.getInstance().login(params, callBack);

    }


    /**
     * @param phone
     * @param code
     * @param nation
     * @param callBack
     */
    public void phoneCode(String phone, String code, String nation, CallBack<XMBaseBean> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // The nation argument is sent under the key region.
        params.put("region", nation);

        FCApiImpl.getInstance().getPhoneCode(params, callBack);
    }



    /**
     * @param user
     * @param callBack delUserID
     */
    public void registerPhone(String user, CallBack<XMBaseBean> callBack) {
        // Sends the user value to delUserID; no registration parameters are built.
        FCApiImpl.getInstance().delUserID(user, callBack);

    }

    public void userPushRegister(String token, CallBack<XMBaseBean> callBack) {
        // Object values let release go in as the integer 1 alongside the string fields.
        Map<String, Object> params = new HashMap<>();
        params.put("push_token", token);
        params.put("method", "Umeng");
        params.put("app_id", "com.solvatix.freeCamera");
        params.put("system", "Android");
        params.put("release", 1);

        FCApiImpl.getInstance().userPushRegister(params, callBack);
    }
}
