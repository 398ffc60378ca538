package com.privotia.audio;

/**
 * Stand-in for the SDK's native real-time processing of the camera's decoded audio during
 * recording, which can't be had here: it takes each 16-bit PCM block and passes it on unchanged.
 */
public class RtcProcessor {
    private long processedBytes;

    public void reset() {
        processedBytes = 0;
    }

    public byte[] process(byte[] pcm) {
        processedBytes += pcm.length;
        return pcm;
    }
}
