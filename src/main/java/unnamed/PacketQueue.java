/*
 * A lazily created process-wide singleton wrapping one unbounded blocking queue. The producer
 * calls enqueue, and the consumer either blocks on take or polls the public queue directly. clear
 * drops whatever has not been consumed yet.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the album playback stream's packets from the P2P read thread to the player that takes
 * them.
 */
public class PacketQueue {
    public static volatile PacketQueue instance;
    public final LinkedBlockingQueue<PacketTask> queue = new LinkedBlockingQueue<>();

    /**
     * Double-checked locking. The volatile field lets a second thread see a fully built queue, and
     * the lock makes sure only one is ever created.
     */
    public static PacketQueue getInstance() {
        if (instance == null) {
            synchronized (PacketQueue.class) {
                if (instance == null) {
                    instance = new PacketQueue();
                }
            }
        }
        return instance;
    }

    /**
     * The queue is unbounded, so offer never refuses a task. If the consumer stalls, the queue
     * just keeps growing.
     */
    public void enqueue(PacketTask task) {
        queue.offer(task);
    }

    public PacketTask take() throws InterruptedException {
        return queue.take();
    }

    public void clear() {
        queue.clear();
    }
}
