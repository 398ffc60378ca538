/*
 * A ByteRingBuffer with a caller-chosen capacity and no added behavior.
 */
package com.p2p;

/** Byte buffer of the JPEG stream assembly in P2PDeviceClient. */
public class DataBuffer extends ByteRingBuffer {
	public DataBuffer(int capacity) {
		super(capacity);
	}
}
