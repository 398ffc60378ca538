/*
 * Builds the OkHttp client that the React Native network module uses for its requests. TLS goes
 * through a wrapper trust manager that hands server-certificate checks to the platform's default
 * trust manager, and the client carries React's cookie jar container. Any failure during setup is
 * rethrown unchecked.
 */
package com.solvatix.freeCamera.react;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import okhttp3.OkHttpClient;

/***
 * Network module client without timeouts that uses the platform certificate and host name checks
 */
public class CustomClientFactory implements OkHttpClientFactory {
  private static final String TAG = "OkHttpClientFactory";

  @Override
  public OkHttpClient createNewNetworkModuleClient() {

    try {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory load the platform's default trust store.
      tmf.init((KeyStore) null);
      // Takes the first trust manager and casts it, so a non-X509 one would throw, which the catch
      // below rethrows.
      final X509TrustManager defaultTm = (X509TrustManager) tmf.getTrustManagers()[0];
      X509TrustManager xtm = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
          // A chain the platform rejects raises CertificateException here, which aborts the
          // handshake.
          defaultTm.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
          return defaultTm.getAcceptedIssuers();
        }
      };

      SSLContext sslContext = SSLContext.getInstance("SSL");
      TrustManager[] xtmArray = new TrustManager[]{xtm};
      sslContext.init(null, xtmArray, new SecureRandom());
      SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      // In OkHttp a zero timeout means no limit, so the unit given here makes no difference.
      builder.connectTimeout(0L, TimeUnit.MICROSECONDS)
              .readTimeout(0L, TimeUnit.MICROSECONDS)
              .writeTimeout(0L, TimeUnit.MICROSECONDS)
              .cookieJar(new ReactCookieJarContainer());
      // OkHttp needs the same trust manager that built the socket factory, and xtmArray[0] is the
      // wrapper xtm.
      builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) xtmArray[0]);

      return builder.build();

    } catch (Exception e) {
      String message = e.getMessage();
      throw new RuntimeException(e);
    }
  }
}
