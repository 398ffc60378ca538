/*
 * Only the file path is kept, and trimIn and trimOut are ignored.
 */
package com.meicam.sdk;

/** Stand-in for the Meishe SDK's audio track (see NvsStreamingContext): the audio files laid on the timeline, a volume. */
public class NvsAudioTrack extends NvsTrack<String> {
    private final NvsTimeline timeline;

    NvsAudioTrack(NvsTimeline timeline) {
        this.timeline = timeline;
    }

    /** Lays the file from inPoint to the timeline's end; false for a missing file. */
    public boolean appendClip(String filePath, long trimIn, long trimOut) {
        if (filePath == null || !new java.io.File(filePath).isFile()) {
            return false;
        }
        clips.add(filePath);
        return true;
    }

    public String getClipPath(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public boolean removeAllClips() {
        clips.clear();
        return true;
    }
}
