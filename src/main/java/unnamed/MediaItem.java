/*
 * Describes one gallery entry, fixed at construction apart from the path, which setPath can
 * replace later; the constructor takes every value in field order.
 */
package unnamed;

/**
 * A photo or video of the phone's gallery: its content URL, file path, type (1 image, 2 video),
 * size, dates (seconds), duration (ms) and MIME type.
 */
public class MediaItem {
    /**
     * The content URL, fixed once built.
     */
    private final String url;
    private String path;
    /**
     * 1 is an image and 2 a video; other values are stored without any check.
     */
    private final int mediaType;
    private final int width;
    private final int height;
    /**
     * Both dates are in seconds while duration is in milliseconds, so convert before comparing,
     * e.g. 90 s is 90000 ms.
     */
    private final long dateAdded;
    private final long dateModified;
    private final long duration;
    private final String mimeType;

    public MediaItem(String url, String path, int mediaType, int width, int height, long dateAdded,
                     long dateModified, long duration, String mimeType) {
        this.url = url;
        this.path = path;
        this.mediaType = mediaType;
        this.width = width;
        this.height = height;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.duration = duration;
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    /**
     * The only mutator; url and the other values stay as constructed.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDuration() {
        return duration;
    }

    public String getMimeType() {
        return mimeType;
    }
}
