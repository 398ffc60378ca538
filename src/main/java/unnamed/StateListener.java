/*
 * Generic listener told, with a non-null state, when that state is added or removed.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface StateListener<S> {
    void onAdded(@NonNull S state);
    void onRemoved(@NonNull S state);
}
