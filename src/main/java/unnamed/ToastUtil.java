/*
 * Wraps the common library's toast helpers for the app's screens. Most overloads differ only in
 * argument order and end in show, the library's default toast. The others go through the library's
 * single ToastCompat for a chosen duration, or through its yellow and positioned variants.
 * cancelToast hides that same shared toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.ixlelio.common.R;

/**
 * The newer screens' toasts, shown through the common library's single toast
 * ({@link com.ixlelio.common.utils.ToastUtil#getCompat()}).
 */
public class ToastUtil {

    /**
     * Fetched on every call, so this class keeps no toast reference of its own.
     */
    private static com.ixlelio.common.utils.ToastCompat compat() {
        return com.ixlelio.common.utils.ToastUtil.getCompat();
    }

    /**
     * Every plain overload below funnels here, so changing this method changes all of them.
     */
    public static void show(Context context, String text) {
        com.ixlelio.common.utils.ToastUtil.showToast(context, text);
    }

    /**
     * The same as show(context, text), with the arguments swapped.
     */
    public static void show(String text, Context context) {
        show(context, text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(String text, Context context) {
        show(context, text);
    }

    public static void showMessage(String text, Context context) {
        show(context, text);
    }

    public static void showShort(String text, Context context) {
        show(context, text);
    }

    public static void showPermissionTip(String text, Context context) {
        // Always long, with no vertical offset (0f), the c181818 text colour and the toast_bg
        // background.
        compat().showToast(context, text, Toast.LENGTH_LONG, 0f, R.color.c181818, R.drawable.toast_bg);
    }

    /** A long toast when longDuration is set. */
    public static void showText(String text, boolean longDuration, Context context) {
        // Uses the same style as the permission tip; only the duration depends on longDuration.
        compat().showToast(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, 0f,
                R.color.c181818, R.drawable.toast_bg);
    }

    /** An error: black text on yellow. */
    public static void showError(Context context, String text) {
        // Goes to the library's yellow variant rather than the shared compat toast.
        com.ixlelio.common.utils.ToastUtil.showYellow(context, text);
    }

    /** At y pixels from the top of the screen. */
    public static void showToast(Context context, String text, int y) {
        // Same text and context arguments as show, with y as the distance from the top of the
        // screen in pixels.
        com.ixlelio.common.utils.ToastUtil.showYX(context, text, y);
    }

    /**
     * Same as showToast(context, text, y).
     */
    public static void showToastAt(Context context, String text, int y) {
        showToast(context, text, y);
    }

    /**
     * Same as showToast(context, text, y).
     */
    public static void showInfoToast(Context context, String text, int y) {
        showToast(context, text, y);
    }

    /** The yellow (alert) toast at y pixels from the top. */
    public static void showToastAltY(Context context, String text, int y) {
        com.ixlelio.common.utils.ToastUtil.showYellowYX(context, text, y);
    }

    public static void cancelToast() {
        // Cancels the shared ToastCompat, so it hides whichever compat toast is showing, whoever
        // showed it.
        compat().cancel();
    }
}
