/*
 * Declares building a MediaInstance from an Android Context and a callback, neither of which may
 * be null.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface MediaFactory {
    @NonNull
    MediaInstance create(@NonNull Context context, @NonNull MediaInstance.Callback callback);
}
