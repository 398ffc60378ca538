/*
 * Resolves string resources through the application's static instance instead of a caller's
 * Context.
 */
package unnamed;

import com.solvatix.freeCamera.App;

/**
 * Reads the app's strings where no Context is at hand.
 */
public class StringRes2 {
    public static String getString(int resId) {
        return App.instance.getString(resId);
    }
}
