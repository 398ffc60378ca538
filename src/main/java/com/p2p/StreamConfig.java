/*
 * Process-wide static settings that any class can read or set. They are 0 until set and are not
 * locked.
 */
package com.p2p;

/**
 * Stream settings shared by the SDK: audioType 8 adds a packet index to talkback packets and cuts
 * received audio to 320 bytes, mode 8 marks frames padded by 64 bytes, devType is the type the
 * camera reported at login.
 */
public class StreamConfig {
	public static int audioType;
	public static int mode;
	public static int devType;
}
