/*
 * Retrofit turns each method into an HTTP call relative to the base address FCApiImpl supplies;
 * each returns an RxJava Observable of an XMBaseBean envelope whose type argument, when present,
 * is the payload type. @Body maps and beans are serialized by the converter of the Retrofit
 * instance, @Path values are substituted into the URL and @Query values become URL parameters.
 * With the Retrofit RxJava adapter, the request is sent when the Observable is subscribed.
 */
package com.solvatix.freeCamera.apiModel;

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
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The account and device calls of the app's API, as the FC client (FCApiImpl) makes them.
 */
public interface FCApi {
    @POST("api/user/sms_code")
    Observable<XMBaseBean> getPhoneCode(@Body Map<String, String> params);

    @POST("api/user/login")
    Observable<XMBaseBean<XMLoginBean>> login(@Body Map<String, String> params);

    @POST("api/user/login_password")
    Observable<XMBaseBean<XMLoginBean>> loginTmp(@Body Map<String, String> params);

    @GET("api/user/info")
    Observable<XMBaseBean<UserInfoBean>> userInfo();

    @POST("api/user/profile")
    Observable<XMBaseBean> updateUser(@Body Map<String, Object> params);

    @GET("api/user/avatar/upload_url")
    Observable<XMBaseBean<UploadImageUrlBean>> userHeadUrl();

    @POST("api/user/delete")
    Observable<XMBaseBean> delUser(@Body Map<String, String> params);

    @POST("api/user/push/register")
    Observable<XMBaseBean> userPushRegister(@Body Map<String, Object> params);

    @GET("api/device/list")
    Observable<XMBaseBean<XMDeviceListBean>> deviceList();

    @POST("api/device/info")
    Observable<XMBaseBean<XMDeviceInfoBean>> deviceInfo(@Body Map<String, String> params);

    @POST("api/device/{sn}/update")
    Observable<XMBaseBean> updateOTADeviceInfo(@Path("sn") String sn, @Body Map<String, String> params);

    @POST("api/device/delete")
    Observable<XMBaseBean> delOTADeviceInfo(@Body Map<String, String> params);

    @GET("api/device/bind_token/{token}")
    Observable<XMBaseBean<XMCheckBean>> checkToken(@Path("token") String token);

    @POST("api/device/bind")
    Observable<XMBaseBean<XMBindTokenBean>> bindToken(@Body Map<String, String> params);

    @GET("api/device/firmware")
    Observable<XMBaseBean<XMDeviceOtaListBean>> firmwareList(@Query("sn") String sn);

    @POST("api/device/history/dates")
    Observable<XMBaseBean<ArrayList<XMEventDate>>> existDates(@Body XMDeviceHistoryListPost post);

    @POST("api/device/history/list")
    Observable<XMBaseBean<XMDeviceHistoryList>> historyList(@Body XMDeviceHistoryListPost post);
}
