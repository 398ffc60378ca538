/*
 * Keeps the unread bytes between start and end of one backing array. storeData appends at end, and
 * fetchData copies from start and, unless asked to keep them, advances start. When an append would
 * run past the array, the unread bytes first move to the front, and the array doubles only if they
 * still don't fit. All public methods except the plain fetchData overload lock the object; that
 * overload only forwards to the locked one.
 */
package com.ms.jalvivia_sdk;

/**
 * A growable byte queue for data that arrives in pieces: storeData appends, fetchData takes the
 * oldest bytes, or with keep = true copies them and leaves them in place.
 */
public class AVByteBuffer {
    private byte[] data = new byte[4096];
    private int start;
    private int end;

    public synchronized void storeData(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        // Example: array 4096, start 4000, end 4090, adding 100. Since 4190 > 4096, the 90 unread
        // bytes move to the front of the same array, and the append lands at 90. With 4000 unread
        // and 200 more, a new max(8192, 4200) = 8192-byte array is used.
        if (end + bytes.length > data.length) {
            int readable = end - start;
            byte[] target = readable + bytes.length > data.length
                    ? new byte[Math.max(data.length * 2, readable + bytes.length)] : data;
            System.arraycopy(data, start, target, 0, readable);
            data = target;
            start = 0;
            end = readable;
        }
        System.arraycopy(bytes, 0, data, end, bytes.length);
        end += bytes.length;
    }

    public synchronized int getReadableBytes() {
        return end - start;
    }

    public byte[] fetchData(int length) {
        return fetchData(length, false);
    }

    /**
     * Returns up to length of the oldest bytes; they are consumed unless keep is true.
     */
    public synchronized byte[] fetchData(int length, boolean keep) {
        // A negative length, or an empty buffer, gives an empty array, never null.
        int n = Math.max(0, Math.min(length, end - start));
        byte[] out = new byte[n];
        System.arraycopy(data, start, out, 0, n);
        if (!keep) {
            start += n;
            // Once everything is read, both indexes go back to 0 so later appends use the array
            // from the front.
            if (start == end) {
                start = 0;
                end = 0;
            }
        }
        return out;
    }

    public synchronized void clear() {
        start = 0;
        end = 0;
    }
}
