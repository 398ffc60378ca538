/*
 * Wraps an OkHttp request body so that, while it is written, each chunk passing through a counting
 * stream reports bytes sent and the total length to a ProgressListener. The length is read from
 * the delegate and cached.
 */
package unnamed;

import com.facebook.react.modules.network.CountingOutputStream;
import com.facebook.react.modules.network.ProgressListener;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

public class ProgressTrackingBody extends RequestBody {
    public final ProgressListener listener;
    public final RequestBody delegate;
    public long contentLength = 0L;

    public ProgressTrackingBody(RequestBody body, ProgressListener listener) {
        this.delegate = body;
        this.listener = listener;
    }

    public static ProgressListener getListener(ProgressTrackingBody body) {
        return body.listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // Zero marks the cache as empty, so a delegate that reports zero is asked again on each
        // call, while -1 for an unknown length is cached.
        if (contentLength == 0L) {
            contentLength = delegate.contentLength();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The buffer hands bytes to the counting stream only as it emits them, so the flush after
        // writing pushes the tail through and triggers the final report.
        BufferedSink bufferedSink = Okio.buffer(countingSink(sink));
        contentLength();
        // write the data
        delegate.writeTo(bufferedSink);
        // flush the data
        bufferedSink.flush();
    }

    public final Sink countingSink(BufferedSink sink) {
        return Okio.sink(new CountingOutputStream(sink.outputStream()) {
            // reports the bytes written so far against the total length
            public final void reportProgress() throws IOException {
                long sinkBytes = getCount();
                long totalBytes = ProgressTrackingBody.this.contentLength();
                // Done is reported when the counts match: if the stream receives 400 then 600
                // bytes of a 1000-byte body, the calls get (400, 1000, false) and then (1000,
                // 1000, true).
                getListener(ProgressTrackingBody.this).onProgress(sinkBytes, totalBytes, sinkBytes == totalBytes);
            }

            @Override
            public void write(int b) throws IOException {
                super.write(b);
                reportProgress();
            }

            @Override
            public void write(byte[] data, int offset, int length) throws IOException {
                super.write(data, offset, length);
                reportProgress();
            }
        });
    }
}
