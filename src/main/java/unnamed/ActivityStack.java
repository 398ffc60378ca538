/*
 * A process-wide list of weak references, so a kept screen can still be garbage collected. Callers
 * add a screen that should be closable later; finishActivity walks the list once, finishing the
 * matches and pruning cleared references.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screens that a later step closes by their class (the welcome screen once binding ends).
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** Finishes every kept screen of that class; gone ones are dropped. */
    public void finishActivity(Class<? extends Activity> type) {
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            // The class must match exactly, so a subclass of type is not finished; references
            // already cleared are removed in the same pass.
            if (activity == null || activity.getClass() == type) {
                it.remove();
                // Skips a screen already finishing, so finish is not called on it twice.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
