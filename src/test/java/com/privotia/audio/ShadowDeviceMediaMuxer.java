/*
 * Gives files written through MediaMuxer a duration that MediaMetadataRetriever can report. The
 * muxer shadow maps each native handle to its output path at construction and keeps the largest
 * sample time written per handle. At stop it turns that time into a length in milliseconds, stored
 * under a SHA-256 digest of the file's bytes. Retriever digests whatever path it is given and, on
 * a match, registers that duration for the path before handing on to Robolectric, so a moved or
 * copied file with the same bytes reports the same length.
 */
package com.privotia.audio;

import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's part: a file a device's MediaMuxer wrote tells its length to MediaMetadataRetriever
 * (the span of its samples' times), also once moved or copied. Robolectric's muxer writes the samples as
 * they come, and its retriever knows only what a test registered. Registered (with Retriever) in
 * robolectric.properties.
 */
@Implements(MediaMuxer.class)
public class ShadowDeviceMediaMuxer extends ShadowMediaMuxer {
    /**
     * Keyed by the native handle; entries live from construction until stop removes them.
     */
    private static final Map<Long, String> PATHS = new ConcurrentHashMap<>();
    private static final Map<Long, Long> LAST_TIMES = new ConcurrentHashMap<>();
    /**
     * Keyed by the hex digest that fileKey returns, so the duration follows the bytes rather than
     * the path.
     */
    private static final Map<Object, String> DURATIONS = new ConcurrentHashMap<>();
    @RealObject
    MediaMuxer realMuxer;

    @Implementation
    @Override
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        // mNativeObject is read by reflection after the parent constructor has run, and is the
        // handle the static native methods receive later.
        PATHS.put(ReflectionHelpers.getField(realMuxer, "mNativeObject"), path);
    }

    @Implementation
    protected static void nativeWriteSampleData(long muxer, int trackIndex, ByteBuffer byteBuf, int offset, int size,
            long presentationTimeUs, int flags) {
        ShadowMediaMuxer.nativeWriteSampleData(muxer, trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
        // merge with Math::max keeps the latest presentation time even when samples arrive out of
        // order or from several tracks.
        LAST_TIMES.merge(muxer, presentationTimeUs, Math::max);
    }

    @Implementation
    protected static void nativeStop(long muxer) {
        ShadowMediaMuxer.nativeStop(muxer);
        // Both entries are removed so a reused handle starts clean; a muxer that wrote no samples
        // has no last time and gets no duration.
        String path = PATHS.remove(muxer);
        Long last = LAST_TIMES.remove(muxer);
        Object file = fileKey(path);
        // Example: a last sample at 14,960,000 µs gives 14960 + 40 = 15000 ms; the integer
        // division drops any part below a millisecond.
        if (file != null && last != null) {
            // the last sample lasts one frame (25 a second) too
            DURATIONS.put(file, String.valueOf(last / 1000 + 40));
        }
    }

    /** The file's content (a digest of it), which a moved or copied file keeps. */
    static Object fileKey(String path) {
        try {
            // Reads the whole file; a null path or an unreadable file gives null, so nothing is
            // stored or found. BigInteger with sign 1 makes the digest a positive number, and its
            // hex form drops leading zeros.
            return path == null ? null : new java.math.BigInteger(1, java.security.MessageDigest.getInstance("SHA-256")
                    .digest(Files.readAllBytes(Paths.get(path)))).toString(16);
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The retriever reads a muxed file's length (ms) wherever the file (or a copy) now is. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            // A path whose bytes match no stopped muxer's file gets no duration, and the call then
            // behaves as Robolectric's own.
            Object file = fileKey(path);
            String duration = file == null ? null : DURATIONS.get(file);
            if (duration != null) {
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
            }
            // The parent is called last, so the registered duration is already in place when
            // Robolectric takes the source.
            super.setDataSource(path);
        }
    }
}
