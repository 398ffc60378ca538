/*
 * Two-method answer: a file's length from the server, or a failure message.
 */
package unnamed;

/** Answer of MusicDownloader.downloadWithCallback: the server's length of a file, or why it has none. */
public interface DownloadCallback {
    void onFailure(String errorMessage);

    void onProgress(long length);
}
