/*
 * Pairs a byte array, stored as given, with a timestamp.
 */
package com.privotia.audio;

public class TimedData {

    public TimedData(byte[] data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    public byte[] data;
    public long timestamp;
}
