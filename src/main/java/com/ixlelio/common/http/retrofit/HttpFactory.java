/*
 * Gives callers two ways to make network calls: init subscribes to an RxJava Observable off the
 * main thread and passes its events to a CallBack on the main thread, and upload posts a file
 * through its own one-off OkHttp client. Retrofit services come from createHttp, which goes
 * through createBuilder. The first createBuilder call fixes the OkHttp client, call adapter and
 * Gson converter in a cached builder. Later calls only change its base URL, so the trust flag and
 * interceptors they pass have no effect.
 */
package com.ixlelio.common.http.retrofit;

import androidx.annotation.NonNull;

import com.ixlelio.common.http.okhttp.CallBack;
import com.ixlelio.common.http.okhttp.HttpClient;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpFactory {

    /**
     * Static factories shared by every HttpFactory instance: Gson converts bodies, and service
     * methods can return RxJava 3 types.
     */
    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJava3CallAdapterFactory.create();
    /**
     * Set once by createBuilder and reused afterwards; volatile makes the written reference
     * visible to other threads.
     */
    private volatile Retrofit.Builder retrofit_builder;
    /**
     * Each HttpFactory has its own HttpClient, whose OkHttp builder keeps settings across build
     * calls.
     */
    private HttpClient httpClient = new HttpClient();


    /**
     * 发送rxjava
     *
     */
    public static <T> void init(Observable<T> observable, final CallBack<T> callBack) {
        // Subscribes on Schedulers.io(); results are delivered on the main thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    // The Disposable is not stored, so this observer keeps no handle to cancel the
                    // subscription.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(T response) {
                        // Called once per emitted item; a Retrofit call Observable emits the
                        // single response body.
                        callBack.onSuccess(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!(e instanceof HttpException) && !(e instanceof IOException)) {
                            e.getMessage();
                        }
                        // Every error, whether an HTTP status, I/O or any other type, reaches
                        // onFailure. onCompleted does not follow, because an RxJava stream ends
                        // with either onError or onComplete.
                        callBack.onFailure(e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Runs only when the stream ends without an error.
                        callBack.onCompleted();
                    }
                });
    }

    /**
     * 上传文件
     */
    public static void upload(MediaType mediaType, String url, String path, final CallBack<String> callBack) {
        RequestBody requestBody = RequestBody.create(mediaType, new File(path));
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // A new client is made for each upload, separate from HttpClient, with long timeouts: 600
        // s for connect and write, 200 s for read.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder.connectTimeout(600, TimeUnit.SECONDS).readTimeout(200, TimeUnit.SECONDS)
                .writeTimeout(600, TimeUnit.SECONDS).build();
        // enqueue runs the call asynchronously, so both callbacks fire on an OkHttp worker thread,
        // not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callBack.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only status 200 counts as success. Any other code, such as 201 or 404, calls
                // onFailure with a null Throwable, so the CallBack must handle null.
                if (response.code() != 200) {
                    callBack.onFailure(null);
                } else {
                    // string() reads the whole body into memory and can throw IOException.
                    callBack.onSuccess(response.body().string());
                }
            }
        });
    }

    /**
     * Convenience overloads that pass isTrustCertificate as false.
     */
    public Retrofit.Builder createBuilder(String url, Interceptor... interceptors) {
        return createBuilder(url, false, interceptors);
    }

    public <T> T createHttp(String baseUrl, Class<T> clazz, Interceptor... interceptors) {
        return createHttp(baseUrl, clazz, false, interceptors);
    }

    public Retrofit.Builder createBuilder(String url, boolean isTrustCertificate, Interceptor... interceptors) {
        if (retrofit_builder == null) {
            retrofit_builder = new Retrofit.Builder()
                    .client(httpClient.build(isTrustCertificate, interceptors))
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .addConverterFactory(gsonConverterFactory);
        }
        // The base URL is reset on every call, so the shared builder holds the last URL given, and
        // Retrofit requires it to end with "/".
        retrofit_builder.baseUrl(url);
        return retrofit_builder;
    }

    public <T> T createHttp(String baseUrl, Class<T> clazz, boolean isTrustCertificate, Interceptor... interceptors) {
        // Builds a new Retrofit on each call and returns a proxy that implements the clazz
        // interface, whose methods send requests relative to baseUrl.
        return createBuilder(baseUrl, isTrustCertificate, interceptors).build().create(clazz);
    }
}
