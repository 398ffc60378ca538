/*
 * appendClip returns null until NvsStreamingContext.init has run, since it measures the file
 * through that instance. Trimmed lengths of 2 s and 3 s give in points of 0 and 2,000,000 µs.
 */
package com.meicam.sdk;

/** Stand-in for the Meishe SDK's video track (see NvsStreamingContext): clips one after another, a volume. */
public class NvsVideoTrack extends NvsTrack<NvsVideoClip> {
    NvsVideoTrack() {
    }

    /** Appends the whole file; null when the file can't be read. */
    public NvsVideoClip appendClip(String filePath) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        NvsAVFileInfo info = context == null ? null : context.getAVFileInfo(filePath);
        if (info == null) {
            return null;
        }
        NvsVideoClip clip = new NvsVideoClip(this, filePath, info.getDuration());
        clips.add(clip);
        return clip;
    }

    public NvsVideoClip getClipByIndex(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public NvsVideoClip getClipByTimelinePosition(long position) {
        for (NvsVideoClip clip : clips) {
            if (position >= clip.getInPoint() && position < clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    long inPointOf(NvsVideoClip clip) {
        long in = 0;
        for (NvsVideoClip c : clips) {
            if (c == clip) {
                break;
            }
            in += c.getTrimOut() - c.getTrimIn();
        }
        return in;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoClip clip : clips) {
            duration += clip.getTrimOut() - clip.getTrimIn();
        }
        return duration;
    }
}
