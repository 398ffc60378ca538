/*
 * Runs a blocking OkHttp POST of a local file inside Observable.fromCallable and hands it to
 * RxRequestHelper with the observer. A missing file or a non-2xx status throws an IOException,
 * which reaches the observer as an error.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an avatar image file to the upload address the server handed out. The observer gets
 * the address once the server has stored the image, or the failure (missing file, refused
 * upload, no connection).
 */
public class AvatarUploader {
    /**
     * One shared client, so uploads reuse its connection pool.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static void upload(MediaType mediaType, String url, String path, ResultObserver<String> observer) {
        RxRequestHelper.subscribe(Observable.fromCallable(() -> {
            File file = new File(path);
            // isFile is false for a directory or a missing path, so both fail before any request.
            if (!file.isFile()) {
                throw new IOException("no image file " + path);
            }
            Request request = new Request.Builder().url(url).post(RequestBody.create(file, mediaType)).build();
            // try-with-resources closes the response even when the status check throws.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("upload refused: HTTP " + response.code());
                }
            }
            // Emits the upload URL itself; the response body is never read.
            return url;
        }), observer);
    }
}
