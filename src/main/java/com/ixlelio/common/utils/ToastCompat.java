/*
 * Shows toasts from one custom view, keeping at most one toast shown per ToastCompat instance.
 * Every overload funnels into show. show moves to the main thread when needed, cancels the
 * previous toast, inflates R.layout.base_toast as a TextView, styles it and shows it. Since the
 * toast field belongs to the instance, callers that want one toast at a time across screens must
 * share an instance.
 */
package com.ixlelio.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ixlelio.common.R;

/**
 * One custom toast at a time (a new one cancels the shown one): the text on a background, with
 * optional colour and background resources (-1 keeps the default), a vertical margin (fraction
 * of the screen, Toast.setMargin), a gravity with offsets, or the text rotated for landscape.
 */
public class ToastCompat {
    private Toast toast;

    public void showToast(Context context, String text, int duration) {
        // A margin of 0 keeps the toast exactly at its gravity position.
        showToast(context, text, duration, 0f);
    }

    public void showToast(Context context, String text, int duration, float verticalMargin) {
        // -1 for both resources keeps the layout's own text colour and background.
        showToast(context, text, duration, verticalMargin, -1, -1);
    }

    public void showToast(Context context, String text, int duration, float verticalMargin,
                          int textColor, int background) {
        // Bottom centre with no offsets. The vertical margin lifts the toast by that fraction of
        // the screen height; for example, 0.1 moves it up a tenth of the screen.
        show(context, text, duration, verticalMargin, textColor, background, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0);
    }

    /** At x/y pixels from the top centre of the screen. */
    public void showToast(Context context, String text, int duration, float verticalMargin,
                          int textColor, int background, int xOffset, int yOffset) {
        show(context, text, duration, verticalMargin, textColor, background, Gravity.TOP | Gravity.CENTER_HORIZONTAL, xOffset, yOffset, 0);
    }

    public void showToast(Context context, String text, int duration, int gravity, int xOffset, int yOffset) {
        show(context, text, duration, 0f, -1, -1, gravity, xOffset, yOffset, 0);
    }

    public void showToast90(Context context, String text, int duration) {
        // Centred, with only the text view turned 90 degrees; the toast window keeps its own
        // orientation.
        show(context, text, duration, 0f, -1, -1, Gravity.CENTER, 0, 0, 90);
    }

    public void showToast180(Context context, String text, int duration) {
        // Same as showToast90, with the text turned upside down.
        show(context, text, duration, 0f, -1, -1, Gravity.CENTER, 0, 0, 180);
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            // Cleared, so a later cancel does nothing.
            toast = null;
        }
    }

    private void show(Context context, String text, int duration, float verticalMargin, int textColor,
                      int background, int gravity, int xOffset, int yOffset, float rotation) {
        // Re-posts the same call to the main thread and returns; the code below then runs there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Results of camera requests arrive on reader threads: a toast is shown on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> show(context, text, duration, verticalMargin,
                    textColor, background, gravity, xOffset, yOffset, rotation));
            return;
        }
        // The application context is used, so the toast does not hold on to an activity that may
        // finish while it shows.
        Context app = context.getApplicationContext();
        cancel();
        // No parent is given, so the layout's root layout parameters are ignored. The root must be
        // a TextView, or the cast fails.
        TextView view = (TextView) LayoutInflater.from(app).inflate(R.layout.base_toast, null);
        view.setText(text);
        if (textColor != -1) {
            // textColor is a colour resource id, resolved here, not a colour value.
            view.setTextColor(ContextCompat.getColor(app, textColor));
        }
        if (background != -1) {
            view.setBackgroundResource(background);
        }
        // A rotation of 0, as in the non-rotated overloads, leaves the view as laid out.
        view.setRotation(rotation);
        toast = new Toast(app);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        // The horizontal margin stays 0; the vertical one is a fraction of the screen height.
        toast.setMargin(0f, verticalMargin);
        toast.show();
    }
}
