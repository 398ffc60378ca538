/*
 * Gains are only stored, and the subclasses fill clips directly.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Meishe SDK's track, the base of NvsVideoTrack and NvsAudioTrack (see NvsStreamingContext): its clips in order, a volume. */
public abstract class NvsTrack<C> {
    final List<C> clips = new ArrayList<>();
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    public int getClipCount() {
        return clips.size();
    }

    public void setVolumeGain(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }
}
