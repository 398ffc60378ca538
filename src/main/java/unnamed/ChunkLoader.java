package unnamed;

import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceUtil;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Util;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;

/**
 * Base class for chunk loaders.
 * 分块加载器基础类
 */
public abstract class ChunkLoader extends Chunk {

  /**
   * Called when the data has been loaded.
   *
   * @param data The array holding the loaded data. It may be longer than the loaded data.
   * @param limit The number of bytes loaded into the array.
   */
  public abstract void onDataLoaded(byte[] data, int limit);

  // Data buffering.
  public volatile boolean cancelled;
  public byte[] data;

  /**
   * @param dataSource The source from which the data should be loaded.
   * @param dataSpec Defines the data to be loaded.
   * @param data An optional array to which the chunk's data should be written. If null, an empty
   *     array is used and grown as needed.
   */
  public ChunkLoader(
    DataSource dataSource,
    DataSpec dataSpec,
    int trackFormat,
    Format format,
    int trackSelectionReason,
    @Nullable Object trackSelectionData, @Nullable byte[] data) {
    super(
      dataSource,
      dataSpec,
      trackFormat,
      format,
      trackSelectionReason,
      trackSelectionData,
      /* startTimeUs= */ -9223372036854775807L,
      /* endTimeUs= */ -9223372036854775807L);
    // A null buffer starts as the shared empty array; ensureCapacity replaces it before the first
    // write.
    if (data == null) {
      data = Util.EMPTY_BYTE_ARRAY;
    }
    this.data = data;
  }

  // Loadable implementation.

  @Override
  public final void load() throws IOException {
    try {
      // Load the sample data; a read of -1 marks the end of the input.
      dataSource.open(dataSpec);
      int limit = 0;
      int bytesRead = 0;
      // The loop stops on end of input (-1) or when cancelLoad sets the volatile flag from another
      // thread.
      while (bytesRead != -1 && !cancelled) {
        ensureCapacity(limit);
        // Each read writes at most 16384 bytes at offset limit, which ensureCapacity has just made
        // room for.
        bytesRead = dataSource.read(data, limit, 16384);
        if (bytesRead != -1) {
          limit += bytesRead;
        }
      }
      // A cancelled load never reaches onDataLoaded, even if some data was read.
      if (!cancelled) {
        onDataLoaded(data, limit);
      }
    } finally {
      // The source is closed on success, cancellation and exceptions alike.
      DataSourceUtil.closeQuietly(dataSource);
    }
  }

  @Override
  public final void cancelLoad() {
    cancelled = true;
  }

  /** Returns the loaded chunk data. */
  public byte[] getData() {
    return data;
  }

  /**
   * Grows by one 16384-byte step. limit never passes data.length, so one step always leaves room
   * for a full read. From empty: 0 -> 16384, then after a full read at limit 16384 -> 32768.
   */
  public final void ensureCapacity(int position) {
    if (data.length < position + 16384) {
      data = Arrays.copyOf(data, data.length + 16384);
    }
  }
}
