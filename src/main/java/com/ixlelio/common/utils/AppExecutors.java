/*
 * Process-wide executors, created lazily by getInstance. diskIO runs submitted tasks one after
 * another on a single background thread, in submission order. mainThread hands work to the main
 * thread.
 */
package com.ixlelio.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors: diskIO runs tasks one at a time off the main thread, mainThread posts to the
 * main looper.
 */
public class AppExecutors {
    private static volatile AppExecutors instance;

    private final Executor diskIO = Executors.newSingleThreadExecutor();
    private final Executor mainThread = new MainThreadExecutor();

    public static AppExecutors getInstance() {
        // Double-checked locking: volatile makes the constructed instance visible to other threads
        // that skip the lock.
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always posts, even when called from the main thread, so the task runs after the
            // current message.
            mainThreadHandler.post(command);
        }
    }
}
