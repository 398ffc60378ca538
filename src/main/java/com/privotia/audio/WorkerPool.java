/*
 * Static shared executor with 5 core threads, up to 100 threads and a queue bounded at 10; idle
 * extra threads are kept for 10000 seconds. ThreadPoolExecutor adds threads beyond the core only
 * when the queue is full. With its default policy, execute throws RejectedExecutionException once
 * 100 threads are busy and 10 tasks are queued.
 */
package com.privotia.audio;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkerPool {
    private static int corePoolSize = 5;
    private static int maximumPoolSize = 100;
    private static int keepAliveTime = 10000;
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mInteger = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:" + mInteger.getAndIncrement());
        }
    };
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize,
            maximumPoolSize,
            keepAliveTime,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory);

    public static void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * Removes the task only while it is still waiting in the queue; a running task is unaffected.
     */
    public static void remove(Runnable runnable) {
        executor.remove(runnable);
    }
}
