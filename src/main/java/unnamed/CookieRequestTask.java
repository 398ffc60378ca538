/*
 * Sends one network request once. Unless the task is cancelled first, it adds the stored cookie
 * for the configured URL to the request's Cookie header, stamps timing fields on the request and
 * hands it to the session layer with a callback that wraps this task. cancel() sets the flag and
 * cancels currentCall if other code has set it; the flag has no effect once run() has passed its
 * first check.
 */
package unnamed;

import android.text.TextUtils;

import anet.channel.request.Cancelable;
import anet.channel.request.Request;
import anet.channel.util.StringUtils;

public class CookieRequestTask implements RequestTask {

    public volatile boolean cancelled = false;
    public volatile Cancelable currentCall = null;
    public Request request;
    public RequestContext requestContext;
    public int resultCode = 0;
    public int attempts = 0;

    public CookieRequestTask(RequestContext requestContext) {
        this.requestContext = requestContext;
        // The request is built once here, and run() may replace it with a copy that carries the
        // cookie header.
        this.request = requestContext.config.buildRequest();
    }

    @Override
    public void run() {
        if (!this.cancelled) {
            if (this.requestContext.config.isCookieEnabled()) {
                String cookie = CookieHelper.getCookie(this.requestContext.config.getUrlString());
                if (!TextUtils.isEmpty(cookie)) {
                    Request.Builder builder = this.request.newBuilder();
                    String cookieHeader = (String) this.request.getHeaders().get("Cookie");
                    if (TextUtils.isEmpty(cookieHeader)) {
                        cookieHeader = cookie;
                    } else {
                        // An existing header "a=1" and a stored cookie "b=2" give "a=1; b=2", so
                        // cookies already on the request are kept.
                        cookieHeader = StringUtils.concatString(cookieHeader, "; ", cookie);
                    }
                    builder.addHeader("Cookie", cookieHeader);
                    this.request = builder.build();
                }
            }
            this.request.a.degraded = 2;
            // Time in milliseconds from reqStart until just before dispatch.
            this.request.a.sendBeforeTime = System.currentTimeMillis() - this.request.a.reqStart;
            // The callback receives this task, so it can reach the task's fields.
            anet.channel.session.b.a(this.request, new RequestTaskCallback(this));
        }
    }

    @Override
    public void cancel() {
        this.cancelled = true;
        if (this.currentCall != null) {
            this.currentCall.cancel();
        }
    }
}
