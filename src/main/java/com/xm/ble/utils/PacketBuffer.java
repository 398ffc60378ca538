/*
 * Fragments are appended whole; the reader compares size() with the expected message length, then
 * takes the message out with read(count, true). Every method is synchronized, so one thread can
 * append while another reads.
 */
package com.xm.ble.utils;

import java.io.ByteArrayOutputStream;

/**
 * Collects the payloads of a message's fragments in arrival order until the message is whole.
 */
public class PacketBuffer {

    private byte[] data = new byte[0];

    /**
     * Each append copies every held byte into a new array, so the cost grows with the buffered
     * length; bytes must not be null.
     */
    public synchronized void append(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + bytes.length);
        out.write(data, 0, data.length);
        out.write(bytes, 0, bytes.length);
        data = out.toByteArray();
    }

    public synchronized int size() {
        return data.length;
    }

    /**
     * The first count bytes (at most what is held); with remove they leave the buffer.
     */
    public synchronized byte[] read(int count, boolean remove) {
        // count is clamped to between 0 and what is held: with 10 bytes held, read(15, true)
        // returns 10 and empties the buffer, and a negative count returns an empty array.
        int n = Math.min(Math.max(count, 0), data.length);
        byte[] out = new byte[n];
        System.arraycopy(data, 0, out, 0, n);
        if (remove) {
            byte[] rest = new byte[data.length - n];
            System.arraycopy(data, n, rest, 0, rest.length);
            data = rest;
        }
        return out;
    }

    public synchronized void clear() {
        data = new byte[0];
    }
}
