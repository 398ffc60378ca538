package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ResourceDecoder<T, Z> {
    boolean handles(@NonNull T source, @NonNull DecodeOptions options) throws IOException;

    @Nullable
    DecodedResource<Z> decode(@NonNull T source, int width, int height, @NonNull DecodeOptions options) throws IOException;
}
