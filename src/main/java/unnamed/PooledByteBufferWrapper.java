/*
 * Exposes the first validLength bytes of a pooled memory chunk as a PooledByteBuffer, holding its
 * own clone of the chunk reference until close. Every public method is synchronized on the
 * instance. The reads, size and getNativePtr throw ClosedException once the reference is no longer
 * valid. Reads are range-checked against the valid length rather than the chunk's full size.
 */
package unnamed;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.MemoryChunk;

import androidx.annotation.VisibleForTesting;

import java.nio.ByteBuffer;

public class PooledByteBufferWrapper implements PooledByteBuffer {
    @VisibleForTesting
    public CloseableReference<MemoryChunk> closeableReference;

    public final int size;

    public PooledByteBufferWrapper(CloseableReference<MemoryChunk> byteBuffer, int validLength) {
        Preconditions.checkNotNull(byteBuffer);
        // validLength may be smaller than the chunk. For example, with a 4096-byte chunk and
        // validLength 1000, a read at offset 1000 fails the checks.
        Preconditions.checkArgument(validLength >= 0 && validLength <= byteBuffer.get().getSize());
        // The clone holds a separate reference, so the caller may close its own reference; close
        // here releases only the clone.
        this.closeableReference = byteBuffer.clone();
        this.size = validLength;
    }

    public synchronized void ensureOpen()
    {
        if (isClosed())
        {
            throw new PooledByteBuffer.ClosedException();
        }
    }

    @Override
    public synchronized byte read(int offset) {
        ensureOpen();
        Preconditions.checkArgument(offset >= 0);
        Preconditions.checkArgument(offset < this.size);
        return this.closeableReference.get().read(offset);
    }

    @Override
    public synchronized int read(int offset, byte[] buffer, int bufferOffset, int length) {
        ensureOpen();
        // Only the end of the span is checked against the valid length. For example, offset 990
        // with length 20 fails when size is 1000.
        Preconditions.checkArgument(offset + length <= this.size);
        return this.closeableReference.get().read(offset, buffer, bufferOffset, length);
    }

    @Override
    public synchronized void close() {
        CloseableReference.closeSafely(this.closeableReference);
        // With the field nulled, isValid reports false and isClosed becomes true; closeSafely
        // ignores null, so closing again is harmless.
        this.closeableReference = null;
    }

    @Override
    public synchronized ByteBuffer getByteBuffer()
    {
        return this.closeableReference.get().getByteBuffer();
    }

    @Override
    public synchronized long getNativePtr() {
        ensureOpen();
        return this.closeableReference.get().getNativePtr();
    }

    @Override
    public synchronized boolean isClosed() {
        return !CloseableReference.isValid(this.closeableReference);
    }

    @Override
    public synchronized int size() {
        ensureOpen();
        return this.size;
    }
}
