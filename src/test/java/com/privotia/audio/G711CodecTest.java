package com.privotia.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class G711CodecTest {
    @Test
    public void aLawRoundTripKeepsEachSampleWithinItsSegmentStep() {
        for (int v = -32768; v <= 32767; v += 7) {
            byte[] pcm = {(byte) v, (byte) (v >> 8)};
            byte[] back = G711Codec.decode(G711Codec.encode(pcm, 0, 2), 0, 1);
            int decoded = (short) ((back[1] << 8) | (back[0] & 0xFF));
            // A-law keeps 4 mantissa bits: the error is at most half a step of the segment.
            int step = Math.max(16, Integer.highestOneBit(Math.abs(v)) >> 4);
            assertTrue(v + " -> " + decoded, Math.abs(decoded - v) <= step);
        }
    }

    @Test
    public void silenceAndFullScaleUseTheStandardCodes() {
        assertEquals((byte) 0xD5, G711Codec.encode(new byte[]{0, 0}, 0, 2)[0]);
        assertEquals((byte) 0xAA, G711Codec.encode(new byte[]{(byte) 0xFF, 0x7F}, 0, 2)[0]);
        assertEquals((byte) 0x2A, G711Codec.encode(new byte[]{0, (byte) 0x80}, 0, 2)[0]);
    }
}
