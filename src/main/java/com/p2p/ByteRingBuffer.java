/*
 * Stores bytes in a fixed array that wraps around. head marks the oldest byte and size the count
 * held, so writes and reads never move data. All methods lock the object.
 */
package com.p2p;

/**
 * Fixed-size ring of bytes the filters assemble frames in: write appends (bytes past the free
 * space are dropped), read takes the oldest bytes.
 */
public class ByteRingBuffer {
	private final byte[] ring;
	private int head;
	private int size;

	public ByteRingBuffer(int capacity) {
		ring = new byte[capacity];
	}

	public synchronized int write(byte[] data) {
		// Writes only as much as fits. With capacity 8 and 6 bytes held, writing 5 stores the
		// first 2 and returns 2, so callers can tell how much was dropped.
		int count = Math.min(data.length, ring.length - size);
		for (int i = 0; i < count; i++) {
			ring[(head + size + i) % ring.length] = data[i];
		}
		size += count;
		return count;
	}

	/** Takes length bytes, or returns null (taking nothing) while fewer are held. */
	public synchronized byte[] read(int length) {
		if (length < 0 || length > size) {
			return null;
		}
		byte[] out = new byte[length];
		for (int i = 0; i < length; i++) {
			out[i] = ring[(head + i) % ring.length];
		}
		// Advancing head modulo the capacity makes the next read continue after the wrap.
		head = (head + length) % ring.length;
		size -= length;
		return out;
	}

	public synchronized int size() {
		return size;
	}

	public synchronized void clear() {
		head = 0;
		size = 0;
	}
}
