/*
 * Turns the camera's AAC into PCM. write strips an ADTS header when one is present, builds the
 * decoder on first use from that header's profile, rate index and channels plus the sampleRate
 * field, feeds in the raw frame and passes any ready PCM to the callback. The decoder lives until
 * release or a sample-rate change; after either, the next write builds a new one. Codec work runs
 * under the object's lock, and any error is logged and that input dropped.
 */
package com.privotia.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.jalvivia.sdk.log.LogCodec;

import java.nio.ByteBuffer;

/**
 * Decodes the camera's AAC audio (ADTS frames) to 16-bit PCM with Android's decoder and passes
 * each decoded block to the callback.
 */
public class AudioProcessor {

    public interface ProcessorCallback {
        void onAudioData(byte[] data, int offset, int length);
    }

    /**
     * 16000 unless set; read only when a decoder is built.
     */
    private int sampleRate = 16000;
    private MediaCodec codec;
    private ProcessorCallback callback;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public static AudioProcessor create() {
        return new AudioProcessor();
    }

    public synchronized void setSampleRate(int sampleRate) {
        // A new rate releases the decoder so the next write sets it up again; the same rate keeps
        // it running.
        if (this.sampleRate != sampleRate) {
            release();
        }
        this.sampleRate = sampleRate;
    }

    public void setCallback(ProcessorCallback callback) {
        this.callback = callback;
    }

    public synchronized void write(byte[] data, int offset, int length) {
        // An ADTS frame starts with the 12-bit sync word; its 7-byte header is not decoder input.
        byte[] csd = null;
        if (length > 7 && (data[offset] & 0xFF) == 0xFF && (data[offset + 1] & 0xF0) == 0xF0) {
            // Builds the two-byte AudioSpecificConfig: object type is the ADTS profile plus 1,
            // then the 4-bit rate index and 3-bit channel setting. AAC-LC (profile 1, type 2),
            // index 8 and one channel give 0x14 0x08.
            int objectType = ((data[offset + 2] & 0xC0) >> 6) + 1;
            int freqIndex = (data[offset + 2] & 0x3C) >> 2;
            int channels = ((data[offset + 2] & 0x01) << 2) | ((data[offset + 3] & 0xC0) >> 6);
            csd = new byte[]{(byte) ((objectType << 3) | (freqIndex >> 1)),
                    (byte) (((freqIndex & 0x01) << 7) | (channels << 3))};
            // Only the payload after the header goes to the decoder.
            offset += 7;
            length -= 7;
        }
        try {
            // Built from the first frame after creation or release. Config from later headers is
            // ignored until the decoder is rebuilt.
            if (codec == null) {
                MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, 1);
                // Headers are stripped above, so the decoder is told its input is raw AAC.
                format.setInteger(MediaFormat.KEY_IS_ADTS, 0);
                if (csd != null) {
                    format.setByteBuffer("csd-0", ByteBuffer.wrap(csd));
                }
                codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                codec.configure(format, null, null, 0);
                codec.start();
            }
            // Waits up to 10 ms for an input buffer; if none frees, this frame is dropped.
            int index = codec.dequeueInputBuffer(10000);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                int n = Math.min(length, input.remaining());
                input.put(data, offset, n);
                // Queued with presentation time 0, so the PCM passed on carries no timing.
                codec.queueInputBuffer(index, 0, n, 0, 0);
            }
            int out;
            // Non-blocking drain: PCM for this frame may come out on a later write. A negative
            // code, including a format-change notice, ends the loop.
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                byte[] pcm = new byte[info.size];
                ByteBuffer output = codec.getOutputBuffer(out);
                output.position(info.offset);
                output.get(pcm);
                // The buffer goes back to the codec before the callback runs; the callback gets
                // its own copy, which it may keep.
                codec.releaseOutputBuffer(out, false);
                if (callback != null && pcm.length > 0) {
                    callback.onAudioData(pcm, 0, pcm.length);
                }
            }
        } catch (Exception e) {
            LogCodec.log("AudioProcessor write:" + e.getMessage());
        }
    }

    public synchronized void release() {
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception e) {
                LogCodec.log("AudioProcessor release:" + e.getMessage());
            }
            codec = null;
        }
    }
}
