/*
 * Converts dp to whole pixels; dip2px and dpToPx are aliases of dp2px.
 */
package unnamed;

import android.content.Context;

/** dp to pixel conversion with the context's display density, rounded to whole pixels. */
public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 and then truncating rounds to the nearest pixel: 5 dp at density 1.5 gives
        // 7.5, plus 0.5 gives 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
