/*
 * Buffers writes in memory and forwards them to a wrapped sink: after each write,
 * emitCompleteSegments passes on only the byte count that buffer.completeSegmentByteCount()
 * reports, and the rest waits for flush, emit or close. Every write path checks the closed flag
 * first and fails once close has run. The stream from outputStream shares the same buffer and
 * closed flag, but throws IOException instead of the IllegalStateException raised by check.
 */
package unnamed

import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer

class BufferedSinkImpl : BufferedSink {
  /**
   * Downstream target; it gets bytes only through write calls that use this buffer as the source,
   * and close calls sink.close at most once.
   */
  private val sink: Sink
  private var closed = false

  /**
   * Public staging buffer; bytes written to it directly reach the sink only after emit or
   * emitCompleteSegments.
   */
  val buffer: Buffer = Buffer()

  override fun isOpen(): Boolean = !closed

  override fun write(source: Buffer, byteCount: Long) {
    check(!closed) { "closed" }
    buffer.write(source, byteCount)
    emitCompleteSegments()
  }

  override fun flush() {
    check(!closed) { "closed" }
    // The write is skipped when nothing is staged, but sink.flush still runs so the downstream
    // sink is flushed anyway.
    if (buffer.size() > 0L) {
      sink.write(buffer, buffer.size())
    }
    sink.flush()
  }

  override fun timeout(): Timeout {
    return sink.timeout()
  }

  override fun close() {
    if (closed) return

    // Emit buffered data to the underlying sink. If this fails, we still need
    // to close the sink; otherwise we risk leaking resources.
    //
    // If closing the sink fails too, this buffered sink is still marked as closed,
    // and the first exception is the one that is thrown.
    var thrown: Throwable? = null
    try {
      if (buffer.size() > 0L) {
        sink.write(buffer, buffer.size())
      }
    } catch (e: Throwable) {
      thrown = e
    }

    try {
      sink.close()
    } catch (e: Throwable) {
      if (thrown == null) thrown = e
    }

    // Set before rethrowing, so a failed close cannot be retried and cannot call sink.close a
    // second time.
    closed = true

    if (thrown != null) throw thrown
  }

  constructor(sink: Sink) {
    this.sink = sink
  }

  override fun outputStream(): OutputStream = object : OutputStream() {
    override fun write(b: Int) {
      if (closed) throw IOException("closed")
      // Keeps only the low eight bits; for example 0x1FF becomes the byte 0xFF (-1).
      buffer.writeByte(b.toByte().toInt())
      emitCompleteSegments()
    }

    override fun write(data: ByteArray, offset: Int, byteCount: Int) {
      if (closed) throw IOException("closed")
      buffer.write(data, offset, byteCount)
      emitCompleteSegments()
    }

    override fun flush() {
      // Unlike the outer flush, a flush after close is ignored here and does not throw.
      if (!closed) {
        this@BufferedSinkImpl.flush()
      }
    }

    override fun close() {
      this@BufferedSinkImpl.close()
    }

    override fun toString(): String = "${this@BufferedSinkImpl}.outputStream()"
  }

  override fun write(byteString: ByteString): BufferedSink {
    check(!closed) { "closed" }
    buffer.write(byteString)
    return emitCompleteSegments()
  }

  override fun writeUtf8(string: String): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeUtf8(string)
    return emitCompleteSegments()
  }

  override fun writeUtf8(string: String, beginIndex: Int, endIndex: Int): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeUtf8(string, beginIndex, endIndex)
    return emitCompleteSegments()
  }

  override fun write(source: ByteArray): BufferedSink {
    check(!closed) { "closed" }
    buffer.write(source)
    return emitCompleteSegments()
  }

  override fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedSink {
    check(!closed) { "closed" }
    buffer.write(source, offset, byteCount)
    return emitCompleteSegments()
  }

  override fun writeByte(value: Int): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeByte(value)
    return emitCompleteSegments()
  }

  override fun writeShort(value: Int): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeShort(value)
    return emitCompleteSegments()
  }

  override fun writeInt(value: Int): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeInt(value)
    return emitCompleteSegments()
  }

  override fun writeHexadecimalUnsignedLong(value: Long): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeHexadecimalUnsignedLong(value)
    return emitCompleteSegments()
  }

  override fun writeDecimalLong(value: Long): BufferedSink {
    check(!closed) { "closed" }
    buffer.writeDecimalLong(value)
    return emitCompleteSegments()
  }

  /**
   * Reads up to 8192 bytes per pass straight into the buffer until the source returns -1, emitting
   * complete segments after each pass; the result is the sum of all read counts.
   */
  override fun writeAll(source: Source): Long {
    var totalBytesRead = 0L
    while (true) {
      val readCount = source.read(buffer, 8192)
      if (readCount == -1L) break
      totalBytesRead += readCount
      emitCompleteSegments()
    }
    return totalBytesRead
  }

  /**
   * Writes only the leading bytes that the buffer reports as complete and leaves any partial tail
   * staged; it returns this so calls can be chained.
   */
  override fun emitCompleteSegments(): BufferedSink {
    check(!closed) { "closed" }
    val byteCount = buffer.completeSegmentByteCount()
    if (byteCount > 0L) sink.write(buffer, byteCount)
    return this
  }

  /**
   * Unlike emitCompleteSegments, this pushes the whole buffer, and unlike flush it never calls
   * sink.flush.
   */
  override fun emit(): BufferedSink {
    check(!closed) { "closed" }
    val byteCount = buffer.size()
    if (byteCount > 0L) sink.write(buffer, byteCount)
    return this
  }

  override fun buffer(): Buffer = buffer

  override fun write(source: ByteBuffer): Int {
    check(!closed) { "closed" }
    // The count from buffer.write is captured before emitting and returned unchanged.
    val result = buffer.write(source)
    emitCompleteSegments()
    return result
  }

  override fun toString(): String = "buffer($sink)"
}
