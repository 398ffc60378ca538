/*
 * Stores bytes in a circular array: head indexes the oldest byte, count says how many are held,
 * and the write position is (head + count) modulo the array length. Every public method locks on
 * the buffer, so one thread can write while another reads.
 */
package com.privotia.audio;

/**
 * A growable byte FIFO: write appends, read takes the oldest bytes. The capacity is only the
 * starting size; a write that does not fit grows the buffer, so no data is dropped.
 */
public class ByteRingBuffer {
    private byte[] data;
    private int head;
    private int count;

    public ByteRingBuffer() {
        this(4096);
    }

    public ByteRingBuffer(int capacity) {
        // A capacity below 1 becomes 1, which keeps the modulo arithmetic off a zero-length array.
        data = new byte[Math.max(capacity, 1)];
    }

    public synchronized void write(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        if (count + bytes.length > data.length) {
            // Growth first lays the held bytes out from index 0 and resets head: length 4 holding
            // 2 bytes plus a 3-byte write gives a new length of max(8, 5) = 8, with the old bytes
            // at 0 and 1 and tail at 2.
            byte[] grown = new byte[Math.max(data.length * 2, count + bytes.length)];
            copyOut(grown, count);
            data = grown;
            head = 0;
        }
        int tail = (head + count) % data.length;
        // The write splits at the array end: with length 8, head 6 and count 1, tail is 7, so one
        // byte goes to index 7 and the rest to index 0 onward.
        int first = Math.min(bytes.length, data.length - tail);
        System.arraycopy(bytes, 0, data, tail, first);
        System.arraycopy(bytes, first, data, 0, bytes.length - first);
        count += bytes.length;
    }

    /**
     * Takes the oldest length bytes, or all that are held when fewer are available.
     */
    public synchronized byte[] read(int length) {
        // A negative length or an empty buffer yields an empty array and leaves head and count
        // unchanged.
        int n = Math.max(0, Math.min(length, count));
        byte[] out = new byte[n];
        copyOut(out, n);
        head = (head + n) % data.length;
        count -= n;
        return out;
    }

    public synchronized int available() {
        return count;
    }

    public synchronized void clear() {
        head = 0;
        count = 0;
    }

    private void copyOut(byte[] out, int n) {
        int first = Math.min(n, data.length - head);
        System.arraycopy(data, head, out, 0, first);
        System.arraycopy(data, 0, out, first, n - first);
    }
}
