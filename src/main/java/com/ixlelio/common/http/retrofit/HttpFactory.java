package com.ixlelio.common.http.retrofit;

import androidx.annotation.NonNull;

import com.ixlelio.common.http.okhttp.CallBack;
import com.ixlelio.common.http.okhttp.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import unnamed.cx1;
import unnamed.i82;
import unnamed.k02;
import unnamed.k82;
import unnamed.kf2;
import unnamed.kw1;
import unnamed.m82;
import unnamed.o72;
import unnamed.o82;
import unnamed.p72;
import unnamed.p82;
import unnamed.q82;
import unnamed.tw1;
import unnamed.ue2;
import unnamed.wf2;
import unnamed.ww1;
import unnamed.xe2;
import unnamed.xf2;
import unnamed.ze2;

public class HttpFactory {

    private static xe2.a gsonConverterFactory = xf2.f();
    private static ue2.a rxJavaCallAdapterFactory = wf2.d();
    /**
     * Built once and shared, so the client, interceptors and trust flag from the first
     * createBuilder call apply to all later ones.
     */
    private volatile kf2.b retrofit_builder;
    private HttpClient httpClient = new HttpClient();


    /**
     * 发送rxjava
     *
     */
    public static <T> void init(tw1<T> observable, final CallBack<T> callBack) {
        // Subscribes and delivers on the same k02 scheduler, then hands off through kw1.
        observable.E(k02.a())
                .G(k02.a())
                .x(kw1.b())
                .a(new ww1<T>() {
                    @Override
                    public void onSubscribe(cx1 d) {
                    }

                    @Override
                    public void onNext(T response) {
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // This call discards the message and does nothing for errors outside these
                        // two types.
                        if (!(e instanceof ze2) && !(e instanceof IOException)) {
                            e.getMessage();
                        }
                        // Every error reaches the callback; onCompleted is not called after an
                        // error.
                        callBack.onFailure(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        callBack.onCompleted();
                    }
                });
    }

    /**
     * 上传文件
     */
    public static void upload(k82 mediaType, String url, String path, final CallBack<String> callBack) {
        // The whole file at path becomes the request body, posted to url with the given media
        // type.
        p82 requestBody = p82.c(mediaType, new File(path));
        o82 request = new o82.a().m(url).i(requestBody).b();
        // A separate client with long timeouts for large files; it does not share the interceptors
        // or trust settings of HttpClient.
        m82.a builder = new m82.a();
        m82 client = builder.e(600, TimeUnit.SECONDS).O(200, TimeUnit.SECONDS)
                .Q(600, TimeUnit.SECONDS).c();
        client.newCall(request).V(new p72() {
            @Override
            public void onFailure(@NonNull o72 call, @NonNull IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull o72 call, @NonNull q82 response) {
                // Any status other than exactly 200, including other 2xx codes, fails with a null
                // Throwable, so callbacks must accept null.
                if (response.Q() != 200) {
                    callBack.onFailure(null);
                } else {
                    // Runs on the client's callback thread, not the caller's.
                    callBack.onSuccess(response.a().string());
                }
            }
        });
    }

    public kf2.b createBuilder(String url, i82... interceptors) {
        return createBuilder(url, false, interceptors);
    }

    public <T> T createHttp(String baseUrl, Class<T> clazz, i82... interceptors) {
        return createHttp(baseUrl, clazz, false, interceptors);
    }

    public kf2.b createBuilder(String url, boolean isTrustCertificate, i82... interceptors) {
        if (retrofit_builder == null) {
            retrofit_builder = new kf2.b()
                    .h(httpClient.build(isTrustCertificate, interceptors))
                    .a(rxJavaCallAdapterFactory)
                    .b(gsonConverterFactory);
        }
        // Only the base URL changes per call; everything else keeps its first configuration.
        retrofit_builder.c(url);
        return retrofit_builder;
    }

    public <T> T createHttp(String baseUrl, Class<T> clazz, boolean isTrustCertificate, i82... interceptors) {
        // isTrustCertificate and interceptors take effect only on the first call for this factory.
        return createBuilder(baseUrl, isTrustCertificate, interceptors).e().b(clazz);
    }
}
