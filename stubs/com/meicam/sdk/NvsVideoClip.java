/*
 * In and out points are summed from the clips ahead on the track, so trimming one clip shifts
 * every later clip. affectSibling is ignored.
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Meishe SDK's video clip (see NvsStreamingContext): a file, its trim points (µs), its filters. */
public class NvsVideoClip {
    private final NvsVideoTrack track;
    private final String filePath;
    private final long fileDuration;
    private long trimIn;
    private long trimOut;
    private final List<NvsVideoFx> fxList = new ArrayList<>();

    NvsVideoClip(NvsVideoTrack track, String filePath, long fileDuration) {
        this.track = track;
        this.filePath = filePath;
        this.fileDuration = fileDuration;
        this.trimOut = fileDuration;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public long getInPoint() {
        return track.inPointOf(this);
    }

    public long getOutPoint() {
        return getInPoint() + trimOut - trimIn;
    }

    /** Moves the trim-in point (kept before the trim-out point); returns the point set. */
    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        trimIn = Math.max(0, Math.min(newTrimIn, trimOut - 1));
        return trimIn;
    }

    /** Moves the trim-out point (kept after the trim-in point, within the file); returns the point set. */
    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        trimOut = Math.min(fileDuration, Math.max(newTrimOut, trimIn + 1));
        return trimOut;
    }

    public NvsVideoFx appendBuiltinFx(String fxName) {
        NvsVideoFx fx = new NvsVideoFx(fxName);
        fxList.add(fx);
        return fx;
    }

    public boolean removeAllFx() {
        fxList.clear();
        return true;
    }

    public int getFxCount() {
        return fxList.size();
    }

    public NvsVideoFx getFxByIndex(int index) {
        return index >= 0 && index < fxList.size() ? fxList.get(index) : null;
    }
}
