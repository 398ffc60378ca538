/*
 * Reports every MediaConfig as supported and finds no default MediaEntry, returning null for any
 * settings.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class MediaUtils {
    public static boolean isSupported(MediaConfig settings) {
        return true;
    }

    @Nullable
    public static MediaEntry findDefault(MediaConfig settings) {
        return null;
    }
}
