/*
 * Immutable event carrying one playback-mode video packet: its bytes, its length and its stream
 * header.
 */
package unnamed;

import com.xm.sdk.struct.stream.AVStreamHeader;

/**
 * Posted in playback mode with each video packet of the playback stream.
 */
public class VideoDataEvent {
    public final byte[] data;
    public final int length;
    public final AVStreamHeader header;

    public VideoDataEvent(byte[] data, int length, AVStreamHeader header) {
        // The array is stored as given, without a copy, so a sender that reuses its buffer changes
        // what listeners read.
        this.data = data;
        // The length is passed separately from the array, so it can differ from data.length.
        this.length = length;
        this.header = header;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public AVStreamHeader getHeader() {
        return header;
    }
}
