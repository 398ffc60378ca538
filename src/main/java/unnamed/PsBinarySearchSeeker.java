/*
 * Seeks in an MPEG program stream by binary search over byte positions. The base seeker gets the
 * duration, the byte range and a timestamp searcher. At each probe the searcher peeks up to 20000
 * bytes, scans them for pack start codes and reads each pack's SCR timestamp. It then reports
 * whether the target time lies before, within or after that window. skipPackHeaders passes over a
 * pack's header, an optional system header and the PES packets that follow, so the scan moves from
 * pack to pack.
 */
package unnamed;

import java.io.IOException;

public final class PsBinarySearchSeeker extends BinarySearchSeeker {

  public PsBinarySearchSeeker(
      TimestampAdjuster timestampAdjuster,
      long durationUs,
      long inputLength) {
    // Gives the base seeker the whole byte range from 0 to inputLength, with durationUs + 1 as the
    // upper time bound.
    super(
        new DefaultSeekTimestampConverter(),
        new PsTimestampSearcher(timestampAdjuster),
        durationUs,
        0,
        durationUs + 1,
        0,
        inputLength,
        188,
        1000);
  }

  public static final class PsTimestampSearcher implements BinarySearchSeeker.TimestampSeeker {

    public final TimestampAdjuster extractorInput;
    public final BitReader packetBuffer;

    public PsTimestampSearcher(TimestampAdjuster extractorInput) {
      this.extractorInput = extractorInput;
      packetBuffer = new BitReader();
    }

    @Override
    public BinarySearchSeeker.TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) throws IOException {
      long inputPosition = input.getPosition();
      // Peeks rather than reads, so the input position stays where it is. Near the end the window
      // shrinks: with 1200 bytes left, the window is 1200 bytes.
      int bytesToSearch = (int) Math.min(20000L, input.getLength() - inputPosition);
      packetBuffer.reset(bytesToSearch);
      input.peekFully(packetBuffer.getData(), 0, bytesToSearch);
      return findPackTimestamp(packetBuffer, targetTimestamp, inputPosition);
    }

    @Override
    public void onSeekFinished() {
      // Replaces the window's data with an empty array once seeking ends.
      packetBuffer.reset(Util.EMPTY_BYTE_ARRAY);
    }

    public final BinarySearchSeeker.TimestampSearchResult findPackTimestamp(
        BitReader packetBuffer, long targetTimestamp, long inputPosition) {

      int startOfLastPacketPosition = -1;
      // -9223372036854775807 marks "no timestamp yet". The same value returned for an SCR means
      // the pack gave no usable time.
      long lastSeekTimestampUs = -9223372036854775807L;
      int limit = -1;
      while (packetBuffer.bytesLeft() >= 4) {
        // A start code needs 4 bytes; when the bytes do not match, the scan advances one byte at a
        // time.
        if (peekInt(packetBuffer.getData(), packetBuffer.getPosition()) != 0x1BA) {
          packetBuffer.skipBytes(1);
          continue;
        }
        packetBuffer.skipBytes(4);
        long scsr = PsDurationReader.readScrValueFromPack(packetBuffer);
        if (scsr != -9223372036854775807L) {
          long timestampUs = extractorInput.adjustTsTimestamp(scsr);
          // If the first timestamp in the window already exceeds the target, the target lies
          // earlier and the result is an overestimate. Otherwise the target lies between the
          // previous pack and this one, so the previous pack's position is returned.
          if (timestampUs > targetTimestamp) {
            if (lastSeekTimestampUs == -9223372036854775807L) {

              return BinarySearchSeeker.TimestampSearchResult.overestimatedResult(timestampUs, inputPosition);
            } else {

              return BinarySearchSeeker.TimestampSearchResult.targetFoundResult(inputPosition + startOfLastPacketPosition);
            }
          } else if (100000 + timestampUs > targetTimestamp) {

            return BinarySearchSeeker.TimestampSearchResult.targetFoundResult(inputPosition + packetBuffer.getPosition());
          }

          startOfLastPacketPosition = packetBuffer.getPosition();
          lastSeekTimestampUs = timestampUs;
        }

        skipPackHeaders(packetBuffer);
        // Records where the last fully skipped pack ends; the underestimate result uses it.
        limit = packetBuffer.getPosition();
      }
      if (lastSeekTimestampUs != -9223372036854775807L) {

        // Every pack in the window is at least 100000 before the target, so the search continues
        // after the last skipped pack.
        return BinarySearchSeeker.TimestampSearchResult.underestimatedResult(lastSeekTimestampUs, inputPosition + limit);
      }
      return BinarySearchSeeker.TimestampSearchResult.NO_TIMESTAMP_IN_RANGE_RESULT;
    }

    public static void skipPackHeaders(BitReader bitArray) {
      // The saved value is the buffer's limit, not its current position. Each bail-out on
      // truncated data therefore moves to the end of the buffer and ends the caller's scan.
      int originalPosition = bitArray.limit();
      if (bitArray.bytesLeft() < 10) {
        bitArray.setPosition(originalPosition);
        return;
      }
      bitArray.skipBytes(9);
      // The low three bits of the byte read here give the stuffing length, from 0 to 7.
      int packStuffingLength = bitArray.readUnsignedByte() & 0x07;
      if (bitArray.bytesLeft() < packStuffingLength) {
        bitArray.setPosition(originalPosition);
        return;
      }
      bitArray.skipBytes(packStuffingLength);
      if (bitArray.bytesLeft() < 4) {
        bitArray.setPosition(originalPosition);
        return;
      }
      // An optional system header is skipped as its 4-byte code, a 2-byte length and that many
      // bytes of body.
      if (peekInt(bitArray.getData(), bitArray.getPosition()) == 0x000001BB) {
        bitArray.skipBytes(4);
        int systemHeaderLength = bitArray.readUnsignedShort();
        if (bitArray.bytesLeft() < systemHeaderLength) {
          bitArray.setPosition(originalPosition);
          return;
        }
        bitArray.skipBytes(systemHeaderLength);
      }

      while (true) {
        if (bitArray.bytesLeft() < 4) {
          break;
        }
        int startCode = peekInt(bitArray.getData(), bitArray.getPosition());
        // Stops at the next pack, at 0x000001B9, or at bytes that do not begin with the 00 00 01
        // prefix.
        if (startCode == 0x000001BA
            || startCode == 0x000001B9
            || startCode >>> 8 != 0x000001) {

          break;
        }
        bitArray.skipBytes(4);
        if (bitArray.bytesLeft() < 2) {
          bitArray.setPosition(originalPosition);
          return;
        }
        int pesPacketLength = bitArray.readUnsignedShort();
        // Clamps to the limit, so a length that runs past the window ends the loop through the
        // bytesLeft check.
        bitArray.setPosition(Math.min(bitArray.limit(), bitArray.getPosition() + pesPacketLength));
      }
    }
  }

  public static int peekInt(byte[] data, int offset) {
    return readInt(data, offset);
  }

  /**
   * Reads big-endian without moving any position. For example, the bytes 00 00 01 BA give
   * 0x000001BA.
   */
  public static int readInt(byte[] data, int offset) {
    return (data[offset] & 0xFF) << 24
        | (data[offset + 1] & 0xFF) << 16
        | (data[offset + 2] & 0xFF) << 8
        |
        (data[offset + 3] & 0xFF);
  }

}
