/*
 * A plain mutable packet record. The producer fills it through its setters, and the consumer reads
 * its public fields directly.
 */
package unnamed;

import com.xm.sdk.struct.stream.AVStreamHeader;

/**
 * One packet of the album playback stream: type 0 video, 1 audio.
 */
public class PacketTask {
    public int type;
    public byte[] data;
    public int size;
    public AVStreamHeader header;

    public void setType(int type) {
        this.type = type;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setHeader(AVStreamHeader header) {
        this.header = header;
    }
}
