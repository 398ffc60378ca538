package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ForwardingExtractorInput;
import com.google.android.exoplayer2.util.Assertions;

/** An {@link ExtractorInput} that wraps another {@link ExtractorInput} with an offset. */
public final class OffsetDataSource extends ForwardingExtractorInput {

  public final long offset;

  /**
   * @param input An underlying {@link ExtractorInput} to wrap.
   * @param offset The offset to apply, in bytes. Must not exceed the input's current position.
   */
  public OffsetDataSource(ExtractorInput input, long offset) {
    super(input);
    // offset may not exceed the current position, so getPosition() starts at zero or above.
    Assertions.checkArgument(input.getPosition() >= offset);
    this.offset = offset;
  }

  @Override
  public long getPeekPosition() {
    // All three positions shift by the same offset. With an underlying position of 1000 and offset
    // 200, the result is 800.
    return super.getPeekPosition() - offset;
  }

  @Override
  public long getLength() {
    return super.getLength() - offset;
  }

  @Override
  public long getPosition() {
    return super.getPosition() - offset;
  }
}
