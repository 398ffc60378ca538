/*
 * Declares the callbacks a caller gets when a Glide load for a Target fails or delivers its
 * resource. Both methods return a boolean to whatever code invokes the listener, and that caller
 * decides what the value means. The failure callback may receive a null exception.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import androidx.annotation.Nullable;

public interface LoadListener<R> {
    /**
     * Called when a load fails.
     *
     * @param e A {@link LoadException} detailing why the load failed, or {@code null}.
     * @param model The model we were loading.
     * @param target The {@link LoadTarget} that the load was started for.
     * @param isFirstResource Whether this is the first load for the target.
     */
    boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target,
                         boolean isFirstResource);

    /**
     * Called when a load completes successfully.
     *
     * @param resource The loaded resource.
     * @param model The model that was loaded.
     * @param target The {@link LoadTarget} that the load was started for.
     * @param dataSource The {@link DataOrigin} that the resource was loaded from.
     * @param isFirstResource Whether this is the first load for the target.
     */
    boolean onResourceReady(R resource, Object model, Target<R> target,
                            DataSource dataSource, boolean isFirstResource);
}
