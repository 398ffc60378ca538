package unnamed;

import java.io.IOException;

/**
 * Wraps a payload and reports write progress through the listener after every write.
 */
public class ProgressTrackingBody extends RequestPayload {
    public final ProgressListener listener;
    public final RequestPayload delegate;
    public long contentLength = 0L;

    public ProgressTrackingBody(RequestPayload body, ProgressListener listener) {
        this.delegate = body;
        this.listener = listener;
    }

    public static ProgressListener getListener(ProgressTrackingBody body) {
        return body.listener;
    }

    @Override
    public ContentType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // Zero marks the length as not yet fetched, so a delegate reporting zero is asked again on
        // each call.
        if (contentLength == 0L) {
            contentLength = delegate.contentLength();
        }
        return contentLength;
    }

    @Override
    public void writeTo(BufferedOutput sink) {
        BufferedOutput bufferedSink = SinkUtils.buffer(countingSink(sink));
        // Fetches the total length before writing so progress reports compare against a cached
        // value.
        contentLength();
        // write the data
        delegate.writeTo(bufferedSink);
        // flush the data
        bufferedSink.flush();
    }

    public final DataSink countingSink(BufferedOutput sink) {
        return SinkUtils.sink(new CountingStream(sink.outputStream()) {
            // reports the bytes written so far against the total length
            public final void reportProgress() {
                long sinkBytes = getCount();
                long totalBytes = ProgressTrackingBody.this.contentLength();
                // Done is true only when the written count equals the length exactly; an unknown
                // or mismatched length never reports done.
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
