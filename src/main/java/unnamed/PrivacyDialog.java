/*
 * A non-cancellable consent dialog. It builds its text from resources, turns the two embedded
 * titles into clickable spans, and wires the two buttons. Agreeing writes privacy_flag, closes the
 * dialog, then calls onAgree. Refusing closes the dialog, finishes the activity and kills the
 * process. Link clicks only pass 0 or 1 to the listener, and the dialog stays open.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solvatix.freeCamera.R;

/**
 * First-start privacy consent. Agreeing stores privacy_flag (the consent the app checks before
 * it starts its services and writes public files) and tells the listener; refusing ends the
 * app, since it can't be used without consent. The user agreement (link 0) and the
 * privacy policy (link 1) in the text go to the listener.
 */
public class PrivacyDialog extends Dialog {

    public interface OnActionListener {
        void onAgree();

        void onLinkClick(int num);
    }

    public final Activity activity;
    public final OnActionListener listener;

    public PrivacyDialog(Activity activity, OnActionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        // Not cancellable, so back and outside taps can't close the dialog without an answer.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);

        String agreement = activity.getString(R.string.certify_agreement);
        String privacy = activity.getString(R.string.privacy);
        String text = activity.getString(R.string.privacy_dialog_content, agreement, privacy);
        SpannableString content = new SpannableString(text);
        // indexOf finds the first occurrence of each title in the formatted text. If a translation
        // changes the title so it is missing, the result is -1 and addLink adds no link.
        addLink(content, text.indexOf(agreement), agreement.length(), 0);
        addLink(content, text.indexOf(privacy), privacy.length(), 1);
        TextView contentView = findViewById(R.id.privacy_content);
        contentView.setText(content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            // The flag is stored before onAgree runs, so the listener already sees consent when it
            // starts.
            NativeValueStore.put(activity, "privacy_flag", "1");
            dismiss();
            listener.onAgree();
        });
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            dismiss();
            // finish alone would leave the process running. Killing it right after makes sure
            // nothing runs without consent.
            activity.finish();
            Process.killProcess(Process.myPid());
        });
    }

    public final void addLink(SpannableString content, int start, int length, int num) {
        if (start < 0) {
            return;
        }
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onLinkClick(num);
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
