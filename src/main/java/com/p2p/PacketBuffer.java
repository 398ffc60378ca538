/*
 * Ring-buffer queue with append and reset as the names of write and clear.
 */
package com.p2p;

/**
 * Byte queue the LAN search and the audio filter collect packets in (a ByteRingBuffer under the
 * names those callers use).
 */
public class PacketBuffer extends ByteRingBuffer {
	public PacketBuffer() {
		// 8192 bytes unless given; bytes past the free space are dropped by write.
		this(8192);
	}

	public PacketBuffer(int capacity) {
		super(capacity);
	}

	public void append(byte[] data) {
		write(data);
	}

	public void reset() {
		clear();
	}
}
