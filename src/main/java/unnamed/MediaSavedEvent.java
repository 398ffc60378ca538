/*
 * A mutable holder filled through its setters after construction; every field is also public, and
 * video tells a recording (true) from a snapshot.
 */
package unnamed;

/**
 * Posted when a snapshot or a phone recording of the monitor tab was saved to the phone's album.
 */
public class MediaSavedEvent {
    public boolean video;
    public String path;
    public String fileName;
    public String coverPath;
    /**
     * Stays 0 when setDuration is never called.
     */
    public int duration;

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
