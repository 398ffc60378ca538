/*
 * Small static helpers for views. Every show or hide name ends in one private setter, which
 * ignores null views and leaves a view alone when it already has the requested visibility. The
 * checks treat a null view as having no visibility at all. Pixel sizes come from the system-wide
 * display metrics, or from a Context's resources in the overloads that take one.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * View helpers: visibility changes that accept null views, visibility checks, and dp / screen
 * sizes from the system display metrics (no context needed).
 */
public class ViewUtils {

    /**
     * Each alias below calls show, hide or invisible, so a change in behaviour belongs in
     * setVisibility, not in the aliases.
     */
    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void visible(View view) {
        show(view);
    }

    public static void makeVisible(View view) {
        show(view);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }

    public static void gone(View view) {
        hide(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    public static void invisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    public static void setInvisible(View view) {
        invisible(view);
    }

    /** VISIBLE when visible is true, else GONE. */
    public static void setVisible(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * A null view gives false for every visibility, so isShown(null) and isGone(null) are both
     * false; not shown does not mean gone.
     */
    public static boolean hasVisibility(View view, int visibility) {
        return view != null && view.getVisibility() == visibility;
    }

    public static boolean isShown(View view) {
        return hasVisibility(view, View.VISIBLE);
    }

    public static boolean isVisible(View view) {
        return isShown(view);
    }

    public static boolean isGone(View view) {
        return hasVisibility(view, View.GONE);
    }

    /** Marks a player control bar as playing (selected state drives its play/pause icon). */
    public static void resume(View view) {
        if (view != null) {
            view.setSelected(true);
        }
    }

    /** Marks a player control bar as paused. */
    public static void pause(View view) {
        if (view != null) {
            view.setSelected(false);
        }
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp(int dp) {
        return dp2px(dp);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
     * 27.5 + 0.5 = 28 px. The cast truncates toward zero, so -10 dp gives -27, not -28.
     */
    public static int dp2px(int dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    /**
     * Same rounding as dp2px(int), but it uses the density of the given context's resources
     * instead of the system metrics.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPxInt(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getDisplayWidth() {
        return getScreenWidth();
    }

    /** {width, height} of the display. */
    public static int[] getScreenSize() {
        return new int[]{getScreenWidth(), getScreenHeight()};
    }

    /** Width of a centred settings panel: the display's short side. */
    public static int getPanelWidth() {
        // A 1080 x 2340 display gives 1080 in either orientation, because the short side stays the
        // same when width and height swap.
        return Math.min(getScreenWidth(), getScreenHeight());
    }
}
