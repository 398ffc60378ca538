/*
 * Static pass-through: page state strings go to the CameraPlayerController singleton, and the home
 * activity is kept weakly.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The state the React Native side reports for its pages ("mount" / "unmount"), kept by
 * CameraPlayerController, which opens a waiting RN page on the next report; and the home screen
 * RN pages return to.
 */
public class AppStateManager {
    public static WeakReference<Activity> home;

    public static void setAppState(String state) {
        CameraPlayerController.getInstance().setAppState(state);
    }

    /**
     * Alias of setAppState.
     */
    public static void updateState(String state) {
        setAppState(state);
    }

    public static void bind(Activity activity) {
        // Weak, so a destroyed home activity can be collected; readers must check get() for null.
        home = new WeakReference<>(activity);
    }
}
