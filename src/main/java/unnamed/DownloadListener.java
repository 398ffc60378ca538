/*
 * onStart and onError must be implemented; the rest are no-op defaults, so an implementer
 * overrides only the progress and completion forms its downloader uses.
 */
package unnamed;

import java.io.File;

/**
 * Progress of a file download. The file module's downloads report progress in percent and finish
 * with onComplete(); the music downloads report whole percents and finish with the file.
 */
public interface DownloadListener {
    void onStart();

    default void onProgress(double progress) {
    }

    default void onProgress(int progress) {
    }

    void onError(String errorInfo);

    default void onComplete() {
    }

    default void onComplete(File file) {
    }
}
