/*
 * Wraps a platform Dialog built from base_loading_dialog and keeps its message and step views for
 * later updates. show always dismisses the previous dialog first, so at most one exists per
 * instance. dismiss nulls the field, so isShowing turns false and a repeat call does nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvatix.freeCamera.R;

/**
 * A modal loading dialog: a spinner with a message and an optional step number. show() replaces
 * a shown one; dismiss() is safe to repeat.
 */
public class LoadingDialog {
    private Dialog dialog;
    private TextView messageView;
    private TextView stepView;

    public static LoadingDialog create() {
        return new LoadingDialog();
    }

    public void show(Context context, String message) {
        dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.base_loading_dialog);
        dialog.setCancelable(false);
        messageView = dialog.findViewById(R.id.base_loading_message);
        stepView = dialog.findViewById(R.id.base_loading_step);
        messageView.setText(message);
        dialog.show();
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setStep(int step) {
        if (stepView != null) {
            // Before the first show the step view is null and this does nothing; the step line
            // stays hidden until the first setStep, which fills base_step with the number, e.g. 2.
            stepView.setText(stepView.getContext().getString(R.string.base_step, step));
            stepView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
