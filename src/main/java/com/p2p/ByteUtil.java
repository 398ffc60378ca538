/*
 * Each method forwards one header byte to a single BitUtils helper, so the bit positions are
 * defined there and these names only say which header field is meant.
 */
package com.p2p;

/**
 * Byte helpers of P2PDeviceClient: the BitUtils conversions plus the header-field names it reads
 * them under.
 */
public class ByteUtil extends BitUtils {
	public static int typeOf(byte b) {
		return highNibble(b);
	}

	public static int frameRateOf(byte b) {
		return lowFiveBits(b);
	}

	public static int resolutionOf(byte b) {
		return lowNibble(b);
	}

	public static int bitAt(byte b, int position) {
		return getBit(b, position);
	}
}
