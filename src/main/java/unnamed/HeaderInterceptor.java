/*
 * Rewrites each outgoing OkHttp request before passing it down the chain. Unless the request's
 * token header is exactly "ignore", it adds the stored "token" value as Authorization when that
 * value is non-empty. It then adds fixed JSON content-type and tenant headers and strips the token
 * header.
 */
package unnamed;

import android.text.TextUtils;

import com.solvatix.freeCamera.App;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    public String headerTag = "HttpHeader";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

         String token = chain.request().header("token");

        if (TextUtils.isEmpty(token) || ! "ignore".equals(token)) {
            //这里获取token令牌
            if (NativeValueStore.hasKey(App.instance, "token")) {
                String s = (String) NativeValueStore.get(App.instance, "token", "");
                if (! TextUtils.isEmpty(s)){
                    builder.addHeader("Authorization", s);
                }
            }
        }

        //这里设置的是全局header
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("X-Tenant", "YOUR_TENANT_ID");
        // The token header is read above only to decide on Authorization, and it is removed here
        // so it is not forwarded with the request.
        builder.removeHeader("token");

        return chain.proceed(builder.build());
    }
}
