/*
 * Valid bytes always start at index 0 of data, and length counts them. fetchData copies from the
 * front and, unless it is peeking, shifts the remainder down.
 */
package com.xm.sdk.bean;

/** FIFO of stream bytes P2PDeviceClient parses buffered packets from (its callers only read it). */
public class AVByteBuffer {
    private byte[] data = new byte[0];
    /**
     * length, not data.length, tells how many bytes are readable; clear resets only length and
     * keeps the array.
     */
    private int length;

    public synchronized int getReadableBytes() {
        return length;
    }

    /**
     * Consumes the returned bytes.
     */
    public byte[] fetchData(int count) {
        return fetchData(count, false);
    }

    /** The first count bytes (fewer if fewer are held); peek leaves them in place. */
    public synchronized byte[] fetchData(int count, boolean peek) {
        // Example: with 5 bytes held, fetchData(8) returns 5 and leaves 0, and a negative count
        // returns an empty array.
        int n = Math.max(0, Math.min(count, length));
        byte[] out = new byte[n];
        System.arraycopy(data, 0, out, 0, n);
        if (!peek) {
            System.arraycopy(data, n, data, 0, length - n);
            length -= n;
        }
        return out;
    }

    public synchronized void clear() {
        length = 0;
    }
}
