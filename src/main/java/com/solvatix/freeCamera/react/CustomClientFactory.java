package com.solvatix.freeCamera.react;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import unnamed.d80;
import unnamed.j80;
import unnamed.m82;

/***
 * Network module client without timeouts that accepts any certificate and host name
 */
public class CustomClientFactory implements d80 {
  private static final String TAG = "OkHttpClientFactory";

  @Override
  public m82 createNewNetworkModuleClient() {

    try {
      X509TrustManager xtm = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
          return new X509Certificate[]{};
        }
      };

      SSLContext sslContext = SSLContext.getInstance("SSL");
      TrustManager[] xtmArray = new TrustManager[]{xtm};
      sslContext.init(null, xtmArray, new SecureRandom());
      SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
      m82.a builder = new m82.a();
      builder.e(0L, TimeUnit.MICROSECONDS)
              .O(0L, TimeUnit.MICROSECONDS)
              .Q(0L, TimeUnit.MICROSECONDS)
              .f(new j80());
      builder.P(sslSocketFactory, (X509TrustManager) xtmArray[0]);
      builder.M(new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
          return true;
        }
      });

      return builder.c();

    } catch (Exception e) {
      String message = e.getMessage();
      throw new RuntimeException(e);
    }
  }
}
