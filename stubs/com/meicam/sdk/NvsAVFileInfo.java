/*
 * Both stream getters ignore streamIndex, so one picture size and rotation serve every index.
 */
package com.meicam.sdk;

/** Stand-in for the Meishe SDK's media file info (see NvsStreamingContext): length in µs, data rate, size. */
public class NvsAVFileInfo {
    long duration;
    long dataRate;
    int width;
    int height;
    int rotation;

    public long getDuration() {
        return duration;
    }

    public long getDataRate() {
        return dataRate;
    }

    public NvsSize getVideoStreamDimension(int streamIndex) {
        return new NvsSize(width, height);
    }

    public int getVideoStreamRotation(int streamIndex) {
        return rotation;
    }
}
