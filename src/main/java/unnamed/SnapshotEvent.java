/*
 * Carries a success flag and one image path; getPath, getSuccessPath and getFailPath all return
 * that path whatever success holds.
 */
package unnamed;

/**
 * Posted when a snapshot of the live view was saved (or failed), with the image path.
 */
public class SnapshotEvent {
    public final boolean success;
    public final String path;
    /**
     * The only mutable field, 0 unless set after construction.
     */
    public int duration;

    public SnapshotEvent(boolean success, String path) {
        this.success = success;
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPath() {
        return path;
    }

    public String getSuccessPath() {
        return path;
    }

    public String getFailPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
