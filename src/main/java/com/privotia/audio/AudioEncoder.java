/*
 * Turns PCM blocks into ADTS-framed AAC. encode feeds one block into a MediaCodec set up once in
 * the constructor at 32 kbit/s, then drains every output frame already ready and passes each,
 * behind a fresh 7-byte header, to the listener. Timestamps go in relative to the listener's
 * startTime and come back out in the same unit. encode and release share the codec under the
 * object's lock; after release, or when setup failed, encode does nothing, and without a listener
 * frames are encoded but discarded.
 */
package com.privotia.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.jalvivia.sdk.log.LogCodec;

import java.nio.ByteBuffer;

/**
 * Encodes 16-bit mono PCM to AAC-LC with Android's encoder and hands each frame, behind a 7-byte
 * ADTS header, to the listener (the MP4 writer strips that header again).
 */
public class AudioEncoder {
    /**
     * The ADTS sampling-frequency table: the position of sampleRate here is the 4-bit index
     * written into the header.
     */
    private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    /**
     * Receives encoded frames. startTime is the first timestamp seen; timestamps passed on count
     * from it, and setting it to 0 makes the next frame the new start.
     */
    public abstract static class EncoderListener {
        /**
         * 0 means not started; the next encode stores its timestamp here.
         */
        public long startTime;

        public abstract void onEncoded(byte[] data, long timestamp);
    }

    private final int sampleRate;
    private MediaCodec codec;
    private EncoderListener listener;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public AudioEncoder(int sampleRate) {
        this.sampleRate = sampleRate;
        // If the encoder can't be created or configured, codec stays null and the object does
        // nothing rather than throwing.
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 32000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (Exception e) {
            LogCodec.log("AudioEncoder init:" + e.getMessage());
            codec = null;
        }
    }

    public void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    public synchronized void encode(byte[] pcm, long timestamp) {
        if (codec == null || pcm == null) {
            return;
        }
        // The first frame, or the first after startTime is set back to 0, becomes time zero. With
        // start 5000, timestamp 5040 goes in as 40.
        if (listener != null && listener.startTime == 0) {
            listener.startTime = timestamp;
        }
        long relative = listener != null ? timestamp - listener.startTime : timestamp;
        try {
            // Waits up to 10 ms for a free input buffer; if none frees, this block is dropped. A
            // block longer than the buffer is cut to the buffer's space.
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                int length = Math.min(pcm.length, input.remaining());
                input.put(pcm, 0, length);
                // The relative time times 1000 is the presentation time, and onEncoded divides by
                // 1000 again, so listeners get the caller's unit back.
                codec.queueInputBuffer(index, 0, length, relative * 1000, 0);
            }
            int out;
            // Timeout 0 drains only what is ready now, so a frame can come out on a later encode
            // call. A negative code, including a format-change notice, ends the loop.
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                // The codec-config buffer holds the AudioSpecificConfig rather than audio, so it
                // is skipped, as are empty buffers.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    ByteBuffer output = codec.getOutputBuffer(out);
                    // The header plus the payload, so the header's length field counts both.
                    byte[] frame = new byte[info.size + 7];
                    writeAdtsHeader(frame);
                    output.position(info.offset);
                    output.get(frame, 7, info.size);
                    if (listener != null) {
                        listener.onEncoded(frame, info.presentationTimeUs / 1000);
                    }
                }
                // Every dequeued buffer is given back, skipped or not, or the codec would run out
                // of output buffers.
                codec.releaseOutputBuffer(out, false);
            }
        } catch (Exception e) {
            LogCodec.log("AudioEncoder encode:" + e.getMessage());
        }
    }

    /** ADTS header for AAC-LC, mono, at this encoder's rate, over the whole frame length. */
    private void writeAdtsHeader(byte[] frame) {
        // If the rate is not in the table, index 8 (16000 Hz) is used.
        int rateIndex = 8;
        for (int i = 0; i < ADTS_RATES.length; i++) {
            if (ADTS_RATES[i] == sampleRate) {
                rateIndex = i;
            }
        }
        int length = frame.length;
        // Sync word, MPEG-4, no CRC (hence 7 bytes). Profile bits 01 mean AAC-LC, the channel bits
        // give 1, the 13-bit length spans bytes 3 to 5, and buffer fullness 0x7FF with one raw
        // block fills the rest. For 207 bytes: byte 3 is 0x40, byte 4 is 207>>3 = 0x19, byte 5 is
        // (7<<5)|0x1F = 0xFF.
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) ((1 << 6) | (rateIndex << 2));
        frame[3] = (byte) ((1 << 6) | (length >> 11));
        frame[4] = (byte) (length >> 3);
        frame[5] = (byte) (((length & 7) << 5) | 0x1F);
        frame[6] = (byte) 0xFC;
    }

    public synchronized void release() {
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                LogCodec.log("AudioEncoder release:" + e.getMessage());
            }
            // Cleared even if stop or release threw, so later encode and release calls return at
            // once.
            codec = null;
        }
    }
}
