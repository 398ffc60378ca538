/*
 * Streams an HTTP response body into a file on its own thread and reports each stage to one
 * listener. download() calls onDownloadStart on the caller's thread and starts run(), which makes
 * the request and copies the body. Every later callback is posted to the main looper through
 * mainHandler, so the listener may touch views. One OkHttpClient is shared by all downloaders.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file over HTTP into a directory on a background thread. Its listener hears, on the
 * main thread: the start, that the transfer is under way (prepared / show the progress bar), the
 * percent done, then the file or the error text (the exception's toString). The update dialogs
 * each listen under their own names, so every callback has an empty default.
 */
public class FileDownloader {
    public static final OkHttpClient client = new OkHttpClient();

    public interface DownloadListener {
        default void onDownloadStart() {
        }

        default void onDownloadPrepared() {
        }

        default void showProgressBar() {
        }

        default void onProgress(int percent) {
        }

        default void onDownloadComplete(File file) {
        }

        default void onDownloadSuccess(File file) {
        }

        default void onDownloadEnd() {
        }

        default void onDownloadError(String msg) {
        }

        default void onDownloadFailed(String msg) {
        }

        default void onDownloadCancelled() {
        }
    }

    public final DownloadListener listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloader(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(String url, String dir, String fileName) {
        listener.onDownloadStart();
        // The target file is dir/fileName. Each call starts a new thread, so the caller returns at
        // once.
        new Thread(() -> run(url, new File(dir, fileName)), "file-download").start();
    }

    private void run(String url, File target) {
        // try-with-resources closes the response, and with it the connection, on every path,
        // including the throws below.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-success status or a missing body becomes an IOException, so it reaches the
            // same catch and error callbacks as a network failure.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            long length = body.contentLength();
            // contentLength() is -1 when the server sends no length. Only an explicit 0 is
            // refused; a file of unknown length still downloads.
            if (length == 0) {
                throw new IOException("cloud file length is 0");
            }
            mainHandler.post(() -> {
                listener.onDownloadPrepared();
                listener.showProgressBar();
            });
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            long done = 0;
            // Starts at -1, so the first computed percent, even 0, is always posted.
            int shown = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                // read() returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: with length 20000, after the first full buffer done is 8192, so
                    // 819200 / 20000 = 40 and 40 is posted. With an unknown length of -1, percent
                    // stays 0 until the final 100.
                    int percent = length > 0 ? (int) (done * 100 / length) : 0;
                    // Posts only when the whole percent changes, so even a large file gives at
                    // most about a hundred progress callbacks, not one per buffer.
                    if (percent != shown) {
                        shown = percent;
                        mainHandler.post(() -> listener.onProgress(percent));
                    }
                }
            }
            // Runs after both streams are closed, so the file is complete when the listener
            // receives it. 100 is posted even if the loop's last percent was lower, as it is with
            // an unknown length.
            mainHandler.post(() -> {
                listener.onProgress(100);
                listener.onDownloadComplete(target);
                listener.onDownloadSuccess(target);
                listener.onDownloadEnd();
            });
        } catch (Exception e) {
            // Any exception ends up here, including the IOExceptions thrown above. toString() puts
            // the exception's class name before its message.
            String msg = e.toString();
            LogUtil.e("FileDownloader", "download failed: " + msg);
            mainHandler.post(() -> {
                listener.onDownloadError(msg);
                listener.onDownloadFailed(msg);
                listener.onDownloadEnd();
            });
        }
    }
}
