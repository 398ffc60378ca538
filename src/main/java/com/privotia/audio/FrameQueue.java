/*
 * Wraps an ArrayList so that each add, get, remove, size and clear call holds the queue's lock; a
 * size check followed by a get or remove is two separately locked calls.
 */
package com.privotia.audio;

import java.util.ArrayList;
import java.util.List;

/** Thread-safe FIFO of frames (the audio/video queues of AudioStreamer and VideoFrameCodec). */
public class FrameQueue<T> {
    private final List<T> items = new ArrayList<>();

    public synchronized void add(T item) {
        items.add(item);
    }

    public synchronized T get(int index) {
        // An index outside 0 to size() - 1 throws, as ArrayList does.
        return items.get(index);
    }

    public synchronized T remove(int index) {
        return items.remove(index);
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void clear() {
        items.clear();
    }
}
