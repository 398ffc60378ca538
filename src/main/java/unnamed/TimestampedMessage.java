/*
 * Decoder input buffer extended with a public, mutable timestamp field.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public final class TimestampedMessage extends DecoderInputBuffer {

    public long timestamp;

    public TimestampedMessage() {
        super(1);
    }

}
