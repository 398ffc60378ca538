/*
 * Wraps one non-cancelable Dialog built from base_mo_dialog. Each setter finds a view in that
 * dialog, fills it, unhides it if it is a text view, and returns this for chaining. Views that are
 * never set keep the layout's own visibility. The button listeners are attached in the constructor
 * and read the callback field at click time, which is why a callback set after show() still works.
 * getInstance, with and create each return a new instance, and several setters are plain aliases.
 */
package com.solvatix.freeCamera.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvatix.freeCamera.R;

import java.util.List;

/**
 * The app's styled alert: optional icon, title, message (with its gravity) or a list of
 * title/content items, a confirm button and, when given a text, a cancel button. Built with
 * chained setters, then shown; the callback may be set after show(). Both buttons close it.
 */
public class MoDialogUtil {

    /** Confirm and cancel of the dialog. */
    public interface OnCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Neither DialogListener nor Listener adds anything to OnCallback; the setters accept any
     * OnCallback.
     */
    public interface DialogListener extends OnCallback {
    }

    public interface Listener extends OnCallback {
    }

    /** One row of an option list: a title and its explanation. */
    public static class Item {
        public final String title;
        public final String content;

        public Item(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    private final Context context;
    private final Dialog dialog;
    private OnCallback callback;

    public MoDialogUtil(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.base_mo_dialog);
        // Back presses and outside taps do not close it; only the buttons or dismiss() do.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.base_dialog_confirm).setOnClickListener(v -> {
            // The dialog is already closed when the callback runs.
            dialog.dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
        dialog.findViewById(R.id.base_dialog_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public static MoDialogUtil getInstance(Context context) {
        // Each call builds a new dialog; no instance is shared.
        return new MoDialogUtil(context);
    }

    public static MoDialogUtil with(Context context) {
        return new MoDialogUtil(context);
    }

    public static MoDialogUtil create(Context context) {
        return new MoDialogUtil(context);
    }

    /**
     * Shared by the title, message and cancel setters: it sets the text and makes the view
     * visible.
     */
    private TextView text(int id, String value) {
        TextView view = dialog.findViewById(id);
        view.setText(value);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public MoDialogUtil setTitleIcon(int resId) {
        ImageView icon = dialog.findViewById(R.id.base_dialog_icon);
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    public MoDialogUtil setIcon(int resId) {
        return setTitleIcon(resId);
    }

    public MoDialogUtil setTitleText(String title) {
        text(R.id.base_dialog_title, title);
        return this;
    }

    public MoDialogUtil setTitle(String title) {
        return setTitleText(title);
    }

    public MoDialogUtil setMessageText(String message) {
        text(R.id.base_dialog_message, message);
        return this;
    }

    /** The message with its text gravity (e.g. Gravity.LEFT = 3). */
    public MoDialogUtil setMessageText(String message, int gravity) {
        // The gravity applies to the message text; for example, Gravity.CENTER centres each line.
        text(R.id.base_dialog_message, message).setGravity(gravity);
        return this;
    }

    public MoDialogUtil setMessage(String message) {
        return setMessageText(message);
    }

    public MoDialogUtil setContent(String message, int gravity) {
        return setMessageText(message, gravity);
    }

    public MoDialogUtil showMessage(String message, int gravity) {
        return setMessageText(message, gravity);
    }

    /** Lists the items (title in bold, content below) in place of a message. */
    public MoDialogUtil showOptions(List<Item> items) {
        LinearLayout container = dialog.findViewById(R.id.base_dialog_items);
        // Cleared first, so a second call replaces the rows instead of adding to them. An empty
        // list leaves the container empty.
        container.removeAllViews();
        for (Item item : items) {
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setTypeface(null, android.graphics.Typeface.BOLD);
            TextView content = new TextView(context);
            content.setText(item.content);
            container.addView(title);
            container.addView(content);
        }
        return this;
    }

    public MoDialogUtil setConfirmText(String text) {
        ((Button) dialog.findViewById(R.id.base_dialog_confirm)).setText(text);
        return this;
    }

    public MoDialogUtil setButtonText(String text) {
        return setConfirmText(text);
    }

    public MoDialogUtil setCancelText(String text) {
        text(R.id.base_dialog_cancel, text);
        return this;
    }

    public MoDialogUtil show() {
        // The check makes a second show() on an open dialog do nothing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public MoDialogUtil showDialog() {
        return show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public MoDialogUtil setOnCallback(OnCallback callback) {
        // Replaces any earlier callback. With null, both buttons just close the dialog.
        this.callback = callback;
        return this;
    }

    public MoDialogUtil setListener(OnCallback callback) {
        return setOnCallback(callback);
    }

    public MoDialogUtil setCallback(OnCallback callback) {
        return setOnCallback(callback);
    }
}
