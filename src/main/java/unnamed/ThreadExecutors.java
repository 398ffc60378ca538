/*
 * Offers two shared executors: one posts each runnable to the main thread's looper to run later,
 * and the other runs it at once on the calling thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ThreadExecutors {

    /**
     * Posting means execute returns before the runnable runs, even when it is called from the main
     * thread.
     */
    public static final Executor MAIN_THREAD_EXECUTOR = new Executor() {
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable) {
            handler.post(runnable);
        }
    };

    /**
     * The runnable runs synchronously, and any exception it throws reaches the caller of execute.
     */
    public static final Executor DIRECT_EXECUTOR = new Executor() {
        @Override
        public void execute(@NonNull Runnable runnable) {
            runnable.run();
        }
    };

    public static Executor getDirectExecutor() {
        return DIRECT_EXECUTOR;
    }

    public static Executor getMainThreadExecutor() {
        return MAIN_THREAD_EXECUTOR;
    }
}
