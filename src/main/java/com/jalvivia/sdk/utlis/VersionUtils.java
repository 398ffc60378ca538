/*
 * Returns the SDK version name by asking AudioStreamer each time, so both always report the same
 * string.
 */
package com.jalvivia.sdk.utlis;

import com.privotia.audio.AudioStreamer;

/**
 * The media SDK's version name, the same one the streamer reports.
 */
public class VersionUtils {
    public static String getVersionName() {
        return AudioStreamer.getVersion();
    }
}
