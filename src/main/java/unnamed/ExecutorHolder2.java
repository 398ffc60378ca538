/*
 * Lazily creates one process-wide holder and, inside it, one single-thread executor, so tasks
 * submitted through it run one at a time in submission order.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder2 {
    public static volatile ExecutorHolder2 instance;
    public ExecutorService executor;

    public static ExecutorHolder2 getInstance() {
        // Double-checked locking: the volatile field lets this unlocked first check skip the lock
        // once the instance exists, and the second check stops two racing threads from each
        // creating one.
        if (instance == null) {
            synchronized (ExecutorHolder2.class) {
                if (instance == null) {
                    instance = new ExecutorHolder2();
                }
            }
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        // Uses the same double-checked pattern on the class lock to create the executor on first
        // use.
        if (executor == null) {
            synchronized (ExecutorHolder2.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }
}
