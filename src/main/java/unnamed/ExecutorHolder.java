/*
 * Creates its executors once, on first use, and hands the same instances to every caller. The many
 * getters are aliases: mainExecutor, mainThread, getMainExecutor and callbackExecutor all return
 * the main-thread executor, and the work, io and background getters all return one cached pool.
 * Each named single-thread executor runs its tasks one at a time, in the order they were
 * submitted.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared executors. Spec requests, timeouts, snapshots and talkback each run in order on
 * their own thread; spec callbacks and UI work go to the main looper; other work uses a pool.
 */
public class ExecutorHolder {
    /**
     * Volatile so the double-checked creation in getInstance() publishes a fully built holder to
     * every thread.
     */
    public static volatile ExecutorHolder instance;
    /**
     * A cached pool makes threads as tasks need them and reuses idle ones, so its tasks run side
     * by side in no fixed order.
     */
    public final ExecutorService pool = Executors.newCachedThreadPool();
    public final ExecutorService requestThread = Executors.newSingleThreadExecutor();
    public final ExecutorService timeoutThread = Executors.newSingleThreadExecutor();
    public final ExecutorService snapshotThread = Executors.newSingleThreadExecutor();
    public final ExecutorService talkbackThread = Executors.newSingleThreadExecutor();
    public final ExecutorService serialThread = Executors.newSingleThreadExecutor();

    /**
     * The first check runs without the lock, for speed once the holder exists. The second check,
     * under the lock, stops two racing threads from each building a holder.
     */
    public static ExecutorHolder getInstance() {
        if (instance == null) {
            synchronized (ExecutorHolder.class) {
                if (instance == null) {
                    instance = new ExecutorHolder();
                }
            }
        }
        return instance;
    }

    public Executor mainExecutor() {
        return ThreadExecutors.getMainThreadExecutor();
    }

    public Executor mainThread() {
        return mainExecutor();
    }

    public Executor getMainExecutor() {
        return mainExecutor();
    }

    /**
     * Spec replies reach their callers on the main thread, as the screens update views from them.
     */
    public Executor callbackExecutor() {
        return mainExecutor();
    }

    public Executor requestExecutor() {
        return requestThread;
    }

    public Executor timeoutExecutor() {
        return timeoutThread;
    }

    public Executor snapshotExecutor() {
        return snapshotThread;
    }

    public Executor talkbackExecutor() {
        return talkbackThread;
    }

    /**
     * One thread, so its tasks run one at a time in order.
     */
    public Executor getExecutor() {
        return serialThread;
    }

    public Executor workExecutor() {
        return pool;
    }

    public Executor workThread() {
        return pool;
    }

    public Executor getIoExecutor() {
        return pool;
    }

    public Executor getBackgroundExecutor() {
        return pool;
    }

    public static ExecutorHolder get() {
        return getInstance();
    }

    public Executor io() {
        return pool;
    }
}
