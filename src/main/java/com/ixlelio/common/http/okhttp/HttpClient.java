package com.ixlelio.common.http.okhttp;

import com.ixlelio.common.BuildConfig;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import unnamed.i82;
import unnamed.m82;

public class HttpClient extends m82 {

    /**
     * Milliseconds, applied to each of the three builder timeouts in createBuilder.
     */
    private static final int DEFAULT_TIMEOUT = 10000;
    /**
     * Created lazily and kept, so interceptors added by every build call accumulate on the same
     * builder.
     */
    private m82.a builder;

    /**
     * Each call adds the given interceptors again, so repeated calls register duplicates on the
     * shared builder.
     */
    public m82 build(boolean isTrustCertificate, i82... interceptors) {
        if (builder == null) {
            createBuilder();
        }
        if (interceptors != null) {
            for (i82 interceptor : interceptors) {
                builder.a(interceptor);
            }
        }
        if (isTrustCertificate) {
            // This verifier delegates to the platform default hostname check.
            builder.M(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        return builder.c();

    }

    /**
     * The timeouts are reset on every call, but an existing builder is reused rather than
     * replaced.
     */
    public m82.a createBuilder() {
        if (builder == null) {
            builder = new m82.a();
        }
        builder.O(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.Q(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.e(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");        //日志拦截器
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        // The body-level logging interceptor is added only when BuildConfig.isDebug is set.
        if (BuildConfig.isDebug) {
            builder.b(loggingInterceptor);
        }
        return builder;
    }
}
