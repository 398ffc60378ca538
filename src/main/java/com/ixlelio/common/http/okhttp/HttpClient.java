/*
 * Builds OkHttp clients from one cached builder that has 10-second timeouts and, in debug builds,
 * body-level logging. build creates that builder on first use, then adds the caller's interceptors
 * and, if asked, a hostname verifier. Because the builder is kept on the instance, interceptors
 * from every build call pile up on it across calls.
 */
package com.ixlelio.common.http.okhttp;

import com.ixlelio.common.BuildConfig;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClient extends OkHttpClient {

    /**
     * Milliseconds, so 10000 gives 10 seconds each for read, write and connect.
     */
    private static final int DEFAULT_TIMEOUT = 10000;
    private OkHttpClient.Builder builder;

    public OkHttpClient build(boolean isTrustCertificate, Interceptor... interceptors) {
        if (builder == null) {
            createBuilder();
        }
        // A null varargs array is skipped; each interceptor is added as an application interceptor
        // to the shared builder.
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (isTrustCertificate) {
            // The installed verifier only delegates each hostname and session check to the default
            // HttpsURLConnection verifier.
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        return builder.build();

    }

    public OkHttpClient.Builder createBuilder() {
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");        //日志拦截器
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        // The logging interceptor is attached as a network interceptor only when
        // BuildConfig.isDebug is true; otherwise it is built and dropped.
        if (BuildConfig.isDebug) {
            builder.addNetworkInterceptor(loggingInterceptor);
        }
        return builder;
    }
}
