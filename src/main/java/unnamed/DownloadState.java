/*
 * A single process-wide flag that is never reset by this class, and is volatile so a write on one
 * thread is seen by readers on any other.
 */
package unnamed;

/** Whether the music picker is fetching a track it has no copy of yet. */
public class DownloadState {
    public static volatile boolean downloading = false;
}
