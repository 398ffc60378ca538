/*
 * Holds one packet of stream bytes with its sequence number and AVStreamHeader.
 */
package unnamed

import com.xm.sdk.struct.stream.AVStreamHeader

class StreamPacket(val data: ByteArray, val sequence: Int, val header: AVStreamHeader)
