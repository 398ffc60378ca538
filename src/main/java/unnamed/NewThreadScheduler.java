/*
 * An RxJava Scheduler in which every worker owns a new thread made by one ThreadFactory. The
 * no-argument constructor uses a shared factory named RxNewThreadScheduler. That factory's
 * priority comes from the rx3.newthread-priority system property, read once when the class loads.
 */
package unnamed;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadWorker;
import io.reactivex.rxjava3.internal.schedulers.RxThreadFactory;

import java.util.concurrent.ThreadFactory;

public final class NewThreadScheduler extends Scheduler {

    public static final RxThreadFactory defaultScheduler;

    static {
        // The property is clamped to Thread.MIN_PRIORITY..MAX_PRIORITY, that is 1 to 10: 20
        // becomes 10, 0 becomes 1, and an absent property gives 5.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY,
                Integer.getInteger("rx3.newthread-priority", Thread.NORM_PRIORITY)));

        defaultScheduler = new RxThreadFactory("RxNewThreadScheduler", priority);
    }

    public final ThreadFactory threadFactory;

    /**
     * Constructs a NewThreadScheduler with the default RxThreadFactory.
     */
    public NewThreadScheduler() {
        this(defaultScheduler);
    }

    /**
     * Constructs a NewThreadScheduler with the given ThreadFactory.
     *
     * @param threadFactory the ThreadFactory to use
     */
    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public Worker createWorker() {
        // Each call makes a separate NewThreadWorker with its own executor, so two workers never
        // share a thread.
        return new NewThreadWorker(threadFactory);
    }

}
