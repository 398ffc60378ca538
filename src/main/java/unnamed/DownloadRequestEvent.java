/*
 * An immutable event whose only content is the index of the preview item being downloaded, fixed
 * when it is built.
 */
package unnamed;

/**
 * Posted when the preview screen starts downloading the media at the given index.
 */
public class DownloadRequestEvent {
    public final int index;

    public DownloadRequestEvent(int index) {
        this.index = index;
    }
}
