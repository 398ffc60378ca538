/*
 * A single-thread executor with an unbounded queue, so writers submitted from any thread run one
 * at a time in submission order. The thread is a daemon and does not keep the process alive.
 * cancel removes only a writer still waiting in the queue; it returns false for one already
 * running or for null.
 */
package com.xm.ble.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The queue that runs packet writers one after another on a single background thread; a writer
 * not yet started can be taken off the queue.
 */
public final class PacketAssembler {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
                // The fixed name makes the writer thread easy to find in thread dumps.
                Thread t = new Thread(r, "ble-packet-writer");
                t.setDaemon(true);
                return t;
            });

    private PacketAssembler() {
    }

    public static void submit(Runnable writer) {
        EXECUTOR.execute(writer);
    }

    public static boolean cancel(Runnable writer) {
        return writer != null && EXECUTOR.remove(writer);
    }
}
