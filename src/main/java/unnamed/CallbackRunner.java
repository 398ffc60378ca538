/*
 * Both entry points share one static timestamp, so the 500 ms window covers every action in the
 * process, not each button on its own.
 */
package unnamed;

import android.os.SystemClock;

/**
 * Runs the action of a tap, dropping taps that come within 500 ms of the last one run, so a
 * double tap does not start a capture or open a screen twice.
 */
public class CallbackRunner {
    public static final long MIN_INTERVAL = 500L;
    public static long lastRun = 0L;

    public static boolean run(ActionCallback action) {
        long now = SystemClock.elapsedRealtime();
        // Zero means nothing has run yet. For example, runs at 1000 ms and then 1300 ms: the
        // second is dropped because 300 < 500, and lastRun stays 1000.
        if (lastRun != 0L && now - lastRun < MIN_INTERVAL) {
            return false;
        }
        lastRun = now;
        action.onAction();
        return true;
    }

    public static boolean execute(ActionCallback action) {
        return run(action);
    }
}
