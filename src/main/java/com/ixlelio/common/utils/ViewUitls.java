/*
 * View visibility helpers that ignore null views, plus pixel sizes taken from the system display
 * metrics.
 */
package com.ixlelio.common.utils;

import android.content.res.Resources;
import android.view.View;

/** Visibility helpers of the older screens, and dp / screen width from the display metrics. */
public class ViewUitls {

    public static void visibility(View view) {
        set(view, View.VISIBLE);
    }

    public static void viewGone(View view) {
        set(view, View.GONE);
    }

    /** GONE when gone is true, else VISIBLE. */
    public static void viewGone(View view, boolean gone) {
        set(view, gone ? View.GONE : View.VISIBLE);
    }

    public static void viewInvis(View view) {
        set(view, View.INVISIBLE);
    }

    /** INVISIBLE when invisible is true, else VISIBLE. */
    public static void viewInvis(View view, boolean invisible) {
        set(view, invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static boolean testVisibility(View view) {
        // Null counts as not visible, and INVISIBLE and GONE both give false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static void set(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static int dp2px(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, plus 0.5, truncated to
        // 28. Uses the system resources, so no Context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        // Display width in pixels, from the same system metrics.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
