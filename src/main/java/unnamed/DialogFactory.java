/*
 * Builds every dialog with android.app.AlertDialog.Builder and wires each button to a callback.
 * create and createDialog are aliases of createTipDialog, while showConfirm and the four-string
 * showConfirmDialog go through createConfirmDialog. Tip dialogs and createConfirmDialog are not
 * cancelable, so only a button closes them; showDialog leaves that choice to the caller.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.solvatix.freeCamera.R;

/**
 * The app's alert dialogs. create* build a dialog for the caller to show; show* build and show
 * it. A tip has one button; a confirm dialog has a confirm and a cancel button.
 */
public class DialogFactory {

    /** The single action of a tip, or the confirm action. */
    public interface DialogAction {
        /**
         * Called on the main thread when the button is clicked; AlertDialog dismisses itself after
         * the click.
         */
        void first();
    }

    /** Confirm (first) and cancel of a confirm dialog. */
    public interface DialogCallback {
        void first();

        /**
         * Called when the negative button is pressed; back can't reach it because the dialog is
         * not cancelable.
         */
        void onCancel();
    }

    /**
     * Adds nothing to DialogCallback; it only narrows what showConfirm accepts.
     */
    public interface ConfirmCallback extends DialogCallback {
    }

    /** A tip with the message and one OK button that runs the action. */
    public static Dialog createTipDialog(Context context, String message, DialogAction action) {
        return createTipDialog(context, message, context.getString(R.string.base_ok), action);
    }

    public static Dialog createTipDialog(Context context, String message, String button, DialogAction action) {
        // setCancelable(false) blocks back and outside taps, so the user can leave only through
        // the button, which runs the action.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button, (d, which) -> action.first())
                .create();
    }

    public static Dialog create(Context context, String message, DialogAction action) {
        return createTipDialog(context, message, action);
    }

    public static Dialog createDialog(Context context, String message, String button, DialogAction action) {
        return createTipDialog(context, message, button, action);
    }

    /** Title, message, cancel button text; confirm is OK. The dialog is shown at once. */
    public static Dialog createConfirmDialog(Context context, String title, String message, String cancel,
                                             DialogCallback callback) {
        // Builder.show() creates and shows the dialog in one step, so the caller gets it already
        // on screen.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.base_ok), (d, which) -> callback.first())
                .setNegativeButton(cancel, (d, which) -> callback.onCancel())
                .show();
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String cancel,
                                           DialogCallback callback) {
        // Returns the same dialog, so the caller can dismiss it later.
        Dialog dialog = createConfirmDialog(context, title, message, cancel, callback);
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirm(Context context, String title, String message, String cancel,
                                     ConfirmCallback callback) {
        return showConfirmDialog(context, title, message, cancel, callback);
    }

    /** Shows the message with OK (runs the action) and Cancel (closes). */
    public static Dialog showConfirmDialog(Context context, String message, DialogAction action) {
        // Both button texts come from the shared OK and Cancel resources, and the dialog is not
        // cancelable.
        return showDialog(context, message, context.getString(R.string.base_ok),
                context.getString(R.string.base_cancel), false, action);
    }

    public static Dialog showDialog(Context context, String message, String confirm, String cancel,
                                    boolean cancelable, DialogAction action) {
        // cancelable decides whether back or an outside tap may close the dialog without a
        // callback; Cancel only dismisses it and tells the caller nothing.
        Dialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirm, (d, which) -> action.first())
                .setNegativeButton(cancel, (d, which) -> d.dismiss())
                .create();
        dialog.show();
        return dialog;
    }
}
