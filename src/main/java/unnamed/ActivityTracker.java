/*
 * An enum singleton registered as lifecycle callbacks, of which only resume and destroy change
 * state. Resuming a screen makes it the top and destroying that top screen clears it. The weak
 * reference means the tracker never keeps a screen alive.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's screens (registered by App) so a dialog can be shown over whichever screen is
 * on top, e.g. over a page opened from the home screen.
 */
public enum ActivityTracker implements Application.ActivityLifecycleCallbacks {
    INSTANCE;

    public WeakReference<Activity> top;

    /** The screen last resumed, or null when none is alive. */
    public Activity getTopActivity() {
        Activity activity = top == null ? null : top.get();
        // A screen that is finishing counts as gone, so no dialog is placed over a closing screen.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on resume rather than on create, so returning to an earlier screen makes it the top
        // again.
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed screen is the top; destroying a screen underneath leaves
        // the top unchanged.
        if (top != null && top.get() == activity) {
            top = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
