package com.solvatix.freeCamera.apiModel;

import com.ixlelio.common.http.okhttp.CallBack;
import com.ixlelio.common.http.retrofit.HttpFactory;
import com.solvatix.freeCamera.home.entity.SplashScreenBean;
import com.solvatix.freeCamera.utils.updateapp.AppVersion;

import unnamed.AppConfigHolder;
import unnamed.HeaderInterceptor;

/**
 * Content calls of the app's API (splash list, app version check).
 */
public class MXApiImpl {
    public static MXApiImpl instance;
    public final MXApi api;

    public MXApiImpl() {
        String url = AppConfigHolder.apiBaseUrl(AppConfigHolder.getConfig().isDev ? "https://api-dev.alpha.example" : "https://api-dev.beta.example");
        api = new HttpFactory().createHttp(url, MXApi.class, true, new HeaderInterceptor());
    }

    public static synchronized MXApiImpl getInstance() {
        if (instance == null) {
            instance = new MXApiImpl();
        }
        return instance;
    }

    public void splash(CallBack<SplashScreenBean> callBack) {
        HttpFactory.init(api.splash(), callBack);
    }

    public void PushAppVersion(String version, int type, CallBack<AppVersion> callBack) {
        HttpFactory.init(api.appVersion(version, type), callBack);
    }
}
