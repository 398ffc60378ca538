/*
 * Answers from the React manager's started flag, reached through the App component graph; the
 * application context must be an App or the cast throws ClassCastException.
 */
package unnamed;

import android.content.Context;

import com.solvatix.freeCamera.App;

/**
 * Whether a screen the system restores must start the app again: true when the React Native host
 * did not come up in this process (it was killed while the screen was away).
 */
public class ReloadChecker {
    public static final ReloadChecker instance = new ReloadChecker();

    public boolean needReload(Context context) {
        return !((App) context.getApplicationContext()).getComponent().getReactManager().isStarted();
    }
}
