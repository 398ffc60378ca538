package com.solvatix.freeCamera.apiModel;

import com.solvatix.freeCamera.home.entity.SplashScreenBean;
import com.solvatix.freeCamera.utils.updateapp.AppVersion;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The content calls of the app's API: splash entries and app versions.
 */
public interface MXApi {
    @GET("api/splash/list")
    Observable<SplashScreenBean> splash();

    /** Versions newer than the given one, for the package type (1 = Android APK). */
    @GET("api/app/version")
    Observable<AppVersion> appVersion(@Query("version") String version, @Query("type") int type);
}
