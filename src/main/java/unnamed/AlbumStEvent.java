/*
 * Immutable payload: st is the thumbnail's start time and orientation names the posting view, so a
 * receiver can tell which orientation sent it.
 */
package unnamed;

/**
 * Posted when a view shows a newer album thumbnail, with its start time, so the other orientation shows the same.
 */
public class AlbumStEvent {
    public final long st;
    public final String orientation;

    public AlbumStEvent(long st, String orientation) {
        this.st = st;
        this.orientation = orientation;
    }

    public long getSt() {
        return st;
    }

    public String getOrientation() {
        return orientation;
    }
}
