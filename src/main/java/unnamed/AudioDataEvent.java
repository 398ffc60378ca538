/*
 * Immutable event carrying one audio packet, its length and its stream header.
 */
package unnamed;

import com.xm.sdk.struct.stream.AVStreamHeader;

/**
 * Posted in playback mode with each audio packet of the stream.
 */
public class AudioDataEvent {
    public final byte[] data;
    public final int length;
    public final AVStreamHeader header;

    public AudioDataEvent(byte[] data, int length, AVStreamHeader header) {
        // Stores the array reference without copying, so a later change to the sender's buffer
        // shows in the event.
        this.data = data;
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
