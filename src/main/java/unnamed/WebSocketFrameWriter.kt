/*
 * Encodes WebSocket frames into the sink's own buffer. Data messages go through writeMessageFrame,
 * which may deflate the payload and then chooses a 7-bit, 16-bit or 64-bit length field. Ping,
 * pong and close use writeFrame and are limited to 125 payload bytes. In client mode each frame
 * gets a new random four-byte mask key, and the payload is masked in place through a reused
 * cursor. sendClose marks the writer closed even if the write fails, and after that both frame
 * methods throw IOException.
 */
package unnamed

import java.io.Closeable
import java.io.IOException
import java.util.Random

/**
 * Writes WebSocket frames, masking them when acting as a client and optionally
 * deflating message payloads.
 */
class WebSocketFrameWriter(
  private val isClient: Boolean,
  private val sink: BufferedSink,
  private val random: Random,
  private val perMessageDeflate: Boolean,
  private val noContextTakeover: Boolean,
  private val minimumDeflateSize: Long
) : Closeable {
  /**
   * Only sendClose sets this; close() releases the deflater but leaves this flag unchanged.
   */
  private var closed = false

  /**
   * Holds one message payload; it is written, optionally deflated and masked, then fully drained
   * to the sink by writeMessageFrame.
   */
  private val messageBuffer = Buffer()
  private val sinkBuffer = sink.buffer()
  private val maskKey = if (isClient) ByteArray(4) else null
  private val maskCursor = if (isClient) Buffer.UnsafeCursor() else null

  private var deflater: MessageDeflater? = null

  @Throws(IOException::class)
  fun writeMessageFrame(formatOpcode: Int, data: ByteString) {
    if (closed) throw IOException("closed")

    messageBuffer.write(data)

    var b0 = FIN or formatOpcode
    // Small payloads skip deflation and leave RSV1 unset; for example, 10 bytes with
    // minimumDeflateSize 1024.
    if (perMessageDeflate && data.size() >= minimumDeflateSize) {
      val deflater = this.deflater ?: MessageDeflater(noContextTakeover).also {
        this.deflater = it
      }
      deflater.deflate(messageBuffer)
      b0 = b0 or RSV1
    }

    // Read after deflation, so the length field describes the compressed bytes.
    val dataSize = messageBuffer.size()

    sinkBuffer.writeByte(b0)

    var b1 = if (isClient) B1_MASK else 0
    when {
      // For example, 300 bytes is over 125 but within 65535, so the second byte is 0x7e plus the
      // mask bit, followed by a two-byte length.
      dataSize <= PAYLOAD_BYTE_MAX -> {
        b1 = b1 or dataSize.toInt()
        sinkBuffer.writeByte(b1)
      }
      dataSize <= PAYLOAD_SHORT_MAX -> {
        b1 = b1 or PAYLOAD_SHORT
        sinkBuffer.writeByte(b1)
        sinkBuffer.writeShort(dataSize.toInt())
      }
      else -> {
        b1 = b1 or PAYLOAD_LONG
        sinkBuffer.writeByte(b1)
        sinkBuffer.writeLong(dataSize)
      }
    }

    if (isClient) {
      random.nextBytes(maskKey!!)
      sinkBuffer.write(maskKey)

      if (dataSize > 0L) {
        // Masks the payload inside messageBuffer from offset 0, before it is moved to the sink.
        messageBuffer.readAndWriteUnsafe(maskCursor!!)
        maskCursor.seek(0L)
        WebSocketProtocol.toggleMask(maskCursor, maskKey)
        maskCursor.close()
      }
    }

    sinkBuffer.write(messageBuffer, dataSize)
    sink.emit()
  }

  /** Send a ping with the supplied `payload`. */
  fun writePing(payload: ByteString) {
    writeFrame(OPCODE_CONTROL_PING, payload)
  }

  /** Send a pong with the supplied `payload`. */
  fun writePong(payload: ByteString) {
    writeFrame(OPCODE_CONTROL_PONG, payload)
  }

  /** Send a close with the supplied `code`. */
  fun sendClose(code: Int, reason: ByteString?) {
    var payload = ByteString.EMPTY

    if (code != 0 || reason != null) {
      if (code != 0) {
        WebSocketProtocol.validateCloseCode(code)
      }

      val buffer = Buffer()
      buffer.writeShort(code)
      if (reason != null) {
        buffer.write(reason)
      }
      payload = buffer.readByteString()
    }

    try {
      writeFrame(OPCODE_CONTROL_CLOSE, payload)
    } finally {
      closed = true
    }
  }

  @Throws(IOException::class)
  fun writeFrame(formatOpcode: Int, payload: ByteString) {
    if (closed) throw IOException("closed")

    val length = payload.size()

    require(length.toLong() <= PAYLOAD_BYTE_MAX) {
      "Payload size must be less than or equal to $PAYLOAD_BYTE_MAX"
    }

    val b0 = FIN or formatOpcode
    sinkBuffer.writeByte(b0)

    var b1 = length
    if (isClient) {
      b1 = b1 or B1_MASK
      sinkBuffer.writeByte(b1)

      random.nextBytes(maskKey!!)
      sinkBuffer.write(maskKey)

      if (length > 0) {
        val payloadStart = sinkBuffer.size()
        sinkBuffer.write(payload)

        // Here the payload sits in sinkBuffer after the header, so the cursor seeks to
        // payloadStart to leave the header bytes unmasked.
        sinkBuffer.readAndWriteUnsafe(maskCursor!!)
        maskCursor.seek(payloadStart)
        WebSocketProtocol.toggleMask(maskCursor, maskKey)
        maskCursor.close()
      }
    } else {
      sinkBuffer.writeByte(b1)
      sinkBuffer.write(payload)
    }

    // Control frames flush the sink, whereas message frames only emit.
    sink.flush()
  }

  override fun close() {
    deflater?.close()
  }

  private companion object {
    const val FIN = 0x80
    const val RSV1 = 0x40
    const val B1_MASK = 0x80
    const val PAYLOAD_BYTE_MAX = 125L
    const val PAYLOAD_SHORT_MAX = 65535L
    const val PAYLOAD_SHORT = 0x7e
    const val PAYLOAD_LONG = 0x7f
    const val OPCODE_CONTROL_CLOSE = 8
    const val OPCODE_CONTROL_PING = 9
    const val OPCODE_CONTROL_PONG = 10
  }
}
