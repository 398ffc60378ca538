/*
 * Converts between 16-bit PCM and A-law one sample at a time: encode reads little-endian byte
 * pairs and calls linearToAlaw, while decode calls alawToLinear and writes each result low byte
 * first.
 */
package com.privotia.audio;

/**
 * G.711 A-law: one byte per sample on the wire, 16-bit little-endian PCM on the phone side.
 */
public class G711Codec {
    private static final int[] SEG_END = {0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF, 0x3FFF, 0x7FFF};

    /**
     * Encodes len bytes of PCM (len / 2 samples) from offset into len / 2 A-law bytes.
     */
    public static byte[] encode(byte[] pcm, int offset, int len) {
        // An odd len leaves its last byte unread, since the output holds len / 2 samples.
        byte[] out = new byte[len / 2];
        for (int i = 0; i < out.length; i++) {
            int lo = pcm[offset + 2 * i] & 0xFF;
            // The high byte is kept signed so the rebuilt short carries the sample's sign.
            int hi = pcm[offset + 2 * i + 1];
            out[i] = linearToAlaw((short) ((hi << 8) | lo));
        }
        return out;
    }

    /**
     * Decodes len A-law bytes from offset into 2 * len bytes of PCM.
     */
    public static byte[] decode(byte[] alaw, int offset, int len) {
        byte[] out = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            int sample = alawToLinear(alaw[offset + i]);
            out[2 * i] = (byte) sample;
            out[2 * i + 1] = (byte) (sample >> 8);
        }
        return out;
    }

    static byte linearToAlaw(short pcm) {
        // Worked example: PCM 1000 becomes value 125, which passes the shifted segment ends 31 and
        // 63 but not 127, so seg is 2; aval is 0x20 | ((125 >> 2) & 0x0F) = 0x2F, and XOR with
        // 0xD5 gives 0xFA.
        int value = pcm >> 3;
        int mask;
        if (value >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            value = -value - 1;
        }
        int seg = 0;
        while (seg < 8 && value > SEG_END[seg] >> 3) {
            seg++;
        }
        // A value beyond the last segment saturates to the largest code of its sign.
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (value >> 1) & 0x0F : (value >> seg) & 0x0F;
        return (byte) (aval ^ mask);
    }

    static int alawToLinear(byte alaw) {
        // Decoding 0xFA: a is 0xAF, t starts at 0xF0, seg is 2, adding 0x108 and shifting left
        // once gives 1008, and bit 0x80 being set keeps it positive, so 1000 round-trips to 1008.
        int a = (alaw ^ 0x55) & 0xFF;
        int t = (a & 0x0F) << 4;
        int seg = (a & 0x70) >> 4;
        if (seg == 0) {
            t += 8;
        } else if (seg == 1) {
            t += 0x108;
        } else {
            t += 0x108;
            t <<= seg - 1;
        }
        return (a & 0x80) != 0 ? t : -t;
    }
}
