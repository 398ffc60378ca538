/*
 * Lazily created singleton holding one cached thread pool, which starts threads on demand and
 * reuses idle ones, plus the main-thread executor from ThreadExecutors.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors of the monitor control: background() is a pool for file saving and segment work,
 * mainThread() posts to the main looper.
 */
public class AppExecutors {
    private static volatile AppExecutors executors;

    private final ExecutorService background = Executors.newCachedThreadPool();

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static AppExecutors getExecutors() {
        if (executors == null) {
            synchronized (AppExecutors.class) {
                if (executors == null) {
                    executors = new AppExecutors();
                }
            }
        }
        return executors;
    }

    public Executor background() {
        return background;
    }

    public Executor mainThread() {
        return ThreadExecutors.getMainThreadExecutor();
    }
}
