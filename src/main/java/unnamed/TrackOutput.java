package unnamed;

import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.util.ParsableByteArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;

/**
 * Receives track level data.
 */
public interface TrackOutput {

  /**
   * Called to provide a new format for the track.
   */
  void setFormat(Format format);

  /**
   * Called to write sample data to the output.
   *
   * @param input     An {@link DataReader} from which to read the sample data.
   * @param length    The maximum length to read from the input.
   * @param allowEnd  Whether the end of the input should be treated as the end of the sample.
   * @return The number of bytes appended.
   * @throws IOException If an error occurs reading from the input.
   */
  int readFromInput(DataReader input, int length, boolean allowEnd)
    throws IOException;

  /** Called to write sample data to the output.
   *
   * @param input            An {@link DataReader} from which to read the sample data.
   * @param length           The maximum length to read from the input.
   * @param allowEnd         Whether the end of the input should be treated as the end of the sample.
   * @param sampleDataPart   The part of the sample being read.
   * @return The number of bytes appended.
   * @throws IOException If an error occurs reading from the input.
   */
  int readFromInputAt(DataReader input, int length, boolean allowEnd, int sampleDataPart) throws IOException;

  /**
   * Called to write sample data to the output.
   *
   * @param data   A {@link BitReader} from which to read the sample data.
   * @param length The number of bytes to read.
   */
  void appendBytes(ParsableByteArray data, int length);

  /** Called to write part of a sample to the output.
   *
   * @param data         A {@link BitReader} from which to read the sample data.
   * @param length       The number of bytes to read.
   * @param samplePart   The part of the sample being read.
   */
  void appendSlice(ParsableByteArray data, int length, int samplePart);

  /**
   * Called to indicate that a sample has been written.
   *
   * @param timeUs The media timestamp associated with the sample, in microseconds.
   * @param flags Flags associated with the sample.
   * @param size The size of the sample data, in bytes.
   * @param offset The number of bytes that have been read from the stream since the last byte
   *               belonging to the sample
   * @param cryptoData The encryption data required to decrypt the sample. May be null for
   *                   unencrypted samples.
   */
  void commitSample(long timeUs, int flags, int size, int offset, @Nullable CryptoInfo cryptoData);

  /** Encryption data required to decrypt a sample. */
  final class CryptoInfo {

    /**
     * Fields are final, but encryptionKey keeps the caller's array, so later changes to it show
     * through here.
     */
    public final int cryptoMode;
    public final byte[] encryptionKey;
    public final int encryptedBlocks;
    public final int clearBlocks;

    /** Creates an instance with the given values. */
    public CryptoInfo(
      int cryptoMode, byte[] encryptionKey, int encryptedBlocks, int clearBlocks) {
      this.cryptoMode = cryptoMode;
      this.encryptionKey =encryptionKey;
      this.encryptedBlocks = encryptedBlocks;
      this.clearBlocks = clearBlocks;
    }

    /**
     * getClass comparison: only two CryptoInfo instances can be equal; the key is compared by
     * content, not by reference.
     */
    @Override
    public boolean equals(@Nullable Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      CryptoInfo other = (CryptoInfo) o;
      // Arrays.equals treats two null keys as equal and a null key as unequal to any array.
      return cryptoMode == other.cryptoMode
        && encryptedBlocks == other.encryptedBlocks
        && clearBlocks == other.clearBlocks
        && Arrays.equals(encryptionKey, other.encryptionKey);
    }

    @Override
    public int hashCode() {
      // Uses the same four fields as equals, with the key hashed by content, so equal instances
      // hash equally.
      int result = cryptoMode;
      result = 31 * result + Arrays.hashCode(encryptionKey);
      result = 31 * result + encryptedBlocks;
      result = 31 * result + clearBlocks;
      return result;
    }
  }
}
