/*
 * Holds a start and end pair of long values in public mutable fields.
 */
package com.solvatix.freeCamera.album.layout;

public class VideoData {
    public VideoData(long start, long end) {
        this.start = start;
        this.end = end;
    }
    public long start;
    public long end;
}
