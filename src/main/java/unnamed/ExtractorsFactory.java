package unnamed;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/** Interface for factories of arrays of {@link Extractor}. */
public interface ExtractorsFactory {

    /**
     * A default instance.
     */
    ExtractorsFactory DEFAULT = new DefaultExtractorsFactory();

    /** Creates an array of new {@link Extractor} instances. */
    Extractor[] createExtractors();

    /**
     * Creates an array of new {@link Extractor} instances for a given {@link Uri} and response
     * headers.
     *
     * @return Extractor array for a given {@link Uri} and response headers.
     */
    Extractor[] createExtractorsFor(Uri uri, Map<String, List<String>> responseHeaders);
}
