/*
 * Backs XmCodec's native decode calls with Android MediaCodec decoders tracked by numeric ids.
 * initDecode creates, configures and starts an H.264 or H.265 decoder that renders to the given
 * surface, and stores it under a fresh id. decodeH26x looks the id up, queues one input buffer and
 * returns the bytes of the first output buffer, rendering it as well. release removes the id and
 * stops the codec; the YUVCallback and the frame-parallel flag are accepted but not read.
 */
package com.privotia.audio;

import com.jalvivia.codec.XmCodec;
import com.jalvivia.codec.YUVCallback;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native xm_codec library behind XmCodec (its package is instrumented through
 * robolectric.properties, so System.loadLibrary is inert and the native methods come here). The
 * software decoder hands each frame on to Android's MediaCodec, which renders to the surface, and
 * returns the decoded bytes. Registered in robolectric.properties.
 */
@Implements(XmCodec.class)
public class ShadowXmCodec {
    /**
     * A plain HashMap, so every access holds its monitor; ids come from NEXT_ID starting at 1, so
     * 0 never names a codec.
     */
    private static final Map<Long, MediaCodec> CODECS = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    @Implementation
    protected long initDecode(boolean isH265, YUVCallback callback, Surface surface, boolean isFrameParallel) {
        try {
            String mime = isH265 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
            MediaCodec codec = MediaCodec.createDecoderByType(mime);
            // The format carries width and height 0; the decoder is given only its MIME type and
            // its output surface.
            codec.configure(MediaFormat.createVideoFormat(mime, 0, 0), surface, null, 0);
            codec.start();
            long id = NEXT_ID.getAndIncrement();
            synchronized (CODECS) {
                CODECS.put(id, codec);
            }
            return id;
        } catch (Exception e) {
            // Any failure, including no decoder for the MIME type, returns 0, which decodeH26x
            // answers with null and release ignores.
            return 0;
        }
    }

    @Implementation
    protected byte[] decodeH26x(long codecId, byte[] data, int size) {
        MediaCodec codec;
        synchronized (CODECS) {
            codec = CODECS.get(codecId);
        }
        if (codec == null) {
            return null;
        }
        // Waits up to 20,000 µs (20 ms) for an input buffer; if none is free the frame is dropped
        // and null returned.
        int in = codec.dequeueInputBuffer(20000);
        if (in < 0) {
            return null;
        }
        codec.getInputBuffer(in).put(data, 0, size);
        // Every frame is queued with presentation time 0 and no flags.
        codec.queueInputBuffer(in, 0, size, 0, 0);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        byte[] decoded = null;
        int out;
        // Loops past negative notices other than try-again, such as a format change, until an
        // output buffer arrives or 20 ms pass; a timeout leaves the result null.
        while ((out = codec.dequeueOutputBuffer(info, 20000)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (out >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(out);
                decoded = new byte[info.size];
                buffer.position(info.offset);
                buffer.get(decoded);
                // Released with render true, which sends the picture to the configured surface;
                // only the first output buffer per call is read.
                codec.releaseOutputBuffer(out, true);
                break;
            }
        }
        return decoded;
    }

    @Implementation
    protected void release(long codecId) {
        MediaCodec codec;
        synchronized (CODECS) {
            codec = CODECS.remove(codecId);
        }
        if (codec != null) {
            codec.stop();
            codec.release();
        }
    }
}
