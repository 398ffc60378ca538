/*
 * Checks that the input buffer has data in a backing array at position 0 and offset 0, returns
 * null for end-of-stream input, and otherwise passes the wrapper and its buffer to the subclass's
 * decodeBuffer.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;

import java.nio.ByteBuffer;

public abstract class BaseMetadataDecoder implements MetadataDecoder {

  @Override
  @Nullable
  public final Metadata decode(MetadataInputBuffer inputBuffer) {
    ByteBuffer buffer = Assertions.checkNotNull(inputBuffer.data);
    // Because of this check, subclasses can index buffer.array() from 0.
    Assertions.checkArgument(
        buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
    return inputBuffer.isEndOfStream() ? null : decodeBuffer(inputBuffer, buffer);
  }

  @Nullable
  public abstract Metadata decodeBuffer(MetadataInputBuffer inputBuffer, ByteBuffer buffer);
}
