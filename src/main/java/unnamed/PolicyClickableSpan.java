/*
 * Clickable text span that, on tap, starts MoWebViewActivity with a URL from UrlConfig and a
 * localized title for either the user agreement or the privacy policy. It draws the link in a
 * fixed color without underline. The context is held weakly, and each method skips its work once
 * the context has been collected.
 */
package unnamed;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.home.MoWebViewActivity;

import java.lang.ref.WeakReference;

public class PolicyClickableSpan extends ClickableSpan {

    public final WeakReference<Context> contextRef;
    public final String type;

    public PolicyClickableSpan(Context context, String type) {
        contextRef = new WeakReference<>(context);
        this.type = type;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (contextRef.get() != null) {
            // TextUtils.equals is null-safe; only the exact type agreement picks the user page,
            // and any other value, null included, opens the privacy page.
            if (TextUtils.equals(type, "agreement")) {
                LogUtil.log("点击用户协议");
                openWebPage(UrlConfig.getInstance().getUrl("user"), contextRef.get().getString(R.string.user_agreement_have_colon));
            } else {
                LogUtil.log("点击隐私政策");
                openWebPage(UrlConfig.getInstance().getUrl("privacy"), contextRef.get().getString(R.string.private_policy_have_colon));
            }

            // A transparent highlight keeps the tapped text from showing the default selection
            // color.
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(contextRef.get().getResources().getColor(android.R.color.transparent));
            }
        }
    }

    public final void openWebPage(String url, String title) {
        if (contextRef.get() != null) {
            MoWebViewActivity.start(contextRef.get(), url, title);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        if (contextRef.get() != null) {
            // If the context is gone, the span keeps the paint settings made by super.
            ds.setColor(contextRef.get().getResources().getColor(R.color.m7c4ddb));
            //去掉下划线
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    }
}
