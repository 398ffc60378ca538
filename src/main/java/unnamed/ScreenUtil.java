/*
 * Reads pixel sizes from the resource display metrics, the real display metrics and the platform's
 * status_bar_height dimension; each call reads them afresh, so results follow the current
 * orientation.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** Screen sizes in pixels: the app window's size, the full display's size, the status bar. */
public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        // Resource metrics give the area the app can use, which may leave out system bars;
        // getDisplayWidth and getWidth return this same value.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    /** {width, height} of the app window. */
    public static int[] getScreenSize(Context context) {
        return new int[]{getScreenWidth(context), getScreenHeight(context)};
    }

    /** Width of the whole display, system bars included. */
    public static int getFullScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts every pixel of the display, so a 1080 by 2400 panel in landscape
        // reports 2400 here even when the app's area is narrower.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so the height then
        // falls back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
