package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Meishe SDK's audio track (see NvsStreamingContext): the audio files laid on the timeline, a volume. */
public class NvsAudioTrack {
    private final NvsTimeline timeline;
    private final List<String> clipPaths = new ArrayList<>();
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    NvsAudioTrack(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    /** Lays the file from inPoint to the timeline's end; false for a missing file. */
    public boolean appendClip(String filePath, long trimIn, long trimOut) {
        if (filePath == null || !new java.io.File(filePath).isFile()) {
            return false;
        }
        clipPaths.add(filePath);
        return true;
    }

    public int getClipCount() {
        return clipPaths.size();
    }

    public String getClipPath(int index) {
        return index >= 0 && index < clipPaths.size() ? clipPaths.get(index) : null;
    }

    public boolean removeAllClips() {
        clipPaths.clear();
        return true;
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
