/*
 * A mutable clip description. It is Serializable so it can be written out, and Cloneable so an
 * edit can change a copy and leave the source alone.
 */
package unnamed;

import java.io.Serializable;

/** A clip to edit: its file, its length and trim points (µs, as the video-edit SDK counts). */
public class ClipInfo implements Cloneable, Serializable {
    private String filePath;
    private long duration;
    private long trimIn;
    private long trimOut;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Sets the same field as setFilePath.
     */
    public void setPath(String path) {
        this.filePath = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    @Override
    public ClipInfo clone() {
        try {
            // A shallow copy is enough, because every field is a String or a long and the copy
            // shares nothing that can change.
            return (ClipInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, since the class implements Cloneable, so it is rethrown
            // unchecked rather than declared.
            throw new AssertionError(e);
        }
    }
}
