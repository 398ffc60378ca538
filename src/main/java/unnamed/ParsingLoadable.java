package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.StatsDataSource;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** Parses loaded data according to a {@link Parser}. */
public final class ParsingLoadable<T> implements Loader.Loadable {

  /** Parses response data. */
  public interface Parser<T> {

    /**
     * Parses response data.
     *
     * @param uri The response URI.
     * @param inputStream The input stream from which to read the data.
     * @return The result object.
     * @throws IOException If an error occurs reading or parsing the data.
     */
    T parse(Uri uri, InputStream inputStream) throws IOException;
  }

  public final StatsDataSource dataSource;
  public final DataSpec dataSpec;
  public final int type;
  public final Parser<? extends T> parser;

  /**
   * volatile so that a result written in load() is visible to other threads calling getResult().
   */
  public volatile @Nullable T result;

  public final long loadTaskId;

  /**
   * @param dataSource A {@link DataSource} to use when loading the data.
   * @param uri The {@link Uri} from which to read the data.
   * @param type See {@link #type}.
   * @param parser A parser to parse the loaded data.
   */
  public ParsingLoadable(
      DataSource dataSource, Uri uri, int type, Parser<? extends T> parser) {
    // The DataSpec built here always carries flag value 1.
    this(
        dataSource,
        new DataSpec.Builder().setUri(uri).setFlags(1).build(),
        type,
        parser);
  }

  /**
   * @param dataSource A {@link DataSource} to use when loading the data.
   * @param dataSpec Defines the data to be loaded.
   * @param type See {@link #type}.
   * @param parser A parser to parse the loaded data.
   */
  public ParsingLoadable(
      DataSource dataSource, DataSpec dataSpec, int type, Parser<? extends T> parser) {
    // Wrapping in StatsDataSource is what lets getBytesLoaded, getResponseHeaders and getUri
    // report on the load.
    this.dataSource = new StatsDataSource(dataSource);
    this.dataSpec = dataSpec;
    this.type = type;
    this.parser = parser;
    // The id is taken from the clock when the object is constructed, not when load() starts.
    loadTaskId = Clock.DEFAULT.elapsedRealtime();
  }

  /** Returns the number of bytes that have been loaded. */
  public long getBytesLoaded() {
    return dataSource.getBytesRead();
  }

  /** Returns the {@link Map} of the response headers. */
  public Map<String, List<String>> getResponseHeaders() {
    return dataSource.getResponseHeaders();
  }

  /** Returns the {@link Uri} from which the data was loaded. */
  public Uri getUri() {
    return dataSource.getUri();
  }

  /** Returns the result of the load. */
  public final @Nullable T getResult() {
    return result;
  }

  // Loadable implementation

  @Override
  public final void cancelLoad() {}

  @Override
  public final void load() throws IOException {
    // Resets the counter so getBytesLoaded counts only this call to load().
    dataSource.resetBytesRead();
    DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
    try {
      inputStream.open();
      // The parser gets the redirect URI, which must be non-null after open(), not the URI in
      // dataSpec.
      Uri uri = Assertions.checkNotNull(dataSource.getLastOpenedUri());
      result = parser.parse(uri, inputStream);
    } finally {
      // The stream is closed even when parsing throws; in that case result is not assigned.
      Util.closeQuietly(inputStream);
    }
  }
}
