/*
 * Downloads a track with a shared OkHttpClient on the executor's work thread, streaming it to disk
 * in 16 KB reads, or asks for its size with a HEAD request. Both report through their listeners
 * from the work thread. The one exception is download's onStart, which runs on the calling thread
 * before the task is queued.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches the music picker's tracks over HTTP on a worker thread. */
public class MusicDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Writes the file at url to savePath, reporting whole percents, then the file (or the error). */
    public static void download(String url, String savePath, DownloadListener listener) {
        listener.onStart();
        ExecutorHolder.getInstance().workThread().execute(() -> {
            File file = new File(savePath);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx status leaves no file behind, since the file is only opened after this
                // check.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onError("HTTP " + response.code());
                    return;
                }
                // The length is -1 when the server sends none, which turns off progress reports.
                long total = response.body().contentLength();
                if (file.getParentFile() != null) {
                    // Creates missing folders; the result is ignored, so a failure only shows up
                    // when the stream opens.
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // e.g. 8192 of 32768 bytes gives 25; the long product cannot overflow
                            // for any real file size.
                            listener.onProgress((int) (done * 100 / total));
                        }
                    }
                }
                listener.onComplete(file);
            } catch (IOException e) {
                // A failed read or write removes the partial file before reporting.
                file.delete();
                listener.onError(String.valueOf(e.getMessage()));
            }
        });
    }

    /** Asks the server for the length of the file at url (a HEAD request). */
    public static void downloadWithCallback(String url, DownloadCallback callback) {
        ExecutorHolder.getInstance().workThread().execute(() -> {
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).head().build()).execute()) {
                if (!response.isSuccessful()) {
                    callback.onFailure("HTTP " + response.code());
                    return;
                }
                String length = response.header("Content-Length");
                // A missing header gives -1; a non-numeric one is caught and reported as a
                // failure.
                callback.onProgress(length == null ? -1 : Long.parseLong(length));
            } catch (IOException | NumberFormatException e) {
                callback.onFailure(String.valueOf(e.getMessage()));
            }
        });
    }
}
